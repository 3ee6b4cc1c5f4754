/*
 * Shows the detail page for one coach or tutor. onCreate reads uid and utype from the intent, and
 * requestDetailInfo POSTs a profile request. The reply is parsed with Gson into either an
 * InterestCoachInfo (utype 1, key "coacherinfo") or a LessonOfCoach (utype 2, key "tutorinfo").
 * Handler h then passes it to initUI, which fills the header views, the photo strip and the two
 * argument Bundles. The RadioGroup switches between an info tab and a booking tab; each tab's
 * fragment is created on first use by showTabContent and is only hidden or shown after that. The
 * follow label comes from a local likes table, which is updated after each successful userLike or
 * unLike reply.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.me.InviteFriends;
import com.example.callteacherapp.activity.showManager.PhotosPreviewPopupWindow;
import com.example.callteacherapp.adapter.ShowImageListAdapter;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.cache.BitmapLruCache;
import com.example.callteacherapp.entity.InterestCoachInfo;
import com.example.callteacherapp.entity.LessonOfCoach;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.fragment.ProjectInfoFragment;
import com.example.callteacherapp.fragment.ProjectYuDingFragment;
import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.prickphotos.ImageOrVideoItem;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.sqlite.LikesTableUtil;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.RetrieveUtil;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.videoPlayer.TrainWebVideoPlayActy;
import com.example.callteacherapp.view.HorizontalListView;
import com.example.callteacherapp.view.SlippingListenerScrollView;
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
 * 教练详细信息
 */
public class ProjectDetailFragmentAti extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener,View.OnClickListener {
	/**
	 * Used both as the log tag and as the tag passed to sendRequest for every request made here.
	 */
	public static final String TAG="ProjectDetailFragmentAti";
	/**
	 * Request code used when the follow button opens Login; onActivityResult re-reads the follow
	 * state when Login returns RESULT_OK.
	 */
	public static final int LOGINFORLIKE=18;
	public static final int RESULTFORORDERCODE=18;
    private RadioGroup radioGroup;
	private RadioButton tv_info;
	private RadioButton tv_yuding;
	private ImageView iv_personal_bg;
	private ImageView image_evaluate;
	private TextView tv_message;
	private SlippingListenerScrollView personalScrollView;
	private View tv_consult;
	/**
	 * Stays 0 until initUI runs, then becomes 1 for a coach or 2 for a lesson; turntoCommitOrder
	 * has no case for 0, so booking does nothing before data arrives.
	 */
	private int infoType = 0;
	private ImageLoader mImageLoader;
	private TextView tv_notify;//关注text

	/**
	 * Indexed by the floor of Ulevel in initUI, for example 3.7 selects heart_3; a level outside
	 * 0..5 leaves the evaluate image unchanged.
	 */
	private int[] ulevelId = new int[] { R.drawable.heart_0, R.drawable.heart_1, R.drawable.heart_2, R.drawable.heart_3,
			R.drawable.heart_4, R.drawable.heart_5 };
	private TextView tv_project_name;
	private TextView tv_project_sex;
	private TextView tv_project_age;
	private TextView tv_project_price;
	private TextView tv_project_doublePrice;
	private TextView tv_project_position;
	private TextView tv_project_cast;
	/**
	 * Parsed from the profile's Spaceprice in initUI and passed on unchanged to commitOrderTime.
	 */
	private double spaceprice;
	private LinearLayout linearlayout;// 只是作测试, 看在fragment中是否有效果

	private ProjectInfoFragment projectInfoFragment;
	private ProjectYuDingFragment projectYuDingFragment;
	private FragmentTransaction ft;

	private LinearLayout ll_allInfoContent;
	private LoseNet_ShowViewTool loseNet_ShowViewTool;
	private HorizontalListView detail_photoslist;
	private ShowImageListAdapter pictureAdapter;
	private List<ImageOrVideoItem> urllist;

	private View ll_yuding_commit; // 按键布局
	private View yuding_commit; // 预定按键
	private ImageView back; // 返回
	
