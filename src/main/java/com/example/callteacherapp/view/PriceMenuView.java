/*
 * A single-column pull-down list of price ranges, using the view_distance_menu layout and its
 * ListView with a PullDownMenuAdapter of RangeOfPrice. setData replaces the rows. Tapping a row
 * records its position, marks it selected in the adapter, and passes the position and range to the
 * OnItemSelectListener registered through setOnSelectListener.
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
import com.example.callteacherapp.entity.RangeOfPrice;

import java.util.List;

public class PriceMenuView extends RelativeLayout implements ViewBaseAction {
	private ListView mListView;
	private PullDownMenuAdapter<RangeOfPrice> mAdapter;
	private OnItemSelectListener mOnItemSelectListener;
	/**
	 * Given to the adapter in init, which every constructor runs. setTextSize afterwards only
	 * updates this field.
	 */
	private int textSize = 15;
	private int currentSelectedPosition = -1;

	public PriceMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PriceMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PriceMenuView(Context context) {
		super(context);
		init(context);
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	private void init(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.view_distance_menu,
				this, true);
		mListView = (ListView) contentView
				.findViewById(R.id.distace_menu_listview);
		mAdapter = new PullDownMenuAdapter<RangeOfPrice>(context,
				RangeOfPrice.class, R.drawable.choose_item_right,
				R.drawable.choose_eara_item_selector);
		mAdapter.setTextSize(textSize);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position is stored before the adapter is marked and the listener is called,
				// so the field already matches the tapped row during the callback.
				currentSelectedPosition = position;
				mAdapter.setSelectedPosition(position);

				if (mOnItemSelectListener != null)
					mOnItemSelectListener.onItemSelected(position,
							(RangeOfPrice) mAdapter.getItem(position));
			}
		});
	}

	@Override
	public void hideMenu() {

	}



	@Override
	public void showMenu() {

	}

	public interface OnItemSelectListener {
		void onItemSelected(int position, RangeOfPrice range);
	}

	/**
	 * Reads any row by its position, independent of which row was tapped.
	 */
	public RangeOfPrice getSelectedObject(int position) {
		return (RangeOfPrice) mAdapter.getItem(position);
	}

	/**
	 * 设置数据源 
	 * 
	 * @param rangeList
	 */
	public void setData(List<RangeOfPrice> rangeList) {
		// Null or empty input is ignored. Otherwise the rows are replaced and the stored position
		// becomes 0, without setSelectedPosition being called on the adapter.
		if (rangeList != null && !rangeList.isEmpty()) {
			mAdapter.replaceData(rangeList);
			currentSelectedPosition = 0;
		}
	}

	public void setOnSelectListener(OnItemSelectListener onItemSelectListener) {
		this.mOnItemSelectListener = onItemSelectListener;
	}

}
