/*
 * Shows the details of one training class whose id arrives as the "scid" intent extra, and sets
 * the sign-up button to match the user's status. A logged-in user first gets a
 * "GameCoacher.canOrder" request, and its callbacks chain into the "GameCoacher.getSchoolInfo"
 * detail request; a guest gets only the detail request. The detail response is parsed with Gson
 * into class, coach, user-list, grade and review-count fields, then setTrainClassInfoData fills
 * the views and picks the button state through UpdateBtn_joinIn. The flags ishasData,
 * isAskForExist and isExist are shared between the two requests' callbacks and decide which
 * request runs next and how the button state is chosen. A scroll listener fades the title
 * background using a scroll distance that is measured after the first layout.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.easemob.util.DensityUtil;
import com.torritix.coacher.R;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.javabean.TrainClassDetailCoacher;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.HeartUpdateTool;
import com.example.callteacherapp.tool.LoseNet_ShowViewTool;
import com.example.callteacherapp.tool.NewImageLoadTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.TimeTools;
import com.example.callteacherapp.view.CallingPopupwindow;
import com.example.callteacherapp.view.ClickTextView;
import com.example.callteacherapp.view.MyScrollView;
import com.example.callteacherapp.view.timePicker.ScreenInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 倾教训练班详情
 */
public class QingJiaoTrainClassDetail extends BaseActivity implements View.OnClickListener {

	public static final String CommitBroadCastAction = "JOININ_SUCCESS";//报名金额提交成功的广播
	
	/**
	 * Request code passed to startActivityForResult when the sign-up button opens the login screen
	 * for a user who is not logged in.
	 */
	private static final int TURNTOLOGINFROMTRAINCLASS = 18;

	private static final String TAG = QingJiaoTrainClassDetail.class.getSimpleName();

	private ImageView back;// 返回按钮

	private ImageView converImg;// 封面

	private ImageView savePic;// 保存图片按钮

	private RelativeLayout rootView;// 根布局

	private MyScrollView mScrollView;// 下拉控件

	private Button btn_joinIn;// "报名"按钮

	private TextView tv_name;// 培训班名称

	private ClickTextView tv_evaluatenum;// 评论数量

	private TextView tv_address;// 所在地

	private TextView tv_oldprices;// 原价格

	private TextView tv_newprices;// 现价格

	private LinearLayout ll_call;// 打电话

	private TextView tv_classtime2;// 上课日期

	private TextView tv_class_count;// 课程数量

	private LinearLayout ll_class_arrang_time;// 课程日期

	private TextView tv_class_explain;// 课程备注

	private TextView tv_class_beizu;// 需要准备

	private TextView tv_joinin_needknow;// 报名须知

	private ImageView image_lookpic;// 查看图片

	private View rl_image_list;// 图片列表控件

	private TextView tv_pic_num;// 图片数量

	private RelativeLayout rl_class_bandbar;// 评价布局

	private View ll_class_laction;// 地址布局

	private LinearLayout ll_class_feature;// 培训班特色

	private LinearLayout ll_class_explain;// 培训班简介

	private LinearLayout mRootView;// 滚动布局根布局

	private List<String> imageurls;// 图片列表
	
	private RelativeLayout rl_qingjiao_evalute; //评分布局

	/**
	 * Read from the intent in onCreate, and -1 when the extra is absent; it is sent as the
	 * parameter of both server requests.
	 */
	private int scid;// 唯一键

	/**
	 * Filled in index order in initView from the five star views, then painted from currentGrade
	 * by HeartUpdateTool.
	 */
	private ImageView[] iv_score = new ImageView[5];// 星级评分,初始化

	private TextView tv_score;// 分数

	/**
	 * Holds a scroll distance, not a width: content height minus screen height plus status bar
	 * height, set once after layout. It stays 0 until then, and while it is not positive the title
	 * background does not fade.
	 */
	private int mwidth = 0;// 高度

	private View v_bandbar_bg;// 滚动标题背景

	/**
	 * Parsed from the "grade" field and rounded to one decimal; shown as stars and as text such as
	 * "4.5分".
	 */
	private double currentGrade = 0;// 当前星级
	
	private int currentEvaluateNum = 0;//当前评价数量

	/**
	 * Set only after a detail response with ret 0 has been parsed. While it is false,
	 * requestForIsCanOrder checks the network first and its callbacks go on to request the
	 * details.
	 */
	private boolean ishasData;// 是否有数据

	/**
	 * Set from the canOrder reply, from the class's user list, from updateMyData or from the
	 * broadcast receiver.
	 */
	private boolean isExist;// true表示已经参加的培训班

