/*
 * Full-screen onboarding activity in which a ViewPager shows the PAGES drawables, one per page,
 * and the enter button appears only while the last page is selected. Tapping that button starts
 * HomeActivity and finishes this activity, so Back does not return to the guide.
 */
package com.example.callteacherapp.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.HomeActivity;

/**
 * 首次启动的引导页: 三张图, 最后一张上的按钮进入首页
 */
public class Guide extends Activity {

	/**
	 * Page order and count come from this array, and both the adapter count and the last-page
	 * check derive from its length.
	 */
	private static final int[] PAGES = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		final View getIn = findViewById(R.id.btn_get_in);
		// Hidden at the start, because onPageSelected is not fired for the initial page 0; this
		// default covers the first page.
		getIn.setVisibility(View.GONE);
		getIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Guide.this, HomeActivity.class));
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With three pages the last index is 2, so the button shows only at position 2 and
				// hides again when the user swipes back.
				getIn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself as the key object, so an identity
				// comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(Guide.this);
				// FIT_XY stretches each image to fill the page and ignores its aspect ratio.
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				image.setImageResource(PAGES[position]);
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Detaches the view that the pager drops, so pages far from the current one do not
				// stay in the container.
				container.removeView((View) object);
			}
		});
	}
}
