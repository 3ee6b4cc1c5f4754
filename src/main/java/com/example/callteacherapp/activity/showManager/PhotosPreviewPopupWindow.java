/*
 * Opens no popup window: showpreViewPopupWindow starts PhotosPreviewActivity with the stored start
 * index and the URL list in a Bundle, then sets a fade transition. The parent view it is given is
 * ignored.
 */
package com.example.callteacherapp.activity.showManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片全屏预览: 打开PhotosPreviewActivity显示这组图片, 从给定序号开始, 淡入淡出
 */
public class PhotosPreviewPopupWindow {

	private List<String> urlList;
	private int index;
	private Activity activity;

	/**
	 * @param urlList 图片url
	 * @param index 先显示的图片序号
	 */
	public PhotosPreviewPopupWindow(List<String> urlList, int index, Activity activity) {
		this.urlList = urlList;
		this.index = index;
		this.activity = activity;
	}

	/**
	 * @param parent 点击的视图(预览全屏显示, 与其位置无关)
	 */
	public void showpreViewPopupWindow(View parent) {
		Intent intent = new Intent(activity, PhotosPreviewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		// The list is copied into an ArrayList because putStringArrayList requires that type; a
		// null urlList throws here.
		bundle.putStringArrayList("imageUrls", new ArrayList<String>(urlList));
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// This must come right after startActivity to replace the animation of that transition.
		activity.overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
	}
}
