/*
 * Turns a timestamp into a short Chinese label relative to the device's current date. The first
 * two methods find today's midnight and choose 今天, 昨天, month and day, or the full date with year;
 * they differ only in taking seconds or milliseconds. changeTime2Str instead sorts the age in
 * seconds into 刚刚, minutes, hours, days or 30-day months.
 */
package com.example.callteacherapp.tool;

import com.example.callteacherapp.util.TimeTools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 时间转换工具类
 *
 */
public class ChangeDateTool {
	
	/**
	 * Holds 86400, the number of seconds in one day.
	 */
	private static long MS_24 = 24*3600;
	
	
	/**
	 * 时间戳转为易读时间
	 * @param time
	 * @return
	 */
	public static String ChangeDate(long time){
		Calendar myCalendar = Calendar.getInstance();
		int currentYear = myCalendar.get(Calendar.YEAR);
		int currentMonth = myCalendar.get(Calendar.MONTH) + 1;
		int today = myCalendar.get(Calendar.DATE);
		
		
		// The same Calendar is reused, so today's fields must be read before this moves it to the
		// given time; the argument is in seconds.
		myCalendar.setTimeInMillis(1000L*time);
		int year = myCalendar.get(Calendar.YEAR);
		int month = myCalendar.get(Calendar.MONTH) + 1;
		int oldday = myCalendar.get(Calendar.DATE);
		
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		
		String datestr = currentYear+"-"+currentMonth+"-"+today+" 00:00:00";
		String stamp = TimeTools.date2TimeStamp(datestr, "yyyy-MM-dd HH:mm:ss");
		long time0 = Long.parseLong(stamp);
		
		if(currentYear==year){
			if(time0<=time){
				return "今天 "+timeFormat.format(myCalendar.getTime());
			}
			else if(time0 - time < MS_24){
				return "昨天 "+timeFormat.format(myCalendar.getTime());
			}
			return month+"月"+oldday+"日 "+timeFormat.format(myCalendar.getTime());
		}
		else{
			// This catches yesterday across a year boundary, where today is 1 January and the time
			// falls on 31 December.
			if(currentMonth==1&&today==1&&(month==12)&&(oldday==31)){
				return "昨天 "+myCalendar.get(Calendar.HOUR_OF_DAY)+"："+myCalendar.get(Calendar.MINUTE);
			}
			return dateFormat.format(myCalendar.getTime());
		}
	}
	
	
	/**
	 * Convert long to String With Twenty
	 * 
	 * @param time
	 * @return
	 */
	public static String convertLongToTimeWithTwenty(long time) {
		Calendar myCalendar = Calendar.getInstance();
		int currentYear = myCalendar.get(Calendar.YEAR);
		int currentMonth = myCalendar.get(Calendar.MONTH) + 1;
		int today = myCalendar.get(Calendar.DATE);
		myCalendar.setTimeInMillis(time);
		int year = myCalendar.get(Calendar.YEAR);
		int month = myCalendar.get(Calendar.MONTH) + 1;
		int oldday = myCalendar.get(Calendar.DATE);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
		String datestr = currentYear + "-" + currentMonth + "-" + today
				+ " 00:00:00";
		String stamp = TimeTools.date2TimeStamp(datestr,
				"yyyy-MM-dd HH:mm:ss");
		long time0 = Long.parseLong(stamp) * 1000L;
		if (currentYear == year) {
			if (time0 <= time) {
				return "今天 " + timeFormat.format(myCalendar.getTime());
			} else if (time0 - time < MS_24 * 1000L) {
				return "昨天 " + timeFormat.format(myCalendar.getTime());
			}
			return month + "月" + oldday + "日 "
					+ timeFormat.format(myCalendar.getTime());
		} else {
			if (currentMonth == 1 && today == 1 && (month == 12)
					&& (oldday == 31)) {
				return "昨天 " + myCalendar.get(Calendar.HOUR_OF_DAY) + "："
						+ myCalendar.get(Calendar.MINUTE);
			}
			return dateFormat.format(myCalendar.getTime());
		}
	}
	
	
	/**
	 * timestamp change to 刚刚 分钟前 小时前 天前 个月前 YYYY年MM月dd日
	 * @param time
	 * @return
	 */
	public static String changeTime2Str(long time){
		Calendar myCalendar = Calendar.getInstance();
		long currenttime = myCalendar.getTimeInMillis()/1000;
		// Example: 7500 seconds ago gives 7500/3600 = 2, so 2小时前. A negative age from a future
		// time is below 60 and gives 刚刚.
		long timelong = currenttime - time;
		if(timelong<60){
			return "刚刚";
		}
		else if(timelong<3600){
			return (timelong/60)+"分钟前";
		}
		else if(timelong<24*3600){
			return (timelong/3600)+"小时前";
		}
		else if(timelong<30*24*3600){
			return (timelong/(24*3600))+"天前";
		}
		else if(timelong<360*24*3600){
			// Months are counted as 30 days, so 100 days gives 3个月前. From 360 days on, the full
			// date is shown instead.
			return (timelong/(30*24*3600))+"个月前";
		}
		return TimeTools.timeStamp2Date(time+"", "yyyy年MM月dd日");
	}
}
