/*
 * Builds a horizontal bar of ToggleButtons, one per option, with thin dividers between them. In
 * the two-argument setValue it drives a shared drop-down PopupWindow under the bar that shows the
 * content view belonging to the checked button. Button clicks, a tap on the dimmed popup area and
 * onPressBack all work through selectedButton and selectPosition, which point at the same entry
 * while the popup is open and are cleared when it closes. The one-argument setValue builds buttons
 * only and reports checked clicks to an OnToggleButtonClickListener instead of opening the popup.
 */
package com.example.callteacherapp.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.torritix.coacher.R;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.KeyBoardUtils;

import java.util.ArrayList;

/**
 * 带下拉弹窗的选项导航栏
 */
public class ExpandTabViewNoClose extends LinearLayout {
	private Context mContext;

	/**
	 * Index i of mTextArray, mViewArray and mToggleButton refers to the same option, and a
	 * button's tag holds that index.
	 */
	private ArrayList<String> mTextArray = new ArrayList<String>();
	private ArrayList<RelativeLayout> mViewArray = new ArrayList<RelativeLayout>();
	private ArrayList<ToggleButton> mToggleButton = new ArrayList<ToggleButton>();
	private PopupWindow popupWindow;
	/**
	 * Root content of the popup; it holds at most one wrapped option view at a time and dismisses
	 * the popup when its own area is tapped.
	 */
	private RelativeLayout windowView;
	private final int SMALL = 0;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Button whose popup content is showing, or null when the popup is closed.
	 */
	private ToggleButton selectedButton;
	private OnButtonClickListener mOnButtonClickListener;
	private int tag_bgcolor;
	private int nomal_textcolor;
	private int nomal_icon_id;
	private int selt_textcolor;
	private int selt_icon_id;
	private int line_color;
	//edittext
	private EditText edt;
	
	/**
	 * -1 means no option is open; hideView may only run while it holds a valid index.
	 */
	private int selectPosition=-1;//记录点击按钮位置
	private boolean isPopupWindowFocusable=false;//标记popupwindow是否获取焦点

	public ExpandTabViewNoClose(Context context) {
		super(context);
		init(context);
	}

