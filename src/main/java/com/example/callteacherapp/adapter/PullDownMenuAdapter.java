/*
 * Backs a drop-down menu whose entries are one of several entity types and marks at most one entry
 * as selected. The Class passed to the constructor decides which getter supplies each row's title,
 * so every item in the list must be of that exact class. The selected index drives a check icon
 * and a highlight color on every bind; setSelectedPosition moves it within range, and replaceData
 * swaps the list and clears it. Titles use a text size in sp taken from setTextSize.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.City;
import com.example.callteacherapp.entity.RangeOfPrice;
import com.example.callteacherapp.entity.SportLevel;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.WorkTime;

import java.util.List;

/**
 * 带有对号的 下拉列表适配器
 */
public class PullDownMenuAdapter<T> extends BaseAdapter {
    private Context mContext;

    /**
     * Compared by exact class equality in getView to choose the cast and the getter; a subclass of
     * one of the listed types would not match.
     */
    private Class dataType;
    private List mListData;
    /**
     * -1 means no entry is selected, so no row shows the check icon.
     */
    private int selectedPos = -1;// 初始值
    private Drawable selectedDrawble;

    private int normalDrawbleId;

    /**
     * Starts at 0, so setTextSize has to be called before rows are shown for the title to get a
     * usable size.
     */
    private float textSize;

    /**
     * This constructor leaves the list null, so getCount returns 0 and nothing shows until
     * replaceData supplies data.
     */
    public PullDownMenuAdapter(Context context, Class cls, int drawbleId, int defaultDrawbleId) {
        this.mContext = context;
        this.dataType=cls;
        selectedDrawble = mContext.getResources().getDrawable(drawbleId);
        this.normalDrawbleId = defaultDrawbleId;
    }

    public PullDownMenuAdapter(Context context, Class cls, List<T> data, int drawbleId, int defaultDrawbleId) {
        this.mContext = context;
        this.mListData = data;
        this.dataType=cls;
        selectedDrawble = mContext.getResources().getDrawable(drawbleId);
        this.normalDrawbleId = defaultDrawbleId;
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions or a missing list return null instead of throwing.
        return mListData != null && position >= 0 && position < mListData.size() ? mListData
                .get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.push_menu_item, parent,
                    false);
            mViewHolder = new ViewHolder();
            mViewHolder.iv_menu = (ImageView) convertView.findViewById(R.id.iv_menu);
            mViewHolder.tv_menu_title = (TextView) convertView.findViewById(R.id.tv_menu_title);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Only the six listed types set the title; for any other class the recycled row keeps its
        // previous text.
        if(dataType==City.class){//如果是城市
            City city=(City)mListData.get(position);
            mViewHolder.tv_menu_title.setText(city.getCity());
        }else if(dataType==Area.class){//如果是区域
            Area area=(Area)mListData.get(position);
            mViewHolder.tv_menu_title.setText(area.getArea());
        }else if(dataType==SportType.class){//如果是运动
            SportType sportType=(SportType)mListData.get(position);
            mViewHolder.tv_menu_title.setText(sportType.getName());
        }else if(dataType==RangeOfPrice.class){//如果是  价格
            RangeOfPrice price=(RangeOfPrice)mListData.get(position);
            mViewHolder.tv_menu_title.setText(price.getPriceName());
        }else if(dataType==WorkTime.class){//如果是上班时间
            WorkTime time=(WorkTime)mListData.get(position);
            mViewHolder.tv_menu_title.setText(time.getName());
        }else if(dataType==SportLevel.class){//如果是运动等级
            SportLevel time=(SportLevel)mListData.get(position);
            mViewHolder.tv_menu_title.setText(time.getLevel_name());
        }
        // The stored size is applied in scaled pixels on each bind, so a later setTextSize takes
        // effect as rows are redrawn.
        mViewHolder.tv_menu_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // Only the row at selectedPos shows the check icon and the blue text; every other row
        // hides the icon and turns gray.
        if (selectedPos == position) {
            mViewHolder.iv_menu.setVisibility(View.VISIBLE);
            mViewHolder.tv_menu_title.setTextColor(mContext.getResources().getColor(
                    R.color.blue10b6e8));
        } else {
            mViewHolder.iv_menu.setVisibility(View.GONE);
            mViewHolder.tv_menu_title.setTextColor(mContext.getResources().getColor(
                    R.color.gray888b90));
        }

        return convertView;
    }

    public int getSelectedPosition() {
        return selectedPos;
    }

    public void setSelectedPosition(int position) {
        // Out-of-range positions are ignored without a refresh: with 5 entries, a position of 5 or
        // -1 leaves the selection as it was.
        if (mListData != null && position < mListData.size() && position >= 0) {
            selectedPos = position;
            notifyDataSetChanged();
        }
    }

    public void replaceData(List<T> listData) {
        this.mListData = listData;
        // The selection is cleared because the old index may point at an unrelated entry, or past
        // the end, in the new list.
        selectedPos = -1;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView tv_menu_title;
        ImageView iv_menu;

    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }
}
