/*
 * Binds a list of posts into rows showing the author's avatar, nickname, publish time, title, and
 * up to three picture thumbnails. Data enters through the setData overloads, which append and
 * refresh, and leaves through clearData. getView recycles rows through a ViewHolder tag and
 * delegates to setDataToUI, which requests images from the application-wide Volley ImageLoader. A
 * shared Calendar and SimpleDateFormat turn each post's second-based timestamp into text.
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

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.entity.PostInfo;
import com.example.callteacherapp.picture.RoundImageView;
import com.example.callteacherapp.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * 帖子列表适配器
 *
 */
public class PostListAdapter extends BaseAdapter {

    private Context mContext = null;    //上下文

    private LayoutInflater mInflater = null;    //解析器对象

    /**
     * Created empty in the constructor and only appended to or cleared afterwards, so it is never
     * null during binding.
     */
    private List<PostInfo> mData = null; //列表数据

    /**
     * Taken from the BaseApplication singleton, so every instance of this adapter shares one image
     * loader and its cache.
     */
    private ImageLoader mImageLoader = null; //图片加载

    private Calendar mCalendar = null;   //日期操作类

    private SimpleDateFormat mDataFormat = null; //时间格式

    public PostListAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mData == null) {
            mData = new ArrayList<PostInfo>();
        }

        if (mImageLoader == null) {
            mImageLoader = BaseApplication.getInstance().getImageLoader();
        }

        //初始化日期
        mCalendar = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));

        //设置日期格式
        mDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PostInfo getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mVh = null;
        if (convertView == null) {
            // Rows are inflated only when the list has none to recycle; the eight views are looked
            // up once and stored in the tag.
            convertView = mInflater.inflate(R.layout.item_post_list, parent, false);
            mVh = new ViewHolder();
            mVh.userHeader = (RoundImageView) convertView.findViewById(R.id.item_post_list_userHeader);
            mVh.userNickname = (TextView) convertView.findViewById(R.id.item_post_list_userNick);
            mVh.publishTime = (TextView) convertView.findViewById(R.id.item_post_list_publishTime);
            mVh.postTitle = (TextView) convertView.findViewById(R.id.item_post_list_postTitle);
            mVh.imageContainor = (LinearLayout) convertView.findViewById(R.id.item_post_list_postImgContainor);
            mVh.imageView1 = (ImageView) convertView.findViewById(R.id.image1);
            mVh.imageView2 = (ImageView) convertView.findViewById(R.id.image2);
            mVh.imageView3 = (ImageView) convertView.findViewById(R.id.image3);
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
     * @param mVh      视图盒子对象
     */
    private void setDataToUI(int position, ViewHolder mVh) {
        PostInfo info = mData.get(position);
        // The avatar request is made on every bind without checking the URL first;
        // comment_user_default is passed as both drawable arguments.
        MyImageListener headerListener =
                new MyImageListener(mVh.userHeader, R.drawable.comment_user_default, R.drawable.comment_user_default);
        mImageLoader.get(info.getUurl(), headerListener);
        mVh.userNickname.setText(info.getUnickname());
        // ptime is in seconds; multiplying by 1000L gives the milliseconds the Calendar expects,
        // as a long.
        mCalendar.setTimeInMillis(info.getPtime() * 1000L);
        mVh.publishTime.setText(mDataFormat.format(mCalendar.getTime()));
        mVh.postTitle.setText(info.getTitle());

        //如果包含图片显示图片容器，循环加载图片
        if (info.getImageurl() != null && !info.getImageurl().equals("")) {
            mVh.imageContainor.setVisibility(View.VISIBLE);
            // The separator is escaped because split takes a regex, where a bare | means
            // alternation; "a.jpg|b.jpg" yields ["a.jpg", "b.jpg"].
            String[] list = info.getImageurl().split("\\|");
            // All three slots are blanked first so a recycled row does not keep the previous
            // post's pictures in slots this post does not fill.
            mVh.imageView1.setImageDrawable(null);
            mVh.imageView2.setImageDrawable(null);
            mVh.imageView3.setImageDrawable(null);
            // At most three pictures are shown: five URLs load only the first three, and two URLs
            // load image1 and image2 while image3 stays blank.
            for (int i = 0; i < list.length && i < 3; i++) {
                switch (i) {
                    case 0:
                        MyImageListener headerListener0 = new MyImageListener(mVh.imageView1, R.drawable.pic, R.drawable.pic);
                        // Volley's get with a maximum width and height decodes the picture no
                        // larger than 100 dp square, converted to pixels for this screen.
                        mImageLoader.get(list[i], headerListener0, DensityUtil.dip2px(mContext,100),DensityUtil.dip2px(mContext,100));
                        break;
                    case 1:
                        MyImageListener headerListener1 = new MyImageListener(mVh.imageView2, R.drawable.pic, R.drawable.pic);
                        mImageLoader.get(list[i], headerListener1, DensityUtil.dip2px(mContext,100),DensityUtil.dip2px(mContext,100));
                        break;
                    case 2:
                        MyImageListener headerListener2 = new MyImageListener(mVh.imageView3, R.drawable.pic, R.drawable.pic);
                        mImageLoader.get(list[i], headerListener2, DensityUtil.dip2px(mContext,100),DensityUtil.dip2px(mContext,100));
                        break;
                }
            }
        } else {
            // GONE rather than INVISIBLE, so posts without pictures take no space for the picture
            // row.
            mVh.imageContainor.setVisibility(View.GONE);
        }

    }


    /**
     * 添加数据
     *
     * @param dataList
     */
    public void setData(List<PostInfo> dataList) {
        // Appends rather than replaces; a null or empty list is ignored and triggers no refresh.
        if (dataList != null && !dataList.isEmpty()) {
            mData.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置单个数据
     *
     * @param data 单个数据
     */
    public void setData(PostInfo data) {
        // A single post is added to the end, so it appears as the last row.
        if (data != null) {
            mData.add(data);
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
     * 视图盒子对象
     */
    private class ViewHolder {

        //用户头像
        RoundImageView userHeader;

        //用户昵称
        TextView userNickname;

        //发帖时间
        TextView publishTime;

        //帖子标题
        TextView postTitle;

        //图片区域
        ImageView imageView1;

        ImageView imageView2;

        ImageView imageView3;

        /**
         * Shown or hidden as a whole in setDataToUI, depending on whether the post has picture
         * URLs.
         */
        LinearLayout imageContainor;
    }
}
