/*
 * Lays out a list of strings two per row, with each row holding two cells that show a text label.
 * getCount runs getRowCount, which stores the row total and whether the count is odd in fields
 * that getView then reads, so the count must be computed before rows are bound. Each cell receives
 * a click listener carrying its flat item index, while isEnabled returns false for every row, so
 * the list's own item clicks are switched off.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapterNew extends BaseAdapter {
    /**
     * Written by getRowCount and read by getView to detect the last row.
     */
    private int rowNum = 0;
    private Context context;
    private LayoutInflater mInflater;
    private List<String> mData;
    /**
     * Set to true by getRowCount when the item count is odd; getView then shows only the left cell
     * on the last row.
     */
    private boolean isEven = false;

    public RecommendAdapterNew(Context context, List<String> data) {
        super();
        this.context = context;
        // The caller's strings are copied into a list owned by this adapter, so later changes to
        // the caller's list do not show here.
        if (mData == null) {
            mData = new ArrayList<String>();
        }
        mData.clear();
        mData.addAll(data);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Halves the count and rounds up: 4 items give 2 rows; 5 items give 5 % 2 = 1, so rowNum = 2 +
     * 1 = 3 and isEven is set.
     */
    public int getRowCount(int count) {
        int i = count % 2;
        if (i == 0) {
            rowNum = count / 2;
        } else {
            rowNum = count / 2 + 1;
            isEven = true;
        }
        return rowNum;
    }

    @Override
    public int getCount() {
        // Reports rows, not items, so the list asks for half as many views as there are strings,
        // rounded up.
        return getRowCount(mData.size());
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
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.litem_recommend_new, parent, false);
            mHolder = new ViewHolder();
            mHolder.layout1 = (LinearLayout) convertView.findViewById(R.id.linear1);
            mHolder.layout2 = (LinearLayout) convertView.findViewById(R.id.linear2);
            mHolder.image1 = (ImageView) convertView.findViewById(R.id.imageview1);
            mHolder.image2 = (ImageView) convertView.findViewById(R.id.imageview2);
            mHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
            mHolder.text2 = (TextView) convertView.findViewById(R.id.text2);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Rows before the last fill both cells from items 2p and 2p+1; with 5 items, row 2 takes
        // the isEven branch and shows item 4 alone, hiding the right cell while keeping its space;
        // with 4 items, row 1 takes the last branch and shows items 2 and 3.
        if (position < rowNum - 1) {
            mHolder.layout1.setVisibility(View.VISIBLE);
            mHolder.layout2.setVisibility(View.VISIBLE);
            mHolder.text1.setText(mData.get(position * 2));
            mHolder.text2.setText(mData.get(position * 2 + 1));
        } else if (isEven) {
            mHolder.layout1.setVisibility(View.VISIBLE);
            mHolder.layout2.setVisibility(View.INVISIBLE);
            mHolder.text1.setText(mData.get(position * 2));
        } else {
            mHolder.layout1.setVisibility(View.VISIBLE);
            mHolder.layout2.setVisibility(View.VISIBLE);
            mHolder.text1.setText(mData.get(position * 2));
            mHolder.text2.setText(mData.get(position * 2 + 1));
        }
        // The listeners carry the flat item indices 2p and 2p+1, which are the same indices used
        // to pick each cell's text.
        mHolder.layout1.setOnClickListener(new MyClickListener(position * 2));
        mHolder.layout2.setOnClickListener(new MyClickListener(position * 2 + 1));
        return convertView;
    }

    private class MyClickListener implements View.OnClickListener {
        private int position;

        MyClickListener(int pos) {
            position = pos;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View arg0) {
        }
    }

    private class ViewHolder {
        LinearLayout layout1;
        LinearLayout layout2;
        ImageView image1;
        ImageView image2;
        TextView text1;
        TextView text2;
    }

    /**
     * Every row reports itself as disabled, so the list neither highlights rows nor sends item
     * clicks; taps reach only the two cell layouts.
     */
    @Override
    public boolean isEnabled(int position){
        return false;
    }
}
