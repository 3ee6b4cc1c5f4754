/*
 * A single ListView menu of Area rows for one city, filled by setSecondLevelMenu from
 * BaseApplication's area data with a 不限 row placed first. A row tap stores its position, marks it
 * selected in the PullDownMenuAdapter and reports the position and Area to the
 * OnItemSelectedListener. getSelectedArea later reads the row at that stored position.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.torritix.coacher.R;
import com.example.callteacherapp.adapter.PullDownMenuAdapter;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.entity.Area;

import java.util.List;

public class NewAreaMenuView extends LinearLayout implements ViewBaseAction {
	// 第二级列表
	private ListView areaListView;
	// 第二级列表的数据适配器
	private PullDownMenuAdapter<Area> areaListViewAdapter;
	private int citySelectPosition = -1; // 当前第一列表点击项
	/**
	 * Row last tapped. setSecondLevelMenu resets it to -1, and getSelectedArea passes the value
	 * straight to the adapter.
	 */
	private int areaPosition = -1;
	// 文字大小
	private int textSize = 15;

	private OnItemSelectedListener onItemSelectedListener;

	public NewAreaMenuView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public NewAreaMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * @param context
	 */
	private void init(final Context context) {
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = layoutInflater.inflate(R.layout.view_project_type_menu, this, true);

		areaListView = (ListView) contentView.findViewById(R.id.view_project_type_menu_two_level);

		areaListViewAdapter = new PullDownMenuAdapter<Area>(context, Area.class,
				R.drawable.choose_item_right, R.drawable.choose_plate_item_selector);
		areaListViewAdapter.setTextSize(textSize);
		areaListView.setAdapter(areaListViewAdapter);

		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				areaPosition = position;
				areaListViewAdapter.setSelectedPosition(position);
				if (onItemSelectedListener != null) {
					onItemSelectedListener.onItemSelected(position,
							(Area) areaListViewAdapter.getItem(position));
				}
			}
		});

	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	/**
	 * 根据城市设置相应二级列表数据
	 * 
	 * @param cityCode
	 * @return 设置是否成功
	 */
	public boolean setSecondLevelMenu(String cityCode) {
		List<Area> areas = BaseApplication.getInstance().getAreas(cityCode);
		if (areas == null) {
			// 设置失败
			return false;
		} else {
			// The extra row carries the city code as its areaid and father. The check below relies
			// on that areaid to recognise a row that is already there.
			Area unLimitArea = new Area();
			unLimitArea.setAreaid(cityCode);
			unLimitArea.setArea("不限");
			unLimitArea.setFather(cityCode);
			// The insert is skipped when the first id already equals cityCode, so repeated calls
			// on the same list do not add a second such row. The list returned by getAreas is
			// changed in place.
			if (!areas.get(0).getAreaid().equals(unLimitArea.getAreaid())) {
				areas.add(0, unLimitArea);
			}
			areaListViewAdapter.replaceData(areas);
			// Loading a city clears the stored selection, so getSelectedArea no longer refers to a
			// row index from the previous list.
			areaPosition = -1;

			return true;
		}
	}

	/**
	 * 返回第二级选中的地区
	 * 
	 * @return
	 */
	public Area getSelectedArea() {
		// Uses the position of the last tap since the most recent setSecondLevelMenu, or -1 if
		// there has been none.
		return (Area) areaListViewAdapter.getItem(areaPosition);
	}

	@Override
	public void hideMenu() {

	}

	@Override
	public void showMenu() {

	}

	/**
	 * @param position
	 * @return
	 */
	public Area getSelectedObject(int position) {
		return (Area) areaListViewAdapter.getItem(position);
	}

	/**
	 * set selected listener
	 * 
	 * @param event
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener event) {
		onItemSelectedListener = event;
	}

	public interface OnItemSelectedListener {
		/**
		 * selected listener
		 * 
		 * @param position
		 * @param area
		 */
		void onItemSelected(int position, Area area);
	}
}
