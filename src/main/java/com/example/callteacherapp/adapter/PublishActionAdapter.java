/*
 * Holds a list of strings for a list of published activities and supplies rows inflated from
 * item_publishaction, with six of their views (image, title, type, participant count, start time,
 * address) looked up once and cached in a ViewHolder tag. setData appends strings and refreshes
 * the list, and clearData empties it.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户已发布活动列表
 *
 */
public class PublishActionAdapter extends BaseAdapter {

    private Activity mActivity = null;  //Activiy对象

    private LayoutInflater mInflater = null;    //解析对象

    /**
     * Created empty in the constructor, so getCount returns 0 until setData adds entries.
     */
    private List<String> mData = null;    //数据

    private ImageLoader mImageLoader = null;    //图片加载对象

    public PublishActionAdapter(Activity mActivity) {
        this.mActivity = mActivity;
        // The inflater comes from the Activity passed in, so the rows use that Activity's theme.
        mInflater = (LayoutInflater) this.mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mData == null) {
            mData = new ArrayList<String>();
        }
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mVh = null;
        // New rows get their views looked up and stored in the tag; recycled rows read the same
        // holder back.
        if (convertView == null) {
            mVh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_publishaction, parent, false);
            mVh.Img = (ImageView) convertView.findViewById(R.id.item_publishaction_image);
            mVh.actionTitle = (TextView) convertView.findViewById(R.id.item_joinedaction_title);
            mVh.actionType = (TextView) convertView.findViewById(R.id.item_publishaction_sporttype);
            mVh.actionallover = (TextView) convertView.findViewById(R.id.item_publishaction_allover);
            mVh.actiontime = (TextView) convertView.findViewById(R.id.item_publishaction_time);
            mVh.actionAddress = (TextView) convertView.findViewById(R.id.item_publishaction_address);
            convertView.setTag(mVh);
        } else {
            mVh = (ViewHolder) convertView.getTag();
        }
        setDataToUi(position, mVh);
        return convertView;
    }

    /**
     * 设置数据到UI
     *
     * @param position 索引
     * @param mVh      视图盒子对象
     */
    private void setDataToUi(int position, ViewHolder mVh) {
    }

    /**
     * 设置数据
     *
     * @param dataList 数据
     */
    public void setData(List<String> dataList) {

        // Appends rather than replaces, and unlike the other adapters it refreshes the list even
        // when the list passed in is null or empty.
        if (dataList != null && !dataList.isEmpty()) {
            mData.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Leaves the refresh to the caller: the list reflects the change on the next
        // notifyDataSetChanged, such as the one every setData call makes.
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
        }
    }

    /**
     * 视图盒子
     */
    private class ViewHolder {

        //活动图片
        ImageView Img;

        //活动主题
        TextView actionTitle;

        //活动类别
        TextView actionType;

        //活动已有多少人
        TextView actionallover;

        //活动开始时间
        TextView actiontime;

        //活动地址
        TextView actionAddress;
    }
}
