/*
 * Shows an array of image URLs as full-width, center-cropped image rows loaded through a Volley
 * ImageLoader. Each row's ImageView keeps its pending ImageContainer as its tag, so a recycled row
 * can cancel its old request before starting a new one.
 */
package com.example.callteacherapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.cache.MyImageListener;
import com.example.callteacherapp.util.DensityUtil;

public class ImageListAdapter extends BaseAdapter {

    private static final String Tag = ImageListAdapter.class.getSimpleName();
    private Context mContext;
    private String[] mData;
    private ImageLoader mImageLoader;

    public ImageListAdapter(Context mContext, String[] data,
                            ImageLoader mImageLoader) {
        this.mContext = mContext;
        this.mData = data;
        this.mImageLoader = mImageLoader;
    }

    @Override
    public int getCount() {
        // A null array counts as zero rows.
        return mData != null ? mData.length : 0;
    }

    @Override
    public String getItem(int position) {
        // A null array, or an index past the end, gives null instead of throwing.
        return mData != null && position < mData.length ? mData[position] : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv;
        // New rows are bare ImageViews whose height comes from DensityUtil.dip2px(mContext, 100);
        // recycled rows first cancel the request stored in their tag, so an earlier slow image
        // cannot land in the reused view.
        if (convertView == null) {
            iv = new ImageView(mContext);
            iv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DensityUtil.dip2px(mContext, 100)));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            iv = (ImageView) convertView;
            Object previous = iv.getTag();
            if (previous instanceof ImageLoader.ImageContainer) {
                ((ImageLoader.ImageContainer) previous).cancelRequest();
            }
        }
        MyImageListener imageListener = new MyImageListener(iv, R.drawable.pic, R.drawable.pic);
        // The ImageContainer returned by get becomes the new tag, ready to be cancelled when this
        // view is reused.
        iv.setTag(mImageLoader.get(mData[position], imageListener));
        return iv;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row is disabled, so rows do not respond to clicks or selection.
        return false;
    }

}
