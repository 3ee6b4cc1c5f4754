/*
 * Displays a list of strings as rows of item_school_applydetail. setData and clearData edit the
 * one backing list that getCount, getItem and getView read. Rows are recycled: a viewhoulder
 * holding the row's three TextViews is built on first inflation and stored in the view's tag. Only
 * the project-type text is filled, from the string at the row's position.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

public class SchoolApplyDetailAdapter extends BaseAdapter {
    private List<String> mData = null;
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;

    /**
     * The null check always passes in a new instance, so the backing list is created once and
     * never replaced afterward.
     */
    public SchoolApplyDetailAdapter(Activity activity) {
        mActivity = activity;
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        viewhoulder ohoulder = null;
        if (convertView == null) {
            ohoulder = new viewhoulder();
            // Inflating against parent with attachToRoot false gives the row layout params for
            // that parent without adding it; the list view attaches the row itself.
            convertView = mInflater.inflate(R.layout.item_school_applydetail,
                    parent, false);
            ohoulder.studentname = (TextView) convertView
                    .findViewById(R.id.item_studentname);
            ohoulder.sexgroup = (TextView) convertView
                    .findViewById(R.id.item_sexgroup);
            ohoulder.projecttype = (TextView) convertView
                    .findViewById(R.id.item_projectType);
            convertView.setTag(ohoulder);
        } else {
            ohoulder = (viewhoulder) convertView.getTag();
        }
        setDataToUi(position, ohoulder);
        return convertView;
    }

    private void setDataToUi(int position, viewhoulder ohoulder) {
        ohoulder.projecttype.setText(mData.get(position));
    }

    /**
     * Appends to the existing rows, so two rows plus a list of three gives five. It notifies even
     * when nothing was added.
     */
    public void setData(List<String> dataList) {
        if (dataList != null && !dataList.isEmpty()) {
            mData.addAll(dataList);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Empties the list without notifying. The widget keeps showing the old rows until the next
     * notifyDataSetChanged, such as the one setData always sends.
     */
    public void clearData(){
        if(mData != null && !mData.isEmpty()){
            mData.clear();
        }
    }

    class viewhoulder {
        TextView studentname;
        TextView sexgroup;
        TextView projecttype;
    }
}
