/*
 * Lists training classes from TrainClassJSONInfo records, one item_train_class row each. addData
 * appends to the backing list and clearData empties it, and both notify. getView recycles rows
 * through a ViewHolder, and setDataToUi refills every field on each bind, including the distance
 * text, the past-class label and the cover image. The ScreenInfo made in the constructor supplies
 * the screen size used to size image loads.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.TrainClassJSONInfo;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 训练课程adapter
 */
public class TrainClassAdapter extends BaseAdapter {
    public static final String TAG = TrainClassAdapter.class.getSimpleName();
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    private List<TrainClassJSONInfo> mData = null;
    /**
     * Screen dimensions; setDataToUi requests cover images at half the width and a quarter of the
     * height.
     */
    private ScreenInfo screenInfo;
    private ListView mlistview;

    public TrainClassAdapter(Activity activity, ListView mlistview) {
        mActivity = activity;
        this.mlistview = mlistview;
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mData == null) {
            mData = new ArrayList<TrainClassJSONInfo>();
        }
        screenInfo = new ScreenInfo(mActivity);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TrainClassJSONInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHoulder = null;
        if (convertView == null) {
            mHoulder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_train_class, parent,
                    false);
            mHoulder.classImg = (ImageView) convertView
                    .findViewById(R.id.item_train_class_image);
            mHoulder.className = (TextView) convertView
                    .findViewById(R.id.item_train_class_name);
            mHoulder.organizationName = (TextView) convertView
                    .findViewById(R.id.item_train_class_place);
            mHoulder.classPrice = (TextView) convertView
                    .findViewById(R.id.item_train_class_price);
            mHoulder.classPepoleNum = (TextView) convertView
                    .findViewById(R.id.item_train_class_pepoleNum);
            mHoulder.iv_lable = (ImageView) convertView.findViewById(R.id.iv_trainclass_lable);
            mHoulder.classdistance = (TextView) convertView
                    .findViewById(R.id.item_train_class_distantce);
            convertView.setTag(mHoulder);
        } else {
            mHoulder = (ViewHolder) convertView.getTag();
        }

        setDataToUi(position, mHoulder);
        return convertView;
    }

    /**
     * Every visible field is set on each bind, in both branches of each check, because a recycled
     * row still holds the previous position's values.
     */
    private void setDataToUi(int position, ViewHolder mHoulder) {
        TrainClassJSONInfo trainClass = mData.get(position);
        // The label is hidden first and shown again below only for a class whose end time has
        // passed.
        mHoulder.iv_lable.setVisibility(View.GONE);
        mHoulder.className.setText(trainClass.getTitle());
        mHoulder.organizationName.setText(trainClass.getUnickname());
        mHoulder.classPrice.setText(trainClass.getPrice() + "元/人");
        mHoulder.classPepoleNum.setText(trainClass.getOverall() + "人");
        String myDistance = trainClass.getKm();
        // The km string holds metres. For example, 1500 gives "1.5Km" through the "#.##" pattern,
        // 1234.567 gives "1.23Km", and 850 stays under the threshold and prints "850.0m" because a
        // double is concatenated. Null or empty shows "0m". A non-numeric string makes
        // Double.parseDouble throw NumberFormatException.
        if (myDistance != null && !TextUtils.isEmpty(myDistance)) {
            double mydou = Double.parseDouble(myDistance);
            if (mydou >= 1000) {
                DecimalFormat mformat = new DecimalFormat("#.##");
                String result = mformat.format(mydou / 1000);
                mHoulder.classdistance.setText(result + "Km");
            } else {
                mHoulder.classdistance.setText(mydou + "m");
            }
        } else {
            mHoulder.classdistance.setText("0m");
        }
        // TimeTools.checkTimeIsPass judges the end time. The else branch hides the label again so
        // a reused row does not keep an earlier row's past marker.
        if (TimeTools.checkTimeIsPass(trainClass.getEndtime())) {
            mHoulder.iv_lable.setVisibility(View.VISIBLE);
            mHoulder.iv_lable.setImageResource(R.drawable.icon_lable_past);
        } else {
            mHoulder.iv_lable.setVisibility(View.GONE);
        }
        // Only the first cover entry is loaded. Without any entries, the row shows the stretched
        // sport_default drawable, replacing any image left in a recycled row.
        if (trainClass.getCoverData() != null
                && trainClass.getCoverData().size() > 0) {
            NewImageLoadTool.imageloadBy_our_image(mActivity, trainClass
                            .getCoverData().get(0), mHoulder.classImg,
                    screenInfo.getWidth() / 2, screenInfo.getHeight() / 4, TAG);
        } else {
            mHoulder.classImg.setScaleType(ImageView.ScaleType.FIT_XY);
            mHoulder.classImg.setImageResource(R.drawable.sport_default);
        }
    }

    /**
     * Appends, so pages of results accumulate. It notifies even when the list given is null or
     * empty.
     */
    public void addData(List<TrainClassJSONInfo> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            mData.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Clears the rows and notifies, so the list is empty until the next addData.
     */
    public void clearData() {
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
        }
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView classImg, iv_lable;
        TextView className, organizationName, classPrice, classPepoleNum,
                classdistance;
    }
}
