/*
 * A selectable list of work times inflated into this RelativeLayout. A tap records its position,
 * tells the adapter which row is selected and passes the index and item to the registered
 * listener. setData replaces the rows, and taps made before setOnSelectListener is called are not
 * reported.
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
import com.example.callteacherapp.entity.WorkTime;

import java.util.List;

public class TimeMenuView extends RelativeLayout implements ViewBaseAction {
	private ListView mListView;
	private PullDownMenuAdapter<WorkTime> mAdapter;
	/**
	 * Default size, handed to the adapter once during init.
	 */
	private int textSize = 15;
	private OnSelectListener mOnSelectListener;
	private int currentSelectedPosition = -1;

	public TimeMenuView(Context context) {
		super(context);
		init(context);
	}

	public TimeMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TimeMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Only stores the value. The adapter read textSize once in init during construction, so this
	 * call does not reach it.
	 */
	public void setTextSize(int tSize) {
		this.textSize = tSize;
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The layout is attached to this view, so v is this view itself and findViewById searches
		// its inflated children.
		View v = inflater.inflate(R.layout.view_distance_menu, this, true);

		mListView = (ListView) v.findViewById(R.id.distace_menu_listview);
		mAdapter = new PullDownMenuAdapter<WorkTime>(context, WorkTime.class,
				R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		mAdapter.setTextSize(textSize);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				currentSelectedPosition = position;
				// Marks the tapped row in the adapter before the listener is told.
				mAdapter.setSelectedPosition(position);
				if (mOnSelectListener != null) {
					mOnSelectListener.onSelectItem(position,
							(WorkTime) mAdapter.getItem(position));
				}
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
		void onSelectItem(int index, final WorkTime item);
	}

	/**
	 * Casts the adapter's item, so position must lie within the current data.
	 */
	public WorkTime getSelectedObject(int position) {
		return (WorkTime) mAdapter.getItem(position);
	}

	/**
	 * A null or empty list leaves the existing rows and the tracked position untouched. Otherwise
	 * the rows are replaced and the tracked position resets to the first row.
	 */
	public void setData(List<WorkTime> models) {
		if (models != null && !models.isEmpty()) {
			mAdapter.replaceData(models);
			currentSelectedPosition = 0;
		}
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.mOnSelectListener = onSelectListener;
	}
}
