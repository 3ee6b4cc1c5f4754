/*
 * Shows a grid of image URLs, each loaded through NewImageLoadTool into a square cell columnWidth
 * pixels wide and tall, with TAG passed to every load. Cells are reused through a Holder kept in
 * the view tag.
 */
package com.example.callteacherapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 图片展示列表适配器
 *
 */
public class GamePhotoGridAdapter extends ListItemAdapter<String> {
    /**
     * 选择的第几根图片
     */
    private int pickNum = 0;
    /**
     * 展示图片列宽度
     */
    private int columnWidth;
    private String TAG;
    private ExecutorService threadPool;
    private Map<Integer, String> checked;
    private ScreenInfo screenInfo;
    private Holder holder;
    /**
     * The context must be an Activity, because the cast for ScreenInfo throws ClassCastException
     * otherwise; the list goes to the base adapter through setmList, and getItem reads from there.
     */
    public GamePhotoGridAdapter(Context mcontext, List<String> list, int columnWidth, String TAG) {
        super(mcontext);
        this.columnWidth = columnWidth;
        this.TAG = TAG;
        setmList(list);
        screenInfo = new ScreenInfo((Activity) mcontext);
    }
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // Only a newly inflated cell builds a Holder, which sets the image size once; recycled
        // cells keep the size they already have.
        if (contentView == null) {
            contentView = View.inflate(mcontext, R.layout.view_only_imageshow, null);
            Holder holder = new Holder(contentView);
            contentView.setTag(holder);
        }
        Holder holder = (Holder) contentView.getTag();
        String item = getItem(position);
        // A null entry starts no load and leaves the cell's image as it was.
        if (item != null) {
            NewImageLoadTool.imageloadBy_our_image(mcontext, item,
                    holder.iv_image, columnWidth, columnWidth, TAG);
        }
        return contentView;
    }
    class Holder {
        ImageView iv_image;
        /**
         * 播放MV按钮
         */
        FrameLayout fl_play_MV;
        public Holder(View v) {
            iv_image = (ImageView) v.findViewById(R.id.iv_image);
            fl_play_MV = (FrameLayout) v.findViewById(R.id.fl_play_MV);
            // Every Holder hides the play overlay of the shared layout and gives the image square
            // layout params, columnWidth on each side.
            fl_play_MV.setVisibility(View.GONE);
            //设置图片显示的长和宽
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    columnWidth, columnWidth);
            iv_image.setLayoutParams(lp);
        }
    }
}
