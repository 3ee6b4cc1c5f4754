/*
 * Immutable filter option built only through its constructor: name is the label, values is the
 * number sent, and id has no getter.
 */
package com.example.callteacherapp.entity;

/**
 * 可约时间筛选项：名称及请求时传的worktime值
 */
public class WorkTime {

	private int id;
	private String name;
	private int values;

	public WorkTime(int id, String name, int values) {
		this.id = id;
		this.name = name;
		this.values = values;
	}

	public String getName() {
		return name;
	}

	public int getValues() {
		return values;
	}
}
