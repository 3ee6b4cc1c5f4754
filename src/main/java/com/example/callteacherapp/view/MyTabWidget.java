/*
 * Builds a horizontal bottom navigation bar with one equally weighted tab per label, taking the
 * labels and the active and inactive icon resource lists from TabMapTool. Each tab is inflated
 * from tab_item1, and its text and icon views are tagged with the tab index and kept in parallel
 * lists. A tap recolours every tab through setTabsDisplay, making only the tapped one blue with
 * its active icon, and then notifies the OnTabSelectedListener. If TabMapTool supplies no labels,
 * the bar gets no tabs.
 */
package com.example.callteacherapp.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.exception.CustomException;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.TabMapTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 整个底部导航
 */
public class MyTabWidget extends LinearLayout {

	/**
	 * label
	 */
	private List<String> mLabels;

	private List<TextView> mCheckedTextList = new ArrayList<TextView>();
	private List<ImageView> mCheckedImageList = new ArrayList<ImageView>();

	private List<View> mViewList = new ArrayList<View>();

	private List<Integer> mMenuImageActiveResource = new ArrayList<Integer>();
	private List<Integer> mMenuImageUnactiveResource = new ArrayList<Integer>();

	private OnTabSelectedListener mTabListener;

	private static final String TAG = MyTabWidget.class.getSimpleName();

	/**
	 * constructor
	 * 
	 * @param context
	 */
	public MyTabWidget(final Context context) {
		this(context, null);
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	public MyTabWidget(final Context context, AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.TabWidget, defStyle, 0);

		    // Both icon lists are indexed by tab position, so each must hold at least as many
		    // entries as mLabels, or init fails with an index error.
		    mMenuImageActiveResource = TabMapTool.getInstance().getTabsActiveImgRes(); //选择的菜单的icon
			mMenuImageUnactiveResource = TabMapTool.getInstance().getTabsUnctiveImgRes(); //取消的icon
			mLabels = TabMapTool.getInstance().getTabsDesc();  //menu display
			if(mLabels==null||mLabels.size()<=0){
				// The exception is thrown and caught at once, only to print a stack trace.
				// Construction continues with init skipped, leaving an empty bar.
				try {
					throw new CustomException("底部菜单的文字数组未添加...");
				} catch (CustomException e) {
					e.printStackTrace();
				} finally{
					DebugLog.userLog(TAG,MyTabWidget.class.getSimpleName() + " 出错");
				}
				// The TypedArray is recycled on both branches; no attribute is read from it.
				a.recycle();
			} else {
				a.recycle();
				init(context);
			}
	}

	/**
	 * constructor
	 * 
	 * @param context
	 * @param attrs
	 */
	public MyTabWidget(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param context
	 */
	private void init(final Context context) {

		this.setOrientation(HORIZONTAL);

		this.setBackgroundColor(Color.parseColor("#ffffff"));

		LayoutInflater inflater = LayoutInflater.from(context);

		// One LayoutParams object is shared by every tab, and weight 1 gives each tab an equal
		// share of the spare width. The top margin of 5 is in raw pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		params.setMargins(0, 5, 0, 0);

		int size = mLabels.size();
		for (int i = 0; i < size; i++) {

			final int index = i;
			View view = inflater.inflate(R.layout.tab_item1, null);

			// 图片，需要设置Tag
			ImageView iv = (ImageView) view.findViewById(R.id.tab_item_image);
			iv.setImageResource(mMenuImageUnactiveResource.get(i));

			// 字体，需要设置Tag
			TextView textView = (TextView) view.findViewById(R.id.tab_item_text);
			textView.setText(mLabels.get(i));

			// This second icon gets the same images but is hidden with GONE below. setTabsDisplay
			// updates only the first icon and the text, never this one.
			ImageView iv2 = (ImageView) view.findViewById(R.id.tab_item_image1);
			iv2.setImageResource(mMenuImageUnactiveResource.get(i));


			
			addView(view, params);

			// 设置Tags
			iv.setTag(Integer.valueOf(index));
			textView.setTag(Integer.valueOf(index));
			iv2.setTag(Integer.valueOf(index));
			
			mCheckedTextList.add(textView);

			textView.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			iv2.setVisibility(View.GONE);

			mCheckedImageList.add(iv);


			mViewList.add(view);

			
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					 // The bar is redrawn before the callback, so the listener runs with the
					 // tapped tab already highlighted.
					 setTabsDisplay(context, index); //设置底部导航栏的显示
					// 回调
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
				}
			});

			// 默认选中第一个tab
			 {
				// Tab 0 starts highlighted without any listener call for this initial state.
				if (i == 0) {
					textView.setTextColor(getResources().getColor(R.color.blue28ACEF));
					iv.setImageResource(mMenuImageActiveResource.get(i));
					iv2.setImageResource(mMenuImageActiveResource.get(i));
				} else {
					textView.setTextColor(getResources().getColor(R.color.gray));
					iv.setImageResource(mMenuImageUnactiveResource.get(i));
					iv2.setImageResource(mMenuImageUnactiveResource.get(i));
				}
			}

		}
	}

	/**
	 * 设置tab菜单的高亮显示
	 * 
	 * @param context 上下文环境
	 * @param index   index
	 */
	public void setTabsDisplay(Context context, int index) {
		int size = mViewList.size();
		for (int i = 0; i < size; i++) {
			TextView checkedTextView = mCheckedTextList.get(i);
			ImageView checkedImageView = mCheckedImageList.get(i);
			// Both tags equal i, so only the tab at the given index turns blue. An index outside
			// 0..size-1 leaves every tab grey.
			if ((Integer) checkedTextView.getTag() == index
					&& (Integer) checkedImageView.getTag() == index) {
				DebugLog.userLog(TAG,mLabels.get(i) + " is selected...");
				checkedTextView.setTextColor(context.getResources().getColor(R.color.blue28ACEF));
				checkedImageView.setImageResource(mMenuImageActiveResource.get(i));
			} else {
				checkedTextView.setTextColor(context.getResources().getColor(R.color.gray)); 
				checkedImageView.setImageResource(mMenuImageUnactiveResource.get(i));
			}
			
			
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredWidth = 0;
		int measuredHeight = 0;
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY) {
			measuredWidth = widthSize;
		}

		if (heightMode == MeasureSpec.EXACTLY) {
			measuredHeight = heightSize;
		}
		
		// Width is at least what LinearLayout measured; height is the spec size when EXACTLY,
		// otherwise the height LinearLayout measured.
		measuredWidth = Math.max(getMeasuredWidth(), measuredWidth);
		measuredHeight = Math.max(getMeasuredHeight(), measuredHeight);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	/**
	 * 设置标签点击的回调
	 * 
	 * @param listener
	 */
	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		mTabListener = listener;
	}

	public interface OnTabSelectedListener {

		/**
		 * 
		 * @param index
		 */
		void onTabSelected(int index);
	}

	/**
	 * 设置Tab是否可被点击
	 */
	public void setOnTabSelectable(int position, boolean selectabled) {
		// Positions outside the tab list are ignored. This changes only whether the tab view
		// accepts clicks, not its highlight.
		if (mViewList != null) {
			if (position >= 0 && position < mViewList.size()) {
				mViewList.get(position).setClickable(selectabled);
			}
		}
	}

}
