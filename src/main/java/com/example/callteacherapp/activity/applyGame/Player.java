package com.example.callteacherapp.activity.applyGame;

/**
 * 参赛队员：姓名、组别、参赛项目
 */
public class Player {

	private String name;
	private String sex;// 组别，如"男子组"
	private String project;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getProject() {
		return project;
	}

	public void setProject(String project) {
		this.project = project;
	}
}
