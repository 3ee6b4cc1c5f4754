package com.example.callteacherapp.SinglechatRoom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * A see-through layer over a message list that draws an unread badge being dragged away: the
 * badge follows the finger, tied to its old place by a band while near. Let go far enough away
 * (over 60dp) and the badge is gone: the {@link FinishListener} gets the badge's tag (the row
 * position) so the messages can be marked read. Let go near and the badge returns to its place.
 * Coordinates given to down/move/up are screen coordinates.
 */
public class BounceCircle extends View {

	public interface FinishListener {
		void onFinish(int Tag);
	}

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mMaxDistance;
	private Activity mActivity;
	private FinishListener mFinishListener;
	private View mOrginView;
	private int mTag;
	private String mText = "";
	private boolean mDragging;
	private float mStartX, mStartY, mX, mY;
	private final int[] mLocation = new int[2];

	public BounceCircle(Context context) {
		this(context, null);
	}

	public BounceCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 10 * density;
		mMaxDistance = 60 * density;
		mPaint.setColor(Color.rgb(0xF9, 0x3F, 0x25));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(11 * density);
	}

	/** The activity whose window this layer covers (its top edge is used until laid out). */
	public void setMyActiviy(Activity activity) {
		mActivity = activity;
	}

	public void setFinishListener(FinishListener finishListener) {
		mFinishListener = finishListener;
	}

	/** The badge that is hidden while its copy is dragged here. */
	public void setOrginView(View orginView) {
		mOrginView = orginView;
		if (orginView instanceof RoundNumber) {
			mText = ((RoundNumber) orginView).getMessage();
		}
	}

	/** Screen position to this view's coordinates. */
	private float[] toLocal(float rawX, float rawY) {
		getLocationOnScreen(mLocation);
		int top = mLocation[1];
		if (top == 0 && getHeight() == 0 && mActivity != null) {
			Rect frame = new Rect();
			mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			top = frame.top;
		}
		return new float[] { rawX - mLocation[0], rawY - top };
	}

	/** Starts dragging the badge view (its tag is reported when it is torn away). */
	public void down(float x, float y, View view, int tag) {
		mTag = tag;
		setOrginView(view);
		float[] p = toLocal(x, y);
		mStartX = mX = p[0];
		mStartY = mY = p[1];
		mDragging = true;
		invalidate();
	}

	public void move(float x, float y) {
		if (!mDragging) {
			return;
		}
		float[] p = toLocal(x, y);
		mX = p[0];
		mY = p[1];
		invalidate();
	}

	public void up(float x, float y) {
		if (!mDragging) {
			return;
		}
		move(x, y);
		mDragging = false;
		boolean tornAway = distance() > mMaxDistance;
		setVisibility(GONE);
		if (tornAway) {
			if (mFinishListener != null) {
				mFinishListener.onFinish(mTag);
			}
		} else if (mOrginView != null) {
			mOrginView.setVisibility(VISIBLE);
		}
	}

	private float distance() {
		return (float) Math.hypot(mX - mStartX, mY - mStartY);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mDragging) {
			return;
		}
		float d = distance();
		if (d <= mMaxDistance) {
			float anchorRadius = mRadius * (1 - d / mMaxDistance * 0.7f);
			canvas.drawCircle(mStartX, mStartY, anchorRadius, mPaint);
			mPaint.setStrokeWidth(anchorRadius);
			canvas.drawLine(mStartX, mStartY, mX, mY, mPaint);
		}
		canvas.drawCircle(mX, mY, mRadius, mPaint);
		canvas.drawText(mText, mX, mY - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
	}
}
