/*
 * Carries the data of one pre-class game video: ids, sport type and level codes, a photo, a title,
 * a click count and four text sections for preparation, explanation, rules and key actions. Every
 * field is a primitive or a String, so Java serialization needs no other classes. Apart from
 * getV_title, the getters return fields unchanged, so the other strings may be null.
 */
package com.example.callteacherapp.entity;

import java.io.Serializable;

public class PreClassGameInfo implements  Serializable {
    private int v_id;//视频id
    private int v_type;
    private int sport_level;
    private int sport_type;//运动id
    private String v_photo;// 图片
    private String v_youku_id;//优酷视频id
    private String v_title;// 标题

    /**
     * Nothing in this class increments it; it changes only through setClick_num.
     */
    private int click_num;// 点击次数
    private String game_prepare;//游戏准备
    private String game_explain;//游戏讲解
    private String game_rules;// 游戏规则
    private String game_skill;//动作要领


    public int getV_id() {
        return v_id;
    }

    public void setV_id(int v_id) {
        this.v_id = v_id;
    }

    public int getV_type() {
        return v_type;
    }

    public void setV_type(int v_type) {
        this.v_type = v_type;
    }

    public int getSport_level() {
        return sport_level;
    }

    public void setSport_level(int sport_level) {
        this.sport_level = sport_level;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public String getV_photo() {
        return v_photo;
    }

    public void setV_photo(String v_photo) {
        this.v_photo = v_photo;
    }

    public String getV_youku_id() {
        return v_youku_id;
    }

    public void setV_youku_id(String v_youku_id) {
        this.v_youku_id = v_youku_id;
    }

    public String getV_title() {
        // Only the title getter maps null to an empty string, so the title can be shown or
        // concatenated without a null check; the setter still stores null as given.
        return v_title==null?"":v_title;
    }

    public void setV_title(String v_title) {
        this.v_title = v_title;
    }

    public int getClick_num() {
        return click_num;
    }

    public void setClick_num(int click_num) {
        this.click_num = click_num;
    }

    public String getGame_prepare() {
        return game_prepare;
    }

    public void setGame_prepare(String game_prepare) {
        this.game_prepare = game_prepare;
    }

    public String getGame_explain() {
        return game_explain;
    }

    public void setGame_explain(String game_explain) {
        this.game_explain = game_explain;
    }

    public String getGame_rules() {
        return game_rules;
    }

    public void setGame_rules(String game_rules) {
        this.game_rules = game_rules;
    }

    public String getGame_skill() {
        return game_skill;
    }

    public void setGame_skill(String game_skill) {
        this.game_skill = game_skill;
    }


}
