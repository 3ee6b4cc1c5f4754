/*
 * Lists a coach's training classes with cover, title, lesson count, price, mode text and an action
 * button whose label and visibility depend on the class type. The adapter itself is the button's
 * click listener: each bind stores the row's TrainClass in the button's tag, and onClick reads it
 * back. A click copies the coach's nickname onto the class, then either opens the Login screen for
 * a user who is not logged in or opens the order dialog.
 */
package com.example.callteacherapp.adapter;

import Common.UserManager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.InterestCoachInfo;
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.PrivateClassCommitOrderDialog;
import com.example.callteacherapp.view.CircleImageView;

/**
 * 私教课程信息
 */

public class PrivateTeacherAdapter extends ListItemAdapter<TrainClass> implements View.OnClickListener {
    /**
     * Passed on to the image loader and the order dialog together with every request.
     */
    private String TAG;

    /**
     * May be null; when present its nickname is copied onto the clicked class before the order
     * dialog is opened.
     */
    private InterestCoachInfo coachInfo;

    public PrivateTeacherAdapter(Context mcontext, String TAG, InterestCoachInfo coachinfo) {
        super(mcontext);
        this.TAG = TAG;
        this.coachInfo = coachinfo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated without a parent, then kept with its ViewHolder in the tag so later binds
            // skip the view lookups.
            convertView = View.inflate(mcontext, R.layout.view_teacherclass_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        setItemData(viewHolder, position);
        return convertView;
    }

    private void setItemData(ViewHolder viewHolder, int position) {
        TrainClass item = getItem(position);

        NewImageLoadTool.headerImageload(mcontext, item.getCover(), viewHolder.civ_tc_item_cover, R.drawable.jigou_photo_default_a, TAG);
        viewHolder.tv_tc_item_title.setText(item.getTitle());
        // Builds the lesson-count label, for example a classnumber of 10 gives "共10节课时".
        viewHolder.tv_tc_item_times.setText("共" + item.getClassnumber() + "节课时");
        viewHolder.tv_tc_item_price.setText("￥" + item.getPrice());
        viewHolder.btn_tc_item.setTag(item);
        viewHolder.btn_tc_item.setOnClickListener(this);
        // Visibility is restored on every bind because a recycled row last used for a type 1 class
        // would still have the button hidden.
        viewHolder.btn_tc_item.setVisibility(View.VISIBLE);
        // Only types 1, 2 and 3 set the mode text; any other value leaves whatever text the
        // recycled row last showed.
        switch (item.getSchool_type()) {
            //1----线上，2----一对一，3----一对二
            case 1:
                viewHolder.tv_tc_item_mode.setText(item.getPosition());
                /**
                 * 收藏的私教_线上课不显示购买按钮
                 */
                viewHolder.btn_tc_item.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.tv_tc_item_mode.setText("一对一");
                // An additional value of exactly "Trial" labels the button for a trial; any other
                // value labels it for purchase.
                if (item.getAddtitional().equals("Trial")) {
                    viewHolder.btn_tc_item.setText("立即体验");
                } else {
                    viewHolder.btn_tc_item.setText("购买");
                }
                break;
            case 3:
                if (item.getAddtitional().equals("Trial")) {
                    viewHolder.btn_tc_item.setText("立即体验");
                } else {
                    viewHolder.btn_tc_item.setText("购买");
                }
                viewHolder.tv_tc_item_mode.setText("一对二");
                break;

        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set in setItemData, so it is the class shown in the same row as the tapped
        // button.
        TrainClass item = (TrainClass) v.getTag();
        if (coachInfo != null) {
            item.setUnickname(coachInfo.getUnickname());
        }
        // A user who is not logged in is sent to the Login screen, and no order dialog is opened
        // for that tap.
        if (!UserManager.getIntance().checkIsLogin()) {//如果未登录则提示登录
            mcontext.startActivity(new Intent(mcontext, Login.class));
        } else {
            switch (v.getId()) {
                case R.id.btn_tc_item://订单
                    // Creating the dialog with the class and TAG is the whole action taken for the
                    // button.
                    new PrivateClassCommitOrderDialog(mcontext, item, TAG);
                    break;
                default:
                    break;
            }
        }
    }

    class ViewHolder {
        public ViewHolder(View v) {
            civ_tc_item_cover = (CircleImageView) v.findViewById(R.id.civ_tc_item_cover);
            tv_tc_item_title = (TextView) v.findViewById(R.id.tv_tc_item_title);
            tv_tc_item_times = (TextView) v.findViewById(R.id.tv_tc_item_times);
            tv_tc_item_mode = (TextView) v.findViewById(R.id.tv_tc_item_mode);
            tv_tc_item_price = (TextView) v.findViewById(R.id.tv_tc_item_price);
            btn_tc_item = (TextView) v.findViewById(R.id.btn_tc_item);
        }

        CircleImageView civ_tc_item_cover;
        TextView tv_tc_item_title;
        TextView tv_tc_item_times;
        TextView tv_tc_item_mode;
        TextView tv_tc_item_price;
        TextView btn_tc_item;
    }
}
