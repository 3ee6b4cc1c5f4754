/*
 * Keeps an in-memory list of post comments and binds each one into a recycled row showing the
 * commenter's avatar, nickname, time and emoji-converted text. Callers fill the list through the
 * two setData overloads, which append and refresh, and empty it with clearData. getView inflates
 * or reuses a row, caches its views in a ViewHolder tag, and passes the row to setDataToUI. One
 * Calendar and one SimpleDateFormat are shared by all rows, and the Calendar's time is overwritten
 * on every bind.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.entity.PostCommentInfo;
import com.example.callteacherapp.picture.RoundImageView;
import com.example.callteacherapp.tool.EmojiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 帖子详情评论列表适配器
 *
 */
public class PostDetailAdapter extends BaseAdapter {

    private Context mContext = null;    //上下文

    private LayoutInflater mInflater = null;    //解析对象

    /**
     * Created empty in the constructor and afterwards only appended to or cleared, never replaced,
     * so getCount and getItem never see null.
     */
    private List<PostCommentInfo> mData = null; //帖子数据

    private ImageLoader mImageLoader = null;    //图片加载

    /**
     * Shared by every row: setDataToUI sets its time just before each format call, so no row keeps
     * its own Calendar.
     */
    private Calendar mCalendar = null;  //日期操作

    private SimpleDateFormat mDateFormat = null; //日期格式

    public PostDetailAdapter(Context mContext, ImageLoader mImageLoader) {
        this.mContext = mContext;
        mInflater = (LayoutInflater) this.mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        if (mData == null) {
            mData = new ArrayList<PostCommentInfo>();
        }

        // Supplied by the caller and used only for the commenter avatars.
        this.mImageLoader = mImageLoader;
        //设置日期格式
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PostCommentInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mVh = null;
        // A new row is inflated with attachToRoot false so the list attaches it itself, and its
        // views are looked up once and kept in the tag; a recycled row reuses that holder.
        if (convertView == null) {
            mVh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_post_comment, parent, false);
            mVh.commentorHeader = (RoundImageView) convertView.findViewById(R.id.item_post_comment_userHeader);
            mVh.commentorName = (TextView) convertView.findViewById(R.id.item_post_comment_userName);
            mVh.commentTime = (TextView) convertView.findViewById(R.id.item_post_comment_publishTime);
            mVh.commentContent = (TextView) convertView.findViewById(R.id.header_post_detail_user_postContent);
            convertView.setTag(mVh);
        } else {
            mVh = (ViewHolder) convertView.getTag();
        }
        setDataToUI(position, mVh);
        return convertView;
    }

    /**
     * 填充数据到UI
     *
     * @param position 索引
     * @param mVh      视图盒子
     */
    private void setDataToUI(int position, ViewHolder mVh) {
        PostCommentInfo info = mData.get(position);
        String imageUrl = info.getUurl();
        // The avatar is requested only when a URL is present; the listener gets
        // comment_user_default for both of its drawable arguments.
        if (imageUrl != null) {
            MyImageListener headerImageListener =
                    new MyImageListener(mVh.commentorHeader, R.drawable.comment_user_default, R.drawable.comment_user_default);
            mImageLoader.get(imageUrl, headerImageListener);
        }

        mVh.commentorName.setText(info.getUnickname());
        //转换时间戳
        mCalendar.setTimeInMillis(info.getCtime() * 1000L);
        mVh.commentTime.setText(mDateFormat.format(mCalendar.getTime()));
        mVh.commentContent.setText(EmojiHelper.convertNormalStringToSpannableString(mContext, info.getComment(), true));
    }

    /**
     * 设置数据
     *
     * @param dataList 数据
     */
    public void setData(List<PostCommentInfo> dataList) {
        // Appends rather than replaces; a null or empty list leaves the data untouched and skips
        // the refresh.
        if (dataList != null && !dataList.isEmpty()) {
            mData.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * 添加单个数据
     *
     * @param info 一条评论
     */
    public void setData(PostCommentInfo info) {
        // The single comment goes to the end of the list, so it shows as the last row.
        if (info != null) {
            mData.add(info);
            notifyDataSetChanged();
        }
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // Calls notifyDataSetChanged so the list shows the change at once.
        if (mData != null && !mData.isEmpty()) {
            mData.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 视图盒子
     */
    private class ViewHolder {

        //评论者头像
        RoundImageView commentorHeader;

        //评论者名称
        TextView commentorName;

        //评论时间
        TextView commentTime;

        //评论内容
        TextView commentContent;
    }
}
