/*
 * Shows one activity's details and lets a logged-in user sign up for it. The GameInfo passed in
 * the "actioninfo" extra fills the title and supplies the sys_id for both POST requests to
 * "GameCoacher.Competition". requestActionDetailInfo fetches fresh details,
 * parserResponseActionData sets the sign-up button state and the enrolled count, and updateUI
 * fills the remaining views. requestJoinAction posts a sign-up, and responseJoinRequestInfo
 * updates the button and counts locally. mGameInfo and exsiting are shared by these steps, and
 * LoseNet_ShowViewTool swaps between the content and a retry view when the network fails.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.CircleImageView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * 活动详情页
 * 
 */
public class ActionDetailAty extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the Volley request tag and also as the tag for logs and image loads.
	 */
	private static final String TAG = ActionDetailAty.class.getSimpleName();

	private ImageView backImg;
	private TextView title;
	private ImageView coverImg;
	private CircleImageView captainHeader;
	private TextView captainName;
	private TextView extranum;
	private TextView existNum;
	private TextView price;
	private TextView actionPlace;
	private TextView actionTime;
	private TextView captainPhone;
	private TextView signUpNotice;
	private Button signUpBtn;
	private ScreenInfo screenInfo;
	private ScrollView mScrollView;
	private LinearLayout ll_actiondetail_rootview;
	/**
	 * Starts as the object from the intent extra. It is replaced by the server copy only when the
	 * sys_id values match, and its sys_id keys both requests.
	 */
	private GameInfo mGameInfo = null;
	private LoseNet_ShowViewTool loseNet_ShowViewTool;
	/**
	 * Holds the top-level "signup" string from the detail response; only "yes" leaves the button
	 * enabled.
	 */
	String singnup;
	/**
	 * Enrolled count from "bmrs". It drives both the enrolled text and the remaining-places text.
	 */
	int exsiting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_action_detail);
		// initData reads the title from mGameInfo, so the screen relies on the caller putting a
		// GameInfo under "actioninfo".
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			mGameInfo=(GameInfo) bundle.get("actioninfo");
		}
		screenInfo=new ScreenInfo(this);
		loseNet_ShowViewTool=new LoseNet_ShowViewTool(this);
		// Views must be bound before initData and addListener use them. The request goes last
		// because its callbacks write into those views.
		initView();
		initData();
		addListener();
		requestActionDetailInfo();
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		mScrollView=(ScrollView)findViewById(R.id.scrollView_actiondetail);
		coverImg = (ImageView) findViewById(R.id.iv_cover_action);
		captainHeader = (CircleImageView) findViewById(R.id.image_captainHeader);
		captainName = (TextView) findViewById(R.id.tv_captainName);
		extranum = (TextView) findViewById(R.id.tv_extranum);
		existNum = (TextView) findViewById(R.id.tv_exsting);
		price = (TextView) findViewById(R.id.tv_prices);
		actionPlace = (TextView) findViewById(R.id.tv_address);
		actionTime = (TextView) findViewById(R.id.tv_actiontime);
		captainPhone = (TextView) findViewById(R.id.tv_phone_action);
		signUpNotice = (TextView) findViewById(R.id.tv_mustknow);
		signUpBtn = (Button) findViewById(R.id.btn_enroll_action);
		ll_actiondetail_rootview=(LinearLayout)findViewById(R.id.ll_actiondetail_rootview );
	}

	@Override
	protected void initData() {
		super.initData();
		title.setText(mGameInfo.getTitle_name());
	}

	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		signUpBtn.setOnClickListener(this);
		captainPhone.setOnClickListener(this);
		// The retry button on the no-network view runs the same detail request again.
		loseNet_ShowViewTool.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {
			
			@Override
			public void onLoadAgainClick() {
				
				requestActionDetailInfo();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tv_phone_action:
			String phone = mGameInfo.getCreata_phone();
			// ACTION_DIAL only opens the dialer with the number filled in, and an empty phone
			// opens nothing.
			if (!phone.equals("")) {
				Intent intent = new Intent(Intent.ACTION_DIAL,
						Uri.parse("tel:" + phone));
				startActivity(intent);
			}

			break;
		case R.id.btn_enroll_action:
			// A user who is not logged in is sent to Login. Enrollment does not start by itself
			// afterwards, so the user must tap again.
			if(UserManager.getIntance().checkIsLogin()){
				requestJoinAction();
			}else{
				startActivity(new Intent(this,Login.class));
			}
			break;
		case R.id.back_title_header_back_img:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 请求活动详情信息
	 */
	private void requestActionDetailInfo() {
		// When this reports no network, no request is sent, and the retry listener set in
		// addListener reruns this method.
		boolean netState = loseNet_ShowViewTool.CheckNetState(mScrollView, ll_actiondetail_rootview);
		if(netState){
			
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.Competition");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		// Both requests build the same entity and differ only in the "act" value.
		entity.setParam(0);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "get_Competition_info");
		expandParams.put("competition_id", mGameInfo.getSys_id() + "");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity, expandParams);
		// Caching is off so that reopening the screen shows the current enrollment numbers.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				loseNet_ShowViewTool.closeDilog();
				// After an earlier failure hid the scroll view, a successful response brings it
				// back before parsing.
				if (mScrollView.getVisibility() == ScrollView.GONE) {
					loseNet_ShowViewTool.resetView(mScrollView, ll_actiondetail_rootview);

				}
				parserResponseActionData(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Switches to the failure view first, then logs the message and lets
				// NetWorkErrorHelper report the error.
				loseNet_ShowViewTool.dataLoadFail(mScrollView, ll_actiondetail_rootview);
				if(error.getMessage()!=null){
					DebugLog.userLog("Volley", error.getMessage());
				}
				NetWorkErrorHelper.matchNetworkError(error, ActionDetailAty.this, TAG);
			}
		});
		}
	
	}

	/**
	 * 解析活动详情请求到的信息
	 * 
	 * @param response
	 */
	private void parserResponseActionData(String response) {
		// An empty body leaves the screen showing only the title taken from the intent data.
		if (response == null || response.equals("")) {
			return;
		}
		try {
			JsonParser parser = new JsonParser();
			Gson g = new Gson();
			// Expected shape: "ret", "data" holding "info", and the top-level fields "user_info",
			// "signup" and "bmrs". Any missing required field throws into the catch below, which
			// logs and leaves the later steps undone.
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			switch (resultCode) {
			case 0:
				JsonObject info=element.get("data").getAsJsonObject().get("info").getAsJsonObject();
				Type gameType = new TypeToken<GameInfo>() {
				}.getType();
				GameInfo gameInfo =(GameInfo) g.fromJson(info, gameType);
				// The sys_id check keeps a response for a different competition from replacing the
				// shown one.
				if(gameInfo!=null&&gameInfo.getSys_id()==mGameInfo.getSys_id()){
					mGameInfo=gameInfo;
				}
				// Gson returns null here when "user_info" is absent, so the captain and its header
				// image are then skipped.
				JsonObject captain= element.getAsJsonObject("user_info");
				if(captain!=null){
					Type capType = new TypeToken<UserInfo>() {
					}.getType();
					UserInfo captainInfo=(UserInfo) g.fromJson(captain, capType);
					mGameInfo.setCaptain(captainInfo);
					NewImageLoadTool.headerImageload(this,
							mGameInfo.getCaptain().getUurl(),
							captainHeader,
							TAG);
					
				}
				singnup=element.get("signup").getAsString();
				//判断活动是否已经结束了 
				if(TimeTools.checkTimeIsPass(mGameInfo.getE_time())){
					signUpBtn.setVisibility(View.VISIBLE);
					signUpBtn.setEnabled(false);
					signUpBtn.setText("活动已过期");
					
				}else if(TimeTools.checkTimeIsPass(mGameInfo.getS_time())){
					signUpBtn.setVisibility(View.VISIBLE);
					signUpBtn.setEnabled(false);
					signUpBtn.setText("报名已截止");
				}else{
					if(singnup.equals("yes")){
						signUpBtn.setEnabled(true);
						signUpBtn.setText("报名");
					}else{
						signUpBtn.setEnabled(false);
						signUpBtn.setText("已报名");
					}
				}
				
				// Read after the button is set, so a missing "bmrs" still leaves the button
				// updated but skips updateUI.
				exsiting = element.get("bmrs").getAsInt();
				updateUI();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			DebugLog.userLog("exception", e.getMessage());
		}
	}

	/**
	 * UI界面更新
	 */
	private void updateUI() {
		/** 图片 */
		NewImageLoadTool.imageload(this, mGameInfo.getCover(), coverImg,
				R.drawable.sport_default, R.drawable.sport_default, TAG,
				screenInfo.getWidth(), screenInfo.getWidth() / 2);
		/** 活动时间 */
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Calendar calender = Calendar.getInstance(TimeZone.getTimeZone("Asia/ShangHai"));
		// Times are in seconds and multiplied by 1000L in long arithmetic, so 1,500,000,000 s
		// becomes 1,500,000,000,000 ms.
		calender.setTimeInMillis(mGameInfo.getS_time() * 1000L);
		String s = format.format(calender.getTime());
		calender.setTimeInMillis(mGameInfo.getE_time() * 1000L);
		String s1 = format.format(calender.getTime());
		actionTime.setText(s + " — " + s1);
		/** 活动地址 */
		actionPlace.setText(mGameInfo.getAddress());
		/** 活动发起人 */
		captainName.setText(mGameInfo.getCreate_name());
		/** 活动电话 */
		captainPhone.setText(mGameInfo.getCreata_phone());
		/** 活动报名须知 */
		if(TextUtils.isEmpty(mGameInfo.getIntroduce())){
			// Shows "none" when the introduction text is null or empty.
			signUpNotice.setText("无");
		}else{
			signUpNotice.setText(mGameInfo.getIntroduce());
		}
		/** 活动价格 */
		price.setText("0 元");
		/**已报名 */
		existNum.setText(exsiting+"人");
		/**剩余名额*/
		extranum.setText((mGameInfo.getLimit_num()-exsiting)+"人");
		
	}

	/**
	 * 请求参加本活动
	 */
	private void requestJoinAction() {
		// Uses the same entity as the detail request with "act" set to "signup". Caching is not
		// turned off for this request.
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameCoacher.Competition");
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setUid(UserManager.getIntance().getUserInfo().getUid() + "");
		entity.setParam(0);
		HashMap<String, String> expandParams = new HashMap<String, String>();
		expandParams.put("act", "signup");
		expandParams.put("competition_id", mGameInfo.getSys_id() + "");
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, entity, expandParams);
		request.sendRequest(TAG, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				responseJoinRequestInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// NoConnectionError gets a "connection problem" toast, and every other error gets
				// a "timed out, retry" toast.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(ActionDetailAty.this,
							"当前网络连接异常");
				} else {
					UtilTool.getInstance().showToast(ActionDetailAty.this,
							"网络连接超时,请重试");
				}
			}
		});
	}

	/**
	 * 解析请求参加活动的信息
	 * 
	 * @param response
	 */
	private void responseJoinRequestInfo(String response) {
		JsonParser parser = new JsonParser();
		if (response == null || response.equals("")) {
			return;
		}
		try {
			JsonObject element = (JsonObject) parser.parse(response);
			int resultCode = element.get("ret").getAsInt();
			switch (resultCode) {
			// ret 0 means the sign-up succeeded. The counts are shown as exsiting plus one without
			// a new fetch: with 7 enrolled and a limit of 20, the screen shows 8 enrolled and 12
			// remaining.
			case 0:
				UtilTool.getInstance().showToast(this, "报名成功");
				signUpBtn.setVisibility(View.VISIBLE);
				signUpBtn.setEnabled(false);
				signUpBtn.setText("已参加");
				existNum.setText((exsiting+1)+"人");
				extranum.setText((mGameInfo.getLimit_num()-exsiting-1)+"人");
				break;
			// ret 4 means the activity is full. Any other code is ignored without a message.
			case 4:
				UtilTool.getInstance().showToast(this, "活动人数已满");
				break;
			default:
				break;
			}
		} catch (Exception e) {
			DebugLog.userLog("exception", e.getMessage());
		}
	}

}
