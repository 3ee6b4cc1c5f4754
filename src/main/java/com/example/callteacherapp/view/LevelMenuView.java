/*
 * A single-column pull-down list of SportLevel entries, built from the view_distance_menu layout,
 * whose ListView is fed by a PullDownMenuAdapter. setData swaps the adapter's rows. A row tap
 * marks that row selected in the adapter and then passes its position and SportLevel to the
 * registered OnSelectListener. Every constructor runs init, so the list and adapter exist before
 * any other method can be called.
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
import com.example.callteacherapp.entity.SportLevel;

import java.util.List;

public class LevelMenuView extends RelativeLayout implements ViewBaseAction {
	private OnSelectListener mOnSelectListener;
	private ListView mListView;
	private PullDownMenuAdapter<SportLevel> mAdapter;
	/**
	 * Passed to the adapter once, in init during construction. setTextSize only rewrites this
	 * field afterwards, so a later call does not reach the adapter.
	 */
	private int textSize = 15;
	/**
	 * Row last tapped. It is -1 until a tap or a non-empty setData, which sets it to 0.
	 */
	private int currentSelectedPosition = -1;

	public LevelMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public LevelMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LevelMenuView(Context context) {
		super(context);
		init(context);
	}

	public void setTextSize(int tSize) {
		this.textSize = tSize;
	}

	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.view_distance_menu, this, true);
		mListView = (ListView) contentView.findViewById(R.id.distace_menu_listview);
		mAdapter = new PullDownMenuAdapter<SportLevel>(context, SportLevel.class, R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		mAdapter.setTextSize(textSize);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The adapter is marked before the callback, so the row is already shown as
				// selected while the listener runs.
				currentSelectedPosition = position;
				mAdapter.setSelectedPosition(position);

				if (mOnSelectListener != null)
					mOnSelectListener.onSelectItem(position, (SportLevel) mAdapter.getItem(position));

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
		void onSelectItem(int position, SportLevel level);
	}

	public SportLevel getSelectedObject(int position) {
		return (SportLevel) mAdapter.getItem(position);
	}

	/**
	 * 设置等级表，营造数据适配器
	 * 
	 * @param list
	 */
	public void setData(List<SportLevel> list) {
		// A null or empty list is ignored, leaving the current rows and stored position unchanged.
		if (list != null && !list.isEmpty()) {
			mAdapter.replaceData(list);
			currentSelectedPosition = 0;
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

}
