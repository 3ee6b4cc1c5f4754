/*
 * Shows a coach's detail page for the uid passed in the launching intent. onCreate binds the views
 * and builds the tab strip, then requestDetailInfo posts GameCoacher.getCoacherInfo;
 * coacherInfoJsondo parses the reply into coachInfo and updateUI renders it. updateUI fills the
 * header, rating, feature words and a two-page ViewPager, then measures how far the inner tab
 * container sits below the outer one. The scroll listener uses that offset to fade a bar
 * background and to move the shared tab_view between the two containers. The follow icon sends
 * GameFriends.userLike or unLike, mirrors the result into likeManagerUtil and repaints through
 * islikes; when the user is not logged in it opens Login and re-checks on return.
 */
package com.example.callteacherapp.activity;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.LayoutParams;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import com.example.callteacherapp.adapter.PrivateTeacherAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.InterestCoachInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.HeartUpdateTool;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool.OnLoadAgainClickListener;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.ClickTextView;
import com.example.callteacherapp.view.ListView_notScroll;
import com.example.callteacherapp.view.MyScrollView;
import com.example.callteacherapp.view.MyScrollView.OnScrollListener;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私教
 */
public class PrivateTeacherDetailActy extends BaseActivity implements
		OnClickListener, OnPageChangeListener {

	/**
	 * Used as the tag for every request and image load started here.
	 */
	public static final String TAG = PrivateTeacherDetailActy.class
			.getSimpleName();
	/**
	 * Five star images, indexes 0 to 4, handed together with the level to
	 * HeartUpdateTool.ulevelPaint.
	 */
	private ImageView iv_score[] = new ImageView[5];
	private ViewPager mViewPager;
	private ImageView image_bg, image_lookpic, image_back, image_attention;
	private TextView tv_pic_num, tv_teachername, tv_sport_type,
			tv_teach_years, tv_sign, tv_score, tv_experiances,
			tv_lookall_space;
	private CircleImageView image_privateIcon;
	private LinearLayout ll_special,ll_td_internal_tab_containor,ll_td_external_tab_containor,ll_td_mrootview;
	private View ll_image_list,v_td_bandbar_bg,tab_view;
	private MyScrollView sv_tearcher_detail;
	private TextView tv_privateTeacher, tv_trainClass;
	/**
	 * Image URLs from the last successful detail response. The field is null until then, which the
	 * image-list click checks.
	 */
	private List<String> imageurls;
	private InterestCoachInfo coachInfo;
	private ClickTextView tv_evaluatenum;
	/**
	 * Coach id from the intent extra "uid". It stays 0 if the activity was started without extras,
	 * and it is the only parameter of the detail request.
	 */
	private int uid;

	/**
	 * Row height in dp. The pager height is this times the longer of the two lists, with at least
	 * one row, so the pager gets an explicit size.
	 */
	private static final int ITEM_HIGHT_dp=80;
	private LoseNet_ShowViewTool loseNet_ShowViewTool;
	private ScreenInfo screenInfo;
	/**
	 * Cached follow state. Only islikes writes it, and the follow click reads it to choose between
	 * the follow and unfollow requests.
	 */
	private boolean islike = false;
	/**
	 * Request code for the login screen opened from the follow click; onActivityResult re-checks
	 * follow state only for this code.
	 */
	public static final int LOGINFORLIKE = 18;
	private LikeManagerUtil likeManagerUtil;
	private int mwidth = 0;
	/**
	 * Number of pages still to be forced to rebuild. The adapter's notifyDataSetChanged sets it
	 * and getItemPosition counts it down.
	 */
	private int mcount;
	private FrameLayout rl_td_allcontent;
	/**
	 * Pixel gap between the tops of the inner and outer tab containers, measured once after
	 * layout. While it is 0 the scroll handler does nothing.
	 */
	private int floatLayerScrollDelay=0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_private_teacher_detail_new);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uid = extras.getInt("uid");
		}

		loseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
		screenInfo = new ScreenInfo(this);
		likeManagerUtil=LikeManagerUtil.getInstance();
		// Order matters: initData attaches tab_view to a container that initView looks up, and
		// addListener uses the same views, so initView must run first.
		initView();
		initData();
		addListener();
	}

	protected void initData() {
		super.initData();
		// tab_view must exist before it is attached. It starts in the inner container, and only
		// the scroll listener moves it.
		initTabView();
		ll_td_internal_tab_containor.addView(tab_view);
		requestDetailInfo(uid);
	}

	private void initTabView(){
		// Inflated without a parent, so the layout params are set by hand just below.
		tab_view=((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_teacher_detail_tab, null);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tab_view.setLayoutParams(params);
		tv_privateTeacher=(TextView)tab_view.findViewById(R.id.tv_private_teacher);
		tv_trainClass=(TextView)tab_view.findViewById(R.id.tv_trainclass);
		tv_privateTeacher.setOnClickListener(this);
		tv_trainClass.setOnClickListener(this);
		// The first tab starts selected to match pager page 0.
		tv_privateTeacher.setSelected(true);
		
	}
	
	private void requestDetailInfo(int uid) {
		// The request is posted only when CheckNetState reports a connection. Otherwise the tool's
		// reload listener, set in addListener, calls this method again later.
		boolean netState = loseNet_ShowViewTool.CheckNetState(sv_tearcher_detail,rl_td_allcontent);
		if (netState) {
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameCoacher.getCoacherInfo");
			// The detail request sends an empty session key and uid, with only the coach id as its
			// parameter.
			obj.setSession_key("");
			obj.setUid("");
			obj.setParam(uid);
			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Method.POST, obj);
			// Caching is off, so each visit or reload fetches fresh data.
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					loseNet_ShowViewTool.closeDilog();
					// If an earlier offline or failure state hid the content, it is restored
					// before rendering.
					if(sv_tearcher_detail.getVisibility()==View.GONE){
						loseNet_ShowViewTool.resetView(sv_tearcher_detail,rl_td_allcontent);
					}
					coacherInfoJsondo(response);
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On failure the load-failed view is shown first, then NetWorkErrorHelper
					// handles the specific error type.
					loseNet_ShowViewTool.dataLoadFail(sv_tearcher_detail,rl_td_allcontent);
					NetWorkErrorHelper.matchNetworkError(error,
							PrivateTeacherDetailActy.this, TAG);
				}
			});
		}
	}

	private void coacherInfoJsondo(String response) {
		// Only ret == 0 goes on to map "coacherinfo" into coachInfo and call updateUI. Any other
		// code, or any parse exception caught below, leaves the previous coachInfo and UI as they
		// were.
		try {
			JsonParser parser = new JsonParser();
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			if (resultCode == 0) {
				JsonObject object = element.get("coacherinfo")
						.getAsJsonObject();
				Type type = new TypeToken<InterestCoachInfo>() {
				}.getType();
				Gson g = new Gson();
				coachInfo = g.fromJson(object, type);
				updateUI();
			}
		} catch (Exception e) {

		}
	}

	private void updateUI() {
		// Nothing is drawn until a response has produced coachInfo.
		if (coachInfo != null) {
			NewImageLoadTool.headerImageload(this, coachInfo.getUurl(),
					image_privateIcon,TAG);
			tv_teachername.setText(coachInfo.getUnickname());
			tv_sport_type.setText(coachInfo.getSportName() + "教练");
			long career = coachInfo.getCareer();
			// The career value becomes whole years through TimeTools.getAge and is shown after
			// "执教".
			int year = TimeTools.getAge(career);
			tv_teach_years.setText("执教" + year + "年");
			imageurls = coachInfo.getImageurlsData();
			// The first image becomes the cover, loaded at screen width by 200dp. With no images,
			// an empty URL is passed with the same size.
			if (imageurls.size() > 0) {
				NewImageLoadTool.imageloadBy_our_image(this,
						imageurls.get(0), image_bg, screenInfo.getWidth(),
						DensityUtil.dip2px(PrivateTeacherDetailActy.this, 200),TAG);
			} else {
				NewImageLoadTool.imageloadBy_our_image(this, "",
						image_bg, screenInfo.getWidth(),
						DensityUtil.dip2px(PrivateTeacherDetailActy.this, 200),TAG);
			}
			tv_pic_num.setText(imageurls.size() + "张");
			tv_sign.setText(coachInfo.getSignature());
			tv_score.setText(coachInfo.getUlevel() + "分");
			HeartUpdateTool.ulevelPaint(iv_score, coachInfo.getUlevel());
			// 教练评论数量
			StringBuffer buffer = new StringBuffer().append("查看")
					.append(coachInfo.getEvaluation_number()).append("条评论>");
			// The highlighted range runs from 2 to length minus 4, which covers just the count.
			// For example, 12 gives "查看12条评论>" of length 8, so the range 2 to 4 selects "12".
			tv_evaluatenum.setHtmlText(buffer.toString(), 2, buffer.length() - 4);
			paintfeatureWord(ll_special, coachInfo.getDistinctiveSplit());
			tv_experiances.setText(coachInfo.getDetailinfo());
			// The follow icon is refreshed each time new detail data arrives.
			islikes();
			UpdateViewPager(coachInfo);
			// The container tops are known only after the new content is laid out. A one-shot
			// layout listener reads them and then removes itself so it does not run on every later
			// layout.
			ViewTreeObserver vto=ll_td_mrootview.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				@Override
				public void onGlobalLayout() {
					ll_td_mrootview.getViewTreeObserver().removeGlobalOnLayoutListener(this); 
					int internalFloatLayerTop=ll_td_internal_tab_containor.getTop();
					int externalFloatLayerTop=ll_td_external_tab_containor.getTop();
					// Example: an inner top of 900 and an outer top of 0 give a delay of 900, so
					// scrolling to 450 sets the bar alpha to 0.5.
					floatLayerScrollDelay=internalFloatLayerTop-externalFloatLayerTop;
				}
			});
		}

	}

	/**
	 * The pager height is the larger of the two list sizes times 80dp, with a floor of one row.
	 * For example, 3 private lessons and 1 class give 240dp, and two empty lists give 80dp.
	 */
	private void UpdateViewPager(InterestCoachInfo mcoachInfo) {
		List<TrainClass> sjkc = mcoachInfo.getSjkc();
		List<TrainClass> peiXunBan = mcoachInfo.getPeiXunBan();
		int size;
		if (sjkc.size() >= peiXunBan.size()) {
			size = sjkc.size();
		} else {
			size = peiXunBan.size();
		}
		if (size==0) {
			size=1;
		}
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, DensityUtil.dip2px(
						PrivateTeacherDetailActy.this, size*ITEM_HIGHT_dp));
		// Page order is fixed: index 0 is sjkc, matching the first tab, and index 1 is peiXunBan,
		// matching the second tab and the only page with item clicks.
		List<List<TrainClass>> list = new ArrayList<List<TrainClass>>();
		list.add(sjkc);
		list.add(peiXunBan);
		MyFrageStatePagerAdapter myFrageStatePagerAdapter = new MyFrageStatePagerAdapter(
				list, PrivateTeacherDetailActy.this);

		mViewPager.setAdapter(myFrageStatePagerAdapter);
		mViewPager.setLayoutParams(layoutParams);

	}

	/**
	 * islike is true only when a user is logged in and likeManagerUtil holds the coach uid as a
	 * string; the icon is then set from it. With no coachInfo both the icon and islike stay
	 * unchanged.
	 */
	private void islikes() {
		if (coachInfo != null) {
			int id = (coachInfo.getUid());
			if (UserManager.getIntance().checkIsLogin()) {
				if (likeManagerUtil
						.isHasLikes(new StringBuilder().append(id).toString())) {
					islike = true;
				} else {
					islike = false;
				}
			} else {
				islike = false;
			}
			if (islike) {
				image_attention.setImageResource(R.drawable.iconfont_guanzhu2);
			} else {
				image_attention.setImageResource(R.drawable.iconfont_guanzhu);
			}
		}

	}

	protected void addListener() {
		super.addListener();
		findViewById(R.id.rl_pt_evaluatenum).setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		ll_image_list.setOnClickListener(this);
		image_back.setOnClickListener(this);
		image_privateIcon.setOnClickListener(this);
		image_attention.setOnClickListener(this);
		tv_lookall_space.setOnClickListener(this);
		// The reload button of the offline view repeats the detail request with the stored uid.
		loseNet_ShowViewTool
				.setOnLoadAgainClickListener(new OnLoadAgainClickListener() {

					@Override
					public void onLoadAgainClick() {
						requestDetailInfo(uid);
					}
				});
		sv_tearcher_detail.setOnScrollListener(new OnScrollListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onScroll(int t) {
				// Runs only after the layout listener has measured a positive offset.
				if(floatLayerScrollDelay>0){
					// Alpha rises linearly from 0 at the top to 1 when the scroll equals the
					// offset.
					float alpha=(float)(t*1.0/floatLayerScrollDelay);
					v_td_bandbar_bg.setAlpha(alpha);
					// Below the offset, tab_view sits in the inner container and scrolls with the
					// content; at or past it, tab_view moves to the outer container. The getParent
					// checks stop a remove and add on every scroll event.
					if(floatLayerScrollDelay>t){
						if (tab_view.getParent() != ll_td_internal_tab_containor) {  
							ll_td_external_tab_containor.removeView(tab_view);  
			                ll_td_internal_tab_containor.addView(tab_view);  
			            }  
					}else{
						if (tab_view.getParent() != ll_td_external_tab_containor) {  
			                ll_td_internal_tab_containor.removeView(tab_view);  
			                ll_td_external_tab_containor.addView(tab_view);  
					    }
						
					}
				}
			}
		});

	}

	protected void initView() {
		super.initView();
		mViewPager = (ViewPager) findViewById(R.id.fragment_private_viewPager);
		image_bg = (ImageView) findViewById(R.id.iv_td_cover);
		image_lookpic = (ImageView) findViewById(R.id.image_lookpic_privateteacher);
		image_back = (ImageView) findViewById(R.id.image_teacher_detail_back);
		image_attention = (ImageView) findViewById(R.id.iv_td_follow);
		tv_pic_num = (TextView) findViewById(R.id.tv_pic_num_privateteacher);
		tv_teachername = (TextView) findViewById(R.id.tv_teachername);
		tv_sport_type = (TextView) findViewById(R.id.tv_sport_type_privateteacher);
		tv_teach_years = (TextView) findViewById(R.id.tv_teach_years_privateteacher);
		tv_sign = (TextView) findViewById(R.id.tv_sign_privateteacher);
		tv_score = (TextView) findViewById(R.id.tv_score_privateteacher);
		tv_experiances = (TextView) findViewById(R.id.tv_experiances_privateteacher);
		tv_lookall_space = (TextView) findViewById(R.id.tv_lookall_space_privateteacher);
		image_privateIcon = (CircleImageView) findViewById(R.id.civ_td_icon);
		ll_special = (LinearLayout) findViewById(R.id.ll_privateteacher_special);
		iv_score[0] = (ImageView) findViewById(R.id.iv_score_1_privateteacher);
		iv_score[1] = (ImageView) findViewById(R.id.iv_score_2_privateteacher);
		iv_score[2] = (ImageView) findViewById(R.id.iv_score_3_privateteacher);
		iv_score[3] = (ImageView) findViewById(R.id.iv_score_4_privateteacher);
		iv_score[4] = (ImageView) findViewById(R.id.iv_score_5_privateteacher);
		ll_image_list = findViewById(R.id.ll_image_list_privateteacher);
		tv_evaluatenum = (ClickTextView) findViewById(R.id.tv_privateteacher_evaluatenum);
		v_td_bandbar_bg=(View)findViewById(R.id.v_td_bandbar_bg);
		sv_tearcher_detail=(MyScrollView)findViewById(R.id.sv_tearcher_detail);
		rl_td_allcontent=(FrameLayout)findViewById(R.id.rl_td_allcontent);
		ll_td_internal_tab_containor=(LinearLayout)findViewById(R.id.ll_td_internal_tab_containor);
		ll_td_external_tab_containor=(LinearLayout)findViewById(R.id.ll_td_external_tab_containor);
		ll_td_mrootview=(LinearLayout)findViewById(R.id.ll_td_mrootview);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_image_list_privateteacher:
			// 点击图片看大图
			if (imageurls != null && imageurls.size() > 0) {
				Intent intent = new Intent(PrivateTeacherDetailActy.this,
						PhotosPreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", 0);// 默认从第一张开始
				bundle.putStringArrayList("imageUrls",
						(ArrayList<String>) imageurls);
				intent.putExtras(bundle);
				startActivity(intent);
				// The SDK string is parsed to an int, and the transition is overridden only on API
				// level 5 and above.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					PrivateTeacherDetailActy.this
							.overridePendingTransition(
									R.anim.in_from_alpha,
									R.anim.out_from_alpha);
				}
			}
			break;
		case R.id.civ_td_icon:
			// Uses the uid from the intent rather than coachInfo, so this works before any data
			// has arrived.
			Intent intent=new Intent();
			intent.setClass(PrivateTeacherDetailActy.this, NewPersonalInfoActivity.class);
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.rl_pt_evaluatenum:
			// 查看评论
			if (coachInfo != null) {
				Intent intent3 = new Intent();
				// The evaluation screen receives the coach uid under "asid" together with the
				// nickname.
				intent3.putExtra("asid", coachInfo.getUid());
				intent3.putExtra("name", coachInfo.getUnickname());
				intent3.setClass(PrivateTeacherDetailActy.this,
						EvaluateDetail.class);
				startActivity(intent3);
			}
			break;
		case R.id.tv_lookall_space_privateteacher:
			// 查看所有位置
			if (coachInfo != null) {
				Intent lookSpaceintent = new Intent(
						PrivateTeacherDetailActy.this,
						MapShowLocationActivity.class);
				lookSpaceintent.putExtra("uid", coachInfo.getUid());
				lookSpaceintent.putExtra("showAction", 1);
				startActivity(lookSpaceintent);
			}

			break;
		case R.id.image_teacher_detail_back:
			finish();
			break;
		case R.id.iv_td_follow:
			// The event is recorded on every follow tap, before the login check.
			UmengEventManager.getIntance().setAllEventHapped(
					PrivateTeacherDetailActy.this,
					UmenEvents.UmenEvnet_notify_Click);
			// When not logged in, the login screen opens for a result and no request is sent.
			// After login, follow state is only re-read, so the user taps again to follow.
			if (!UserManager.getIntance().checkIsLogin()) {
				Intent intent2 = new Intent(PrivateTeacherDetailActy.this,
						Login.class);
				startActivityForResult(intent2, LOGINFORLIKE);
				break;
			}
			// The cached islike decides whether to unfollow or follow.
			if (islike) {
				if (coachInfo != null) {
					configRequestCancelParams(coachInfo.getUid());
				}
			} else {
				if (coachInfo != null) {
					configRequestParams(coachInfo.getUid());
				}
			}
			break;
		case R.id.tv_private_teacher:
			// Checks the pager's attached child views rather than the adapter count, so the tab
			// does nothing until the pages have been instantiated.
			if(mViewPager.getChildCount()>0){
				mViewPager.setCurrentItem(0);
				tv_privateTeacher
						.setSelected(true);
				tv_trainClass.setSelected(false);
			}
			break;
		case R.id.tv_trainclass:
			if(mViewPager.getChildCount()>1){
				mViewPager.setCurrentItem(1);
				tv_privateTeacher
						.setSelected(false);
				tv_trainClass.setSelected(true);
			}
		default:
			break;
		}

	}

	/**
	 * Serves one page per inner list. Each page is either a centred "no data" text or a
	 * non-scrolling list backed by PrivateTeacherAdapter.
	 */
	class MyFrageStatePagerAdapter extends PagerAdapter {

		private List<List<TrainClass>> pages;
		private Context mcontext;

		public MyFrageStatePagerAdapter(List<List<TrainClass>> pages,Context mcontext) {
			this.pages = pages;
			this.mcontext = mcontext;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return pages == null ? 0 : pages.size();
		}

		// 判断一个顶层视图是否和一个特定的键关联,PagerAdapter必须实现这个方法
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		// 这里可以删除指定的position的View
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		// 初始化要显示的View
		@Override
		public Object instantiateItem(View container, int position) {
			
			// An empty list gets a grey, centred placeholder text that fills the page instead of a
			// list.
			if (pages.get(position).size()==0) {
				TextView view=new TextView(mcontext);
				ViewPager.LayoutParams layoutParams=new LayoutParams();
				layoutParams.width=LayoutParams.MATCH_PARENT;
				layoutParams.height=LayoutParams.MATCH_PARENT;
				view.setLayoutParams(layoutParams);
				view.setGravity(Gravity.CENTER);
				view.setText("尚未有数据");
				view.setTextSize(13);
				view.setTextColor(getResources().getColor(R.color.gray999999));
				((ViewPager) container).addView(view);
				return view;
			}else{
				ListView_notScroll listView = new ListView_notScroll(mcontext);
				listView.setBackgroundColor(getResources().getColor(R.color.white));
				// A transparent selector removes the row press highlight.
				listView.setSelector(new ColorDrawable(0));
				// Only page 1 opens a detail screen on a row tap, passing the scid of the tapped
				// entry from pages.get(1).
				if(position==1){
					listView.setOnItemClickListener(new OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int itemPosition, long id) {
							Intent intent=new Intent();
							intent.setClass(mcontext, QingJiaoTrainClassDetail.class);
							intent.putExtra("scid", pages.get(1).get(itemPosition).getScid());
							startActivity(intent);
						}
					});
				}
				// Each list gets a new adapter that holds the coachInfo current when the page is
				// created.
				PrivateTeacherAdapter teacherAdapter=new PrivateTeacherAdapter(mcontext, TAG,coachInfo);
				teacherAdapter.setmList(pages.get(position));
				listView.setAdapter(teacherAdapter);
				((ViewPager) container).addView(listView);
				return listView;
			}

		}

		// 当数据发生变化时，重建数据
		@Override
		public void notifyDataSetChanged() {
			// Storing the page count makes getItemPosition return POSITION_NONE for that many
			// calls, so the ViewPager drops and rebuilds every page. With 2 pages, the first two
			// calls return NONE and later calls use the default.
			mcount = getCount();
			super.notifyDataSetChanged();
		}

		// 数据刷新后强制重建页面
		@Override
		public int getItemPosition(Object object) {
			if (mcount > 0) {
				mcount--;
				// 返回POSITION_NONE表示更新整个ViewPager
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps tab selection in step with swipes; any position other than 0 selects the second
		// tab.
		if (position==0) {
			tv_privateTeacher.setSelected(true);
			tv_trainClass.setSelected(false);
		}else{
			tv_privateTeacher.setSelected(false);
			tv_trainClass.setSelected(true);
		}

	}

	private void paintfeatureWord(LinearLayout contentview,
			List<String> keyword) {
		// Keywords are laid out two per row. Each item is an icon plus blue text with weight 1
		// inside a row whose weightSum is 2, so the two items split the width evenly. A null list
		// adds nothing.
		if (keyword != null) {
			boolean isneed = true;
			LinearLayout layout = null;
			for (int i = 0; i < keyword.size(); i++) {

				// A new row starts at every even index.
				if (isneed) {
					layout = new LinearLayout(PrivateTeacherDetailActy.this);
					layout.setOrientation(LinearLayout.HORIZONTAL);
					layout.setWeightSum(2);
					layout.setGravity(Gravity.CENTER_VERTICAL);
					layout.setPadding(0, 20, 0, 20);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					layout.setLayoutParams(layoutParams);
				}
				LinearLayout layout_atom = new LinearLayout(
						PrivateTeacherDetailActy.this);
				TextView tv = new TextView(PrivateTeacherDetailActy.this);
				ImageView imageView = new ImageView(PrivateTeacherDetailActy.this);
				imageView.setImageResource(R.drawable.iconfont_tese02);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1;
				layout_atom.setGravity(Gravity.CENTER_VERTICAL);
				layout_atom.setOrientation(LinearLayout.HORIZONTAL);
				layout_atom.setLayoutParams(layoutParams);
				tv.setTextColor(getResources()
						.getColor(R.color.blue10b6e8));
				tv.setTextSize(14);
				tv.setText(keyword.get(i));
				tv.setPadding(20, 0, 0, 0);
				layout_atom.addView(imageView);
				layout_atom.addView(tv);
				layout.addView(layout_atom);

				// After every second item the row is attached and cleared, so the last-item check
				// does not attach it twice. With 3 words, row one gets words 0 and 1 at i=1, and
				// row two holds word 2 and is attached at i=2 as the last item.
				if ((i + 1) % 2 == 0) {
					isneed = true;
					if (layout != null) {
						contentview.addView(layout);
						layout = null;
					}
				} else {
					isneed = false;
				}
				if (i == (keyword.size() - 1)) {
					if (layout != null) {
						contentview.addView(layout);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the login opened by the follow click re-reads follow
		// state.
		if (resultCode == RESULT_OK && requestCode == LOGINFORLIKE) {
			islikes();
		}
	}

	// 加关注
	private void configRequestParams(int id) {
		// The follow request carries the logged-in user's session key and uid, with the coach id
		// as its parameter.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameFriends.userLike");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).toString());
		entity.setParam(id);

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				try {
					// On ret 0 a toast is shown, a local like record is inserted, and the icon is
					// repainted. On ret 101 the record is inserted and the icon repainted without
					// a toast. Other codes change nothing.
					int retcode = new JSONObject(response).getInt("ret");
					switch (retcode) {
					case 0:
						UtilTool.getInstance().showToast(
								PrivateTeacherDetailActy.this, "关注成功");
						GetLikesJsonInfo info = null;
						if (coachInfo!= null) {
							info = new GetLikesJsonInfo(coachInfo.getUid(),
									coachInfo.getUnickname(), coachInfo.getUurl(), 1);
						}
						if (info != null) {
							likeManagerUtil.insertLikes(info);
						}
						islikes();
						break;
					case 101:
						if(coachInfo!= null){
							GetLikesJsonInfo info2 = new GetLikesJsonInfo(coachInfo.getUid(),
									coachInfo.getUnickname(), coachInfo.getUurl(), 1);
							likeManagerUtil.insertLikes(info2);
						}
						islikes();
					 default:
					break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("volley", error.getMessage());
				// Only NoConnectionError shows a toast; other errors are just logged.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(
							PrivateTeacherDetailActy.this, "当前网络连接异常");
				}
			}
		});
	}

	// 取消关注
	private void configRequestCancelParams(int id) {
		// Unfollow uses the same session key, uid and parameter layout as follow, with the unLike
		// method.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameFriends.unLike");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(new StringBuilder().append(UserManager.getIntance().getUserInfo().getUid()).toString());
		entity.setParam(id);

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				try {
					int retcode = new JSONObject(response).getInt("ret");
					switch (retcode) {
					// Only ret 0 removes the local record and repaints; other codes leave the
					// state unchanged.
					case 0:
						UtilTool.getInstance().showToast(
								PrivateTeacherDetailActy.this, "取消关注成功");

						// The record is deleted by the coach id as a string, the same key form
						// that isHasLikes checks.
						likeManagerUtil.deleteLikes(new StringBuilder()
								.append(id).toString());
						islikes();
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("volley", error.getMessage());
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(
							PrivateTeacherDetailActy.this, "当前网络连接异常");
				}
			}
		});
	}

}
