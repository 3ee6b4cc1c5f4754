/*
 * Keeps one process-wide, ordered list of Tab entries and hands it out as parallel lists of
 * descriptions, active and inactive image resource ids, and content classes. Each getter walks the
 * same list in the same order, so index i in every returned list refers to the same tab.
 */
package com.example.callteacherapp.tool;

import com.example.callteacherapp.entity.Tab;

import java.util.ArrayList;
import java.util.List;

public class TabMapTool {
    /**
     * Created lazily on the first getInstance call and then reused for the life of the process.
     */
    private static TabMapTool tabMapTool = null;
    /**
     * Keeps insertion order and allows duplicates; null tabs are never added.
     */
    private List<Tab> tabMap;

    private TabMapTool() {
        tabMap = new ArrayList<Tab>();
    }

    public static TabMapTool getInstance() {
        if (tabMapTool == null) {
            tabMapTool = new TabMapTool();
        }
        return tabMapTool;
    }

    public void addTab(Tab tab) {
        if (tab != null) {
            tabMap.add(tab);
        }
    }

    public void addTabs(List<Tab> tabs) {
        if (tabs != null) {
            tabMap.addAll(tabs);
        }
    }

    /**
     * Returns the live list, not a copy, so any change a caller makes shows up in every other
     * getter.
     */
    public List<Tab> getTabs() {
        return tabMap;
    }

    public List<String> getTabsDesc() {
        List<String> desc = new ArrayList<String>();
        for (Tab tab : tabMap) {
            desc.add(tab.getTabDesc());
        }
        return desc;
    }

    public List<Integer> getTabsActiveImgRes() {
        List<Integer> ImgRes = new ArrayList<Integer>();
        for (Tab tab : tabMap) {
            ImgRes.add(tab.getImageActiveResId());
        }
        return ImgRes;
    }

    public List<Integer> getTabsUnctiveImgRes() {
        List<Integer> ImgRes = new ArrayList<Integer>();
        for (Tab tab : tabMap) {
            ImgRes.add(tab.getImageUnactiveResId());
        }
        return ImgRes;
    }

    public List<Class> getTabsContentTag() {
        List<Class> tags = new ArrayList<Class>();
        for (Tab tab : tabMap) {
            tags.add(tab.getTabContentTag());
        }
        return tags;
    }
}
