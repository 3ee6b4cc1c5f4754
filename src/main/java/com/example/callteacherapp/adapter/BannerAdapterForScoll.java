/*
 * Supplies one page view for a scrolling image banner. createView inflates the page and keeps its
 * ImageView in a field, and UpdateUI loads that page's image URL into it. Because UpdateUI uses
 * that field, createView must run first on the same holder, and each holder backs one page. Clicks
 * on the image are forwarded to an optional OnBannerImageClickListener.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.torritix.coacher.R;
import com.example.callteacherapp.tool.ImageLoadTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.view.scollviewpager.CBPageAdapter;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

/**
 * Description:<b>UI界面的自定义轮播图片图文</b>
 */
public class BannerAdapterForScoll implements CBPageAdapter.Holder<String> ,View.OnClickListener {
    private ImageView iv_imageContent;
    private View inflate;
    private OnBannerImageClickListener onBannerImageClickListener;
    private String Tag = null;
    private ScreenInfo screenInfo ;
    public BannerAdapterForScoll(String tag,ScreenInfo screenInfo) {

        this.Tag = tag;
        this.screenInfo = screenInfo;
    }

    public interface OnBannerImageClickListener {
        void onBannerClick(View view);
    }

    @Override
    public View createView(Context context) {
        inflate = View.inflate(context, R.layout.view_pager_item, null);
        iv_imageContent = (ImageView) inflate.findViewById(R.id.iv_imageContent);
        return inflate;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
    	
        iv_imageContent.setOnClickListener(this);
        // The URL is adjusted for a full-screen-width image at three fifths of the width in
        // height. The load below then asks for half of those sizes, so a 1080-pixel-wide screen
        // requests 1080 by 648 in the URL and 540 by 324 for decoding.
        String dealWithUrl = NewImageLoadTool.dealWithUrl(data, screenInfo.getWidth(), screenInfo.getWidth()*3/5);
        // The raw URL, not the adjusted one, is kept as the view's tag so a click listener can
        // read which banner was tapped.
        iv_imageContent.setTag(data);
      //把给定分辨率的图片加载到imageview中
        ImageLoadTool.setImageByLoad(context, dealWithUrl, position, Tag, screenInfo.getWidth()/2, screenInfo.getWidth()*3/10, iv_imageContent);
      
    }
    
    @Override
    public void onClick(View v) {
        // With no listener set, banner taps are ignored.
        if (onBannerImageClickListener != null) {
            onBannerImageClickListener.onBannerClick(v);
        }
    }

    public void setOnBannerImageClickListener(OnBannerImageClickListener onBannerImageClickListener) {
        this.onBannerImageClickListener = onBannerImageClickListener;
    }
    
}
