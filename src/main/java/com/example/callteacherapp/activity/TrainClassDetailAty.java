/*
 * Shows one training class, chosen by the "scid" intent extra, and lets the user join it. For a
 * logged-in user, initData first asks the server whether joining is allowed
 * ("GameCoacher.canOrder"), and that reply then triggers the class request
 * ("GameCoacher.getSchoolInfo"); anonymous users get only the class request. parserResponseData
 * turns the reply into mClassDetailJsonInfo, mClassDetailCoacher and the enrolled-user list, then
 * setTrainDetailInfo fills the views. The flags ishasData, isAskForExist and isExist decide
 * whether a network check runs, whether the class is fetched, and how UpdateBtn_joinIn sets the
 * join button. A JOININ_SUCCESS broadcast marks the current user as enrolled without a new
 * request.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.showManager.PhotosPreviewPopupWindow;
import com.example.callteacherapp.adapter.ShowImageListAdapter;
import com.example.callteacherapp.base.BaseActivity_other;
import com.example.callteacherapp.base.ListItemAdapter;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.javabean.TrainClassDetailCoacher;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.prickphotos.ImageOrVideoItem;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool.OnLoadAgainClickListener;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.DensityUtil;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.videoPlayer.TrainWebVideoPlayActy;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.HorizontalListView;
import com.example.callteacherapp.view.SlippingListenerScrollView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainClassDetailAty extends BaseActivity_other implements OnClickListener{
/**
 * Used as the log tag and as the first argument to every sendRequest call in this screen.
 */
