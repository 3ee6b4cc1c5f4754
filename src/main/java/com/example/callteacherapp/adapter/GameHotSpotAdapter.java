/*
 * Feeds a ListView of GameInfo entries. getView inflates a row or reuses one, caches its views in
 * a ViewHolder kept as the row's tag, and hands it to setDataToUi. setDataToUi fills in the title,
 * the popularity count, the cover image, a countdown or status text and a type badge. The entries
 * live in mData: setData appends to it and notifies, clearData empties it and notifies, and
 * addData puts an item at the front without notifying. The countdown is worked out again from the
 * current clock on every bind, so a row's text changes only when that row is bound again.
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
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.ClickTextView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class GameHotSpotAdapter extends BaseAdapter {
    public static final String TAG = GameHotSpotAdapter.class.getSimpleName();
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;
    private List<GameInfo> mData = null;
    /**
     * 系统日历
     */
    private Calendar mCalendar = null;
    /**
     * 将日期转化成指定格式
     */
    private SimpleDateFormat mDateFormat = null;
    /**
     * Screen size used to request cover images at half the screen width and a quarter of its
     * height.
     */
    private ScreenInfo screenInfo;

    /**
     * The context must be an Activity, since it serves both the inflater service and ScreenInfo;
     * the list starts empty, so getCount returns 0 until setData adds items.
     */
    public GameHotSpotAdapter(Activity context) {
        mActivity = context;
        if (mInflater == null) {
            mInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (mData == null) {
            mData = new ArrayList<GameInfo>();
        }
        screenInfo = new ScreenInfo(mActivity);
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * @see {@link BaseAdapter#getCount()}
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * @see {@link BaseAdapter#getItem(int)}
     */
    @Override
    public GameInfo getItem(int position) {
        return mData.get(position);
    }

    /**
     * @see {@link BaseAdapter#getItemId(int)}
     */
    @Override
    public long getItemId(int position) {
        // The id is the row position, so ids shift by one whenever addData inserts at the front.
        return position;
    }

    /**
     * @see {@link BaseAdapter#getView(int, View, ViewGroup)}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no row to recycle: inflate one, look up its views once
        // and store them in the tag so that later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_item_game, parent, false);
            holder.gameImg = (ImageView) convertView.findViewById(R.id.item_game_img);
            holder.gameTitle = (TextView) convertView.findViewById(R.id.item_game_title);
            holder.gamehot = (TextView) convertView.findViewById(R.id.item_game_clicknum);
            holder.countTimeDown = (ClickTextView) convertView.findViewById(R.id.item_game_countTimeDown_day);
            // The countdown colour is set once for each inflated row, not on every bind.
            holder.countTimeDown.setTextpointcolor(R.color.redf63838);
            holder.tv_textcurrentdown = (TextView) convertView.findViewById(R.id.tv_textcurrentdown);
            holder.image_gametype = (ImageView) convertView.findViewById(R.id.image_gametype);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setDataToUi(position, holder);
        return convertView;
    }

    private class ViewHolder {
        ImageView gameImg;
        TextView gameTitle, gamehot,tv_textcurrentdown;
        ImageView image_gametype;
        ClickTextView countTimeDown;
    }

    private void setDataToUi(int position, ViewHolder holder) {
        GameInfo info = mData.get(position);
        holder.gameTitle.setText(info.getTitle_name());
        holder.gamehot.setText("热度   " + info.getClicknum());
        // When the cover is null or empty, the default image is shown.
        if (info.getCover() != null && !TextUtils.isEmpty(info.getCover())) {
            // Only the first URL of the cover group is loaded; an empty group falls back to the
            // default picture, the same as a missing cover.
            String[] coverpictureUrl = info.getCoverpictureGroup();
            if (coverpictureUrl.length > 0) {
                NewImageLoadTool.imageloadBy_our_image(mActivity, coverpictureUrl[0], holder.gameImg, screenInfo.getWidth() / 2, screenInfo.getHeight() / 4, TAG);
            } else {
                holder.gameImg.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.gameImg.setImageResource(R.drawable.sport_default);
            }
        } else {
            holder.gameImg.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.gameImg.setImageResource(R.drawable.sport_default);
        }
        Calendar calendar = Calendar.getInstance();
        long currenttime = calendar.getTimeInMillis();
        // hours left until the start time (start time is in seconds)
        long otime = (info.getS_time() - currenttime / 1000) / 3600;
        // Three cases, tested against the current time in seconds: before the start shows a
        // day/hour countdown; at or after the end shows "已结束"; any time between them shows "进行中".
        if (info.getS_time() > currenttime / 1000) {
            // Example: a start 100,000 s from now gives otime = 100000/3600 = 27 by integer
            // division, so daycount is "1" and hourcount is "3", and the text is "1天3时"; the index
            // pairs 0–1 and 2–3 passed to setHtmlText mark the day digits and the hour digits. A
            // start less than an hour away shows "0天0时".
            String daycount = ((int) (otime / 24))+"";
            String hourcount = ((int) (otime % 24))+"";
            StringBuffer counttime = new StringBuffer().append(daycount).append("天").append(hourcount).append("时");
            holder.countTimeDown.setHtmlText(counttime.toString(), 0, daycount.length(), daycount.length()+1, daycount.length() + 1 + hourcount.length());
            holder.tv_textcurrentdown.setVisibility(View.VISIBLE);
        } else if (currenttime / 1000 >= info.getE_time()) {
            holder.countTimeDown.setText("已结束");
            holder.tv_textcurrentdown.setVisibility(View.GONE);
        }else {
            holder.countTimeDown.setText("进行中");
            holder.tv_textcurrentdown.setVisibility(View.VISIBLE);
        }
        // Type 3 gets one badge drawable; every other type value, unknown ones included, gets the
        // other.
        if (info.getGame_type() == 3){
            holder.image_gametype.setImageResource(R.drawable.huodong);
        }else {
            holder.image_gametype.setImageResource(R.drawable.saishi);
        }
    }

    /**
     * 追加数据列表
     *
     * @param dataList 新的数据列表
     */
    public void setData(List<GameInfo> dataList) {
        if (mData == null) {
            mData = new ArrayList<GameInfo>();
        }
        // A null list is ignored and no notify is sent; otherwise the items are added after the
        // existing ones rather than replacing them.
        if (dataList != null) {
            mData.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据列表
     */
    public void clearData() {
        // A null list is replaced without a notify, and an already empty list is left alone with
        // no notify.
        if (mData == null) {
            mData = new ArrayList<GameInfo>();
        } else if (mData != null && !mData.isEmpty()) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    public void addData(GameInfo gameInfo) {
        // Inserts at index 0 without notifying, so the new item shows up only after the next
        // notifyDataSetChanged, for example from setData or clearData.
        mData.add(0, gameInfo);
    }
}
