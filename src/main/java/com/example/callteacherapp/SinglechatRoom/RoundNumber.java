package com.example.callteacherapp.SinglechatRoom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A red badge with the unread count ("99+" above 99). While enabled, pressing and dragging it
 * reports the finger's screen position to its {@link ClickListener} (down, move, up), which lets
 * a {@link BounceCircle} drag a copy of it away.
 */
public class RoundNumber extends View {

	public interface ClickListener {
		void onDown(float x, float y);

		void onMove(float x, float y);

		void onUp(float x, float y);
	}

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";
	private ClickListener mClickListener;

	public RoundNumber(Context context) {
		this(context, null);
	}

	public RoundNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setColor(Color.rgb(0xF9, 0x3F, 0x25));
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(11 * getResources().getDisplayMetrics().density);
	}

	/** Shows count on the badge. */
	public void setMessage(int count) {
		mText = count > 99 ? "99+" : String.valueOf(count);
		invalidate();
	}

	/** The text the badge shows. */
	public String getMessage() {
		return mText;
	}

	public void setClickListener(ClickListener clickListener) {
		mClickListener = clickListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, Math.min(cx, cy), mCirclePaint);
		canvas.drawText(mText, cx, cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mClickListener == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			mClickListener.onDown(event.getRawX(), event.getRawY());
			return true;
		case MotionEvent.ACTION_MOVE:
			mClickListener.onMove(event.getRawX(), event.getRawY());
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			mClickListener.onUp(event.getRawX(), event.getRawY());
			return true;
		default:
			return false;
		}
	}
}
