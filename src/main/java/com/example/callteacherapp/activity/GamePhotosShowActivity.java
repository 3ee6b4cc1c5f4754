/*
 * Shows event photos grouped by category: one tab per category across the top, a pager with one
 * page per category, and a line under the tabs that follows the current page. The categories
 * arrive as a serialized list in the "mphotos" bundle; addTab gives each one a tab and stores that
 * tab on its GamePhoto so page changes can recolor it. A touch listener records the swipe
 * direction in movetype, and the page-change listener uses it with stopindex and currentindex to
 * slide the line while dragging and snap it when scrolling stops. Tapping a photo opens
 * PhotosPreviewActivity with that page's URLs and the tapped position.
 */
package com.example.callteacherapp.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import com.example.callteacherapp.adapter.GamePhotoGridAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.GamePhoto;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.view.timePicker.ScreenInfo;

import java.util.ArrayList;
import java.util.List;

public class GamePhotosShowActivity extends BaseActivity implements View.OnClickListener {
	@SuppressWarnings("unused")
	private static final String TAG = "GamePhotosShowActivity";
	private TextView tv_title;

	private View iv_back;

	private ViewPager vp_game_photoshow;
	// 赛事分类的集合
	private List<GamePhoto> gamePhotos;

	private LinearLayout ll_photo_tabs;

	// 当前页码下标
	private int currentindex = 0;
	// 停留页
	private int stopindex = 0;

	// 每个tabwidth的宽度
	private int tabwidth = 0;

	/**
	 * X of the first move event in the current gesture; isFirstMove makes it be taken again after
	 * each finger-up.
	 */
	private float down_x = 0;

	/**
	 * +1 when the finger is right of its start, -1 when left, 0 otherwise; chooses which tab the
	 * line is drawn from in onPageScrolled.
	 */
	private int movetype = 0;

	private boolean isFirstMove = true;

	private Bundle extras;

	private ScreenInfo screenInfo;

	private TextView tv_lastPick;

	// 每一列的宽度
	private int columnWidth;

	// 底部移动的线
	private View v_gamephoto_line;

