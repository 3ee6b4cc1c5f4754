/*
 * Describes one navigation bar entry: an id, a label, image resource ids for the active and
 * inactive states, two visibility flags, and a Class value stored as its content tag. The only
 * constructor sets everything except the two flags, which keep 0 unless changed through their
 * setters.
 */
package com.example.callteacherapp.entity;

/**
 * 文件作用：导航条的一个条目
 **/
public class Tab {

    private int tabId;
    /**
     * The constructor always overwrites this empty-string default with its argument, so passing
     * null there leaves tabDesc null.
     */
    private String tabDesc = "";
    private int textVisiable = 0;//文字显示，默认显示
    private int imageVisiable = 0;//图片显示
    private int imageActiveResId;//按下去的图片
    private int imageUnactiveResId;//未按下去的图片
    private Class tabContentTag; // 与该tab相关联的view的Tag

    public int getImageUnactiveResId() {
        return imageUnactiveResId;
    }

    public void setImageUnactiveResId(int imageUnactiveResId) {
        this.imageUnactiveResId = imageUnactiveResId;
    }

    public Class getTabContentTag() {
        return tabContentTag;
    }

    public void setTabContentTag(Class tabContentTag) {
        this.tabContentTag = tabContentTag;
    }

    /**
     * Stores each argument as given with no checks; the active image comes before the inactive one
     * in the parameter order.
     */
    public Tab(int tabId, String tabDesc, int imageActiveResId, int imageUnactiveResId,Class tabContentTag) {
        this.tabId = tabId;
        this.tabDesc = tabDesc;
        this.imageActiveResId = imageActiveResId;
        this.tabContentTag=tabContentTag;
        this.imageUnactiveResId = imageUnactiveResId;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getTabDesc() {
        return tabDesc;
    }

    public void setTabDesc(String tabDesc) {
        this.tabDesc = tabDesc;
    }

    public int getTextVisiable() {
        return textVisiable;
    }

    public void setTextVisiable(int textVisiable) {
        this.textVisiable = textVisiable;
    }

    public int getImageVisiable() {
        return imageVisiable;
    }

    public void setImageVisiable(int imageVisiable) {
        this.imageVisiable = imageVisiable;
    }

    public int getImageActiveResId() {
        return imageActiveResId;
    }

    public void setImageActiveResId(int imageActiveResId) {
        this.imageActiveResId = imageActiveResId;
    }
}
