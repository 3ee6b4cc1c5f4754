/*
 * Pairs a display label with its index. Only the label has a getter, so index is stored but never
 * read here.
 */
package com.example.callteacherapp.tool;

/**
 * 预约日期选项：显示文字（如"周六\n5.4"）及其在7天中的序号
 */
public class DateInfo {

	private String date;
	private int index;

	public DateInfo(String date, int index) {
		this.date = date;
		this.index = index;
	}

	public String getDate() {
		return date;
	}
}
