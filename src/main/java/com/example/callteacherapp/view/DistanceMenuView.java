/*
 * A single-choice list menu: the given string array is shown in a ListView through TextAdapter,
 * and choosing an item records it as showText and passes it to the registered OnSelectListener.
 * hideMenu and showMenu satisfy ViewBaseAction with empty bodies, so a hosting tab bar can call
 * them without effect.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.TextAdapter;

public class DistanceMenuView extends RelativeLayout implements  ViewBaseAction {
	private ListView mListView;
	/**
	 * Only the String[] constructor sets items; the XML constructors leave it null when init hands
	 * it to the adapter.
	 */
	private String[] items = null;
	private TextAdapter adapter;
	
	/**
	 * Value returned by getShowText until an item is picked.
	 */
	private String showText="item1";

	public String getShowText() {
		return showText;
	}

	private OnSelectListener mOnSelectListener;

	public DistanceMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DistanceMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DistanceMenuView(Context context, String[] strings) {
		super(context);
		items = strings;
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_distance_menu, this, true);
		mListView = (ListView) findViewById(R.id.distace_menu_listview);
		
		// 适配器
		adapter = new TextAdapter(context, items,R.drawable.choose_item_right,R.drawable.choose_eara_item_selector);
		adapter.setTextSize(17);
		mListView.setAdapter(adapter);
		adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// showText changes only when a listener is set; both callback arguments receive
				// the same item string, e.g. picking position 2 of {"1km","3km","5km"} passes
				// "5km" twice.
				if (mOnSelectListener != null) {
					showText=items[position];
					mOnSelectListener.getValue(items[position],
							items[position]);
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

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}

	public interface OnSelectListener {

		public void getValue(String distance, String showText);

	}

}
