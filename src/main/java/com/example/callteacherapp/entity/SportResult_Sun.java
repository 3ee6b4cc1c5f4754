/*
 * Describes one sub-item of a sport result by id, name and unit; the name and unit getters return
 * an empty string in place of null.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

public class SportResult_Sun implements Serializable{
    private int sport_subitem_id;
    private String sport_subitem_name;
    private String unit;

    public String getSport_subitem_name() {
        return sport_subitem_name==null?"":sport_subitem_name;
    }

    public void setSport_subitem_name(String sport_subitem_name) {
        this.sport_subitem_name = sport_subitem_name;
    }

    public String getUnit() {
        return unit==null?"":unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * The int id is 0 until set.
     */
    public int getSport_subitem_id() {
        return sport_subitem_id;
    };

    public void setSport_subitem_id(int sport_subitem_id) {
        this.sport_subitem_id = sport_subitem_id;
    }

}
