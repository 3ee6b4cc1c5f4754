/*
 * Popup offering two choices whose clicks report a code to the listener given at construction and
 * then close the popup: 1 for the male entry and 2 for the female entry. The content is inflated
 * and configured once in the constructor, spanning the full width and only as tall as its content.
 */
package com.example.callteacherapp.window;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.coacher.R;

public class SelectSexWindow extends PopupWindow implements View.OnClickListener {
	public static final String TAG = SelectSexWindow.class.getSimpleName();
	// 内在的
	private View mView;
	private Context mContext = null;
	private LayoutInflater mInflater;
	private TextView maleBtn;
	private TextView femaleBtn;
	/**
	 * May be null; onClick checks it before each callback.
	 */
	private OnSexSelectedListener listener;

	public interface OnSexSelectedListener {
		/**性别设置界面*/
		public void onSexSelected(int type); //1为男,2为女
	}

	public SelectSexWindow(Context context, OnSexSelectedListener listener) {
		mContext = context;
		this.listener = listener;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initPopupWindow();
	}
	
	private void initPopupWindow() {
		mView = mInflater.inflate(R.layout.window_select_sex, null);

		maleBtn = (TextView) mView.findViewById(R.id.window_select_sex_male);
		femaleBtn = (TextView) mView.findViewById(R.id.window_select_sex_female);
		
		maleBtn.setOnClickListener(this);
		femaleBtn.setOnClickListener(this);
		setAnimationStyle(R.style.PopupWindowAnimation_shareWindow);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mView);
		setFocusable(true);
		setOutsideTouchable(true);
		// A background drawable is set together with focusable and outside-touchable so that
		// touches outside the popup or the back key dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		switch (resId) {
		case R.id.window_select_sex_male:
			// A null listener only skips the callback; the popup still closes.
			if(listener != null)
				listener.onSexSelected(1);
			dismiss();
			break;
		case R.id.window_select_sex_female:
			if(listener != null)
				listener.onSexSelected(2);
			dismiss();
			break;
		}
	}


	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}

}
