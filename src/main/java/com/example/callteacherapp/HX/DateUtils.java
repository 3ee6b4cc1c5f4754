/*
 * Turns a second count into zero-padded minutes and seconds; minutes are not capped, so 3600 gives
 * "60:00".
 */
package com.example.callteacherapp.HX;

/**
 * 聊天中用到的时间格式
 */
public class DateUtils {

	/** 秒数转成"分:秒", 例如 75 -> "01:15" */
	public static String toTimeBySecond(int second) {
		int minute = second / 60;
		int rest = second % 60;
		return String.format("%02d:%02d", minute, rest);
	}
}
