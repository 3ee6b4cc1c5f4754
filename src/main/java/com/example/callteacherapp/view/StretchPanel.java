package com.example.callteacherapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical panel whose last child (the stretch part) opens and closes on {@link #toggle()};
 * the {@link OnStretchListener} hears the new state.
 */
public class StretchPanel extends LinearLayout {

	public interface OnStretchListener {
		void onStretchFinished(boolean isOpened);
	}

	private OnStretchListener mOnStretchListener;
	private boolean mOpened;

	public StretchPanel(Context context) {
		this(context, null);
	}

	public StretchPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		View stretch = getStretchView();
		if (stretch != null) {
			stretch.setVisibility(mOpened ? VISIBLE : GONE);
		}
	}

	private View getStretchView() {
		return getChildCount() > 1 ? getChildAt(getChildCount() - 1) : null;
	}

	public void setOnStretchListener(OnStretchListener listener) {
		mOnStretchListener = listener;
	}

	public boolean isOpened() {
		return mOpened;
	}

	/** Opens the stretch part when closed, closes it when open. */
	public void toggle() {
		mOpened = !mOpened;
		View stretch = getStretchView();
		if (stretch != null) {
			stretch.setVisibility(mOpened ? VISIBLE : GONE);
		}
		if (mOnStretchListener != null) {
			mOnStretchListener.onStretchFinished(mOpened);
		}
	}
}
