/*
 * Drives a seven-cell sign-in grid whose cell states come from the consecutive-day count given at
 * construction. getView inflates and binds only when the parent is a MyGridView, and it skips the
 * image and label while that grid's isOnMeasure flag is set. isEnabled makes only the cell whose
 * index equals the count clickable. The OnSignCallBackListener is stored so a sign-in can be
 * reported with a cell position and its holder.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.view.MyGridView;

public class SignAdapter extends BaseAdapter {
    /**
     * 最大连续签到天数
     */
    public static final int MAX_CONTINUE_DAY = 7;
    private Activity mActivity = null;
    private LayoutInflater mInflater = null;

    /**
     * Zero-based index of today's cell; lower indexes count as already opened. The default of -1
     * matches no cell.
     */
    private int continueSignDay = -1;
    /**
     * Labels indexed by position, one per cell up to MAX_CONTINUE_DAY, so position 0 prints "第一天".
     */
    private String[] days = new String[]{"一", "二", "三", "四", "五", "六", "七"};
    private OnSignCallBackListener signCallBackListener = null;

    public interface OnSignCallBackListener {
        void onSignCallBack(int position, ViewHolder mHoulder);
    }

    public SignAdapter(Activity activity, int signDay, OnSignCallBackListener oListener) {
        mActivity = activity;
        continueSignDay = signDay;
        signCallBackListener = oListener;
        mInflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Fixed count: the grid always has seven cells, whatever the sign-in count.
        return MAX_CONTINUE_DAY;
    }

    @Override
    public Object getItem(int i) {
        // Cells carry no data object; each cell's state is derived from its position alone.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (parent instanceof MyGridView) {
            ViewHolder mViewHoulder = null;


            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.window_sign_item, parent, false);
                mViewHoulder = new ViewHolder();
                mViewHoulder.containor = (LinearLayout) convertView
                        .findViewById(R.id.window_sign_item_containor);
                mViewHoulder.box = (ImageView) convertView
                        .findViewById(R.id.window_sign_item_image);
                mViewHoulder.text = (TextView) convertView
                        .findViewById(R.id.window_sign_item_text);
                convertView.setTag(mViewHoulder);
            } else {
                mViewHoulder = (ViewHolder) convertView.getTag();
            }
            MyGridView mGridview = (MyGridView) parent;
            if (!mGridview.isOnMeasure) {
                // With continueSignDay 2, cells 0 and 1 get the opened box, cell 2 gets the
                // unopened today box, and cells 3 to 6 get the future box. A count of 7 or more
                // marks every cell opened.
                if (continueSignDay == position) {
                    mViewHoulder.box.setImageResource(R.drawable.box_today_unopen);
                    mViewHoulder.text.setText("第" + days[position] + "天");
                } else if (continueSignDay > position) {
                    mViewHoulder.box.setImageResource(R.drawable.box_yesterday_open);
                    mViewHoulder.text.setText("第" + days[position] + "天");
                } else {
                    mViewHoulder.box.setImageResource(R.drawable.box_afterday_unopen);
                    mViewHoulder.text.setText("第" + days[position] + "天");
                }
            }
        }
        // If the parent is not a MyGridView, the view passed in is returned untouched.
        return convertView;
    }

    /**
     * 设置今天是否可点击
     */
    @Override
    public boolean isEnabled(int position) {
        // Exactly one cell accepts clicks when the count is 0 to 6; any other count enables none.
        return continueSignDay == position ? true : false;
    }

    /**
     * 类描述: 签到GiridView的item View的控件封装
     */
    public class ViewHolder {
        LinearLayout containor;
        ImageView box;
        TextView text;
    }

}