	/**
	 * Pages still to report as POSITION_NONE after notifyDataSetChanged; shared with the pager
	 * adapter.
	 */
	private int mcount;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_game_photos);
		extras = getIntent().getBundleExtra("mphotos");
		if (extras == null) {
			// finish() does not end onCreate, so setup still runs with gamePhotos null and
			// initData takes its null branch.
			finish();
		} else {
			gamePhotos = (List<GamePhoto>) extras.getSerializable("photo");
		}
		screenInfo = new ScreenInfo(this);
		// Removes the grid's 32 px left and right padding plus 20 px more, then halves the rest; a
		// 1080 px screen gives (1080 - 64 - 20) / 2 = 498.
		columnWidth = (screenInfo.getWidth() - 32 * 2 - 20) / 2;
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initView() {
		super.initView();
		tv_title = (TextView) this.findViewById(R.id.back_title_header_title_text);
		iv_back = this.findViewById(R.id.back_title_header_back_img);
		ll_photo_tabs = (LinearLayout) findViewById(R.id.ll_photo_tabs);
		v_gamephoto_line = findViewById(R.id.v_gamephoto_line);
		vp_game_photoshow = (ViewPager) this.findViewById(R.id.vp_game_photoshow);
	}

	@Override
	protected void initData() {
		tv_title.setText("赛事活动照片");
		super.initData();
		if (gamePhotos != null) {
			// The weight sum equals the category count and each added tab has weight 1, so tabs
			// share the width equally.
			ll_photo_tabs.setWeightSum(gamePhotos.size());
			for (int i = 0; i < gamePhotos.size(); i++) {
				addTab(gamePhotos.get(i), i);
			}
			if (gamePhotos.size() > 1) {
				// Three categories on a 1080 px screen give 360 px per tab, and the line is one
				// tab wide and 5 px tall; with one tab the line is hidden and tabwidth stays 0.
				tabwidth = screenInfo.getWidth() / gamePhotos.size();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabwidth, 5);
				v_gamephoto_line.setLayoutParams(params);
			} else {
				v_gamephoto_line.setVisibility(View.GONE);
			}
			GamePhotoPagerAdapter pagerAdapter = new GamePhotoPagerAdapter(gamePhotos, this);
			vp_game_photoshow.setAdapter(pagerAdapter);
		} else {
			v_gamephoto_line.setVisibility(View.GONE);
		}
	}

	private void addTab(GamePhoto gp, int index) {
		if (gp != null) {
			TextView textView = new TextView(this);
			textView.setText(gp.getPhoto_type());
			textView.setTextSize(15);
			// The pager starts on page 0, so the first tab begins highlighted and is remembered as
			// the last pick.
			if (index == 0) {
				textView.setTextColor(getResources().getColor(R.color.blue10b6e8));
				tv_lastPick = textView;
			} else {
				textView.setTextColor(getResources().getColor(R.color.gray999999));
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
			params.weight = 1.0f;
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER);
			// The tag carries the index so the click handler can move the pager to this tab's
			// page.
			textView.setTag(index);
			textView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					vp_game_photoshow.setCurrentItem(index);
				}
			});
			ll_photo_tabs.addView(textView);
			// Stored on the category so onPageSelected can reach the tab by page index.
			gp.setTab(textView);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void addListener() {
		super.addListener();
		vp_game_photoshow.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if (isFirstMove) {
						// The start point is taken at the first move rather than at the down
						// event.
						down_x = event.getX();
						isFirstMove = false;
					}
					if (event.getX() - down_x > 0) {
						movetype = 1;
					} else if (event.getX() - down_x < 0) {
						movetype = -1;
					} else {
						movetype = 0;
					}
					break;
				case MotionEvent.ACTION_UP:
					isFirstMove = true;
					break;
				default:
					break;
				}
				// Returning false leaves the event to the pager, so swiping still works.
				return false;
			}
		});
		iv_back.setOnClickListener(this);
		vp_game_photoshow.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Highlights the newly selected tab, greys out the previous one and remembers both
				// for the next change.
				if (arg0 != currentindex) {
					GamePhoto gamePhoto = gamePhotos.get(arg0);
					gamePhoto.getTab().setTextColor(getResources().getColor(R.color.blue10b6e8));
					tv_lastPick.setTextColor(getResources().getColor(R.color.gray999999));
					tv_lastPick = gamePhoto.getTab();
					currentindex = arg0;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (arg1 > 0) {
					if (movetype == -1) {
						// Dragging left moves from stopindex toward the next page; dividing the
						// pixel offset by the tab count scales a page-width drag to a tab-width
						// move. Example: three 360 px tabs, stopindex 0 and offset 540 give left
						// 180 and right 540.
						v_gamephoto_line.setLeft(arg2 / gamePhotos.size() + tabwidth * stopindex);
						v_gamephoto_line.setRight(arg2 / gamePhotos.size() + tabwidth * (stopindex + 1));
					} else if (movetype == 1) {
						// Dragging right, the pager reports offsets from the page on the left, so
						// the line is based one tab back.
						v_gamephoto_line.setLeft(arg2 / gamePhotos.size() + tabwidth * (stopindex - 1));
						v_gamephoto_line.setRight(arg2 / gamePhotos.size() + tabwidth * stopindex);
					} else {
						// With no known direction the line is placed under the selected tab by its
						// left margin.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabwidth, 5);
						params.setMargins(tabwidth * currentindex, 0, 0, 0);
						v_gamephoto_line.setLayoutParams(params);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is idle: the line snaps to the selected tab, which becomes the base for
				// the next drag.
				if (arg0 == 0) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(tabwidth, 5);
					params.setMargins(tabwidth * currentindex, 0, 0, 0);
					v_gamephoto_line.setLayoutParams(params);
					stopindex = currentindex;
					movetype = 0;
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_title_header_back_img:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 赛事图片的Adapter,以类型代表每个页 gridview来展示图片
	 */
	class GamePhotoPagerAdapter extends PagerAdapter {
		private List<GamePhoto> pages;
		private Context mcontext;

		public GamePhotoPagerAdapter(List<GamePhoto> pages, Context context) {
			this.pages = pages;
			this.mcontext = context;
		}

		@Override
		public int getCount() {
			return pages == null ? 0 : pages.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the view itself, as instantiateItem returns it.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// A category with no photos gets a centered text placeholder instead of a grid.
			if (pages.get(position).getPhotoUrls().size() == 0) {
				TextView view = new TextView(mcontext);
				ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
				layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
				layoutParams.height = ViewPager.LayoutParams.MATCH_PARENT;
				view.setLayoutParams(layoutParams);
				view.setGravity(Gravity.CENTER);// 在中间显示
				view.setText("尚未有图片展示");
				view.setTextSize(15);
				view.setTextColor(getResources().getColor(R.color.gray999999));
				((ViewPager) container).addView(view);
				return view;
			} else {
				GridView gridView = new GridView(mcontext);
				// This 32 px padding on each side is what columnWidth subtracts.
				gridView.setPadding(32, 0, 32, 0);
				gridView.setNumColumns(2);
				gridView.setHorizontalSpacing(DensityUtil.dip2px(mcontext, 10));
				gridView.setVerticalSpacing(DensityUtil.dip2px(mcontext, 10));
				GamePhotoGridAdapter gridAdapter = new GamePhotoGridAdapter(mcontext, pages.get(position).getPhotoUrls(), columnWidth,
						"GamePhotosShowActivity");
				gridView.setAdapter(gridAdapter);
				// The page index is kept on the grid because the click callback's position is the
				// photo's index within the page.
				gridView.setTag(position);
				gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						int index = (Integer) parent.getTag();

						Intent intent = new Intent(mcontext, PhotosPreviewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("index", position);
						// The cast holds only if getPhotoUrls returns an ArrayList.
						bundle.putStringArrayList("imageUrls", (ArrayList<String>) pages.get(index).getPhotoUrls());
						intent.putExtras(bundle);
						startActivity(intent);
						// Build.VERSION.SDK is a string, parsed here; the fade transition is
						// applied on API level 5 and above.
						if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
							((Activity) mcontext).overridePendingTransition(R.anim.in_from_alpha, R.anim.out_from_alpha);
						}
					}
				});
				((ViewPager) container).addView(gridView);
				return gridView;
			}
		}

		@Override
		public void notifyDataSetChanged() {
			// Records how many pages exist so that many later getItemPosition calls report their
			// pages as gone and rebuild them.
			mcount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public int getItemPosition(Object object) {
			// Example: with 3 pages, the next three calls return POSITION_NONE and later calls
			// fall back to the default.
			if (mcount > 0) {
				mcount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}
	}

}