private static final String TAG=TrainClassDetailAty.class.getSimpleName();
	
	/**   跳转登陆界面的请求码  */
	private static final int TURNTOLOGINFROMTRAINCLASS=18;
	
	private ImageView back;
	private TextView tv_all_over,tv_exiting,tv_price,tv_Oldprice,tv_nickname,tv_time,
			tv_phone,tv_notify,tv_Place,tv_OrderTrainClasstime,tv_trainclass_plan,
			tv_title,tv_moreTip,tv_needequipment;
	private View ll_moreTipcontent;
	
	private Button btn_joinIn;
	
	/**
	 * Rebuilt on each setTrainDetailInfo call, with videos (type 1) placed before images (type 0);
	 * the same list backs imageListAdapter.
	 */
	private List<ImageOrVideoItem> ImageOrVideolist;
	
	private CircleImageView coacher_header;
	private HorizontalListView hlv_alreadyEnroll_users,hlv_trainClass_ImageShow;
	
	/**  背景图片     */
	private ImageView image_traindetail_bg;
	/**    屏幕包装类   */
	private ScreenInfo screenInfo;
	
	/**
	 * Set only by a successful getSchoolInfo reply that carries a "school" object; onClick opens
	 * the order screen only when this and mClassDetailCoacher are both non-null.
	 */
	private  TrainClassDetailJsonInfo mClassDetailJsonInfo=null;
	private  TrainClassDetailCoacher mClassDetailCoacher=null;
	
	/**   接受报名广播  */
	public static final String CommitBroadCastAction="JOININ_SUCCESS";
	
	private LinearLayout ll_allContent;
	
	/** 教练秀图片的列表显示   */
	private ShowImageListAdapter imageListAdapter;
	private ImageLoader mImageLoader=null;
	/**      标记用户是否存在   */
	private boolean isExist;
	/**       标记是否已去请求了服务器从而知道用户是否已经存在   */
	private boolean isAskForExist;
	private RelativeLayout rl_trainClassDetail_top;
	/**
	 * Class id read from the "scid" extra and sent as the param of both server methods; it stays 0
	 * when the intent has no extras.
	 */
	private int scid;
	/**
	 * Created only when the parsed user list is non-empty, so onReceive's null check skips adding
	 * an avatar when nobody had enrolled before.
	 */
	private Hlv_existUserAdapter userAdapter;
	/**
	 * Screen width minus 35dp, divided by four with integer division; e.g. a 1080px screen where
	 * dip2px(35) gives 105 yields (1080-105)/4 = 243px, used as the image strip height.
	 */
	private int columnWidth;
	/**  表示数据已经加载过一次了 */
	private boolean ishasData;
	
	/**
	 * Swaps scrollView and rl_trainClassDetail_Content between the content view and the no-network
	 * or load-failed views; its retry callback is set in addListener.
	 */
	private LoseNet_ShowViewTool loseNet_ShowViewTool;
	private SlippingListenerScrollView scrollView;
	private RelativeLayout rl_trainClassDetail_Content;
	private ImageView  image_groupchat;
	
	
	/**
	 * 接受报名广播
	 */
	private BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries no data: the current user is assumed enrolled, the button
			// switches to the disabled "enrolled" state, and their avatar is appended to the strip
			// without refetching.
			UpdateBtn_joinIn(1);
			isExist=true;
			UserInfo userInfo=UserManager.getIntance().getUserInfo();
			if(userInfo!=null&&userAdapter!=null){
				userAdapter.addItem(userInfo);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_train_class_detail);
		
		Bundle extras=getIntent().getExtras();
		
		screenInfo = new ScreenInfo(TrainClassDetailAty.this);
		
		// Without extras scid keeps its default of 0.
		if(extras!=null)
			scid=extras.getInt("scid");
		
		IntentFilter intentFilter=new IntentFilter(CommitBroadCastAction);
		// Maximum priority matters only for ordered broadcasts; the receiver stays registered
		// until onDestroy unregisters it, so the two calls must stay paired.
		intentFilter.setPriority(Integer.MAX_VALUE);
		
		registerReceiver(broadcastReceiver, intentFilter);
		
		// Must exist before initData, because the first request calls CheckNetState on it, and
		// before addListener, which sets its retry listener.
		loseNet_ShowViewTool=new LoseNet_ShowViewTool(this);;
		initView();
		
		initData();
		
		addListener();
	}
	
	protected void initView() {
		super.initView();
		ll_allContent=(LinearLayout) findViewById(R.id.ll_allContent);
		rl_trainClassDetail_top=(RelativeLayout) findViewById(R.id.rl_trainClassDetail_top);
		tv_all_over=(TextView) findViewById(R.id.activity_trainclass_detail_all_over);
		tv_exiting=(TextView) findViewById(R.id.activity_trainclass_detail_exiting);
		
		tv_nickname=(TextView) findViewById(R.id.activity_trainclass_detail_nickname);
		tv_notify=(TextView) findViewById(R.id.activity_trainclass_detail_notify);
		tv_phone=(TextView) findViewById(R.id.activity_trainclass_detail_phone);
		tv_Place=(TextView) findViewById(R.id.activity_trainclass_detail_Place);
		tv_price=(TextView) findViewById(R.id.activity_trainclass_detail_price);
		tv_OrderTrainClasstime=(TextView) findViewById(R.id.tv_OrderTrainClasstime);
		tv_trainclass_plan=(TextView) findViewById(R.id.tv_trainclass_plan);
		tv_moreTip=(TextView) findViewById(R.id.tv_moreTip);
		tv_title=(TextView) findViewById(R.id.trainclass_detial_title);
		scrollView=(SlippingListenerScrollView) findViewById(R.id.trainclassScrollView);
		
		back=(ImageView) findViewById(R.id.image_trainclass_detail_back);
		tv_time=(TextView) findViewById(R.id.activity_trainclass_detail_Time);
		image_traindetail_bg=(ImageView) findViewById(R.id.image_trainclass_bg);
		coacher_header=(CircleImageView) findViewById(R.id.activity_trainclass_detail_coacher_header);
		hlv_alreadyEnroll_users=(HorizontalListView) findViewById(R.id.hlv_alreadyEnroll_users);
		
		hlv_trainClass_ImageShow=(HorizontalListView) findViewById(R.id.hlv_trainClass_ImageShow);
		
		btn_joinIn=(Button) findViewById(R.id.btn_trainclass_detail_joinIn);
		tv_needequipment=(TextView) findViewById(R.id.tv_needequipment);
		ll_moreTipcontent=findViewById(R.id.ll_moreTipcontent);
		
		tv_price.setTextColor(getResources().getColor(R.color.redef4461));
		
		tv_Oldprice=(TextView) findViewById(R.id.activity_trainclass_detail_oldPrice);
		// setFlags replaces every paint flag with just strike-through and anti-alias, so the old
		// price is drawn crossed out.
		tv_Oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
		tv_Oldprice.getPaint().setAntiAlias(true);
		
		rl_trainClassDetail_Content=(RelativeLayout) findViewById(R.id.rl_trainClassDetail_Content);
		image_groupchat=(ImageView) findViewById(R.id.image_trainclass_detail_groupchat);
	}
	
	protected void initData() {
		super.initData();
		// This local ScreenInfo shadows the field created in onCreate; both measure the same
		// activity.
		ScreenInfo screenInfo=new ScreenInfo(this);
		int gvofwidth = screenInfo.getWidth()-DensityUtil.dip2px(this, 35);
		columnWidth=gvofwidth/4;
		LayoutParams layoutParams=new LayoutParams(LayoutParams.MATCH_PARENT,
				 columnWidth);
		layoutParams.topMargin=DensityUtil.dip2px(this, 10);
		// The strip is a single row whose height equals one column width, so each thumbnail is
		// sized as a quarter of the usable width.
		hlv_trainClass_ImageShow.setLayoutParams(layoutParams);
		
		image_groupchat.setVisibility(View.GONE);
		imageListAdapter=new ShowImageListAdapter(this);
		
		// The join button stays hidden until a canOrder reply or setTrainDetailInfo picks a state
		// through UpdateBtn_joinIn.
		btn_joinIn.setVisibility(View.GONE);
		// Logged-in users go through canOrder first, and its callbacks request the class data;
		// anonymous users fetch the class data straight away.
		if(UserManager.getIntance().checkIsLogin()){
			UserInfo userInfo=UserManager.getIntance().getUserInfo();
			requestForIsCanOrder(UserManager.getIntance().getUserSessionKey(),
					userInfo.getUid()+"", scid);
		}else{
			requestNetworkData(scid);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
	
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		btn_joinIn.setOnClickListener(this);
		
		hlv_trainClass_ImageShow.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageOrVideoItem item=(ImageOrVideoItem) imageListAdapter.getItem(position);
				// Types follow setTrainDetailInfo: 0 is an image URL and 1 is a video URL.
				if(item.getType() == 0){
					List<ImageOrVideoItem> getmList=imageListAdapter.getmList();
					List<String> imagelist = new ArrayList<String >();
					// Only image URLs are collected, so videos never appear in the preview; the
					// popup is opened at index 0 of this image-only list.
					for(int i=0;i<getmList.size();i++){
						if(getmList.get(i).getType()==0){
							imagelist.add(getmList.get(i).getUrl());
						}
					}
					//item点击之后弹出预览图片的框
					PhotosPreviewPopupWindow photosPreviewPopupWindow=new PhotosPreviewPopupWindow(imagelist,0,TrainClassDetailAty.this);
					photosPreviewPopupWindow.showpreViewPopupWindow(view);
				}else if(item.getType() == 1){
					// Videos open in a separate player screen that receives the URL as
					// "videoPath".
					Intent intent=new Intent(TrainClassDetailAty.this,TrainWebVideoPlayActy.class);
					intent.putExtra("videoPath", item.getUrl());
					startActivity(intent);
				}
			}
		});
		loseNet_ShowViewTool.setOnLoadAgainClickListener(new OnLoadAgainClickListener() {
			
			@Override
			public void onLoadAgainClick() {
				// Retry repeats initData's choice, so a logged-in user again starts with canOrder.
				if(UserManager.getIntance().checkIsLogin()){
					UserInfo userInfo=UserManager.getIntance().getUserInfo();
					requestForIsCanOrder(UserManager.getIntance().getUserSessionKey(),
							userInfo.getUid()+"", scid);
				}else{
					requestNetworkData(scid);
				}
			}
		});
		image_groupchat.setOnClickListener(this);
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.image_trainclass_detail_back:
			finish(false);
			break;
		case R.id.btn_trainclass_detail_joinIn:
			boolean isLogin=UserManager.getIntance().checkIsLogin();
			// Anonymous users are sent to Login with request code 18; onActivityResult picks up
			// the result.
			if(!isLogin){
				Intent intent=new Intent(TrainClassDetailAty.this,Login.class);
				startActivityForResult(intent, TURNTOLOGINFROMTRAINCLASS);
			}
			else{
				// Before the class data has loaded, a tap by a logged-in user does nothing.
				if(mClassDetailJsonInfo!=null&&mClassDetailCoacher!=null){
					Intent intent=new Intent(TrainClassDetailAty.this,TrainClassCommitOrderActivity.class);
					intent.putExtra("TrainClassInfo", mClassDetailJsonInfo);
					intent.putExtra("CoacherInfo", mClassDetailCoacher);
					startActivity(intent);
				}
			}
			break;
		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when login returned RESULT_OK and the class data is already loaded; otherwise
		// the button keeps its current state.
		if(requestCode==TURNTOLOGINFROMTRAINCLASS&&resultCode==RESULT_OK){
			UserInfo userInfo=UserManager.getIntance().getUserInfo();
			if(UserManager.getIntance().checkIsLogin()&&ishasData){
				//判断当前用户是否是本培训班的教练
				if(UserManager.getIntance().checkIsLogin()&&mClassDetailCoacher.getUid()==userInfo.getUid()){
					UpdateBtn_joinIn(4);
				}else{
					//发起检测请求
					btn_joinIn.setVisibility(View.GONE);
					requestForIsCanOrder(UserManager.getIntance().getUserSessionKey(), userInfo.getUid()+"", scid);
				}
			}
		}
	}
	
	/**
	 * 判断用户是否可以报名
	 * @param session_key
	 * @param uid
	 */
	private void requestForIsCanOrder(String session_key, String uid, int Scid) {
		
		// The network check runs only before the first successful load; if CheckNetState reports
		// no network, nothing is sent and the tool shows its offline view.
		if(!ishasData){
			boolean bln=loseNet_ShowViewTool.CheckNetState(scrollView,rl_trainClassDetail_Content);
			if(!bln)	return;
		}
		RequestEntity requestEntity = new RequestEntity();
		requestEntity.setMethod("GameCoacher.canOrder");
		requestEntity.setUid(uid);
		requestEntity.setSession_key(session_key);
		requestEntity.setParam(Scid);

		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, requestEntity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				try {
					JSONObject obj = new JSONObject(response);
					int ret=obj.getInt("ret");

					// ret 0 means the user may join (state 0) and 100 means already enrolled
					// (state 1); any other code leaves the button unchanged.
					switch (ret) {
					case 0:
						UpdateBtn_joinIn(0);
						isExist=false;
						break;
					case 100:
						isExist=true;
						UpdateBtn_joinIn(1);
						break;
					}
					// isAskForExist is set only after this call, so requestNetworkData still runs
					// its network check. A reply handled after this handler returns sees the flag
					// true, so setTrainDetailInfo keeps the state chosen here.
					if(!ishasData)	requestNetworkData(scid);
					isAskForExist=true;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				try{
					// With isAskForExist false, the enrolled-user list decides the button. On the
					// first load this happens inside setTrainDetailInfo; after that it is
					// recomputed here from the cached users.
					isAskForExist=false;
					if(!ishasData)	requestNetworkData(scid);
					else if(mClassDetailJsonInfo!=null){
						UserInfo userInfo=UserManager.getIntance().getUserInfo();
						List<UserInfo> users=mClassDetailJsonInfo.getUsers();
							if (UserManager.getIntance().checkIsLogin()&&users!=null) {
									// Starts from "can join" and switches to "enrolled" when the
									// current uid matches any listed user; e.g. uid 7 against
									// users [3, 7] ends in state 1.
									UpdateBtn_joinIn(0);
									isExist=false;
									for(UserInfo userInfo2:users){
										if(userInfo2!=null&&userInfo.getUid()==userInfo2.getUid()){
											UpdateBtn_joinIn(1);//已报名显示不可点击
											isExist=true;
											break;
										}
									}
							}else{
								UpdateBtn_joinIn(0);
								isExist=false;
							}
					}
					// NoConnectionError gets its own toast; every other Volley error shows the
					// timeout text. Any exception in this handler is swallowed by the outer catch.
					if (error instanceof NoConnectionError) {
						UtilTool.showToast(TrainClassDetailAty.this, "当前网络连接异常");
					} else {
						UtilTool.showToast(TrainClassDetailAty.this, "网络连接超时,请重试");
					}
					
				}catch(Exception e){
				}
			}
		});
	}
	/**
	 * 请求网络数据
	 */
	private void requestNetworkData(int Scid) {
		// Once canOrder has answered, the network was just reachable, so the check is skipped.
		if(!isAskForExist){
			boolean bln=loseNet_ShowViewTool.CheckNetState(scrollView,rl_trainClassDetail_Content);
			if(!bln) return;
		}
			RequestEntity requestEntity = new RequestEntity();
			requestEntity.setMethod("GameCoacher.getSchoolInfo");
			// Sent with an empty uid and session key, so the class data is the same whether or not
			// the user is logged in.
			requestEntity.setUid("");
			requestEntity.setSession_key("");
			requestEntity.setParam(Scid);

			BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, requestEntity);
			request.setShouldCache(false);
			request.sendRequest(TAG, new Listener<String>() {
				@Override
				public void onResponse(String response) {
					loseNet_ShowViewTool.closeDilog();
					// Restores the content views if an earlier failure or offline state hid
					// scrollView.
					if(scrollView.getVisibility()==View.GONE){
						loseNet_ShowViewTool.resetView(scrollView,rl_trainClassDetail_Content);
					}
					DebugLog.userLog(TAG, response);
					parserResponseData(response);
				}
			}, new ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Shows the load-failed view; the retry listener from addListener starts
					// again.
					loseNet_ShowViewTool.dataLoadFail(scrollView,rl_trainClassDetail_Content);
				}
			});
	}
	
	/**
	 * 解析返回数据 
	 * @param response
	 */
	private void parserResponseData(String response){
		
		JsonParser jsonParser=new JsonParser();
		// A null or empty reply is ignored and ishasData stays false, so a later login result does
		// not trigger a re-check.
		if (response != null && !response.equals("") ) {
			try{
				JsonObject jsonObject=(JsonObject)jsonParser.parse(response);
				int resultCode=jsonObject.get("ret").getAsInt();
				// Only ret 0 is parsed; other codes leave the fields and ishasData unchanged.
				if (resultCode==0) {
					
					
					Gson gson=new Gson();
					//解析教练培训信息
					JsonObject schoolinfojObject=jsonObject.getAsJsonObject("school");
					if(schoolinfojObject!=null){
						Type type=new TypeToken<TrainClassDetailJsonInfo>(){}.getType();
						mClassDetailJsonInfo=gson.fromJson(schoolinfojObject, type);
					}
					//解析教练信息
					JsonObject coacherJsonObject=jsonObject.getAsJsonObject("coacher");
					// The variable is reused for "coacher"."coacherinfo". If "coacher" is absent,
					// getAsJsonObject returns null and the next call throws; the catch below logs
					// it and ishasData stays false.
					schoolinfojObject=coacherJsonObject.getAsJsonObject("coacherinfo");
					if(schoolinfojObject!=null){
						Type type=new TypeToken<TrainClassDetailCoacher>(){}.getType();
						mClassDetailCoacher=gson.fromJson(schoolinfojObject, type);
					}
					//解析报名用户列表
					JsonArray usersArray=jsonObject.getAsJsonArray("users");
					// Views are filled only when a "users" array is present; without it the fields
					// are still parsed and ishasData becomes true, but the screen is not
					// populated.
					if(usersArray!=null){
						Type type=new TypeToken<List<UserInfo>>(){}.getType();
						List<UserInfo> usersInfo= gson.fromJson(usersArray, type);
						mClassDetailJsonInfo.setUsers(usersInfo);
						setTrainDetailInfo();
					}
					// Set after rendering, so an exception inside setTrainDetailInfo leaves
					// ishasData false and the next canOrder reply requests the class again.
					ishasData=true;
				}
			}catch(Exception e){
				DebugLog.userLog("exception", e.getMessage());
			}
		}
	}
	
	/**
	 *  更新底部报名按钮状态
	 */
	private void UpdateBtn_joinIn(int state){
		// States: 0 can join, 1 enrolled, 2 enrollment closed, 3 class expired, 4 viewer is the
		// coach (button hidden). Other values change nothing. In every case image_groupchat ends
		// GONE, whatever isExist holds.
		switch (state) {
		case 0:
			//可报名
			btn_joinIn.setVisibility(View.VISIBLE);
			btn_joinIn.setEnabled(true);
			btn_joinIn.setText("报名");
			image_groupchat.setVisibility(View.GONE);
			break;
		case 1:
			//已报名
			btn_joinIn.setVisibility(View.VISIBLE);
			btn_joinIn.setEnabled(false);
			btn_joinIn.setText("已报名");
			image_groupchat.setVisibility(View.GONE);
			break;
		case 2:
			//报名已截止
			btn_joinIn.setVisibility(View.VISIBLE);
			btn_joinIn.setEnabled(false);
			btn_joinIn.setText("报名已截止");
			if(isExist){
				image_groupchat.setVisibility(View.GONE);
			}else{
				image_groupchat.setVisibility(View.GONE);
			}
			break;
		case 3:
			//培训班已过期
			btn_joinIn.setVisibility(View.VISIBLE);
			btn_joinIn.setEnabled(false);
			btn_joinIn.setText("培训班已过期");
			image_groupchat.setVisibility(View.GONE);
			if(isExist){
				image_groupchat.setVisibility(View.GONE);
			}else{
				image_groupchat.setVisibility(View.GONE);
			}
			break;
		case 4:
			//自己是抢教练培训的所属的教练时
			btn_joinIn.setVisibility(View.GONE);
			image_groupchat.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置教练培训信息
	 */
	private void setTrainDetailInfo() {
		// Later steps override earlier ones: the coach check, then the list check, then the time
		// checks. E.g. the coach of an expired class first gets state 4, then state 3, which makes
		// the button visible again as "expired".
		UserInfo userInfo=UserManager.getIntance().getUserInfo();
		//判断当前用户是否是本培训班的教练
		if(UserManager.getIntance().checkIsLogin()&&mClassDetailCoacher.getUid()==userInfo.getUid()){
			UpdateBtn_joinIn(4);
		}
		// The labeled block lets a uid match break past the "not enrolled" fallback while still
		// reaching the time checks.
		setBottomBtnText:{
			//尚未从服务器得知报名状态时，根据报名用户列表判断
			if(!isAskForExist){
				List<UserInfo> users=mClassDetailJsonInfo.getUsers();
				if (UserManager.getIntance().checkIsLogin()&&users!=null) {
						for(UserInfo userInfo2:users){
							if(userInfo.getUid()==userInfo2.getUid()){
								UpdateBtn_joinIn(1);//已报名显示不可点击
								isExist=true;
								break setBottomBtnText;
							}
						}
						// The coach is skipped so that the state 4 set above is not replaced by
						// state 0.
						if(mClassDetailCoacher.getUid()!=userInfo.getUid()){
							isExist=false;
							UpdateBtn_joinIn(0);
						}
				}else{
					isExist=false;
					UpdateBtn_joinIn(0);
				}
			}
		}
		
		//判断教练培训是否已经过期
		if(TimeTools.checkTimeIsPass(mClassDetailJsonInfo.getEndtime())){
			UpdateBtn_joinIn(3);
		}
		//判断培训班是否已过报名截至时间
		else if(TimeTools.checkTimeIsPass(mClassDetailJsonInfo.getEnrollend())){
			UpdateBtn_joinIn(2);
		}
		
		tv_title.setText(mClassDetailJsonInfo.getTitle());
		NewImageLoadTool.imageload(this, mClassDetailJsonInfo.getCover(),
				image_traindetail_bg, R.drawable.default_image, R.drawable.default_image, "TrainClassDetailAty", screenInfo.getWidth(),screenInfo.getWidth()/2);
		
		// The span starts at 4, the length of the prefix, and ends before the final character, so
		// only the number is colored; e.g. overall 20 gives "限定名额20人" (length 7) and the span
		// [4,6) covers "20".
		SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder("限定名额"+mClassDetailJsonInfo.getOverall()+"人");
		spannableStringBuilder.setSpan(new
				ForegroundColorSpan(getResources().getColor(R.color.blue28ACEF)),
				4, spannableStringBuilder.length()-1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_all_over.setText(spannableStringBuilder);
		
		// Same scheme with a 5-character prefix; e.g. existing 3 gives "已报名人数3人" (length 7) and
		// the span [5,6) colors "3".
		SpannableStringBuilder spannableStringBuilder1=new SpannableStringBuilder("已报名人数"+mClassDetailJsonInfo.getExisting()+"人");
		spannableStringBuilder1.setSpan(new
				ForegroundColorSpan(getResources().getColor(R.color.blue28ACEF)),
				5, spannableStringBuilder1.length()-1,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_exiting.setText(spannableStringBuilder1);
		
		// A new adapter is built only for a non-empty list; otherwise the strip is hidden and
		// userAdapter keeps its previous value (null on first load).
		if(mClassDetailJsonInfo.getUsers()!=null&&mClassDetailJsonInfo.getUsers().size()>0){
			userAdapter=new Hlv_existUserAdapter(this);
			List<UserInfo> users=mClassDetailJsonInfo.getUsers();
			userAdapter.setmList(users);
			hlv_alreadyEnroll_users.setAdapter(userAdapter);
			hlv_alreadyEnroll_users.setVisibility(View.VISIBLE);
		}else{
			hlv_alreadyEnroll_users.setVisibility(View.GONE);
		}
		
		tv_price.setText(mClassDetailJsonInfo.getPrice());
		tv_Oldprice.setText(mClassDetailJsonInfo.getOprice());
		tv_Place.setText(mClassDetailJsonInfo.getPosition());
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		Calendar calender=Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		
		// Server times are seconds; the 1000L factor converts them to milliseconds in long
		// arithmetic, so large values cannot overflow int.
		calender.setTimeInMillis(mClassDetailJsonInfo.getBegintime()*1000L);
		String begin=sdf.format(calender.getTime());
		
		calender.setTimeInMillis(mClassDetailJsonInfo.getEndtime()*1000L);
		String end=sdf.format(calender.getTime());
		
		tv_time.setText(begin+" 至 "+end);
		
		//报名时间
		calender.setTimeInMillis(mClassDetailJsonInfo.getEnrollbegin()*1000L);
		String Orderbegin=sdf.format(calender.getTime());
		calender.setTimeInMillis(mClassDetailJsonInfo.getEnrollend()*1000L);
		String Orderend=sdf.format(calender.getTime());
		// The enrollment window is shown as two dates in the same yyyy-MM-dd format as the class
		// period.
		tv_OrderTrainClasstime.setText(Orderbegin+" 至 "+Orderend);
		
		//培训班安排
		tv_trainclass_plan.setText(mClassDetailJsonInfo.getArrange());
		
		ImageOrVideolist=new ArrayList<ImageOrVideoItem>();
		List<String> image_strings=mClassDetailJsonInfo.getGroupImageUrl();
		List<String> video_strings=mClassDetailJsonInfo.getGroupVideoUrl();
		// Images are appended in server order.
		for(String str:image_strings){
			ImageOrVideoItem item=new ImageOrVideoItem(str, 0);
			ImageOrVideolist.add(item);
		}
		for(String string :video_strings){
			ImageOrVideoItem item=new ImageOrVideoItem(string, 1);
			// Each video is inserted at index 0, so videos come first and in reverse order; e.g.
			// videos [v1, v2] and images [i1] give [v2, v1, i1].
			ImageOrVideolist.add(0, item);
		}
		// The strip is shown only when there is at least one image or video.
		if (ImageOrVideolist.size()>0) {
			hlv_trainClass_ImageShow.setVisibility(View.VISIBLE);
			imageListAdapter.setmList(ImageOrVideolist);
			hlv_trainClass_ImageShow.setAdapter(imageListAdapter);
		}
		else{
			hlv_trainClass_ImageShow.setVisibility(View.GONE);
		}
		
		tv_phone.setText(mClassDetailJsonInfo.getPhone());
		tv_notify.setText(mClassDetailJsonInfo.getNeedknow().toString());
		
		// TextUtils.isEmpty treats null and "" alike, so these optional sections are hidden in
		// both cases.
		if(!TextUtils.isEmpty(mClassDetailJsonInfo.getAddtitional())){
			ll_moreTipcontent.setVisibility(View.VISIBLE);
			tv_moreTip.setText(mClassDetailJsonInfo.getAddtitional());
		}else{
			ll_moreTipcontent.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(mClassDetailJsonInfo.getNeedequipment())){
			tv_needequipment.setVisibility(View.VISIBLE);
			tv_needequipment.setText(mClassDetailJsonInfo.getNeedequipment());
		}else{
			tv_needequipment.setVisibility(View.GONE);
		}
		// The coach's avatar and nickname come from mClassDetailCoacher, which parserResponseData
		// fills in the same pass as the class info.
		NewImageLoadTool.headerImageload(this, mClassDetailCoacher.getUurl(), coacher_header, "TrainClassDetailAty");
		tv_nickname.setText(mClassDetailCoacher.getUnickname());
		
		
	}
		

	/**
	 *TrainClass报名用户的头像列表适配器
	 *  
	 */
	class Hlv_existUserAdapter extends ListItemAdapter<UserInfo>{

		public Hlv_existUserAdapter(Context mcontext) {
			super(mcontext);
		}

		@Override
		public View getView(final int position, View convietView, ViewGroup parent) {
			// The avatar view is stored as the row's tag on first inflation, so recycled rows
			// reuse it without another findViewById.
			if(convietView==null){
				convietView=View.inflate(mcontext, R.layout.view_item_roundimageview, null);
				CircleImageView riv_item_icon = (CircleImageView) convietView.findViewById(R.id.riv_item_icon);
				convietView.setTag(riv_item_icon);
			}
			CircleImageView riv_item_icon = (CircleImageView) convietView.getTag();
			UserInfo userInfo=(UserInfo)getItem(position);
			String imageUrl=userInfo.getUurl();
			// Every row uses the same "TrainClassDetailAty" tag as the other image loads on this
			// screen.
			NewImageLoadTool.headerImageload(mcontext, imageUrl, riv_item_icon, "TrainClassDetailAty");
			
			return convietView;
		}
	}
	
}