	public ExpandTabViewNoClose(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public ExpandTabViewNoClose(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		// The context must be an Activity, since it is cast to read the display width.
		displayWidth = ((Activity) mContext).getWindowManager()
				.getDefaultDisplay().getWidth();
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		
		
		// 添加底部黑色阴影部分
		windowView = new RelativeLayout(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		windowView.setLayoutParams(lp);
		// Taps on the dimmed area outside the option view close the popup the same way the back
		// key does.
		windowView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				onPressBack();
				
			}
		});
	}

	public void setTitle(String valueText, int position) {
		// Positions at or beyond the button count are ignored instead of throwing.
		if (position < mToggleButton.size()) {
			mToggleButton.get(position).setText(valueText);
		}
	}

	public void setTitle(String title) {
	}

	public String getTitle(int position) {
		if (position < mToggleButton.size()
				&& mToggleButton.get(position).getText() != null) {
			return mToggleButton.get(position).getText().toString();
		}
		// Empty string when the position has no button or the button has no text.
		return "";
	}

	public void setEditTextView(EditText edt) {
		this.edt = edt;
		
	}

	/**
	 * 
	 * @param textArray
	 *            显示的选项字组
	 * @param viewArray
	 *            下拉选择自定义内容
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		if (mContext == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextArray = textArray;
		// textArray must hold at least as many entries as viewArray, since each step reads
		// mTextArray.get(i); calling again appends more buttons rather than replacing them.
		for (int i = 0; i < viewArray.size(); i++) {

			RelativeLayout r = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl.leftMargin=10;
			rl.rightMargin=10;
			// Each option view is wrapped so it fills the width with 10px side margins, and the
			// wrapper is what gets swapped into windowView.
			r.addView(viewArray.get(i), rl);
			mViewArray.add(r);
			r.setTag(SMALL);
			ToggleButton tButton = (ToggleButton) inflater.inflate(
					R.layout.toggle_button, this, false);
			addView(tButton);
			View line = new View(mContext);
			
			line.setBackgroundColor(getResources().getColor(R.color.graycccccc));
			// Dividers go only between buttons, so n options give n-1 lines, e.g. 3 options
			// produce button, line, button, line, button.
			if (i < viewArray.size() - 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 1), LinearLayout.LayoutParams.MATCH_PARENT);
				lp.topMargin=DensityUtil.dip2px(mContext, 3);
				lp.bottomMargin=DensityUtil.dip2px(mContext, 3);
				addView(line, lp);
			}
			
			mToggleButton.add(tButton);
			tButton.setTag(i);
			tButton.setText(mTextArray.get(i));
			tButton.setTextColor(getResources().getColor(
					R.color.gray888b90));
			tButton.setBackgroundColor(getResources().getColor(
					R.color.white));
			// Taps on the wrapper's blank area also close the popup.
			r.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onPressBack();
					
				}
			});
			r.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			tButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					if(edt!=null){
						// 隐藏键盘
						KeyBoardUtils.closeKeybord(edt,getContext());	
						
					}
					ToggleButton tButton = (ToggleButton) view;
					// The popup is created lazily on the first click and reused afterwards; its
					// dismiss listener unchecks and greys the selected button and clears
					// selectedButton, so closing always leaves no selected button.
					if (popupWindow == null) {
						popupWindow = new PopupWindow(mContext);
						popupWindow.setWidth(LayoutParams.MATCH_PARENT);
						popupWindow.setHeight(LayoutParams.MATCH_PARENT);
						popupWindow.setContentView(windowView);
						popupWindow
								.setAnimationStyle(R.style.PopupWindowAnimation_dropdown);

						popupWindow.setFocusable(true);
						popupWindow.setOutsideTouchable(false);
						popupWindow.setBackgroundDrawable(new ColorDrawable(
								getResources().getColor(R.color.black_alph30)));

						popupWindow
								.setOnDismissListener(new PopupWindow.OnDismissListener() {

									@Override
									public void onDismiss() {
										if (selectedButton != null) {
											selectedButton.setChecked(false);
											selectedButton.setTextColor(getResources()
													.getColor(R.color.gray888b90));
										}
										selectedButton = null;

									}
								});
					}
					// Three cases: with nothing open, this option is shown in the popup below the
					// bar; the same button again closes it; a different button swaps the content
					// in place while the popup stays open.
					if (selectedButton == null) {
						selectedButton = tButton;
						selectedButton.setTextColor(getResources().getColor(
								R.color.blue10b6e8));
						selectPosition=(Integer) selectedButton.getTag();
						windowView.removeAllViews();
						windowView.addView(mViewArray.get(selectPosition));
						popupWindow.showAsDropDown(ExpandTabViewNoClose.this,
								0, 0);

					} else if (selectedButton == tButton) {
						if (popupWindow.isShowing()) {
							// dismiss triggers the dismiss listener, which clears selectedButton,
							// but selectPosition still holds the index hideView needs.
							popupWindow.dismiss();
							hideView();
						}
					} else {
						// Switching options greys and unchecks the previous button before
						// recoloring the new one, and only the windowView content changes.
						selectedButton.setTextColor(getResources().getColor(
								R.color.gray888b90));
						selectedButton.setChecked(false);
						selectedButton = tButton;
						selectedButton.setTextColor(getResources().getColor(
								R.color.blue10b6e8));
						selectPosition=(Integer) selectedButton.getTag();
						windowView.removeAllViews();
						windowView.addView(mViewArray.get(selectPosition));
					}
				}
			});
		}
	}

	public void setValue(ArrayList<String> textArray) {
		if (mContext == null) {
			return;
		}
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mTextArray = textArray;
		for (int i = 0; i < textArray.size(); i++) {

			ToggleButton tButton = (ToggleButton) inflater.inflate(
					R.layout.toggle_button, this, false);
			tButton.setBackgroundResource(R.drawable.choosebar_down);
			addView(tButton);
			View line = new TextView(mContext);
			line.setBackgroundResource(R.drawable.choosebar_line);
			if (i < textArray.size() - 1) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						2, LinearLayout.LayoutParams.MATCH_PARENT);
				addView(line, lp);
			}
			mToggleButton.add(tButton);
			tButton.setTag(i);
			tButton.setText(mTextArray.get(i));
			tButton.setTextColor(getResources().getColor(R.color.white));
			tButton.setBackgroundColor(getResources().getColor(
					R.color.black2b2b2b));
			tButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// ToggleButton has already flipped its checked state when this runs, so the
					// listener fires only when the click checks the button, not when it unchecks
					// it; any other previously selected button is unchecked first so at most one
					// stays checked.
					ToggleButton tButton = (ToggleButton) view;
					if (selectedButton != null && selectedButton != tButton) {
						selectedButton.setChecked(false);

					}
					selectedButton = tButton;
					selectPosition=(Integer) selectedButton.getTag();

					if (mToggleButtonClickListener != null
							&& tButton.isChecked()) {
						mToggleButtonClickListener.OnButtonClick(selectPosition);
					}

				}
			});
		}
	}

	/**
	 * 关闭已显示的弹窗
	 * 
	 * @return 弹窗被关闭时返回true
	 */
	public boolean onPressBack() {
		// Returns false when no popup exists or it is already closed, so a caller can tell whether
		// the back press was consumed.
		boolean result = false;

		if (popupWindow != null && popupWindow.isShowing()) {
			result = true;
			popupWindow.dismiss();
			// hideView runs before selectPosition is reset to -1, because it indexes mViewArray
			// with that position.
			hideView();
			if (selectedButton != null) {
				selectedButton.setChecked(false);
				selectPosition=-1;
			}
		}
		return result;
	}

	private void hideView() {
		// The option view is the wrapper's first child; only views implementing ViewBaseAction,
		// such as DistanceMenuView, are told to hide.
		View tView = mViewArray.get(selectPosition).getChildAt(0);
		if (tView instanceof ViewBaseAction) {
			ViewBaseAction f = (ViewBaseAction) tView;
			f.hideMenu();
		}
		
	}
	public boolean isPopupWindowShow() {
		return popupWindow != null && popupWindow.isShowing();
	}

	// 弹窗显示或关闭的监听
	public interface OnPopupWindowListener {
		public void onPopupWindowShow();

		public void onPopupWindowDismiss();
	}

	// 按钮点击监听
	public interface OnButtonClickListener {
		public void onClick(int position);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}
	/**
	 * Used only by the one-argument setValue; receives the index of a button that became checked.
	 */
	private ExpandTabView.OnToggleButtonClickListener mToggleButtonClickListener;

	public void setOnToggleButtonClickListener(
			ExpandTabView.OnToggleButtonClickListener listener) {
		this.mToggleButtonClickListener = listener;
	}

	public void setPopupWindowFocusable(boolean isPopupWindowFocusable) {
		this.isPopupWindowFocusable=isPopupWindowFocusable;
	}
}
