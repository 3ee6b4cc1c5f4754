/*
 * Shows a full-screen, swipeable preview of the photos passed in through the intent extras
 * "Photos" and "index". onCreate copies that list into urlList, then builds the views, the pager
 * and the animations, and only then attaches the listeners. The inner adapter creates one
 * PhotoView per page: it loads a local file through a screen-sized bitmap cache, or a remote URL
 * resized to the screen. onPageSelected keeps the "n/total" counter in step with the pager. The
 * arrow image toggles the bottom bar with enter and exit animations, and isclick holds which of
 * the two it shows.
 */
package com.example.callteacherapp.activity.secondVersion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.HX.photoview.PhotoView;
import com.example.callteacherapp.HX.photoview.PhotoViewAttacher;
import com.example.callteacherapp.prickphotos.FileBitmapMemoryCache;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.tool.ImageLoadTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.ShareTool;
import com.example.callteacherapp.view.HackyViewPager;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class AllPhotosPreviewActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	public static final String TAG = AllPhotosPreviewActivity.class.getSimpleName();
	private HackyViewPager vp_preview;
	private View view; // 根视图文件
	/**
	 * Holds the pages' data for both the counter text and the adapter; it starts empty, so a
	 * missing extra gives zero pages rather than a null list.
	 */
	private List<PhotoItem> urlList = new ArrayList<PhotoItem>(); // 数据源:照片地址路径
	private ShowViewPagerAdapter2 viewPagerAdapter; // viewPager适配器
	/**
	 * Zero-based page to open first; it is only applied in initData if it lies inside urlList.
	 */
	private int currentindex; // 当前页码
	private TextView tv_photoNums;
	private RelativeLayout rl_contentview;
	private RelativeLayout rl_priview_bottom; // priiview底部控件
	private TextView tv_priview_sharePhoto; // 分享
	private TextView tv_preview_like; // 喜欢，点赞
	private TextView tv_preview_commot; // 评论
	private Activity activity;
	private ScreenInfo screenInfo; // 屏幕信息--获得手机屏幕宽高
	private Animation inanimation;// 入场动画
	private Animation exitanimation; // 离场动画
	private ImageView iv_priview_below; // 点击看详情
	private ShareTool shareTool; // 分享工具
	private Animation operatingAnim2;
	private Animation operatingAnim;
	private int likenum = -1; // 喜欢数目，即点赞数目
	private int commotnum = -1; // 评论数目
	/* 是显示详情还是隐藏详情 */
	private boolean isclick = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar so the photo uses the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); // 全屏
		// Must run before setContentView, because a window feature can no longer be requested once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_photopreview_popupwindow);
		screenInfo = new ScreenInfo(this);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			List<PhotoItem> urllist = (List<PhotoItem>) bundle.getSerializable("Photos");
			if (urllist != null) {
				// The extra is copied into the field's own list, so the field is never null even
				// when the extra is absent.
				urlList.addAll(urllist);
			}
			currentindex = bundle.getInt("index", 0);
		}
		// initview has to run before initData, which uses the looked-up views, and initData has to
		// run before addListener, which sets listeners on the animations that initData loads.
		initview();
		initData();
		addListener();
	}

	/**
	 * 获取控件
	 */
	private void initview() {
		tv_photoNums = (TextView) findViewById(R.id.tv_photoindex);
		rl_contentview = (RelativeLayout) findViewById(R.id.rl_contentview);
		vp_preview = (HackyViewPager) findViewById(R.id.vp_preview_popupwindow);
		rl_priview_bottom = (RelativeLayout) findViewById(R.id.rl_priview_bottom);
		tv_priview_sharePhoto = (TextView) findViewById(R.id.tv_priview_sharePhoto);
		tv_preview_commot = (TextView) findViewById(R.id.tv_preview_commot);
		tv_preview_like = (TextView) findViewById(R.id.tv_preview_like);
		iv_priview_below = (ImageView) findViewById(R.id.iv_priview_below);

	}

	/**
	 * 初始化数据
	 */
	@SuppressLint("NewApi")
	private void initData() {
		viewPagerAdapter = new ShowViewPagerAdapter2(this);
		vp_preview.setAdapter(viewPagerAdapter);
		// An out-of-range index falls back to the first page; for example, index 5 with 3 photos
		// opens page 0 and shows "1/3".
		if (0 <= currentindex && currentindex < urlList.size()) {
			this.vp_preview.setCurrentItem(currentindex);
			// The label is one-based, so index 2 of 4 photos reads "3/4".
			tv_photoNums.setText(currentindex + 1 + "/" + urlList.size());
		} else {
			this.vp_preview.setCurrentItem(0);
			tv_photoNums.setText("1/" + urlList.size());
		}
		operatingAnim = AnimationUtils.loadAnimation(AllPhotosPreviewActivity.this, R.anim.below_turn_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// Fill-after keeps the arrow in the animation's final state instead of snapping back when
		// the animation ends.
		operatingAnim.setFillAfter(true);

		operatingAnim2 = AnimationUtils.loadAnimation(AllPhotosPreviewActivity.this, R.anim.below_turnhide_anim);
		operatingAnim2.setInterpolator(lin);
		operatingAnim2.setFillAfter(true);
		inanimation = AnimationUtils.loadAnimation(AllPhotosPreviewActivity.this, R.anim.timepicker_anim_enter_bottom);
		exitanimation = AnimationUtils.loadAnimation(AllPhotosPreviewActivity.this, R.anim.timepicker_anim_exit_bottom);
		// Both the bar and the arrow start hidden, which matches isclick starting as false.
		rl_priview_bottom.setVisibility(View.GONE);
		iv_priview_below.setVisibility(View.GONE);

	}

	/**
	 * 添加监听
	 */
	private void addListener() {
		this.vp_preview.setOnPageChangeListener(this); // viewpager添加滑动事件监听
		iv_priview_below.setOnClickListener(this);
		inanimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {

			}
		});
		exitanimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			// The bar is made GONE only after the exit animation finishes, so it stays visible
			// while it animates out.
			@Override
			public void onAnimationEnd(Animation arg0) {
				rl_priview_bottom.setVisibility(View.GONE);
			}
		});

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Page indices are zero-based, so selecting page 0 shows "1/total".
		tv_photoNums.setText(arg0 + 1 + "/" + urlList.size());

	}

	/**
	 * Pages are plain views that act as their own keys, and each one is removed from the pager
	 * when it is destroyed.
	 */
	class ShowViewPagerAdapter2 extends PagerAdapter {
		private Activity activity;
		/**
		 * Counts how many upcoming getItemPosition calls must still report POSITION_NONE after a
		 * data change.
		 */
		private int mcount; // 让需要加载的视图数目不传都得刷新
		private FileBitmapMemoryCache fileBitmapMemoryCache;

		public ShowViewPagerAdapter2(Activity activity) {
			this.activity = activity;
			// Bitmaps are decoded against the screen's width and height, so local files are not
			// loaded larger than the display.
			fileBitmapMemoryCache = new FileBitmapMemoryCache(activity, screenInfo.getWidth(), screenInfo.getHeight());

		}

		@Override
		public int getCount() {
			return urlList == null ? 0 : urlList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the PhotoView itself, so identity comparison is enough here.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			PhotoView imageView = new PhotoView(activity);
			imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			imageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

				@Override
				public void onViewTap(View view, float x, float y) {
					// Tapping any photo closes the preview, and the fade transition set just after
					// finish replaces the default exit animation.
					AllPhotosPreviewActivity.this.finish();
					overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
				}
			});
			PhotoItem itme = urlList.get(position);
			// A non-zero state means a local file read from getPath; state 0 means a remote image
			// read from getUrl.
			if (itme.getState() != 0) {
				fileBitmapMemoryCache.loadBitmap(itme.getPath(), imageView);
			} else {
				// The remote URL is first adjusted for the screen size, then loaded with
				// placeholder and failure drawables under this activity's TAG.
				String dealWithUrl = NewImageLoadTool.dealWithUrl(itme.getUrl(), screenInfo.getWidth(), screenInfo.getHeight());
				ImageLoadTool.loadImg(AllPhotosPreviewActivity.this, dealWithUrl, R.drawable.fail, R.drawable.pic, TAG, imageView);
			}
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void notifyDataSetChanged() {
			// Records the page count before notifying, so that getItemPosition can force every
			// existing page to be rebuilt.
			this.mcount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// With 3 items, the next 3 calls return POSITION_NONE, making the pager drop and
			// recreate those pages; later calls fall back to the default result.
			if (mcount > 0) {
				mcount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_priview_below:
			// Showing sets the bar VISIBLE before its enter animation starts; hiding leaves it
			// visible until the exit animation's listener sets it GONE.
			if (!isclick) {
				isclick = true;
				rl_priview_bottom.setVisibility(View.VISIBLE);
				iv_priview_below.startAnimation(operatingAnim);
				rl_priview_bottom.startAnimation(inanimation);
			} else {
				isclick = false;
				iv_priview_below.startAnimation(operatingAnim2);
				rl_priview_bottom.startAnimation(exitanimation);
			}
			break;
		default:
			break;
		}
	}
}
