/*
 * Shows training videos as fixed-width cards on top of ListItemAdapter, which holds the
 * PreClassGameInfo list and the context read through getmList, getItem and mcontext. Each card
 * loads the video photo and shows the title and view count. Its play icon opens
 * PreClassGameDetaillAty with the item as an extra. The column width given at construction sets
 * both the card container width and the image request width.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.secondVersion.PreClassGameDetaillAty;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.PreClassGameInfo;
import com.example.callteacherapp.tool.NewImageLoadTool;

public class TrainVideoAdapter extends ListItemAdapter<PreClassGameInfo> {

    private String TAG;
    /**
     * Pixel width of one column, applied to each card's content container and passed to the image
     * loader.
     */
    private int culmwidth;

    public TrainVideoAdapter(Context mcontext, int culmwidth, String tag) {
        super(mcontext);
        this.TAG = tag;
        this.culmwidth = culmwidth;
    }

    /**
     * Empties the base list without notifying, so the old cards stay visible until the next
     * notifyDataSetChanged.
     */
    public void clearData() {
        if (null != getmList()) {
            getmList().clear();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent, so the root's XML layout params are dropped; the holder
            // sets the content container's width itself.
            convertView = View.inflate(mcontext, R.layout.view_item_trainvideo, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PreClassGameInfo preClassGameInfo = getItem(position);
        // The photo is requested at the column width and at 90dp converted to pixels for the
        // current screen density.
        NewImageLoadTool.imageload2(mcontext, preClassGameInfo.getV_photo(),
                viewHolder.iv_trainvideo_photo,
                R.drawable.fail, R.drawable.pic, TAG,
                culmwidth, DensityUtil.dip2px(mcontext, 90f));

        viewHolder.tv_trainvideo_title.setText(preClassGameInfo.getV_title());
        viewHolder.tv_trainvideo_looknum.setText(preClassGameInfo.getClick_num() + "");
        // The item goes into the play icon's tag and the listener reads it back, so a click opens
        // the item bound by the latest getView, even on a recycled card.
        viewHolder.iv_trainvieo_play.setTag(preClassGameInfo);
        viewHolder.iv_trainvieo_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PreClassGameInfo info = (PreClassGameInfo) v.getTag();
                // A null tag starts nothing.
                if (info != null) {
                    Intent intent = new Intent();
                    intent.setClass(mcontext, PreClassGameDetaillAty.class);
                    intent.putExtra("KnowledgePreapreClassInfo", info);
                    mcontext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        private LinearLayout ll_trainvideo_content;
        private ImageView iv_trainvideo_photo;
        private ImageView iv_trainvieo_play;
        private TextView tv_trainvideo_title;
        private TextView tv_trainvideo_looknum;

        /**
         * Runs once per inflated card, so a reused card keeps its looked-up views and its
         * container width of culmwidth with wrap-content height.
         */
        public ViewHolder(View v) {
            iv_trainvideo_photo = (ImageView) v.findViewById(R.id.iv_trainvideo_photo);
            iv_trainvieo_play = (ImageView) v.findViewById(R.id.iv_trainvieo_play);
            tv_trainvideo_title = (TextView) v.findViewById(R.id.tv_trainvideo_title);
            tv_trainvideo_looknum = (TextView) v.findViewById(R.id.tv_trainvideo_looknum);
            ll_trainvideo_content = (LinearLayout) v.findViewById(R.id.ll_trainvideo_content);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(culmwidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_trainvideo_content.setLayoutParams(params);

        }
    }

}
