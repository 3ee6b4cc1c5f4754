package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师详情的计划课程、adapter
 */
public class TrainClassOfTeacherAdapter extends BaseAdapter {
    private Activity mActivity;
    private LayoutInflater mInflater;
    private List<String> mData;

    public TrainClassOfTeacherAdapter(Activity oActivity) {
        mActivity = oActivity;
        // Both checks are always true in the constructor, so each instance gets its own inflater
        // and an empty list.
        if (mInflater == null) {
            mInflater = (LayoutInflater) mActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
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
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View oView, ViewGroup viewGroup) {
        ViewHolder houlder = null;
        if (oView == null) {
            houlder = new ViewHolder();
            oView = mInflater.inflate(R.layout.item_trainclass_teacherdetail, viewGroup, false);

            houlder.image_icon = (CircleImageView) oView.findViewById(R.id
                    .image_privateteacher_classicon);
            houlder.tv_classname = (TextView) oView.findViewById(R.id.tv_trainclass_classname);
            houlder.tv_address = (TextView) oView.findViewById(R.id.tv_trainclass_address);
            houlder.tv_prices = (TextView) oView.findViewById(R.id.tv_trainclass_prices);
            houlder.tv_classnum = (TextView) oView.findViewById(R.id.tv_classnum);
            houlder.tv_join = (TextView) oView.findViewById(R.id.tv_join_trainclass);

            oView.setTag(houlder);
        } else {
            houlder = (ViewHolder) oView.getTag();
        }
        setDataToUi(position, houlder);
        return oView;
    }

    private void setDataToUi(int position, ViewHolder houlder) {
        // Each row shows its string as the class name. The other views in the holder keep their
        // layout defaults.
        houlder.tv_classname.setText(mData.get(position));
    }

    /**
     * Appends. An empty list still triggers a refresh, while a null one does nothing.
     */
    public void setData(List<String> oList) {
        if (mData == null) {
            mData = new ArrayList<String>();
        }
        if (oList != null) {
            mData.addAll(oList);
            notifyDataSetChanged();
        }
    }

    /**
     * Notifies only when rows were actually removed, so clearing an empty adapter causes no
     * redraw.
     */
    public void clearData(){
        if(mData == null){
            mData = new ArrayList<String>();
        }else{
            if(mData != null && !mData.isEmpty()){
                mData.clear();
                notifyDataSetChanged();
            }
        }
    }

    class ViewHolder {
        CircleImageView image_icon;
        TextView tv_classname, tv_join, tv_classnum;
        TextView tv_address;
        TextView tv_prices;
    }
}