	/**
	 * Default -1 means no request is made; initData sends one only when utype is 1 or 2 and uid is
	 * above 0.
	 */
	private int uid = -1; 
	private int utype = -1;
	/**
	 * Normally only the object matching utype gets filled; wherever the code checks both, lesson
	 * is preferred over coachInfo.
	 */
	private LessonOfCoach lesson; // 教练详细信息
	private InterestCoachInfo coachInfo; // 教练信息
	private LikesTableUtil likesTableUtil; // 保存的关注的人员列表信息
	private GetLikesJsonInfo getlikes;
	/**
	 * Drives both the follow label text and whether the follow button sends unLike or userLike.
	 */
	private boolean isLikes; // 是否已关注
	/**
	 * Index into f_Tab of the fragment now shown; -1 until the first showTabContent call.
	 */
	private int lastIndex = -1;
	/**
	 * Slot 0 holds the info fragment and slot 1 the booking fragment, created lazily by
	 * creatFragment.
	 */
	private Fragment[] f_Tab = new Fragment[2];
	private String videoUrl;//视频信息
	/**
	 * Created in initData and filled in initUI before showTabContent(0) runs, because setArguments
	 * receives these same Bundle objects.
	 */
	private Bundle bundleInfo;//项目详细信息 传给fragment
	private Bundle bundleOrder;//预定信息 传给fragment

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_detail_title);
		// Extras must be read before initData, which picks the request from uid and utype.
		Bundle bundle=getIntent().getExtras();
		if(bundle != null){
			uid = bundle.getInt("uid");
			utype = bundle.getInt("utype");
		}
		// Must exist before any islikes call, including the one made from initUI.
		likesTableUtil = new LikesTableUtil(this);
		// Views must be looked up first, because initData and initonclick use them directly.
		initview();
		// Created before initData, because requestDetailInfo calls CheckNetState on this tool.
		loseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
		initData();
		initonclick();
	}

	@Override
	protected void initData() {
		super.initData();
		// The booking button bar stays hidden until the booking tab is checked.
		ll_yuding_commit.setVisibility(View.GONE);
		bundleInfo=new Bundle();
		bundleOrder=new Bundle();
		ScreenInfo screenInfo= new ScreenInfo(this);
		// The photo strip height is a quarter of the screen width minus 35dp; for example, a
		// 1080px screen at density 3 gives (1080 - 105) / 4 = 243px.
		int gvofwidth=screenInfo.getWidth()-DensityUtil.dip2px(this,35);
		int columnWidth = gvofwidth/4;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, columnWidth);
		params.topMargin=DensityUtil.dip2px(this, 10);
		detail_photoslist.setLayoutParams(params);
		urllist = new ArrayList<ImageOrVideoItem>();
		pictureAdapter = new ShowImageListAdapter(this);
		detail_photoslist.setAdapter(pictureAdapter);
		// utype 1 requests coach data and utype 2 requests tutor data; any other value loads
		// nothing, and the page keeps its empty views.
		switch(utype){// 根据utype选择请求的接口
		case 1:
			if(uid>0){
				requestDetailInfo("GameCoacher.getCoacherInfo",uid);
			}
			break;
		case 2:
			if(uid>0){
				requestDetailInfo("GameCoacher.getTutorInfo",uid);
			}
			break;
		default:
			break;
		}
		// Marks the info button as selected at start, matching the info tab that initUI shows
		// after loading.
		tv_info.setSelected(true);//默认选中 教练内容(项目信息)
	}

	/**
	 * @param imgs 图片地址数组
	 * 将数组转换成列表并显示
	 */
	private void changArrayToList(String[] imgs){
		DebugLog.userLog(TAG,"当前changArrayToList中，imgs不为空, 大小为=="+imgs.length+"++++++++");
		// Appends to the existing urllist; type 0 marks each entry as an image, which the strip's
		// click handler relies on.
		for (int i = 0; i < imgs.length; i++) {
			urllist.add(new ImageOrVideoItem(imgs[i],0));
		}
		pictureAdapter.setmList(urllist);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 评价
		case R.id.image_evaluate:
			Intent intent = new Intent();

			// Nothing to open until one of the profiles has loaded.
			if (lesson == null && coachInfo == null) {
				break;
			}
			if (lesson != null) {
				intent.putExtra("asid", lesson.getUid());
				intent.putExtra("name", lesson.getUnickname());
			} else {
				intent.putExtra("asid", coachInfo.getUid());
				intent.putExtra("name", coachInfo.getUnickname());
			}
			intent.setClass(this, EvaluateDetail.class);
			startActivity(intent);
			break;
		// 私信
		case R.id.tv_message: {
			// Login is started without a result here, so after logging in the user has to tap the
			// message button again.
			boolean isAreadyLogin = UserManager.getIntance().checkIsLogin();
			if (!isAreadyLogin) {
				Intent intenLogin = new Intent(this, Login.class);
				startActivity(intenLogin);
				return;
			}
			if (lesson == null && coachInfo == null) {
				break;
			}
			Intent myintent = new Intent();
			myintent.setClass(this, PersonalChatActivity.class);
			InviteFriends.Friends friend = new InviteFriends.Friends();
			if (lesson != null) {
				friend.setUid(lesson.getUid());
				friend.setUnickname(lesson.getUnickname());
				friend.setUurl(lesson.getUurl());
				friend.setUname(lesson.getUname());
			} else {
				friend.setUid(coachInfo.getUid());
				friend.setUnickname(coachInfo.getUnickname());
				friend.setUurl(coachInfo.getUurl());
				friend.setUname(coachInfo.getUname());
			}
			myintent.putExtra("chat_type", 1); // 这里规定Type 1 为私聊 2 为群聊
			if (lesson != null) {
				myintent.putExtra("chat_id", lesson.getUid());
			} else {
				myintent.putExtra("chat_id", coachInfo.getUid());
			}
			myintent.putExtra("chat_expand_info", friend);
			startActivity(myintent);
			break;
		}
		// 预定提交
		case R.id.yuding_commit: {
			// Booking requires login; as with messaging, the user must tap again after logging in.
			boolean isLogin = UserManager.getIntance().checkIsLogin();
			if (!isLogin) {
				Intent intenLogin = new Intent(this, Login.class);
				startActivity(intenLogin);
				return;
			}
			turntoCommitOrder();
			break;
		}
		case R.id.image_project_detail_back:
			finish();
			break;
		case R.id.tv_notify:// 关注教练
			// Login is started for a result so that onActivityResult can refresh the follow label
			// when it returns.
			if (!UserManager.getIntance().checkIsLogin()) {
				Intent intent2 = new Intent(ProjectDetailFragmentAti.this,
						Login.class);
				startActivityForResult(intent2, LOGINFORLIKE);
				return;
			} else {
				// The current isLikes value decides the action: unfollow when already followed,
				// follow otherwise.
				if (isLikes) {// 取消关注
					if (lesson != null) {
						configRequestCancelParams(lesson.getUid());
					} else {
						if (coachInfo != null) {
							configRequestCancelParams(coachInfo.getUid());
						}
					}
				} else { // 添加关注
					if (lesson != null) {
						configRequestParams(lesson.getUid());
					} else {
						if(coachInfo != null){
							configRequestParams(coachInfo.getUid());
						}
					}
				}
			}
			break;
		}
	}

	/**
	 * 传输服务器，添加关注
	 */
	private void configRequestParams(int id) {
		// The request carries the method name, the session key and the current user's uid, with
		// the followed person's id as the param; it assumes a logged-in user, which onClick has
		// checked.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameFriends.userLike");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setParam(id); // 添加关注人员的id号
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity);
		// Caching is off so that every tap reaches the server.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG,
						response);
				int ret = -1;
				try {
					JSONObject json = new JSONObject(response);
					ret = json.getInt("ret");
					// Only ret 0 counts as success; other codes are ignored without feedback, and
					// malformed JSON is only printed.
					switch (ret) {
					case 0:
						UtilTool.showToast(ProjectDetailFragmentAti.this,
								"关注成功");
						GetLikesJsonInfo info;
						// The stored row records type 2 for a lesson profile and 1 for a coach
						// profile, together with that person's id, nickname and image url.
						if(lesson!= null){
							info=new GetLikesJsonInfo(
									lesson.getUid(),lesson.getUnickname(), lesson.getUurl(),2
									);
						}else{
							info=new GetLikesJsonInfo(
									coachInfo.getUid(),coachInfo.getUnickname(), coachInfo.getUurl(),1
									);
						}
						if (info != null) {// 添加到保存表中
							likesTableUtil.insertLikes(
									info,
									UserManager.getIntance().getUserInfo()
											.getUid());
						}
						// Re-reads the table, so the label switches to "取消关注" only after the local
						// insert.
						islikes();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("volley", error.getMessage());
				// Only a connection failure shows a toast; other Volley errors are only logged.
				if (error instanceof NoConnectionError) { // network
															// connect
															// exception
					UtilTool
							.showToast(ProjectDetailFragmentAti.this, "当前网络连接异常");
				}
			}
		});
	}

	/**
	 * 判断该用户是否已经添加了关注
	 */
	private void islikes() {
		// No profile has loaded yet, so the label keeps whatever text the layout gives it.
		if (lesson == null && coachInfo == null) {
			return;
		}
		int id;
		if (lesson != null) {
			id = lesson.getUid();
		} else {
			id = coachInfo.getUid();
		}
		// Read before the login check but used only inside the logged-in branch.
		UserInfo currentUser = UserManager.getIntance().getUserInfo();
		if (UserManager.getIntance().checkIsLogin()) {
			// Follow state comes only from the local table, keyed by the target id and the current
			// user's id, not from the server.
			GetLikesJsonInfo findLikes = likesTableUtil.findLikes(id,
					currentUser.getUid());
			if (findLikes != null) {
				isLikes = true;
			} else {
				isLikes = false;
			}
		} else {
			isLikes = false;
		}
		if (isLikes) {
			tv_notify.setText("取消关注");
		} else {
			tv_notify.setText("关注");
		}
	}

	/**
	 * 取消关注，发送服务器
	 */
	private void configRequestCancelParams(final int id) {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameFriends.unLike");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setParam(id); // 取消关注人员的id号
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity);
		// Not cached, so each unfollow tap reaches the server.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG,
						response);
				int ret = -1;
				try {
					JSONObject json = new JSONObject(response);
					ret = json.getInt("ret");
					switch (ret) {
					case 0:
						UtilTool.showToast(ProjectDetailFragmentAti.this,
								"取消关注成功");
						// On success the local row is removed first, so the following islikes call
						// resets the label to "关注".
						LikesTableUtil tableUtil = new LikesTableUtil(
								ProjectDetailFragmentAti.this);
						tableUtil.deleteLikes(id, UserManager.getIntance()
								.getUserInfo().getUid());
						islikes();
						break;
					default:
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("volley", error.getMessage());
				if (error instanceof NoConnectionError) { // network
															// connect
															// exception
					UtilTool
							.showToast(ProjectDetailFragmentAti.this, "当前网络连接异常");
				}
			}
		});
	}

	/**
	 * 提交订单
	 */
	private void turntoCommitOrder() {
		// The booking fragment exists only once the booking tab has been opened, and the commit
		// button is visible only on that tab.
		if (projectYuDingFragment != null) {
			// infoType picks which profile supplies the order data; the price strings go through
			// Double.parseDouble, which throws NumberFormatException on non-numeric text.
			switch (infoType) {
			case 1: // 教练提交预约
				// The coach's sport type is turned into a string with +"", matching the String
				// that lesson.getSporttype() supplies in the other case.
				projectYuDingFragment.commitOrderTime(coachInfo
						.getUurl(), coachInfo.getUnickname(),
						coachInfo.getCareer(), coachInfo
								.getSporttype() + "",
						Double.parseDouble(coachInfo.getSingleprice()),
						Double.parseDouble(coachInfo.getDoubleprice()),
						spaceprice, coachInfo.getSportspace(),coachInfo.getUname());
				break;
			case 2: // 教案提交预约
				projectYuDingFragment.commitOrderTime(lesson.getUurl(), lesson
						.getUnickname(), lesson.getCareer(), lesson
						.getSporttype(), Double.parseDouble(lesson
						.getSingleprice()), Double.parseDouble(lesson
						.getDoubleprice()), spaceprice, lesson.getSportspace(),lesson.getUname());
				break;
			}

		}
	}

	private void initonclick() {
		radioGroup.setOnCheckedChangeListener(this);
		image_evaluate.setOnClickListener(this);
		tv_message.setOnClickListener(this);
		yuding_commit.setOnClickListener(this);
		back.setOnClickListener(this);
		tv_notify.setOnClickListener(this);
		// Retry from the offline view repeats the profile request for the same uid.
		loseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
			@Override
			public void onLoadAgainClick() {
				// Reload uses the tutor method for utype 2 and the coach method otherwise.
				if(utype == 2){
					requestDetailInfo("GameCoacher.getTutorInfo", uid);
				}else{
					requestDetailInfo("GameCoacher.getCoacherInfo", uid);
				}
			}
		});
		detail_photoslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int index,
					long arg3) {
				// Type 0 opens a preview of every image url in the adapter's list, with videos
				// filtered out; type 1 plays that item's url in the video player.
				ImageOrVideoItem item = (ImageOrVideoItem)pictureAdapter.getItem(index);
				// 0 为图片, 1 为视频
				if(item.getType() == 0){
					List<ImageOrVideoItem> getmList = pictureAdapter.getmList();
					List<String> imagelist = new ArrayList<String>();
					for (int i = 0; i < getmList.size(); i++) {
						if(getmList.get(i).getType() == 0){
							imagelist.add(getmList.get(i).getUrl());
						}
					}
					PhotosPreviewPopupWindow photosPreviewPopupWindow = new PhotosPreviewPopupWindow(imagelist,0,ProjectDetailFragmentAti.this);
					photosPreviewPopupWindow.showpreViewPopupWindow(view);
				}else if(item.getType() == 1){
					Intent intent = new Intent(ProjectDetailFragmentAti.this,TrainWebVideoPlayActy.class);
					intent.putExtra("videoPath", item.getUrl());
					startActivity(intent);
				}
			}
		});
	}

	private void initview() {
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
		tv_info = (RadioButton) findViewById(R.id.tv_infomation);
		tv_yuding = (RadioButton) findViewById(R.id.tv_yuding);
		personalScrollView = (SlippingListenerScrollView) findViewById(R.id.personalScrollView);
		iv_personal_bg = (ImageView) findViewById(R.id.iv_personal_bg);
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		image_evaluate = (ImageView) findViewById(R.id.image_evaluate);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_project_name = (TextView) findViewById(R.id.tv_project_name);
		tv_project_sex = (TextView) findViewById(R.id.tv_project_sex);
		tv_project_age = (TextView) findViewById(R.id.tv_project_age);
		tv_project_price = (TextView) findViewById(R.id.tv_project_price);
		tv_project_doublePrice = (TextView) findViewById(R.id.tv_project_doublePrice);
		tv_project_position = (TextView) findViewById(R.id.tv_project_position);
		tv_project_cast = (TextView) findViewById(R.id.tv_project_cast);
		ll_yuding_commit = findViewById(R.id.ll_yuding_commit);
		
		yuding_commit = findViewById(R.id.yuding_commit);
		back = (ImageView) findViewById(R.id.image_project_detail_back);
		ll_allInfoContent = (LinearLayout) findViewById(R.id.ll_allInfoContent);
		detail_photoslist  = (HorizontalListView) findViewById(R.id.detail_photoslist);//教练展示图片的listview
		tv_notify = (TextView) findViewById(R.id.tv_notify);
	}

	/**
	 * 初始化数据
	 * 
	 * @param Uurl
	 *            显示图片的url
	 * @param Unickname
	 *            教练名字
	 * @param prices
	 *            个人一对一收费
	 * @param doubleprices
	 *            一对二收费
	 * @param Sportspace
	 *            运动空间
	 * @param Spaceprice
	 *            场地费用
	 * @param Ulevel
	 *            等级
	 * @param SportType
	 *            运动类型
	 * @param WorkTime
	 *            从业年限
	 */
	private void initUI(String Uurl, String Unickname, String prices,
			String doubleprices, String Sportspace, String Spaceprice,
			String Ulevel, String SportType, int WorkTime) {
		// The lesson branch stores an empty jobtitle and no videourl, while the coach branch fills
		// both from coachInfo.
		if (lesson != null) {
			bundleInfo.putString("jobtitle", "");
			bundleInfo.putLong("career", lesson.getCareer());
			bundleInfo.putString("detailinfo", lesson.getDetailinfo());
			
			// The same url list goes into the info fragment's arguments and into the horizontal
			// photo strip.
			bundleInfo.putStringArray("imageurls", lesson.getImageurlsData().toArray(new String[0]));
			changArrayToList(lesson.getImageurlsData().toArray(new String[0]));
			
			bundleOrder.putInt("uid", lesson.getUid());
			bundleOrder.putInt("worktime", lesson.getWorktime());
			infoType = 2;
			bundleOrder.putInt("otype", 2);
			// The first call adds the info fragment with the Bundles already filled; later calls
			// with index 0 return early because lastIndex is already 0.
			showTabContent(0);
			// The follow label can only be computed once the profile id is known, which is why it
			// is set here rather than in onCreate.
			islikes();
		} else {
			bundleInfo.putString("jobtitle", coachInfo.getJobtitleType());
			bundleInfo.putLong("career", coachInfo.getCareer());
			bundleInfo.putString("detailinfo", coachInfo.getDetailinfo());
			bundleInfo.putString("videourl", coachInfo.getVideourl());
			bundleInfo.putStringArray("imageurls", coachInfo.getImageurlsData().toArray(new String[0]));
			
			changArrayToList(coachInfo.getImageurlsData().toArray(new String[0]));
			
			bundleOrder.putInt("uid", coachInfo.getUid());
			bundleOrder.putInt("worktime", coachInfo.getWorktime());
			infoType = 1;
			bundleOrder.putInt("otype", 1);
			showTabContent(0);
			islikes();
		}
		NewImageLoadTool.headerImageload(this, Uurl, iv_personal_bg, TAG);
		tv_project_name.setText(Unickname);
		tv_project_sex.setText(SportType);
		// Prices are shown truncated to whole numbers, so "120.5" is displayed as 120.
		int price = (int)Double.parseDouble(prices);
		int doubleprice = (int)Double.parseDouble(doubleprices);
		tv_project_age.setText("执教" + WorkTime + "年");
		tv_project_price.setText("一对一" + price + "/小时");
		tv_project_doublePrice.setText("一对二" + doubleprice + "/小时");
		// Venue names separated by "|" are shown joined with "、", so "A|B" becomes "A、B".
		String[] split = Sportspace.split("\\|");
		String replacestr=Sportspace.replace("|", "、");
		tv_project_position.setText(replacestr);
		// Kept as a number for the booking call; a value of 0 or below is shown as free, and any
		// other value shows the raw string.
		spaceprice = Double.parseDouble(Spaceprice);
		if (spaceprice <= 0) {
			tv_project_cast.setText("免费");
		} else {
			tv_project_cast.setText(Spaceprice);
		}
		int index = (int) Math.floor(Double.valueOf(Ulevel));
		if (index >= 0 && index < 6)
			image_evaluate.setImageResource(ulevelId[index]);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful Login started for the follow button triggers a refresh; other results
		// are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case LOGINFORLIKE:
				islikes();
				break;
			}
		}
	}

	/**
	 * Builds a new ImageLoader on the application request queue and shared bitmap cache on each
	 * call; a null or empty url shows the placeholder icon directly.
	 */
	private void imageload(String url, ImageView iv) {
		mImageLoader = new ImageLoader(BaseApplication.getInstance()
				.getRequestQueue(), BitmapLruCache.getInstance());
		if (url != null && !url.equals("")) {
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(iv,
					R.drawable.test_show_icon, R.drawable.test_show_icon);
			mImageLoader.get(url, listener);
		} else {
			iv.setImageResource(R.drawable.test_show_icon);
		}
	}
	
	/**
	 * 添加了检测网络是否连接异常
	 * @param method 接口名
	 * @param uid 用户id
	 */
	private void requestDetailInfo(final String method ,int uid){
		// When CheckNetState returns false, no request is sent.
		boolean netState = loseNet_ShowViewTool.CheckNetState(personalScrollView,ll_allInfoContent);
		if (netState) {
			// 联网获取信息
			RequestEntity obj = new RequestEntity();
			obj.setMethod(method);
			// The profile request sends an empty session key and uid, so it does not depend on the
			// viewer being logged in.
			obj.setSession_key("");
			obj.setUid("");
			obj.setParam(uid);

			BaseStringRequest<RequestEntity> getinfoRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj);
			getinfoRequest.setShouldCache(false);
			getinfoRequest.sendRequest(TAG, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					// 数据加载成功，关闭所有状态界面（loding框，网络异常界面）
					loseNet_ShowViewTool.closeDilog();
					// If an earlier failure hid the scroll view, resetView brings the content back
					// before the new data is shown.
					if (personalScrollView.getVisibility() == View.GONE) {
						loseNet_ShowViewTool.resetView(personalScrollView,
								ll_allInfoContent);
					}
					// The method name captured at request time picks the parser; any method other
					// than the tutor one is parsed as coach data.
					if(method.equals("GameCoacher.getTutorInfo")){
						tutorInfoJsondo(response);
					}else{
						coacherInfoJsondo(response);
					}
				}

			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A failure of any kind hands the scroll view and content layout to the tool's
					// failure display.
					loseNet_ShowViewTool.dataLoadFail(personalScrollView,
							ll_allInfoContent);
				}
			});
		}
	}
	
	private void tutorInfoJsondo(String response){
		try {
			JsonParser parser = new JsonParser();
			// Any parse error, missing key or non-zero ret leaves lesson unset and is swallowed
			// silently, so the page stays empty.
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			if(resultCode == 0){
				JsonObject object = element.get("tutorinfo").getAsJsonObject();
				 // 使用GSON(教程)
				 Type type = new TypeToken<LessonOfCoach>() {
				 }.getType();
				 Gson g = new Gson();
				 lesson = g.fromJson(object, type);
				 // Message 1 tells h to fill the UI from lesson.
				 h.sendEmptyMessage(1);
			}
		} catch (Exception e) {
		}
	}
	
	private void coacherInfoJsondo(String response){
		try {
			JsonParser parser = new JsonParser();
			// Same handling as the tutor parser, but it reads "coacherinfo" into coachInfo and
			// sends message 2.
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			if(resultCode == 0){
				JsonObject object = element.get("coacherinfo").getAsJsonObject();
				 // 使用GSON（教练）
				 Type type = new TypeToken<InterestCoachInfo>() {
				 }.getType();
				 Gson g = new Gson();
				 coachInfo = g.fromJson(object, type);
				 h.sendEmptyMessage(2);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Created while the activity is being constructed, so messages run on that thread's looper,
	 * where touching the views is allowed.
	 */
	private Handler h = new Handler(){
		public void handleMessage(Message msg) {
			String strPort;
			switch(msg.what){
			case 1:
				DebugLog.userLog(TAG, "lesson.getSporttype() ===="+lesson.getSporttype()+"+++++++++");
				// retrieveSport's result is cast to SportType to get the display name, which
				// initUI shows in the sex field.
				strPort = ((SportType) RetrieveUtil.retrieveSport(lesson
						.getSporttype())).getName();
				DebugLog.userLog(TAG, "strPort运动名称 ===="+strPort+"+++++++++");
				initUI(lesson.getUurl(), lesson.getUnickname(), lesson
						.getSingleprice(), lesson.getDoubleprice(), lesson
						.getSportspace(), lesson.getSpaceprice(), lesson
						.getUlevel(), strPort, lesson.getWorktime());
				break;
			case 2:
				DebugLog.userLog(TAG, "coachInfo.getSporttype() ===="+coachInfo.getSporttype());
				strPort = ((SportType) RetrieveUtil.retrieveSport(coachInfo.getSporttype()+"")).getName();
				DebugLog.userLog(TAG, "strPort=====" + strPort);
				initUI(coachInfo.getUurl(), coachInfo.getUnickname(), coachInfo
						.getSingleprice(), coachInfo.getDoubleprice(),
						coachInfo.getSportspace(), coachInfo.getSpaceprice(),
						coachInfo.getUlevel(), strPort, coachInfo.getWorktime());
				break;
			}
		};
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Reads the group's checked id rather than checkedId; any button other than tv_infomation
		// counts as the booking tab.
		if (group.getCheckedRadioButtonId() == R.id.tv_infomation) {
			tv_info.setSelected(true);
			tv_yuding.setSelected(false);
			ll_yuding_commit.setVisibility(View.GONE);
			showTabContent(0);
			// The group background switches between left and right variants to mark which tab is
			// active.
			radioGroup.setBackgroundResource(R.drawable.shift_profile_left);
		} else {
			tv_yuding.setSelected(true);
			tv_info.setSelected(false);
			ll_yuding_commit.setVisibility(View.VISIBLE);
			showTabContent(1);
			radioGroup.setBackgroundResource(R.drawable.shift_profile_right);
		}
	}
	
	private void showTabContent(int index){
		// Requesting the tab already shown does nothing. For example, the first call with 0 adds
		// the info fragment; a call with 1 then hides it and adds the booking fragment; a later
		// call with 0 hides the booking fragment and shows the cached info one.
		if(index != lastIndex){
			ft = getSupportFragmentManager().beginTransaction();
			if(lastIndex != -1){
				ft.hide(f_Tab[lastIndex]);
			}
			if(f_Tab[index] == null){
				f_Tab[index] = creatFragment(index);
				ft.add(R.id.fl_content, f_Tab[index]);
			}else{
				ft.show(f_Tab[index]);
			}
			// lastIndex is updated only after the commit is queued, so the next call hides the
			// right fragment.
			ft.commit();
			lastIndex=index;
		}
	}
	
	private Fragment creatFragment(int index){
		Fragment fragment = null;
		switch(index){
		case 0:
			projectInfoFragment = new ProjectInfoFragment();
			projectInfoFragment.setArguments(bundleInfo);
			fragment = projectInfoFragment;
			break;
			default:
				projectYuDingFragment = new ProjectYuDingFragment();
				// When the booking fragment reports it is shown, the page scrolls to the bottom;
				// the scroll is posted so it runs after the new content has been laid out.
				projectYuDingFragment.setOnFragmentInitListener(new ProjectYuDingFragment.OnFragmentInitListener() {
					@Override
					public void onFragmentShow() {
						personalScrollView.post(new Runnable() {
							public void run() {
								personalScrollView.fullScroll(View.FOCUS_DOWN);
							}
						});
					}
				});
				// bundleOrder carries uid, worktime and otype, as set by initUI for the loaded
				// profile.
				projectYuDingFragment.setArguments(bundleOrder);
				fragment = projectYuDingFragment;
		}
		
		return fragment;
	}
}
