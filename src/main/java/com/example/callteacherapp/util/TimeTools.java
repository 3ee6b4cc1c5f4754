/*
 * Static helpers for dates, dp conversion and one shared progress dialog. long2String and
 * getStarSeat take epoch milliseconds. getAge, timeStamp2Date, date2TimeStamp, timeStamp,
 * getCurrentTime and checkTimeIsPass work in epoch seconds. The dialog lives in static fields, so
 * showProgressDialog, isPhShow and dismissPd all act on the most recently shown one.
 */
package com.example.callteacherapp.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeTools {
    /**
     * Only the latest dialog is kept, so showing a new one before dismissing the old loses the
     * reference to the old.
     */
    private static ProgressDialog pd = null;
    /**
     * Set true on each show and false only by the cancel listener; dismissPd leaves it unchanged.
     */
    private static boolean isPdShow = true;

    public static String long2String(long time) {
        return date2String(new Date(time));
    }

    public static int dp2px(int dp, Context context) {

        // The cast truncates, e.g. 3 dp at density 1.33 gives 3.99 and so 3 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

    }

    public static String date2String(Date d) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(d);
    }

    /**
     * Parses the same pattern date2String writes and returns 0 instead of throwing when parsing
     * fails.
     */
    public static Long string2Long(String time) {
        long t = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
            t = sdf.parse(time).getTime();
        } catch (ParseException e) {

        }
        return t;
    }

    public static void showProgressDialog(Context context, String message) {
        isPdShow = true;
        pd = new ProgressDialog(context);
        // The back key can't cancel it, so the cancel listener runs only when the dialog is
        // cancelled from code.
        pd.setCancelable(false);
        pd.setMessage(message);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isPdShow = false;
            }
        });
        pd.show();
    }

    public static boolean isPhShow() {
        return isPdShow;
    }

    public static void dismissPd() {
        if (pd != null) {
            pd.dismiss();
        }
    }

    public static String getStarSeat(long time) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(time));
        String starSeat;
        // Calendar months are zero-based, hence the +1, so March becomes 3.
        int mouth = instance.get(Calendar.MONTH) + 1;
        int day = instance.get(Calendar.DATE);

        System.out.println("---mouth-" + mouth + "---day-" + day);
        // Each branch covers a range across two adjacent months. Dates no branch matches, 19
        // February through 20 March, fall through to the last sign.
        if ((mouth == 3 && day >= 21) || (mouth == 4 && day <= 19)) {
            starSeat = "白羊座";
        } else if ((mouth == 4 && day >= 20) || (mouth == 5 && day <= 20)) {
            starSeat = "金牛座";
        } else if ((mouth == 5 && day >= 21) || (mouth == 6 && day <= 21)) {
            starSeat = "双子座";
        } else if ((mouth == 6 && day >= 22) || (mouth == 7 && day <= 22)) {
            starSeat = "巨蟹座";
        } else if ((mouth == 7 && day >= 23) || (mouth == 8 && day <= 22)) {
            starSeat = "狮子座";
        } else if ((mouth == 8 && day >= 23) || (mouth == 9 && day <= 22)) {
            starSeat = "处女座";
        } else if ((mouth == 9 && day >= 23) || (mouth == 10 && day <= 23)) {
            starSeat = "天秤座";
        } else if ((mouth == 10 && day >= 24) || (mouth == 11 && day <= 22)) {
            starSeat = "天蝎座";
        } else if ((mouth == 11 && day >= 23) || (mouth == 12 && day <= 21)) {
            starSeat = "射手座";
        } else if ((mouth == 12 && day >= 22) || (mouth == 1 && day <= 19)) {
            starSeat = "摩羯座";
        } else if ((mouth == 1 && day >= 20) || (mouth == 2 && day <= 18)) {
            starSeat = "水瓶座";
        } else {
            starSeat = "双鱼座";
        }
        return starSeat;
    }

    public static int getAge(long time) {
        int age = 0;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int currentYear = c.get(Calendar.YEAR);
        // The input is in seconds and is scaled to milliseconds. Only calendar years are
        // subtracted, so any time in 1990 with a current year of 2020 gives 30.
        c.setTimeInMillis(time * 1000);
        int oldYear = c.get(Calendar.YEAR);
        age = currentYear - oldYear;
        return age;
    }

    /**
     * 时间戳转换成字符窜
     *
     * @param seconds 精确到秒的字符串
     * @param format  时间格式
     */
    @SuppressLint("NewApi")
    public static String timeStamp2Date(String seconds, String format) {
        String s = "";
        // Null, empty or the literal text "null" give an empty string.
        if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
            return s;
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Appending "000" turns seconds into milliseconds as text, e.g. "1500000000" becomes
        // 1500000000000. Non-numeric input makes Long.valueOf throw NumberFormatException.
        s = sdf.format(new Date(Long.valueOf(seconds + "000")));
        return s;
    }

    /**
     * 日期格式字符串转换成时间戳
     *
     * @param date_str 字符串日期
     * @param format   如：yyyy-MM-dd HH:mm:ss
     */
    public static String date2TimeStamp(String date_str, String format) {
        // Stays "0" if the format or the date can't be used, since any exception is caught. The
        // division drops leftover milliseconds.
        String s = "0";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            // 秒级
            s = String.valueOf(sdf.parse(date_str).getTime() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }

    /*
     * 取当前时间戳（秒）
     */
    public static String timeStamp() {
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        return t;
    }

    /**
     * 时间戳生成
     */
    public static void main(String[] args) {
        // Round trip from current seconds to text and back; the seconds survive because the
        // pattern keeps second precision.
        String timeStamp = timeStamp();
        System.out.println("timeStamp=" + timeStamp);
        String date = timeStamp2Date(timeStamp, "yyyy-MM-dd HH:mm:ss");
        System.out.println("date=" + date);
        String timeStamp2 = date2TimeStamp(date, "yyyy-MM-dd HH:mm:ss");
        System.out.println(timeStamp2);
    }

    public static long getCurrentTime() {
        Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
        long time = calender.getTimeInMillis() / 1000;
        return time;
    }

    /**
     * 判断time是否是一个超时时间
     */
    public static boolean checkTimeIsPass(long time) {
        Calendar myCalendar = Calendar.getInstance();
        long currenttime = myCalendar.getTimeInMillis() / 1000;
        // The comparison is strict, so a time equal to the current second counts as not yet
        // passed.
        if (currenttime > time) {
            return true;
        } else {
            return false;
        }
    }

}
