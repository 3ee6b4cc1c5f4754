package com.example.callteacherapp.view.listviewItemMenu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons revealed when a row of a {@link SwipeMenuListView} is swiped; built per row view
 * type by a {@link SwipeMenuCreator}.
 */
public class SwipeMenu {

	private final Context mContext;
	private final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	/** The adapter view type of the rows this menu belongs to. */
	public int getViewType() {
		return mViewType;
	}

	void setViewType(int viewType) {
		mViewType = viewType;
	}
}
