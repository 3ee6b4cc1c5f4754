/*
 * Drives an ImageView's image matrix from touch gestures. The drawn matrix is mBaseMatrix, the fit
 * to the view, followed by mSuppMatrix, the user's zoom and pan. Gestures edit only mSuppMatrix,
 * and checkBoundsAndDraw then corrects its translation and applies the product. update rebuilds
 * the base fit and clears the user matrix, so it runs at construction, for each new image and on
 * size changes. Because only uniform scales and translations reach mSuppMatrix, its X scale entry
 * is the zoom level.
 */
package com.example.callteacherapp.HX.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture first fits the view (centred); pinching scales it
 * between 1x and 3x, a double tap toggles 1x / 2x around the tap, a drag moves a zoomed picture
 * (the parent, e.g. a ViewPager, gets the drag once the picture's edge is reached) and a single
 * tap is reported to the {@link OnViewTapListener}.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	/** Told of a single tap anywhere on the view, with the tap's view coordinates. */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 2f;
	private static final float MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mValues = new float[9];
	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;
	private OnViewTapListener mViewTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mViewTapListener != null) {
					mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
					return true;
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				// the touch listener takes every event, so the view's own long click comes from here
				mImageView.performLongClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x the tap zooms to 2x, otherwise back to 1x: a scale of 1.5 goes to 2,
				// while 2 or 3 goes to 1.
				float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
				SDK16.postOnAnimation(mImageView, new AnimatedZoom(getScale(), target, e.getX(), e.getY()));
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Pans are ignored while a pinch is in progress, so the two gestures never both
				// move the picture.
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				// distanceX is how far the content scrolls, so the picture moves by its negative
				// and follows the finger.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				boolean atEdge = checkBoundsAndDraw(distanceX);
				ViewParent parent = mImageView.getParent();
				if (parent != null) {
					// While the picture can still move, the parent may not intercept; once its
					// edge stops the drag, the parent may take over, for example to page.
					parent.requestDisallowInterceptTouchEvent(!atEdge);
				}
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						// The new scale is clamped to 1..3 and the factor is recomputed from it.
						// At 2.5, a pinch factor of 1.5 wants 3.75, which is clamped to 3, so the
						// applied factor becomes 1.2.
						float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
						factor = newScale / scale;
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						checkBoundsAndDraw(0);
						return true;
					}
				});
		update();
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mViewTapListener = listener;
	}

	/** The user zoom: 1 when the picture just fits. */
	public float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	/** Fits a new picture to the view and drops any zoom. */
	public void update() {
		mSuppMatrix.reset();
		Drawable d = mImageView.getDrawable();
		int viewW = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
		int viewH = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
		mBaseMatrix.reset();
		// With no image or before layout, the base stays identity; the first layout changes the
		// size, and onLayoutChange calls update again to fit.
		if (d != null && viewW > 0 && viewH > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, viewW, viewH), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	/**
	 * Keeps the picture covering the view where it can (centred where it is smaller) and draws
	 * it. Returns true when a horizontal drag of dx pixels was stopped by the picture's edge.
	 */
	private boolean checkBoundsAndDraw(float dx) {
		Drawable d = mImageView.getDrawable();
		if (d == null) {
			// With no drawable nothing is moved and the drag counts as stopped, so the parent may
			// intercept.
			return true;
		}
		Matrix m = new Matrix(mBaseMatrix);
		m.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		m.mapRect(rect);
		float viewW = mImageView.getWidth();
		float viewH = mImageView.getHeight();
		float deltaX = 0, deltaY = 0;
		if (rect.height() <= viewH) {
			deltaY = (viewH - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			deltaY = -rect.top;
		} else if (rect.bottom < viewH) {
			deltaY = viewH - rect.bottom;
		}
		boolean atEdge;
		if (rect.width() <= viewW) {
			deltaX = (viewW - rect.width()) / 2 - rect.left;
			// A picture no wider than the view is centred and can never hold a horizontal drag.
			atEdge = true;
		} else if (rect.left > 0) {
			deltaX = -rect.left;
			// Example: in a view 1000 wide, a picture spanning 50..2050 is shifted by -50; the
			// drag counts as stopped only if dx < 0, that is, the finger moved right toward that
			// edge.
			atEdge = dx < 0;
		} else if (rect.right < viewW) {
			deltaX = viewW - rect.right;
			atEdge = dx > 0;
		} else {
			atEdge = false;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		applyMatrix();
		return atEdge;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mImageView.getDrawable() == null) {
			// Without a drawable only taps are detected, and the detector's result decides whether
			// the view keeps the gesture; onDown returning true keeps it, so a tap can complete.
			return mGestureDetector.onTouchEvent(event);
		}
		// With an image, the scale detector sees each event first, so isInProgress is up to date
		// when onScroll checks it.
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		// Only a size change refits, which also resets any zoom; a move without resizing keeps it.
		if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
			update();
		}
	}

	/** Moves the zoom from one scale to another over a few frames. */
	private class AnimatedZoom implements Runnable {
		private static final long DURATION = 200;
		private final long mStart = System.currentTimeMillis();
		private final float mFrom, mTo, mFocusX, mFocusY;

		AnimatedZoom(float from, float to, float focusX, float focusY) {
			mFrom = from;
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
		}

		@Override
		public void run() {
			// t is the elapsed share of 200 ms, capped at 1. Zooming from 1 to 2, at 100 ms t is
			// 0.5 and the wanted scale is 1.5.
			float t = Math.min(1f, (System.currentTimeMillis() - mStart) / (float) DURATION);
			float wanted = mFrom + (mTo - mFrom) * t;
			// Dividing by the current scale makes the applied factor land exactly on the wanted
			// scale, since checkBoundsAndDraw only translates.
			float factor = wanted / getScale();
			mSuppMatrix.postScale(factor, factor, mFocusX, mFocusY);
			checkBoundsAndDraw(0);
			if (t < 1f) {
				// The task reposts itself until t reaches 1, so its last run always applies the
				// target scale.
				SDK16.postOnAnimation(mImageView, this);
			}
		}
	}
}
