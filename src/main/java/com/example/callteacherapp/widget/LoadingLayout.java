/*
 * Builds in code a horizontal strip of an image, a small spinner and a vertical pair of labels,
 * and switches its main label and spinner by state. The label setters store the text and then
 * reapply the current state, so a change for the shown state appears at once. PullToRefreshBase
 * drives the strip's state, visibility and height.
 */
package com.example.callteacherapp.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The strip shown above (start) or below (end) the refreshable view while it is pulled or
 * refreshing: an optional drawable, a spinner while refreshing, and the current label.
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

	/**
	 * Any other value passed to setState acts like STATE_RESET.
	 */
	static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;

	private final ImageView mImage;
	private final ProgressBar mProgress;
	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;
	private int mState = STATE_RESET;

	LoadingLayout(Context context, boolean start) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		// Sets 10 dp of padding around the strip and, further down, to the left of the labels.
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mImage = new ImageView(context);
		// The image and spinner stay hidden until a drawable is set or refreshing starts.
		mImage.setVisibility(GONE);
		addView(mImage);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(GONE);
		addView(mProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, 0, 0, 0);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(GONE);
		texts.addView(mLabel);
		texts.addView(mSubLabel);
		addView(texts);
		// A strip's starting labels depend on whether it sits at the start or the end.
		mPullLabel = start ? "下拉刷新" : "上拉加载";
		mRefreshingLabel = "正在加载...";
		mReleaseLabel = start ? "松开刷新" : "松开加载";
		// The strip starts hidden; its owner shows it while pulling or refreshing.
		setVisibility(GONE);
	}

	void setState(int state) {
		mState = state;
		switch (state) {
		case STATE_PULL:
			mLabel.setText(mPullLabel);
			mProgress.setVisibility(GONE);
			break;
		case STATE_RELEASE:
			mLabel.setText(mReleaseLabel);
			mProgress.setVisibility(GONE);
			break;
		case STATE_REFRESHING:
			mLabel.setText(mRefreshingLabel);
			mProgress.setVisibility(VISIBLE);
			break;
		// STATE_RESET and unknown states show the pull label with no spinner.
		default:
			mLabel.setText(mPullLabel);
			mProgress.setVisibility(GONE);
			break;
		}
	}

	CharSequence getLabel() {
		return mLabel.getText();
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// Reapplying mState makes the new text show at once when the strip is already in that
		// state.
		setState(mState);
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
		setState(mState);
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
		setState(mState);
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		mLabel.setTypeface(tf);
		mSubLabel.setTypeface(tf);
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		mImage.setImageDrawable(drawable);
		// A null drawable hides the image so that it takes no space.
		mImage.setVisibility(drawable == null ? GONE : VISIBLE);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		// A null label hides the sub label; any other text, even empty, shows it.
		mSubLabel.setVisibility(label == null ? GONE : VISIBLE);
	}
}
