/*
 * Lists training organizations from TrainClass records, one item_train_organization row each.
 * addData appends and notifies, and clearData empties the list without notifying. getView recycles
 * rows with a ViewHolder, then setDataToUi fills the name, place, enrolled count, distance and
 * cover image. The ScreenInfo built in the constructor sizes the image requests.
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
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 训练机构adapter
 */
public class TrainOrganizationAdapter extends BaseAdapter {
    public static final String TAG = TrainOrganizationAdapter.class
            .getSimpleName();
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    private List<TrainClass> mData = null;
    private ScreenInfo screenInfo;
    private ListView mlistview;

    public TrainOrganizationAdapter(Activity activity, ListView mlistview) {
        mActivity = activity;
        this.mlistview = mlistview;
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mData == null) {
            mData = new ArrayList<TrainClass>();
        }
        screenInfo = new ScreenInfo(mActivity);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TrainClass getItem(int position) {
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
            convertView = mInflater.inflate(R.layout.item_train_organization,
                    parent, false);
            mHoulder.classImg = (ImageView) convertView
                    .findViewById(R.id.item_train_organization_image);
            mHoulder.className = (TextView) convertView
                    .findViewById(R.id.item_train_organization_name);
            mHoulder.organizationName = (TextView) convertView
                    .findViewById(R.id.item_train_organization_place);
            mHoulder.classPepoleNum = (TextView) convertView
                    .findViewById(R.id.item_train_organization_pepoleNum);
            mHoulder.classdistance = (TextView) convertView
                    .findViewById(R.id.item_train_organization_distantce);
            convertView.setTag(mHoulder);
        } else {
            mHoulder = (ViewHolder) convertView.getTag();
        }
        setDataToUi(position, mHoulder);
        return convertView;
    }

    private void setDataToUi(int position, ViewHolder mHoulder) {
        TrainClass trainClass = mData.get(position);
        mHoulder.className.setText(trainClass.getUnickname());
        mHoulder.organizationName.setText(trainClass.getPosition());

        // When getBflag exceeds 1, the count is getExisting alone. Otherwise any usable
        // getGroup_bmrs string is added, so existing 5 with group_bmrs "3" shows "8人". The literal
        // text "null" is treated like a missing value. A non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        int joinPeople = 0;
        if (trainClass.getBflag() > 1) {
            joinPeople = trainClass.getExisting();
        } else {
            if (trainClass.getGroup_bmrs() != null
                    && !trainClass.getGroup_bmrs().equals("")
                    && !trainClass.getGroup_bmrs().equals("null")) {
                joinPeople = trainClass.getExisting()
                        + Integer.valueOf(trainClass.getGroup_bmrs());
            } else {
                joinPeople = trainClass.getExisting();
            }
        }

        mHoulder.classPepoleNum.setText(joinPeople
                + "人");
        // The km string holds metres: "2500" shows "2.5Km", "999" shows "999.0m", and null or
        // empty shows "0.0m". A non-numeric string makes Double.parseDouble throw.
        String myDistance = trainClass.getKm();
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
            mHoulder.classdistance.setText("0.0m");
        }
        // The organization's uurl is loaded at half the screen width and a quarter of its height.
        // Without a uurl, the stretched sport_default drawable is shown, which also overwrites any
        // image left in a recycled row.
        if (trainClass.getUurl() != null
                && !TextUtils.isEmpty(trainClass.getUurl())) {
            NewImageLoadTool.imageloadBy_our_image(mActivity, trainClass
                            .getUurl(), mHoulder.classImg,
                    screenInfo.getWidth() / 2, screenInfo.getHeight() / 4, TAG);
        } else {
            mHoulder.classImg.setScaleType(ImageView.ScaleType.FIT_XY);
            mHoulder.classImg.setImageResource(R.drawable.sport_default);
        }
    }

    /**
     * Appends to the existing rows and notifies, even if nothing was added.
     */
    public void addData(List<TrainClass> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            mData.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Does not notify, so the list keeps showing the old rows until the next notifyDataSetChanged,
     * such as the one addData sends.
     */
    public void clearData() {
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
        }
    }

    private class ViewHolder {
        ImageView classImg;
        TextView className, organizationName, classPepoleNum, classdistance;
    }

}
