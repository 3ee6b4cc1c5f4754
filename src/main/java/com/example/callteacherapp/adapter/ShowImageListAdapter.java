/*
 * Shows thumbnails of picked images and videos in four equal square columns. Each cell's side is
 * worked out once in the constructor from the screen width, and every Holder uses it for its
 * sizing. Type 0 items load their URL into the thumbnail. Type 1 items show the play overlay over
 * a placeholder, and null items show only the placeholder.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.prickphotos.ImageOrVideoItem;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

public class ShowImageListAdapter extends ListItemAdapter<ImageOrVideoItem>{
    private Context mcontext;

    /**
     * Side of each square cell in pixels, set once in the constructor.
     */
    int columnWidth = 0;
    public ShowImageListAdapter(Context context) {
        super(context);
        mcontext=context;
        // The context is cast to Activity, so passing any other Context throws a
        // ClassCastException.
        ScreenInfo screenInfo=new ScreenInfo((Activity) mcontext);
        int gvofwidth=screenInfo.getWidth()- DensityUtil.dip2px(mcontext, 30+5);
        // For example, on a 1080 px screen where 35 dp is 105 px, (1080 - 105) / 4 = 243 px per
        // cell.
        columnWidth=gvofwidth/4;

    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        if (contentView == null) {
            contentView = View.inflate(mcontext,
                    R.layout.view_only_imageshow, null);
            Holder holder = new Holder(contentView);
            contentView.setTag(holder);
        }
        // Read back from the tag both for a view just inflated and for a recycled one.
        Holder holder = (Holder) contentView.getTag();
        ImageOrVideoItem item =getItem(position);
        if (item == null){
            holder.fl_play_MV.setVisibility(View.GONE);
            holder.iv_image.setImageResource(R.drawable.bangbang_blue);
        }else {

            // Types other than 0 and 1 change nothing, so a recycled cell keeps whatever it showed
            // before.
            switch(item.getType()){
                case 0:
                    holder.fl_play_MV.setVisibility(View.GONE);
                    NewImageLoadTool.imageload(mcontext, item.getUrl(), holder.iv_image, R.drawable.bangbang_blue, R.drawable.bangbang_blue, "ShowImageListAdapter", columnWidth,columnWidth);
                    break;
                case 1:
                    holder.fl_play_MV.setVisibility(View.VISIBLE);
                    holder.iv_image.setImageResource(R.drawable.bangbang_blue);;
                    break;
            }
        }

        return contentView;

    }

    /**
     * An inner class, so it reads the adapter's columnWidth and mcontext directly.
     */
    class Holder{
        LinearLayout ll_imageContent;
        ImageView iv_image;
        FrameLayout fl_play_MV;
        public Holder(View v) {
            ll_imageContent = (LinearLayout) v.findViewById(R.id.ll_imageContent);
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            fl_play_MV= (FrameLayout) v.findViewById(R.id.fl_play_MV);
            // The image and the play overlay share one params object, so the overlay covers the
            // square exactly, including the 8 dp left margin.
            FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(columnWidth,columnWidth);
            params.leftMargin= DensityUtil.dip2px(mcontext, 8);
            iv_image.setLayoutParams(params);
            fl_play_MV.setLayoutParams(params);
            DebugLog.userLog("ShowImageListAdapter", "test--Holder="+columnWidth);

        }

    }
}
