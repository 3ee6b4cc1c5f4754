/*
 * Pairs a level name with an int value; the single constructor requires both, there is no
 * no-argument constructor, and both stay changeable through setters.
 */
package com.example.callteacherapp.entity;

public class SportLevel {
    private String level_name;
    private int value;

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public SportLevel(String level_name, int value) {
        this.level_name = level_name;
        this.value = value;
    }
}
