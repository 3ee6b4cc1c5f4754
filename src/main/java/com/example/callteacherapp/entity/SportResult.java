/*
 * Holds one sport item's result for a user: the item id and name, the score as text, a time value,
 * a unit and a list of SportResult_Sun sub-items. It can also carry the TextView of the tab drawn
 * for it. That field is transient, so Java serialization drops it and it is null after
 * deserializing. The name and unit getters return empty strings for null, and getSub_item_count
 * returns 0 when no sub-item list is set.
 */
package com.example.callteacherapp.entity;

import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

public class SportResult implements Serializable{

    private String sport_item_name;
    private long otime;
    private int uid;
    private int user_score_id;
    /**
     * Kept as a String, so no numeric format is enforced here.
     */
    private String score;
    private int sport_subitem_id;
    private int sport_item_id;
    /**
     * May be null; getSub_item_count treats null as zero, but code that iterates the list itself
     * must check first.
     */
    private List<SportResult_Sun> subitem;
    private transient TextView tab_view; // the tab drawn for it: not data (JSON, Serializable)
    private String unit;

    public long getOtime() {
        return otime;
    }

    public void setOtime(long otime) {
        this.otime = otime;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public int getSport_subitem_id() {
        return sport_subitem_id;
    }

    public void setSport_subitem_id(int sport_subitem_id) {
        this.sport_subitem_id = sport_subitem_id;
    }

    public int getUser_score_id() {
        return user_score_id;
    }

    public void setUser_score_id(int user_score_id) {
        this.user_score_id = user_score_id;
    }

    public int getSport_item_id() {
        return sport_item_id;
    }

    public void setSport_item_id(int sport_item_id) {
        this.sport_item_id = sport_item_id;
    }

    public List<SportResult_Sun> getSubitem() {
        return subitem;
    }

    public void setSubitem(List<SportResult_Sun> subitem) {
        this.subitem = subitem;
    }

    public int getSub_item_count(){
        return subitem==null?0:subitem.size();
    }

    public String getSport_item_name() {
        return sport_item_name==null?"":sport_item_name;
    }

    public void setSport_item_name(String sport_item_name) {
        this.sport_item_name = sport_item_name;
    }

    public TextView getTab_view() {
        return tab_view;
    }

    public void setTab_view(TextView tab_view) {
        this.tab_view = tab_view;
    }

    public String getUnit() {
        return unit==null?"":unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }


}
