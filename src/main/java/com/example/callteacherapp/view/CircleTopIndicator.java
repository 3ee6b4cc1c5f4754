/*
 * Draws a vertical bar with a row of evenly weighted tab labels above a yellow underline that
 * slides under the selected tab. setResource stores the labels and builds every child view, so it
 * must run before setTabsDisplay, and the labels array must not be null. A tab click only reports
 * its index through OnTopIndicatorListener. The highlight and the underline change only when the
 * caller then calls setTabsDisplay with that index. The first tab starts checked in opaque white
 * and the others in half-transparent white.
 */
package com.example.callteacherapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.torritix.coacher.R;

import java.util.ArrayList;
import java.util.List;

public class CircleTopIndicator extends LinearLayout {
    /** log tag */
    private static final String TAG = "TopIndicator";

    /** 栏的checkedTextView列表, 以实现指点 */
    private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();

    private List<View> mViewList = new ArrayList<View>();

    /** 底部的下划线，指示当前正选择的tab */
    private View mUnderLine;

    /** 栏的标签列表 */
    private String[] mLabels = null;

    /** 底部的下划线的宽度 */
    private int mUnderLineWidth;

    /**
     * Receives tab clicks; while it is null, clicks do nothing.
     */
    private OnTopIndicatorListener mTabListener;

    /**
     * Pixel offset the underline was last moved to, used as the starting point of the next slide.
     */
    private int mUnderLineFromX = 0;


    public CircleTopIndicator(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    public CircleTopIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircleTopIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 添加列表item的标签
     * @param drawableIds
     * @param labels
     * @param context
     */
    public void setResource(List<Integer> drawableIds, String[] labels, Context context) {
        mLabels = labels;

        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.aqua_blue));

        // The underline and each tab use the same dp_70 width, so the underline offset for tab i
        // is i times this width.
        mUnderLineWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_70);
        mUnderLine = new View(context);
        mUnderLine.setBackgroundColor(Color.rgb(255, 228, 2));
        LayoutParams underLineParams = new LayoutParams(
                mUnderLineWidth, context.getResources().getDimensionPixelOffset(R.dimen.dp_2point5));

        LinearLayout topLayout = new LinearLayout(context);
        LayoutParams topLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        topLayout.setOrientation(HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);

        LayoutParams params = new LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.dp_70), LayoutParams.MATCH_PARENT);
        // Weight 1 on every tab shares any spare horizontal space equally among them.
        params.weight = 1;
        params.gravity = Gravity.CENTER;

        final int size = mLabels.length;

        for (int i = 0; i < size; ++i) {
            // Copied into a final local so each click listener reports its own position.
            final int index = i;
            View view = inflater.inflate(R.layout.my_circle_top_indicator_item, null);
            CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.item_name);
            itemName.setText(mLabels[i]);
            topLayout.addView(view, params);
            // The position is stored as the tag, and setTabsDisplay matches the selection against
            // it.
            itemName.setTag(i);
            mCheckedList.add(itemName);
            mViewList.add(view);

            view.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mTabListener != null) {
                        mTabListener.onIndicatorSelected(index);
                    }
                }
            });
            if (i == 0) {
                itemName.setChecked(true);
                itemName.setTextColor(Color.rgb(255, 255, 255));
            } else {
                itemName.setChecked(false);
                // An alpha of 125 out of 255 draws unselected labels at about half opacity.
                itemName.setTextColor(Color.argb(125, 255, 255, 255));
            }
        }

        addView(topLayout, topLayoutParams);
        addView(mUnderLine, underLineParams);
    }

    /**
     * 更改标签的选中状态
     *
     * @param context
     * @param index
     */
    public void setTabsDisplay(Context context, int index) {
        final int size = mCheckedList.size();
        for (int i = 0; i < size; ++i) {
            CheckedTextView c = mCheckedList.get(i);
            // An index outside 0..size-1 matches no tab, so every tab is unchecked while the
            // underline still moves.
            if ((Integer) c.getTag() == index) {
                c.setChecked(true);
                c.setTextColor(Color.rgb(255, 255, 255));
            } else {
                c.setChecked(false);
                c.setTextColor(Color.argb(125, 255, 255, 255));
            }
        }

        doUnderLineAnimation(index);
    }

    /**
     * 导航条下划线的移动
     * @param index
     */
    private void doUnderLineAnimation(int index) {
        // For example, with the width resolving to 210 px, going from tab 1 to tab 3 slides the
        // underline from 210 to 630 px.
        TranslateAnimation animation = new TranslateAnimation(
                mUnderLineFromX, mUnderLineWidth * index, 0, 0);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // fillAfter keeps the underline drawn at its end point while its layout position stays at
        // x=0, which is why every offset is measured from the first tab.
        animation.setFillAfter(true);
        animation.setDuration(150);
        mUnderLine.startAnimation(animation);

        // Recorded so the next animation starts where this one ends.
        mUnderLineFromX = mUnderLineWidth * index;
    }


    public void setOnTopIndicatorListener(OnTopIndicatorListener tabListener) {
        mTabListener = tabListener;
    }

    /**
     * 导航栏监听器接口
     *
     */
    public interface OnTopIndicatorListener {
        public void onIndicatorSelected(int index);
    }
}
