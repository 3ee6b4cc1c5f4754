/*
 * Draws a row of page titles inside a horizontal scroll view and paints an indicator bar under the
 * current tab, plus a thin full-width underline. setViewPager reads the titles from the pager's
 * adapter into one TextView per page. The owner must forward the pager's scroll, select and state
 * events. Those events update the shared position and offset fields that onDraw uses to slide the
 * indicator between tabs, and the selected index that sets the text colours.
 */
package com.example.callteacherapp.view.slidingpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tab titles (from the pager adapter's page titles) over a ViewPager, with an
 * indicator bar under the current tab and a thin underline across. Tapping a tab shows its page.
 * The pager's page events are passed in by the owner through onPageScrolled / onPageSelected /
 * onPageScrollStateChanged.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int tabCount;
	private int currentPosition;
	/**
	 * Fraction of the way from currentPosition to the next tab, from 0 up to below 1, as reported
	 * by onPageScrolled.
	 */
	private float currentPositionOffset;
	private int selectedPosition;
	/**
	 * When true, the tabs share the width equally instead of each taking its text width.
	 */
	private boolean shouldExpand;
	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int checkedTextColor = 0xFF666666;
	private int textColor = 0xFF666666;
	private float textSize;
	private final int indicatorHeight;
	private final int underlineHeight;
	private final int tabPadding;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill-viewport stretches the tab row to at least the strip's width; the equal-width
		// weights of shouldExpand depend on that.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this the indicator and underline would
		// never be painted.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		// At least one pixel, so the underline stays visible on low-density screens.
		underlineHeight = (int) Math.max(1, density);
		tabPadding = (int) (16 * density);
		textSize = 14 * density;
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager) {
		// The pager is stored before the adapter check, and notifyDataSetChanged reads it, so this
		// must be called before any other tab rebuild.
		this.pager = pager;
		if (pager.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		notifyDataSetChanged();
	}

	public void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A page without a title gets an empty tab instead of a null text.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only moves the pager; the tab colours change when the owner passes the
					// resulting onPageSelected back in.
					pager.setCurrentItem(position);
				}
			});
			LinearLayout.LayoutParams lp = shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			tabsContainer.addView(tab, lp);
		}
		// Resets both the indicator and the highlighted text to the pager's page after a rebuild.
		currentPosition = selectedPosition = pager.getCurrentItem();
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			// Every tab gets its size and colour again, so setters that change text colours or
			// size only need to call this.
			tab.setTextColor(i == selectedPosition ? checkedTextColor : textColor);
		}
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		if (pager != null) {
			notifyDataSetChanged();
		}
	}

	public void setIndicatorColorResource(int resId) {
		// Only the next draw reads this colour, so an invalidate is enough; text colours instead
		// need updateTabStyles.
		indicatorColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		underlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setCheckedTextColorResource(int resId) {
		checkedTextColor = getResources().getColor(resId);
		updateTabStyles();
	}

	/** Text size in pixels. */
	public void setTextSize(int textSizePx) {
		textSize = textSizePx;
		updateTabStyles();
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentPositionOffset = positionOffset;
		invalidate();
	}

	public void onPageSelected(int position) {
		selectedPosition = position;
		updateTabStyles();
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Scrolls so the tab's left edge sits a third of the way in; a tab at 500 px in a 900
			// px strip scrolls to 200. The value is clamped at 0 for tabs near the start.
			smoothScrollTo(Math.max(0, tab.getLeft() - getWidth() / 3), 0);
		}
	}

	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE && pager != null) {
			// When scrolling settles, the offset is cleared so the indicator sits exactly under
			// the shown page's tab.
			currentPosition = pager.getCurrentItem();
			currentPositionOffset = 0;
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		View current = tabsContainer.getChildAt(currentPosition);
		// A position past the last tab draws nothing, for example right after the tab count
		// shrank.
		if (current == null) {
			return;
		}
		float left = current.getLeft();
		float right = current.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (currentPositionOffset > 0f && next != null) {
			// Linear blend toward the next tab: with offset 0.25, a current tab spanning 0 to 100
			// and a next tab spanning 100 to 250 give a left of 25 and a right of 137.5.
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);
		rectPaint.setColor(underlineColor);
		// The underline spans the whole tab row, including tabs scrolled out of view.
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
	}
}
