/*
 * Clips the normal ImageView drawing to a circle centered in the padded area, then strokes the
 * ring on top outside the clip.
 */
package com.example.callteacherapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its picture cut to the largest circle that fits, with a thin white
 * ring around it.
 */
public class CircleImageView extends ImageView {

	private final Path mClip = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mBorderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The ring is one dp wide, converted to pixels.
		mBorderWidth = getResources().getDisplayMetrics().density;
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(mBorderWidth);
		// CENTER_CROP is applied only when the layout sets no android:scaleType.
		if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "scaleType") == null) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no drawable or no room inside the padding, the view draws normally without
		// clipping.
		if (getDrawable() == null || w <= 0 || h <= 0) {
			super.onDraw(canvas);
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		// An area 100 wide and 80 high gives radius 40, centered 50 and 40 from the padding edges.
		float radius = Math.min(w, h) / 2f;
		mClip.reset();
		mClip.addCircle(cx, cy, radius, Path.Direction.CW);
		int save = canvas.save();
		canvas.clipPath(mClip);
		super.onDraw(canvas);
		// Restoring before the ring is drawn keeps the stroke from being clipped.
		canvas.restoreToCount(save);
		// Inset by half the stroke so the ring's outer edge meets the clip: at density 2 it is
		// drawn at radius 39 and covers 38 to 40.
		canvas.drawCircle(cx, cy, radius - mBorderWidth / 2f, mBorderPaint);
	}
}
