/*
 * Shows a dialog anchored to the bottom of the screen with two grids, one of sport types and one
 * of areas, and reports the chosen pair through a callback when the dialog closes. The constructor
 * loads both lists from BaseApplication and builds the views once; showMyDialog then seeds the
 * current choice, marks the matching items and shows the dialog. Clicks inside the two inner
 * adapters toggle the items' selected flags and update lastSportType and lastArea, which onDismiss
 * hands to the callback. The adapters read and write the outer fields directly, so both lists and
 * both selections are shared state.
 */
package com.example.callteacherapp.tool;

import Common.MapLocation.MapLocationManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.Area;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.MyGridView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;

/**
 * 选择查询条件dialog
 */
public class PickConditionDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

	private Dialog dialog;
	private TextView tv_pick_cancle;
	private ArrayList<SportType> sportTypes;
	private SportTypePickAdapter sportTypePickAdapter;
	private ArrayList<Area> areas;
	private AreaPickAdapter areaPickAdapter;
	private Activity activity;
	/**
	 * 屏幕信息
	 */
	private ScreenInfo screenInfo;
	/**
	 * Column width shared by both grids: the screen width minus 71dp, split into four columns with
	 * integer division; for example, 1080px wide with 71dp equal to 213px gives (1080 - 213) / 4 =
	 * 216.
	 */
	private int culm_width;

	public PickConditionDialog(Activity activity) {
		this.activity = activity;
		// Keeps the first four characters of adcode and appends "00", so "123456" becomes
		// "123400"; an adcode shorter than four characters throws StringIndexOutOfBoundsException.
		areas = BaseApplication.getInstance().getAreas(
				MapLocationManager.getIntance().adcode.substring(0, 4) + "00");
		sportTypes = BaseApplication.getInstance().getSportTypes();
		screenInfo = new ScreenInfo(activity);
		int width = screenInfo.getWidth();
		culm_width = (width - DensityUtil.dip2px(activity, 71)) / 4;
		initDialogView();
	}

	/**
	 * Must run after areas, sportTypes and culm_width are set, because it hands them to the grids
	 * and adapters.
	 */
	private void initDialogView() {
		dialog = new Dialog(activity, R.style.PickDialog);
		View view = View.inflate(activity, R.layout.view_pick_condition, null);
		tv_pick_cancle = (TextView) view
				.findViewById(R.id.iv_pick_cancle);
		MyGridView gv_pick_sporttype = (MyGridView) view
				.findViewById(R.id.gv_pick_sporttype);
		MyGridView gv_pick_area = (MyGridView) view
				.findViewById(R.id.gv_pick_area);

		tv_pick_cancle.setOnClickListener(this);

		gv_pick_area.setColumnWidth(culm_width);
		gv_pick_sporttype.setColumnWidth(culm_width);

		sportTypePickAdapter = new SportTypePickAdapter(activity);
		sportTypePickAdapter.setmList(sportTypes);

		areaPickAdapter = new AreaPickAdapter(activity);
		areaPickAdapter.setmList(areas);

		gv_pick_sporttype.setAdapter(sportTypePickAdapter);
		gv_pick_area.setAdapter(areaPickAdapter);

		// The content is as wide as the full display, so the dialog spans the screen.
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.WRAP_CONTENT);

		dialog.setContentView(view, layoutParams);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(
				R.style.habbypopwindow_anim_style);
		// Closing by an outside touch also goes through onDismiss, so the callback fires the same
		// way as for the button.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnDismissListener(this);
	}

	/**
	 * Opens with nothing preselected, so the button shows the cancel label.
	 */
	public void ShowMyDialog() {
		showMyDialog(null, null);
	}

	/**
	 * The current choices; null means no choice. onDismiss reports them and the grid click
	 * handlers change them.
	 */
	private SportType lastSportType;
	private Area lastArea;

	/**
	 * Items are matched to the given choices by getType() and getAreaid() equality rather than by
	 * reference, so the arguments may be different objects from the list entries. Every flag is
	 * rewritten on each call, which clears choices left over from an earlier showing.
	 */
	public void showMyDialog(SportType sportType, Area area) {
		lastSportType = sportType;
		lastArea = area;
		/**
		 * 改变确定按钮的显示
		 */
		changeConfirmBtn();

		if (sportTypes != null) {
			for (SportType item : sportTypes) {
				if (lastSportType != null
						&& lastSportType.getType().equals(item.getType())) {
					item.setSeleted(true);
				} else {
					item.setSeleted(false);
				}
			}
		}

		if (areas != null) {

			for (Area item : areas) {
				if (lastArea != null
						&& lastArea.getAreaid().equals(item.getAreaid())) {
					item.setSeleted(true);
				} else {
					item.setSeleted(false);
				}
			}
		}

		// Redraws both grids so the rewritten flags appear before the dialog is shown.
		sportTypePickAdapter.notifyDataSetChanged();
		areaPickAdapter.notifyDataSetChanged();

		dialog.show();
	}

	/**
	 * The single button only dismisses; the result is delivered by onDismiss whichever label it
	 * shows.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pick_cancle:
			// 确定
			dialog.dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * 对话框取消、确定回调接口
	 */
	public static interface OnDialogDismissResultCallBack {
		public void OnResult(SportType sportType, Area area);
	}

	private OnDialogDismissResultCallBack onDialogDismissResultCallBack;

	public void setOnDialogDismissResultCallBack(
			OnDialogDismissResultCallBack onDialogDismissResultCallBack) {
		this.onDialogDismissResultCallBack = onDialogDismissResultCallBack;
	}

	/**
	 * Fires on every dismissal, so the callback receives null values when nothing was picked.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		if (onDialogDismissResultCallBack != null) {
			onDialogDismissResultCallBack.OnResult(lastSportType,
					lastArea);
		}
	}

	/**
	 * 改变确定按钮的显示
	 */
	private void changeConfirmBtn() {
		// The cancel label shows only when neither choice is set; any single choice switches it to
		// the confirm label.
		if (lastSportType == null && lastArea == null) {
			tv_pick_cancle.setText("取消");
		} else {
			tv_pick_cancle.setText("确认");
		}
	}

	/**
	 * 体育项目查询条件适配器
	 */
	class SportTypePickAdapter extends ListItemAdapter<SportType> {

		public SportTypePickAdapter(Context mcontext) {
			super(mcontext);
		}

		/**
		 * Each recycled row keeps its label TextView as the tag of the row view; the label's own
		 * tag then holds the bound SportType for its click handler.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView tv_pick_lable;
			if (convertView != null) {
				tv_pick_lable = (TextView) convertView.getTag();
			} else {
				convertView = View.inflate(mcontext,
						R.layout.view_pickitem_lable, null);
				tv_pick_lable = (TextView) convertView
						.findViewById(R.id.tv_pickitem_lable);
				convertView.setTag(tv_pick_lable);
			}

			SportType sportType = (SportType) getItem(position);
			if (sportType != null && sportType.getName() != null) {
				tv_pick_lable.setText(sportType.getName());
				tv_pick_lable.setSelected(sportType.isSeleted());
				tv_pick_lable.setTag(sportType);

				tv_pick_lable.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SportType mSportType = (SportType) v.getTag();
						if (mSportType != null) {
							// Flips the clicked item's flag, then clears the flag on the object in
							// lastSportType. Clicking the current choice again (same type) sets it
							// to null; clicking another item makes that item the choice.
							mSportType.setSeleted(!mSportType.isSeleted());

							/**
							 * 处理lastSportType
							 */
							if (lastSportType != null) {
								lastSportType.setSeleted(false);
								if (lastSportType.getType().equals(
										mSportType.getType())) {
									lastSportType = null;
								}else{
									lastSportType = mSportType;
								}
							}else{
								lastSportType = mSportType;
							}

							// Redraws the grid so the flag changes show up.
							notifyDataSetChanged();
						}
						
						/**
						 * 改变确定按钮的显示
						 */
						changeConfirmBtn();
					}
				});
			}

			return convertView;
		}

	}

	/**
	 * 区域查询条件适配器
	 */
	class AreaPickAdapter extends ListItemAdapter<Area> {

		public AreaPickAdapter(Context mcontext) {
			super(mcontext);
		}

		/**
		 * Uses the same row and tag layout as the sport type adapter, but binds Area items and
		 * displays getArea().
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView tv_pick_lable;
			if (convertView != null) {
				tv_pick_lable = (TextView) convertView.getTag();
			} else {
				convertView = View.inflate(mcontext,
						R.layout.view_pickitem_lable, null);
				tv_pick_lable = (TextView) convertView
						.findViewById(R.id.tv_pickitem_lable);
				convertView.setTag(tv_pick_lable);
			}

			Area sportType = (Area) getItem(position);
			if (sportType != null && sportType.getArea() != null) {
				tv_pick_lable.setText(sportType.getArea());
				tv_pick_lable.setSelected(sportType.isSeleted());
				tv_pick_lable.setTag(sportType);

				tv_pick_lable.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Area mAres = (Area) v.getTag();
						if (mAres != null) {
							// Same toggle as for sport types, keyed on getAreaid(): clicking the
							// chosen area again clears lastArea, and any other area replaces it.
							mAres.setSeleted(!mAres.isSeleted());
							
							if (lastArea != null) {
								lastArea.setSeleted(false);
								if (lastArea.getAreaid().equals(mAres.getAreaid())) {
									lastArea = null;
								} else {
									lastArea = mAres;
								}
							} else {
								lastArea = mAres;
							}

							notifyDataSetChanged();
						}
						changeConfirmBtn();
					}
				});
			}

			return convertView;
		}

	}

}
