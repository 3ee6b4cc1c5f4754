/*
 * Feeds a view pager one MyResultFragment page per SportResult in the constructor's list. The
 * pager sizes itself from getCount and builds each page with getItem, and the state-saving base
 * class removes and restores the fragments.
 */
package com.example.callteacherapp.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.example.callteacherapp.entity.SportResult;
import com.example.callteacherapp.fragment.secondVersion.MyResultFragment;

import java.util.List;

public class ResultPagerFragmentAdapter extends FragmentStatePagerAdapter {

    private List<SportResult> mresultlist;

    public ResultPagerFragmentAdapter(FragmentManager fm, List<SportResult> mresultlist){
        super(fm);
        this.mresultlist = mresultlist;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new MyResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("myresult",this.mresultlist.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of throwing.
        return mresultlist == null ? 0 :mresultlist.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }
}
