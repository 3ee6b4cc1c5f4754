/*
 * Carries one post with its author as a nested UserInfo, counters for comments, views and likes,
 * and the title, content, path, poster ip and device model. getMTopictime formats the numeric post
 * time through ChangeDateTool, and getAlready_like maps null to an empty string. The other getters
 * return fields unchanged. Because the class is Serializable, Java serialization also writes user,
 * so UserInfo must be serializable as well.
 */
package com.example.callteacherapp.entity;

import com.example.callteacherapp.tool.ChangeDateTool;

import java.io.Serializable;

/**
 * 文件作用：帖子的实体类
 **/
public class TopicInfo implements Serializable {
    private UserInfo user;
    private int post_id;
    private int post_type;
    private int total_comment_num;
    private int is_anonymity;
    private long post_time;
    private String post_master_id;
    private String post_title;
    private String post_content;
    private int post_views;
    private int post_like;
    private String post_path;

    private String ip; //发帖人的位置
    private String mobile_model;
    private String already_like;


    /**
     * Written only by getMTopictime and returned right away; it is not transient, so the text it
     * last held is serialized with the post.
     */
    private String mTopictime;

    /**
     * Null becomes "", so callers can compare the text without a null check.
     */
    public String getAlready_like() {
        return already_like==null?"":already_like;
    }

    public void setAlready_like(String already_like) {
        this.already_like = already_like;
    }

    public int getIs_anonymity() {
        return is_anonymity;
    }

    public void setIs_anonymity(int is_anonymity) {
        this.is_anonymity = is_anonymity;
    }


    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMobile_model() {
        return mobile_model;
    }

    public void setMobile_model(String mobile_model) {
        this.mobile_model = mobile_model;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getTotal_comment_num() {
        return total_comment_num;
    }

    public void setTotal_comment_num(int total_comment_num) {
        this.total_comment_num = total_comment_num;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getPost_type() {
        return post_type;
    }

    public void setPost_type(int post_type) {
        this.post_type = post_type;
    }

    public String getPost_master_id() {
        return post_master_id;
    }

    public void setPost_master_id(String post_master_id) {
        this.post_master_id = post_master_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public void setPost_title(String post_title) {
        this.post_title = post_title;
    }

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public long getPost_time() {
        return post_time;
    }

    public void setPost_time(long post_time) {
        this.post_time = post_time;
    }

    public int getPost_views() {
        return post_views;
    }

    public void setPost_views(int post_views) {
        this.post_views = post_views;
    }

    public int getPost_like() {
        return post_like;
    }

    public void setPost_like(int post_like) {
        this.post_like = post_like;
    }

    public String getPost_path() {
        return post_path;
    }

    public void setPost_path(String post_path) {
        this.post_path = post_path;
    }

    /**
     * Formats post_time again on every call instead of reusing mTopictime, so the text follows any
     * later setPost_time; post_time must be in whatever unit ChangeDateTool.changeTime2Str
     * expects.
     */
    public String getMTopictime() {
        mTopictime = ChangeDateTool.changeTime2Str(post_time);
        return mTopictime;
    }
}
