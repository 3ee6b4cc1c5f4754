/*
 * Backs a list of one-line text rows. setData appends strings to the adapter's own list and
 * notifies, getCount and getItem read that list, and getView reuses row views through a ViewHolder
 * kept in each view's tag.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：
 * 1.抽奖活动滚动条
 * 2.展示相应的信息
 */
public class RewardInfoAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mList;
    /**
     * mList has no initializer, so the null check always passes in a new instance and the list is
     * created once here.
     */
    public RewardInfoAdapter(Context oContext) {
        mContext = oContext;
        mInflater = LayoutInflater.from(oContext);
        if(mList == null){
            mList = new ArrayList<String>();
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View oView, ViewGroup viewGroup) {
        ViewHolder houlder = null;

        // A row is inflated only when no recycled view is offered. The holder stored in the tag
        // lets a reused row skip the findViewById lookup.
        if(oView == null){
            houlder = new ViewHolder();
            oView = mInflater.inflate(R.layout.reward_info_item,null,false);
            houlder.text = (TextView) oView.findViewById(R.id.tv_info);
            oView.setTag(houlder);
        }else{
            houlder = (ViewHolder) oView.getTag();
        }

        setDataToUI(i,houlder);



        return oView;
    }

    /**
     * Appends rather than replaces. A null or empty list leaves the data as it was and sends no
     * notification.
     */
    public void setData(List<String> oList){
        if(oList != null && !oList.isEmpty()){
            mList.addAll(oList);
            notifyDataSetChanged();
        }
    }

    private void setDataToUI(int position,ViewHolder houlder){
        houlder.text.setText("23期  xxx中奖   中奖号码001");
    }

    private class ViewHolder {
        TextView text;
    }
}
