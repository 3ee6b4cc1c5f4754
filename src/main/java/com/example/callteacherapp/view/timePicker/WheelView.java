/*
 * Draws the items of a WheelAdapter as a vertical column, with the current item centred between
 * two lines and followed by its label. A drag shifts the drawn items by scrollingOffset and moves
 * currentItem one whole item height at a time. On release a leftover of more than half an item
 * moves one more step and the offset is cleared. setCurrentItem is the single place that changes
 * the selection from outside or from a drag, and it notifies the change listeners.
 */
package com.example.callteacherapp.view.timePicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel showing the items of a {@link WheelAdapter}, the current one in the middle
 * between two lines. Dragging up or down turns it item by item (around the ends when cyclic);
 * changes go to the {@link OnWheelChangedListener}s, drags to the {@link OnWheelScrollListener}s.
 */
public class WheelView extends View {

	/**
	 * Sets the measured height: 5 rows of itemHeight, 180 dp in all at 36 dp a row.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private String label;
	private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private float lastTouchY;
	/**
	 * Pixels the items are shifted from their rest position during a drag; positive means dragged
	 * downward.
	 */
	private float scrollingOffset;
	private boolean isScrollingPerformed;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		itemPaint.setTextSize(16 * density);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentPaint.setTextSize(18 * density);
		currentPaint.setColor(Color.BLACK);
		currentPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(density);
		itemHeight = (int) (36 * density);
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			// The index is clamped without notifying the listeners: index 30 with a new 28-item
			// adapter becomes 27, and an empty adapter gives 0.
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/** Text drawn after the current item, e.g. "年". */
	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				index = Math.max(0, Math.min(count - 1, index));
			} else {
				// Wraps in both directions: with 12 items, -1 becomes ((-1 % 12) + 12) % 12 = 11
				// and 12 becomes 0.
				index = ((index % count) + count) % count;
			}
		}
		// Listeners hear only real changes, receiving the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLen = adapter == null ? 2 : Math.max(2, adapter.getMaximumLength());
		// Width is the width of "0" times the item length plus 3; a 4-digit adapter gives 7 digit
		// widths, and any adapter gets at least 5.
		int wantW = (int) (currentPaint.measureText("0") * (maxLen + 3)) + getPaddingLeft() + getPaddingRight();
		int wantH = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(wantW, widthMeasureSpec), resolveSize(wantH, heightMeasureSpec));
	}

	private String textAt(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return null;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				// Off the ends of a non-cyclic wheel there is no text, so the drawing loop leaves
				// those rows empty.
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centerY = getHeight() / 2f;
		float cx = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		// Runs from -3 to +3, one row beyond the five visible on each side, so items sliding in
		// during a drag are already drawn.
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			String text = textAt(currentItem + i);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? currentPaint : itemPaint;
			if (i == 0 && label != null) {
				text = text + label;
			}
			// Subtracting half of ascent plus descent centres the text vertically on its row's
			// middle line.
			float y = centerY + i * itemHeight + scrollingOffset - (paint.ascent() + paint.descent()) / 2f;
			canvas.drawText(text, cx, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			if (getParent() != null) {
				// Stops a scrolling parent from taking over the vertical drag once it has begun on
				// the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Accepting the press is what makes the view receive the following move events.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			scrollingOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
			// Whole items dragged so far, truncated toward zero: with a 72 px item height, an 80
			// px offset gives 1 step, and the selection moves to the previous item.
			int steps = (int) (scrollingOffset / itemHeight);
			if (steps != 0) {
				int before = currentItem;
				setCurrentItem(currentItem - steps);
				// Only the distance actually moved is taken off the offset, so 80 px minus 72 px
				// leaves 8 px still shown as a shift.
				scrollingOffset -= (before - currentItem) * itemHeight;
				if (currentItem == before) {
					// At the end of a non-cyclic wheel the selection cannot move, so the offset is
					// dropped instead of growing further.
					scrollingOffset = 0;
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A leftover of more than half an item counts as one more step in the drag direction;
			// a smaller one springs back.
			if (Math.abs(scrollingOffset) > itemHeight / 2f) {
				setCurrentItem(currentItem - (scrollingOffset > 0 ? 1 : -1));
			}
			scrollingOffset = 0;
			invalidate();
			// Finished is reported only after started was, since a tap without movement never sets
			// the flag.
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			}
			return true;
		default:
			return false;
		}
	}
}
