/*
 * Enumerates two pager tabs, each pairing a position index with the fragment class to show and a
 * string resource for its title; fromTabIndex maps a position back to its tab.
 */
package com.example.callteacherapp.view.slidingpager;

import android.support.v4.app.Fragment;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.newShow.DetailInfoPageFragment;
import com.example.callteacherapp.activity.newShow.PersonalShowListFragment;

public enum PageAdapterTab {
    PAGE_TAB1(0, DetailInfoPageFragment.class, R.string.page_tab1), PAGE_TAB2(1, PersonalShowListFragment.class,
            R.string.page_tab2);

    public final int tabIndex;
    public final int resId;
    public final int fragmentId;
    public final Class<? extends Fragment> clazz;

    PageAdapterTab(int index, Class<? extends Fragment> clazz, int resId) {
        this.tabIndex = index;
        this.clazz = clazz;
        this.resId = resId;
        // fragmentId simply mirrors the index, so PAGE_TAB2 gets tabIndex 1 and fragmentId 1.
        this.fragmentId = index;
    }

    public final static PageAdapterTab fromTabIndex(final int tab_index) {
        for (final PageAdapterTab tab : PageAdapterTab.values()) {
            if (tab.tabIndex == tab_index) {
                return tab;
            }
        }
        // Any index other than 0 or 1 yields null, so callers must check.
        return null;
    }

};