	private ScreenInfo screenInfo;// 屏幕宽高

	private LoseNet_ShowViewTool loseNet_ShowViewTool;// 没数据,没网络处理

	// 是否已经向服务器发送请求是否参加培训班,避免重复
	private boolean isAskForExist;

	private TrainClassDetailJsonInfo mClassDetailJsonInfo = null;// 培训班信息

	private TrainClassDetailCoacher mClassDetailCoacher = null;// 导教信息

	private CallingPopupwindow callPopupwindow;// 拨打电话弹出框

	/**
	 * One-shot flag set by updateMyData; onResume consumes it so that the joined state is drawn
	 * only once.
	 */
	private boolean ordering = false;

	private Dialog dialog;

	/**
	 * Only marks the class as joined and does not redraw the button; onResume redraws it only when
	 * ordering is also set.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			isExist = true;
		};
	};

	/**
	 * Prepares the next onResume to switch the button to the disabled "已报名" state.
	 */
	public void updateMyData() {
		isExist = true;
		ordering = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both flags are required; ordering is cleared first so that later resumes do not repeat
		// the update.
		if (isExist && ordering) {
			ordering = false;
			UpdateBtn_joinIn(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qingjiao_detail_trainclass);
		scid =  getIntent().getIntExtra("scid", -1);
		loseNet_ShowViewTool = new LoseNet_ShowViewTool(this);
		initView();
		addListener();
		// Runs after initView and addListener because it touches v_bandbar_bg, and its request
		// callbacks write to the views.
		initData();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initData() {
		super.initData();
		// Created before any request is sent, because setTrainClassInfoData and the layout
		// listener both read the screen size.
		screenInfo = new ScreenInfo(this);
		// 设置滚动标题背景为透明
		v_bandbar_bg.setAlpha(0);

		// A logged-in user goes through canOrder first; its callbacks request the details because
		// ishasData is still false at this point.
		if (UserManager.getIntance().checkIsLogin()) {// 已经登录
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			requestForIsCanOrder(UserManager.getIntance().getUserSessionKey(),
					userInfo.getUid() + "", scid);
		} else {
			// 发送请求
			requestNetworkData(scid);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_qingjiao_trainclass_detail_back:// 返回按钮
			finish();
			break;
		case R.id.btn_join_in_qingjiao_trainclassdetail:// 报名
			// A guest is sent to login. A logged-in user reaches the order screen only after both
			// the class info and the coach info have been parsed; until then the tap does nothing.
			boolean isLogin = UserManager.getIntance().checkIsLogin();
			if (!isLogin) {
				Intent intent = new Intent(this, Login.class);
				startActivityForResult(intent, TURNTOLOGINFROMTRAINCLASS);
				return;
			}
			if (mClassDetailJsonInfo != null && mClassDetailCoacher != null) {
				Intent intent = new Intent(this,
						TrainClassCommitOrderActivity.class);
				intent.putExtra("TrainClassInfo", mClassDetailJsonInfo);
				intent.putExtra("CoacherInfo", mClassDetailCoacher);
				startActivity(intent);
			}

			break;
		case R.id.ll_call:// 打电话
	
			// The popup receives the coach's uname; nothing opens when the coach or the uname is
			// missing.
			if(mClassDetailCoacher!=null&&mClassDetailCoacher.getUname()!=null){//导教信息不为空
				callPopupwindow = new CallingPopupwindow(QingJiaoTrainClassDetail.this, mClassDetailCoacher.getUname());
				callPopupwindow.showLablePopupWindow(v);
			}
			break;
		case R.id.rl_qingjiao_evalute://评论
			if(mClassDetailCoacher!=null){
				Intent intent = new Intent();
				// The review screen is keyed by the coach's uid under "asid", not by the class id.
				intent.putExtra("asid", mClassDetailCoacher.getUid());
				intent.putExtra("name", mClassDetailCoacher.getUnickname());
				intent.setClass(this, EvaluateDetail.class);
				startActivity(intent);
			}
			break;
		case R.id.rl_image_list:// 图片列表
			// The cast works because setTrainClassInfoData only ever assigns an ArrayList to
			// imageurls.
			if (imageurls != null && !imageurls.isEmpty()) {
				Intent intent = new Intent(this, PhotosPreviewActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("index", 0);
				bundle.putStringArrayList("imageUrls",
						(ArrayList<String>) imageurls);
				intent.putExtras(bundle);
				startActivity(intent);
				// Build.VERSION.SDK is the API level as a string; the fade transition is applied
				// for level 5 and above.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					overridePendingTransition(R.anim.in_from_alpha,
							R.anim.out_from_alpha);
				}
			}
			break;
		case R.id.image_save:// 进入培训班群聊
			// Opens the group chat as chat type 2 with the "3_" class prefix, using the class's
			// scid as the chat id and its group id; the whole class object travels as extra info.
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chat_type", 2);
			intent.putExtra("chat_class", "3_");
			intent.putExtra("chat_id", mClassDetailJsonInfo.getScid());
			intent.putExtra("group_chat_id_dispatched_hx", mClassDetailJsonInfo.getGroupid());
			intent.putExtra("chat_expand_info", mClassDetailJsonInfo);
			startActivity(intent);
			break;
		case R.id.ll_class_laction:
			if (mClassDetailJsonInfo != null) {
				Intent intent2 = new Intent(this, MapShowLocationActivity.class);
				// Missing coordinates default to 0. LatLng takes latitude first, which is why la
				// comes before ln.
				double ln = 0;
				double la = 0;
				if (!TextUtils.isEmpty(mClassDetailJsonInfo.getLongitude()))
					ln = Double.parseDouble(mClassDetailJsonInfo.getLongitude());
				if (!TextUtils.isEmpty(mClassDetailJsonInfo.getLatitude()))
					la = Double.parseDouble(mClassDetailJsonInfo.getLatitude());
				intent2.putExtra("laction", new LatLng(la, ln));
				startActivity(intent2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void addListener() {
		super.addListener();
		back.setOnClickListener(this);
		rl_image_list.setOnClickListener(this);
		btn_joinIn.setOnClickListener(this);
		ll_call.setOnClickListener(this);
		rl_qingjiao_evalute.setOnClickListener(this);
		// 滚动监听
		mScrollView.setOnScrollListener(new MyScrollView.OnScrollListener() {

			@Override
			@SuppressLint("NewApi")
			public void onScroll(int scrollY) {
				// Alpha grows linearly with the scroll offset. For example, with mwidth 800 a
				// scrollY of 400 gives 0.5, and the value reaches 1 at a scroll of 800 px.
				if (mwidth > 0) {
					float f = (float) (scrollY * 1.0 / mwidth);
					v_bandbar_bg.setAlpha(f);
				}
			}
		});

		// 报名按钮
		btn_joinIn.setOnClickListener(this);

		// 重新加载数据加载
		loseNet_ShowViewTool
				.setOnLoadAgainClickListener(new LoseNet_ShowViewTool.OnLoadAgainClickListener() {

					// Repeats the same login-dependent branching as initData, so a retry follows
					// the same request chain.
					@Override
					public void onLoadAgainClick() {
						// 没数据尝试重新加载网络
						// 检查用户有没有登录
						if (UserManager.getIntance().checkIsLogin()) {// 已经登录
							UserInfo userInfo = UserManager.getIntance()
									.getUserInfo();
							requestForIsCanOrder(
									UserManager.getIntance()
											.getUserSessionKey(),
									userInfo.getUid() + "", scid);
						} else {
							requestNetworkData(scid);
						}

					}
				});
		ll_class_laction.setOnClickListener(this);
	}

	@Override
	protected void initView() {
		super.initView();
		rootView = (RelativeLayout) findViewById(R.id.activity_qingjiao_detail_train_class_rootView);
		mScrollView = (MyScrollView) findViewById(R.id.ScrollView_qingjiao_trainclassdetail);
		back = (ImageView) findViewById(R.id.image_qingjiao_trainclass_detail_back);
		savePic = (ImageView) findViewById(R.id.image_save);
		tv_name = (TextView) findViewById(R.id.tv_qingjiao_trainclassname);
		// 评价数量
		tv_evaluatenum = (ClickTextView) findViewById(R.id.tv_qingjiao_evaluatenum);
		tv_score = (TextView) findViewById(R.id.tv_score);
		// 所在地
		tv_address = (TextView) findViewById(R.id.tv_address_trainclass);
		// 原价格
		tv_oldprices = (TextView) findViewById(R.id.tv_oldprices);
		// 新价格
		tv_newprices = (TextView) findViewById(R.id.tv_newprices);
		ll_call = (LinearLayout) findViewById(R.id.ll_call);
		// 培训班简介
		ll_class_explain = (LinearLayout) findViewById(R.id.ll_class_explain);
		// 需要滚动使用变量
		mRootView = (LinearLayout) findViewById(R.id.ScrollView_qingjiao_rootView);

		// The current price is drawn in red and the original price is struck through;
		// ANTI_ALIAS_FLAG is also set on the same paint.
		tv_newprices.setTextColor(getResources().getColor(R.color.redef4461));
		// 原价加删除线
		tv_oldprices.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		tv_oldprices.getPaint().setAntiAlias(true);// 抗锯齿
		// 上课日期时间
		tv_classtime2 = (TextView) findViewById(R.id.tv_class_date);
		// 课程数量
		tv_class_count = (TextView) findViewById(R.id.tv_class_count);
		// 课程备注
		tv_class_explain = (TextView) findViewById(R.id.tv_class_explain);
		// 课程准备
		tv_class_beizu = (TextView) findViewById(R.id.tv_class_beizu);
		// 报名须知
		tv_joinin_needknow = (TextView) findViewById(R.id.tv_joinin_needknow);
		btn_joinIn = (Button) findViewById(R.id.btn_join_in_qingjiao_trainclassdetail);
		// 图片
		image_lookpic = (ImageView) findViewById(R.id.image_lookpic);
		// 图片数量
		tv_pic_num = (TextView) findViewById(R.id.tv_pic_num);
		// 图片
		converImg = (ImageView) findViewById(R.id.image_bg);
		// 查看图片
		rl_image_list = findViewById(R.id.rl_image_list);
		// 课程上课日期
		ll_class_arrang_time = (LinearLayout) findViewById(R.id.ll_class_arrang_time);
		// 培训班特色
		ll_class_feature = (LinearLayout) findViewById(R.id.ll_class_feature);
		// 星级评分
		iv_score[0] = (ImageView) findViewById(R.id.iv_score_1);
		iv_score[1] = (ImageView) findViewById(R.id.iv_score_2);
		iv_score[2] = (ImageView) findViewById(R.id.iv_score_3);
		iv_score[3] = (ImageView) findViewById(R.id.iv_score_4);
		iv_score[4] = (ImageView) findViewById(R.id.iv_score_5);
		// 评论布局
		rl_class_bandbar = (RelativeLayout) findViewById(R.id.rl_class_bandbar);
		//评分部分
		rl_qingjiao_evalute = (RelativeLayout) findViewById(R.id.rl_qingjiao_evalute);
		// 标题背景
		v_bandbar_bg = findViewById(R.id.v_bandbar_bg);
		// 地址部分
		ll_class_laction = findViewById(R.id.ll_class_laction);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 检查用户是否可以申请参加本次培训
	 * 
	 * @param session_key
	 * @param uid
	 * @param Scid
	 */
	private void requestForIsCanOrder(String session_key, String uid, int Scid) {
		// The network check runs only before any data has loaded; when CheckNetState reports no
		// network, nothing is sent.
		if (!ishasData) {
			boolean isHasData = loseNet_ShowViewTool.CheckNetState(mScrollView,
					rootView);
			if (!isHasData)// 无网络
				return;
		}
		RequestEntity requestEntity = new RequestEntity();
		// The request carries the session key and uid, which identify whose sign-up status is
		// checked for this class.
		requestEntity.setMethod("GameCoacher.canOrder");
		requestEntity.setUid(uid);
		requestEntity.setSession_key(session_key);
		requestEntity.setParam(Scid);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, requestEntity);
		/**
		 * 不开启硬盘缓存
		 */
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				DebugLog.userLog(TAG, response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// ret 100 means already joined and 0 means joining is open; any other value
					// leaves the button unchanged but still continues the chain below.
					int ret = jsonObject.getInt("ret");
					switch (ret) {
					case 100:// 已经报名
						isExist = true;
						UpdateBtn_joinIn(1);
						break;
					case 0:
						UpdateBtn_joinIn(0);
						isExist = false;
						break;
					}
					// The details are requested only on the first load; later calls only refresh
					// the button state.
					if (!ishasData) {// 暂时没有数据,需要发送请求
						requestNetworkData(scid);
					}
					// 无论怎么判断,都包含了是否报名功能
					isAskForExist = true;
				} catch (JSONException e) {
					// On malformed JSON, isAskForExist keeps its old value and no detail request
					// is sent.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				NetWorkErrorHelper.matchNetworkError(error,
						QingJiaoTrainClassDetail.this, TAG);// 显示错误友好界面
				try {

					// Clearing isAskForExist makes setTrainClassInfoData fall back to the user
					// list when the details arrive later.
					isAskForExist = false;
					if (!ishasData) {// 暂时没有数据,需要发送请求
						requestNetworkData(scid);
					} else {
						// When details are already loaded, the joined state is taken from the
						// class's user list by matching uids; a guest or a missing list gets the
						// open "报名" state.
						if (mClassDetailJsonInfo != null) {
							UserInfo userInfo = UserManager.getIntance()
									.getUserInfo();
							// 网络请求失败,如果确认已经登录,且有数据,从数据中取用户,遍历判定是否有自己,满足条件更新按钮
							List<UserInfo> users = mClassDetailJsonInfo
									.getUsers();
							if (UserManager.getIntance().checkIsLogin()
									&& users != null) {
								for (UserInfo userInfo2 : users) {
									if (userInfo2 != null) {
										if (userInfo.getUid() == userInfo2
												.getUid()) {// 已经报名
											UpdateBtn_joinIn(1);
											isExist = true;
											break;
										}
									}
								}
							} else {
								UpdateBtn_joinIn(0);
								isExist = false;
							}
						}
					}
					// NoConnectionError gets the "connection abnormal" toast; timeouts and server
					// errors get the "retry" toast.
					if (error instanceof NoConnectionError) {
						// 如果没有网络连接或者网络连接是异常的
						UtilTool.getInstance().showToast(
								QingJiaoTrainClassDetail.this, "当前网络连接异常",
								1000);
					} else {// 网络超时或者其他,服务器处理异常
						UtilTool.getInstance().showToast(
								QingJiaoTrainClassDetail.this, "网络连接超时,请重试",
								1000);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 根据返回状态赋值报名状态
	 */
	private void UpdateBtn_joinIn(int state) {
		// States: 0 is open and enabled; 1 is joined; 2 is enrollment closed; 3 is class expired,
		// with 1 to 3 shown disabled; 4 hides the button for the class's own coach. Every state
		// hides savePic, and values outside 0–4 change nothing.
		switch (state) {
		case 0:// 可报名
			btn_joinIn.setVisibility(View.VISIBLE);
			btn_joinIn.setEnabled(true);
			btn_joinIn.setText("报名");
			savePic.setVisibility(View.GONE);
			break;
		case 1:// 已报名
			btn_joinIn.setVisibility(View.VISIBLE);
			btn_joinIn.setEnabled(false);
			btn_joinIn.setText("已报名");
			savePic.setVisibility(View.GONE);
			break;
		case 2:// 已截止
			btn_joinIn.setVisibility(View.VISIBLE);
			btn_joinIn.setEnabled(false);
			btn_joinIn.setText("报名已截止");
			if (isExist)
				savePic.setVisibility(View.GONE);
			else
				savePic.setVisibility(View.GONE);
			break;
		case 3:// 已过期
			btn_joinIn.setVisibility(View.VISIBLE);
			btn_joinIn.setEnabled(false);
			btn_joinIn.setText("培训班已过期");
			savePic.setVisibility(View.GONE);
			if (isExist)
				savePic.setVisibility(View.GONE);
			else
				savePic.setVisibility(View.GONE);
			break;
		case 4:// 不能参加
			btn_joinIn.setVisibility(View.GONE);
			savePic.setVisibility(View.GONE);
		default:
			break;
		}
	}

	/**
	 * 绘制上课时间
	 */
	private void paintArrangTime(LinearLayout contentview,
			Map<Integer, String> data) {
		// Keys 1–7 map to Monday–Sunday and any other key is skipped. Each day that is present
		// becomes one row appended to contentview, which is not cleared first.
		if (data == null || data.isEmpty())
			return;
		for (int i = 1; i <= 7; i++) {
			if (data.containsKey(i)) {
				String timecontent = data.get(i);
				// 绘制此时间
				StringBuilder stringBuilder = new StringBuilder();
				switch (i) {
				case 1:
					stringBuilder.append("周一");
					break;
				case 2:
					stringBuilder.append("周二");
					break;
				case 3:
					stringBuilder.append("周三");
					break;
				case 4:
					stringBuilder.append("周四");
					break;
				case 5:
					stringBuilder.append("周五");
					break;
				case 6:
					stringBuilder.append("周六");
					break;
				case 7:
					stringBuilder.append("周日");
					break;
				default:
					break;
				}
				// 时间
				stringBuilder.append("  ").append(timecontent);
				// For example, {1:"09:00-11:00"} gives the row text "周一  09:00-11:00".
				String arrang = stringBuilder.toString().trim();

				LinearLayout linearLayout = new LinearLayout(this);// 行布局
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setWeightSum(1);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				// Top and bottom padding of 5 dp, converted to pixels for the current screen
				// density.
				linearLayout.setPadding(0, DensityUtil.dip2px(this, 5), 0,
						DensityUtil.dip2px(this, 5));

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.weight = 1;
				// 日期
				TextView textView = new TextView(this);
				textView.setLayoutParams(layoutParams);
				textView.setTextColor(getResources()
						.getColor(R.color.gray808080));
				textView.setTextSize(14);
				textView.setText(arrang);
				linearLayout.addView(textView);
				// 入列
				contentview.addView(linearLayout);

			}
		}
	}

	/**
	 * 绘制培训班特色
	 */
	private void paintFeatureWord(LinearLayout contentview,
			List<String> keyword) {
		// 每栏2组
		if (keyword == null) {
			// A null list draws nothing; an empty list also draws nothing because the loop never
			// runs.
			return;
		}
		LinearLayout linearLayout = null;// 行布局
		// Two keywords share each row. For 3 keywords: item 0 opens a row; item 1 fills it and the
		// row is added; item 2 opens a second row, which is added as the last item.
		boolean isneed = true;// 是否需要新建行布局
		for (int i = 0; i < keyword.size(); i++) {
			if (isneed) {
				// 创建行布局
				linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setWeightSum(2);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
				// Padding here and on the text is in raw pixels, unlike the dp padding used for
				// the schedule rows.
				linearLayout.setPadding(0, 20, 0, 20);
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayout.setLayoutParams(layoutParams1);
			}
			LinearLayout layout = new LinearLayout(this);// 列布局
			TextView textView = new TextView(this);// 文字
			ImageView imageView = new ImageView(this);// 图标
			imageView.setImageResource(R.drawable.iconfont_tese02);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.weight = 1;
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setLayoutParams(layoutParams);	
			textView.setTextColor(getResources().getColor(R.color.blue10b6e8));
			textView.setTextSize(14);
			textView.setText(keyword.get(i));
			textView.setPadding(20, 0, 0, 0);
			layout.addView(imageView);
			layout.addView(textView);
			// 加入行布局
			linearLayout.addView(layout);
			// 判定是否达到2条
			if ((i + 1) % 2 == 0) { // 已达2条
				// 加入总父布局
				if (linearLayout != null) {
					// Once a full row is added, the reference is cleared, so the last-item check
					// below cannot add the same row a second time.
					isneed = true;// 进行加入
					contentview.addView(linearLayout);
					linearLayout = null;
				}
			} else {
				isneed = false;// 不用加入
			}
			// 判定是否是最后一遍
			if (i == keyword.size() - 1) {
				if (linearLayout != null)
					contentview.addView(linearLayout);
			}
		}
	}

	/**
	 * 通过网络请求获取数据
	 * 
	 * @param Scid
	 *            培训班id
	 */
	private void requestNetworkData(int Scid) {
		// After canOrder has answered, its network check is not repeated.
		if (!isAskForExist) {// 没有请求验证
			boolean isHasData = loseNet_ShowViewTool.CheckNetState(mScrollView,
					rootView);
			if (!isHasData)// 无网络
				return;
		}
		RequestEntity requestEntity = new RequestEntity();
		requestEntity.setMethod("GameCoacher.getSchoolInfo");
		requestEntity.setUid(UserManager.getIntance().getUserInfo().getUid()
				+ "");
		requestEntity.setSession_key(UserManager.getIntance()
				.getUserSessionKey());
		requestEntity.setParam(Scid);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				Request.Method.POST, requestEntity);
		/**
		 * 不开启硬盘缓存
		 */
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Closes the loading dialog and restores the scroll view if the no-network view
				// had hidden it.
				loseNet_ShowViewTool.closeDilog();
				if (mScrollView.getVisibility() == View.GONE) {// 有数据
					loseNet_ShowViewTool.resetView(mScrollView, rootView);
				}
				DebugLog.userLog(TAG, response);
				// 解析json
				parserResponseData(response);
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// 如果没数据,调用此函数
				loseNet_ShowViewTool.dataLoadFail(mScrollView, rootView);
				NetWorkErrorHelper.matchNetworkError(error,
						QingJiaoTrainClassDetail.this, TAG);// 显示错误友好界面

			}
		});
	}

	/**
	 * 解析字符串数据
	 * 
	 * @param response
	 */
	private void parserResponseData(String response) {
		// Null, empty and the literal "null" in any letter case are skipped without touching the
		// views.
		if (response != null && !TextUtils.isEmpty(response)
				&& !"null".equals(response.toLowerCase())) {
			JsonParser jsonParser = new JsonParser();
			try {
				// A top-level value that is not an object throws a ClassCastException, which the
				// catch below logs.
				JsonObject jsonObject = (JsonObject) jsonParser.parse(response);
				int resultCode = jsonObject.get("ret").getAsInt();// 返回状态码
				// Only ret 0 fills data; other codes are ignored silently and ishasData stays
				// unchanged.
				if (resultCode == 0) {
					Gson gson = new Gson();
					JsonObject jsonObject2 = jsonObject.getAsJsonObject("school");
					if (jsonObject2 != null) {
						Type convertlisttype = new TypeToken<TrainClassDetailJsonInfo>() {}.getType();
						// If "school" is absent, the previous class object is kept, which is null
						// on the first load.
						mClassDetailJsonInfo = gson.fromJson(jsonObject2,convertlisttype);
					}
					JsonElement jsonElement = jsonObject.get("coacher");
					// "coacher" may be missing or JSON null; in both cases the previous coach
					// object stays.
					if(jsonElement!=null&&!jsonElement.isJsonNull()){
						JsonObject jsonObject3 = jsonElement.getAsJsonObject();
						if(jsonObject3 != null){
							Type convertlisttype = new TypeToken<TrainClassDetailCoacher>(){}.getType();
							mClassDetailCoacher = gson.fromJson(jsonObject3,convertlisttype);
						}
					}
					
					// The participant list is attached to the class object, where the joined
					// checks read it.
					JsonArray jsonArray = jsonObject.getAsJsonArray("users");
					if (jsonArray != null) {
						Type convertlisttype = new TypeToken<List<UserInfo>>() {}.getType();
						List<UserInfo> usersInfo = gson.fromJson(jsonArray,convertlisttype);
						mClassDetailJsonInfo.setUsers(usersInfo);
					}
					//分数,有可能为空
				    JsonElement jsonElement2 = jsonObject.get("grade");
				    if(jsonElement2!=null&&!jsonElement2.isJsonNull()){
				    	String grade  = jsonElement2.getAsString();
				    	// Whole numbers and decimals such as "4.5" pass; e.g. "4" is formatted with "#.#"
				    	// and parsed back as 4.0. Anything else gives 0. If "grade" is absent or JSON
				    	// null, currentGrade keeps its previous value.
				    	if(grade!=null&&!TextUtils.isEmpty(grade)&&!"null".equals(grade)&&grade.matches("\\d+(\\.\\d+)?")){
							DecimalFormat df = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));		
							// Locale.US keeps '.' as the decimal separator so that Double.valueOf
							// can read the formatted text back. For example, "4.56" is formatted
							// to "4.6" and becomes 4.6.
							currentGrade = Double.valueOf(df.format(Double.valueOf(grade)/1.0));
				    	}else{
				    		currentGrade = 0;
				    	}
				    }
				    //评价数量
				    currentEvaluateNum = jsonObject.get("evaluate_num").getAsInt();
				    // Set before the views are filled, so a later canOrder reply only updates the
				    // button.
				    ishasData = true;
					setTrainClassInfoData();
				}
			} catch (Exception e) {
				DebugLog.userLog("exception", e.getMessage());
			}
		}
	}

	/**
	 * 在控件上进行赋值
	 */
	private void setTrainClassInfoData() {
		// The button state is set in sequence: own coach (4), then joined or open, then expiry (3
		// or 2). Each later call overrides the earlier one, so an expired class run by the
		// viewer's own coach account still shows "培训班已过期".
		if (mClassDetailJsonInfo != null) {
			UserInfo userInfo = UserManager.getIntance().getUserInfo();
			if(mClassDetailCoacher!=null){
				if(UserManager.getIntance().checkIsLogin()){
					if(mClassDetailCoacher.getUid()==userInfo.getUid()){//是否是当前用户
						UpdateBtn_joinIn(4);
					}
				}
			}
			// The user list is used only when canOrder did not answer, for example after it failed
			// or for a guest.
			if (!isAskForExist) {// 没有服务器反馈时,从报名用户中判断是否参加
				// 如果确认已经登录,且有数据,从数据中取用户,遍历判定是否有自己,满足条件更新按钮
				List<UserInfo> users = mClassDetailJsonInfo.getUsers();
				if (UserManager.getIntance().checkIsLogin() && users != null) {
					for (UserInfo userInfo2 : users) {
						if (userInfo.getUid() == userInfo2.getUid()) {// 已经报名
							UpdateBtn_joinIn(1);
							isExist = true;
							break;
						}
					}
				} else {
					isExist = false;
					UpdateBtn_joinIn(0);
				}
			}
			// 判定是否过期
			if (TimeTools.checkTimeIsPass(mClassDetailJsonInfo.getEndtime())) {// 过期
				UpdateBtn_joinIn(3);
			} else if (TimeTools.checkTimeIsPass(mClassDetailJsonInfo
					.getEnrollend())) {// 只是不能报名
				UpdateBtn_joinIn(2);
			}
			// 培训班名称
			String title = mClassDetailJsonInfo.getTitle();
			tv_name.setText(title);
			// 封面图
			NewImageLoadTool.imageloadBy_our_image(this,
					mClassDetailJsonInfo.getCover(), converImg,
					screenInfo.getWidth(), screenInfo.getWidth() / 2, TAG);
			// 设置培训班评价
			HeartUpdateTool.ulevelPaint(iv_score, currentGrade + "");
			// currentGrade is a double, so 4.5 shows as "4.5分" and 0 as "0.0分".
			tv_score.setText(currentGrade + "分");
			// 评论数量
			String commotCount = "查看" + currentEvaluateNum + "条评论>";
			// Highlights from index 2 up to the last four characters "条评论>". For example, with 12
			// reviews, "查看12条评论>" has length 8 and the span 2–4 is "12".
			tv_evaluatenum.setHtmlText(commotCount, 2, commotCount.length() - 4);// 只突出显示评论数量
			// 图片
			String images = mClassDetailJsonInfo.getImagesurl();
			if (images != null && !TextUtils.isEmpty(images)
					&& !"null".equals(images.toLowerCase())
					&& (images.startsWith("http://") || images.startsWith("https://"))) {// 多图
				String[] imageUrls = images.split("\\|");
				int len = imageUrls.length;
				tv_pic_num.setText(len + "张");
				if (imageurls == null)
					imageurls = new ArrayList<String>();
				imageurls.clear();
				for (int i = 0; i < len; i++) {
					imageurls.add(imageUrls[i]);
				}
			} else {
				tv_pic_num.setText("0张");
			}
			// 地址
			tv_address.setText(mClassDetailJsonInfo.getPosition());
			// 培训班特色
			String distinctive = mClassDetailJsonInfo.getDistinctive();
			String distinctives[] = null;// 此字符串用,隔开
			if (distinctive != null && !TextUtils.isEmpty(distinctive)
					&& !"null".equals(distinctive.toLowerCase()))
				distinctives = distinctive.split(",");
			List<String> trainClassDistinctive = null;
			if (distinctives != null) {
				trainClassDistinctive = new ArrayList<String>();
				int len = distinctives.length;
				for (int i = 0; i < len; i++) {
					trainClassDistinctive.add(distinctives[i]);
				}
			}
			paintFeatureWord(ll_class_feature, trainClassDistinctive);
			// 原始价格
			tv_oldprices.setText(mClassDetailJsonInfo.getOprice());
			// 价格
			tv_newprices.setText(mClassDetailJsonInfo.getPrice());
			// 课时数量
			tv_class_count.setText(mClassDetailJsonInfo.getClassnumber() + "个课时");
			// 培训班简介
			if (mClassDetailJsonInfo.getAddtitional() != null
					&& !TextUtils.isEmpty(mClassDetailJsonInfo.getAddtitional())) {
				tv_class_explain.setText(mClassDetailJsonInfo.getAddtitional());
			} else {
				// "无" is shown when the description is empty or null.
				tv_class_explain.setText("无");
			}
			// 需要准备工作
			if (mClassDetailJsonInfo.getNeedequipment() != null
					&& !TextUtils.isEmpty(mClassDetailJsonInfo
							.getNeedequipment())) {
				tv_class_beizu.setText(mClassDetailJsonInfo.getNeedequipment());
			} else {
				tv_class_beizu.setText("无");
			}
			// 课程开始时间
			String startTime = TimeTools.timeStamp2Date(mClassDetailJsonInfo
					.getBegintime() + "", "yyyy/MM/dd");
			String endTime = TimeTools.timeStamp2Date(mClassDetailJsonInfo
					.getEndtime() + "", "yyyy/MM/dd");
			tv_classtime2.setText(startTime + "—" + endTime);
			// 报名须知
			tv_joinin_needknow.setText(mClassDetailJsonInfo.getNeedknow());
			// 课程上课日期
			paintArrangTime(ll_class_arrang_time,
					mClassDetailJsonInfo.getNew_Arrange());
			// The listener removes itself on its first call, so mwidth is measured once. For
			// example, content 2400 px, screen 1920 px and status bar 60 px give 540.
			ViewTreeObserver vto = mRootView.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					mRootView.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					mwidth = mRootView.getHeight() - screenInfo.getHeight()
							+ screenInfo.getStatusBarHeight();
				}
			});
		}
	}
}
