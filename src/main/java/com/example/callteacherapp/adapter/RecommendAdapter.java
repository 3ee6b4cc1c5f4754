/*
 * Backs a list of recommended coaches. Each row shows a picture and a "sport | nickname" label
 * with a heart icon picked from the coach's level. The constructor works out one picture width
 * from the screen, and both the row layout and the image request reuse it. Rows come from a single
 * internal list that starts empty and grows through addData. Inflated rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.entity.InterestCoachInfo;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class RecommendAdapter extends BaseAdapter {
    /**
     * Built in the constructor and never replaced, so getCount, getItem and the add methods all
     * share this one list.
     */
    private List<InterestCoachInfo> mData = null;
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    /**
     * Pixel width of one picture. The height used with it is always mwidth * 3/5.
     */
    private int mwidth;
    public RecommendAdapter(Activity activity) {
         mActivity = activity;
         mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mData == null) mData = new ArrayList<InterestCoachInfo>();

        ScreenInfo screenInfo = new ScreenInfo(activity);
        // The screen width minus 30 dp of gaps (three 10 dp gaps), halved, gives two columns. For
        // example, on a 1080 px screen where dip2px turns 30 dp into 90 px, (1080 - 90) / 2 = 495.
        int width = screenInfo.getWidth() - DensityUtil.dip2px(mActivity, 10 * 3);
        mwidth = width / 2;

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public InterestCoachInfo getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across clearData and addData.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // Only new rows get inflated and have their image sized. Recycled rows keep those params
        // and just take their holder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommend, viewGroup, false);
            // Integer math multiplies first, so 495 * 3 / 5 = 297 px high.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mwidth,mwidth * 3/5);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.item_recommend_text);
            holder.imageView = (ImageView) convertView.findViewById(R.id.item_recommmend_image);
            holder.imageView.setLayoutParams(params);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        setDataToUI(i, holder);
        return convertView;
    }

    private void setDataToUI(int i, ViewHolder holder) {

        InterestCoachInfo entity = mData.get(i);
        String nickName = entity.getUnickname();
        String sportType = entity.getSportName();
        holder.textView.setText(sportType + " | " + nickName);
        // The level is a numeric string floored to an int, so "3.7" becomes 3 and gets heart_3.
        // Anything at 5 or above, or below 0, falls to the default heart_5. A non-numeric string
        // makes Double.valueOf throw.
        int level = (int) Math.floor(Double.valueOf(entity.getUlevel()));
        Drawable drawable = null;
        switch (level) {
            case 0: {
                drawable = mActivity.getResources().getDrawable(R.drawable.heart_0);
            }

            break;
            case 1: {
                drawable = mActivity.getResources().getDrawable(R.drawable.heart_1);
            }

            break;
            case 2: {
                drawable = mActivity.getResources().getDrawable(R.drawable.heart_2);
            }

            break;
            case 3: {
                drawable = mActivity.getResources().getDrawable(R.drawable.heart_3);
            }

            break;
            case 4: {
                drawable = mActivity.getResources().getDrawable(R.drawable.heart_4);
            }

            break;
            default: {
                drawable = mActivity.getResources().getDrawable(R.drawable.heart_5);
            }

            break;
        }

        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        // The heart goes in the right-hand slot, after the label text.
        holder.textView.setCompoundDrawables(null, null, drawable, null);

        if (entity != null) {
            String strUurl = entity.getUurl();
            DebugLog.userLog("测试","strUurl ==: " + strUurl + " ,+++++++");
            // The request asks for the same 495 x 297 style size as the ImageView, with
            // default_image given for both drawable slots.
            NewImageLoadTool.imageload(mActivity, strUurl,holder.imageView, R.drawable.default_image, R.drawable.default_image, "RecommendAdapter", mwidth, mwidth * 3/5);
         }else{
            NewImageLoadTool.imageload(mActivity, "",holder.imageView, R.drawable.default_image, R.drawable.default_image, "RecommendAdapter", mwidth, mwidth * 3/5);
        }

    }

    /**
     * This does not call notifyDataSetChanged, so the list only redraws on the next addData or
     * other refresh.
     */
    public void clearData() {
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
        }
    }

    /**
     * Null or empty input adds nothing but still triggers a refresh.
     */
    public void addData(List<InterestCoachInfo> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(InterestCoachInfo data) {
        if (data != null) {
            mData.add(data);
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        TextView textView;
        ImageView imageView;
    }
}
