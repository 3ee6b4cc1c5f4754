/*
 * Holds one scheduled entry: several ids, isok and type codes, a contact name and phone, and start
 * and end times kept in seconds. Two getters build display text from those times in the device's
 * default time zone and cache it on first call. getMshowTime gives the clock range plus the
 * class_num hours, and getMshowTime2 gives the start date with the clock range. Because of the
 * caching, the times must be set before either getter is first called.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 文件作用：活动详情实体类
 **/
public class StudyDetailInfo implements Serializable {
    private int sys_id;
    private int scid;
    private int uid;
    private int class_card_id;
    private int student_id;
    private int type;
    private String class_num;
    private long otime;
    private String uname;
    private String uphone;
    private int isok;
    private long s_time;
    private long e_time;
    private String uaddress_id;


    /**
     * This cache holds the text of getMshowTime; getMshowTime2 keeps its own cache. The caches are
     * not cleared when s_time, e_time or class_num change later.
     */
    private String mshowTime;
    /**
     * Transient, unlike mshowTime, so after Java deserialization this text is rebuilt from the
     * times, while mshowTime keeps whatever was cached before serializing.
     */
    private transient String mshowTime2;

    /**
     * Turns seconds into milliseconds, reads the hour and minute of each time and pads them to two
     * digits, then appends class_num. A start at 9:05, an end at 10:30 and class_num "1.5" give
     * "09:05-10:30  共1.5个小时". It reads the class_num field directly, so the "0" default of
     * getClass_num does not apply here.
     */
    public String getMshowTime() {
        if(mshowTime==null){
            Calendar mcalendar = Calendar.getInstance();
            // Multiplying seconds by 1000 gives the milliseconds Calendar expects; s_time is a
            // long, so the product is computed in long arithmetic.
            mcalendar.setTimeInMillis(s_time*1000);
            int s_hour = mcalendar.get(Calendar.HOUR_OF_DAY);
            int s_minute = mcalendar.get(Calendar.MINUTE);

            // The one Calendar instance is reused for the end time, so the start fields must be
            // read before this line.
            mcalendar.setTimeInMillis(e_time*1000);
            int e_hour = mcalendar.get(Calendar.HOUR_OF_DAY);
            int e_minute = mcalendar.get(Calendar.MINUTE);

            String s_h =  s_hour<10?"0"+s_hour:""+s_hour;
            String s_m =  s_minute<10?"0"+s_minute:""+s_minute;
            String e_h =  e_hour<10?"0"+e_hour:""+e_hour;
            String e_m =  e_minute<10?"0"+e_minute:""+e_minute;

            mshowTime = new StringBuffer()
                    .append(s_h).append(":").append(s_m).append("-")
                    .append(e_h).append(":").append(e_m)
                    .append("  共").append(class_num).append("个小时").toString();
        }
        return mshowTime;
    }

    public String getMshowTime2() {
        if(mshowTime2==null){
            Calendar mcalendar = Calendar.getInstance();
            mcalendar.setTimeInMillis(s_time*1000L);
            int   year        =   mcalendar.get(Calendar.YEAR);
            // Calendar months count from 0, so adding 1 gives 1 to 12; a raw MONTH of 2 becomes 3
            // and is padded to "03".
            int month = mcalendar.get(Calendar.MONTH) + 1;
            int day =mcalendar.get(Calendar.DAY_OF_MONTH);
            int s_hour = mcalendar.get(Calendar.HOUR_OF_DAY);
            int s_minute = mcalendar.get(Calendar.MINUTE);

            // The date parts come only from s_time, so a range that ends on the next day still
            // shows the start date.
            mcalendar.setTimeInMillis(e_time*1000L);
            int e_hour = mcalendar.get(Calendar.HOUR_OF_DAY);
            int e_minute = mcalendar.get(Calendar.MINUTE);

            String mMonth=month<10? "0"+month:month+"";
            String mday=day<10? "0"+day:day+"";
            String s_h =  s_hour<10?"0"+s_hour:""+s_hour;
            String s_m =  s_minute<10?"0"+s_minute:""+s_minute;
            String e_h =  e_hour<10?"0"+e_hour:""+e_hour;
            String e_m =  e_minute<10?"0"+e_minute:""+e_minute;

            mshowTime2 = new StringBuffer()
                    .append(year).append("年")
                    .append(mMonth).append("月")
                    .append(mday).append("日  ")
                    .append(s_h).append(":").append(s_m).append("-")
                    .append(e_h).append(":").append(e_m).toString();
        }
        return mshowTime2;
    }


    public int getSys_id() {
        return sys_id;
    }

    public void setSys_id(int sys_id) {
        this.sys_id = sys_id;
    }

    public int getScid() {
        return scid;
    }

    public void setScid(int scid) {
        this.scid = scid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getClass_card_id() {
        return class_card_id;
    }

    public void setClass_card_id(int class_card_id) {
        this.class_card_id = class_card_id;
    }

    public int getStudent_id() {
        return student_id;
    }

    public void setStudent_id(int student_id) {
        this.student_id = student_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns "0" for null, unlike the raw field used inside getMshowTime.
     */
    public String getClass_num() {
        return class_num==null?"0":class_num;
    }

    public void setClass_num(String class_num) {
        this.class_num = class_num;
    }

    public String getUname() {
        return uname==null?"":uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getUphone() {
        return uphone;
    }

    public void setUphone(String uphone) {
        this.uphone = uphone;
    }

    public long getE_time() {
        return e_time;
    }

    public void setE_time(long e_time) {
        this.e_time = e_time;
    }

    public long getS_time() {
        return s_time;
    }

    public void setS_time(long s_time) {
        this.s_time = s_time;
    }

    public String getUaddress_id() {
        return uaddress_id;
    }

    public void setUaddress_id(String uaddress_id) {
        this.uaddress_id = uaddress_id;
    }

    public long getOtime() {
        return otime;
    }

    public void setOtime(long otime) {
        this.otime = otime;
    }

    public int getIsok() {
        return isok;
    }

    public void setIsok(int isok) {
        this.isok = isok;
    }
}
