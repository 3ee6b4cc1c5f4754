/*
 * A single-column pull-down list of SportType entries, shown through the view_distance_menu layout
 * and a PullDownMenuAdapter. setData puts a 全部 row with an empty type in front of the list before
 * handing it to the adapter. A row tap records the position, marks it selected in the adapter and
 * calls the OnSelectListener with the position and SportType.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.PullDownMenuAdapter;
import com.example.callteacherapp.entity.SportType;

import java.util.List;

public class ProjectTypeMenuView extends RelativeLayout implements
		ViewBaseAction {

	private PullDownMenuAdapter<SportType> mAdapter;
	private int textSize = 15;
	private ListView mListView;
	private int currentSelectedPosition = -1; // 选中项

	private OnSelectListener mOnSeletedListener = null;

	/**
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	public ProjectTypeMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public ProjectTypeMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * @param context
	 */
	public ProjectTypeMenuView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * set textSize
	 * 
	 * @param tSize
	 */
	public void setTextSize(int tSize) {
		this.textSize = tSize;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void init(final Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(
				R.layout.view_distance_menu, this, true);

		mListView = (ListView) contentView
				.findViewById(R.id.distace_menu_listview);

		// Uses the xunlianshipin_gou drawable where the other menus use choose_item_right, with
		// the same item background selector.
		mAdapter = new PullDownMenuAdapter<SportType>(context,
				SportType.class, R.drawable.xunlianshipin_gou,
				R.drawable.choose_eara_item_selector);
		mAdapter.setTextSize(textSize);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The position is stored and the adapter marked before the listener runs, so both
				// already reflect the tapped row during the callback.
				currentSelectedPosition = position;
				mAdapter.setSelectedPosition(position);

				if (mOnSeletedListener != null)
					mOnSeletedListener.onSelectedItem(position, (SportType) mAdapter.getItem(position));

			}
		});

	}

	@Override
	public void hideMenu() {

	}

	@Override
	public void showMenu() {

	}

	public interface OnSelectListener {
		public void onSelectedItem(int position, SportType sportType);
	}

	public SportType getSelectedObject(int position) {
		return (SportType) mAdapter.getItem(position);
	}

	/**
	 * @param mItemList
	 */
	public boolean setData(List<SportType> mItemList) {
		// Returns false only for null. An empty list returns true but leaves the adapter's rows
		// and the stored position unchanged.
		if (mItemList != null) {
			if (mItemList != null && !mItemList.isEmpty()) {
				SportType tempSportType = mItemList.get(0);
				// Only the first row's name is checked, so a list that already starts with 全部 does
				// not get a second one. The caller's own list gains the new row.
				if (!tempSportType.getName().equals("全部")) {
					SportType allSportType = new SportType();
					allSportType.setName("全部");
					allSportType.setType("");
					mItemList.add(0, allSportType);
				}
				mAdapter.replaceData(mItemList);
				// The stored position then points at row 0, the 全部 row, though the adapter is not
				// told to mark it.
				currentSelectedPosition = 0;
			}
			return true;
		}

		return false;
	}

	/**
	 * set selected listener
	 * 
	 * @param event
	 */
	public void setOnSelectListener(OnSelectListener event) {
		this.mOnSeletedListener = event;
	}

}
