/*
 * Runs the phone-number sign-up screen: the user asks for a verification code, then enters that
 * code, a password twice and an optional invite code, and submits. requestSendCode checks the
 * number and posts a code request. On success it starts a 60-second countdown driven by the
 * handler and reveals the hidden sign-up section. register checks the input on a worker thread and
 * reports each problem to the handler by message code, and the handler makes the widget updates.
 * Valid input goes to commitUserRegistInfo, which stores the session and user details in
 * UserManager and sends message 18 to finish sign-up and open PersonalInfo.
 */
package com.example.callteacherapp.activity.LoginManager;

import Common.MapLocation.MapLocationManager;
import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.activity.TermsOfPrivateActi;
import com.example.callteacherapp.activity.TermsOfServiceActi;
import com.example.callteacherapp.base.AppManager;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.util.JsonUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.NetworkUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends BaseActivity implements View.OnClickListener {

	private static final String Tag = "Register";

	protected static final String LOGINACCOUNT = "loginAccount";
	protected static final String LOGINPASSWORD = "loginpassword";

	private Button btn_sendCode; 				// 发送验证码
	private Button btn_register; 				// 注册按钮
	private EditText ed_userPhoneNum; 			// ed_userPhone 用户账号
	private EditText edt_setPassWord1; 			// edt_setPassWord1 密码输入框1
	private EditText edt_setPassWord2; 			// edt_setPassWord2 密码输入框2
	private EditText ed_identifyingCode; 		// ed_identifyingCode 验证码
	private EditText edt_friendInvite_code; 	// edt_friendInvite_code 邀请码
	private Context context;
	private LinearLayout editext_hide;
	private LinearLayout linearLayout;
	private TextView tv_pwTip;
	private ImageView iv_err;
	private TextView tv_termsOfService;
	private TextView tv_termsOfPrivate;

	/**
	 * Seconds left in the resend countdown. It equals RETRY_INTERVAL only when no countdown is
	 * running, and the phone-field watcher relies on that to keep the send-code button disabled
	 * mid-countdown.
	 */
	private int time = 60; 						// 时间变量秒
	private static final int RETRY_INTERVAL = 60; // 验证码重发等待时间

	/**
	 * Set only in requestSendCode, so registration submits the number from the last send-code tap,
	 * not whatever the phone field shows at submit time.
	 */
	private String phoneNum;

	/**
	 * Created as an activity field on the main thread, so messages posted from register's worker
	 * thread and from network callbacks update widgets on the UI thread. Message codes: 256 is a
	 * countdown tick, 9 is code sent, 18 is success, and the other codes pick an error text for
	 * tv_pwTip.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 256:// 倒计时
				countDownTime();
				break;
			case 7:

				tv_pwTip.setText("验证码错误"); // 验证码错误
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;
			case 8:
				tv_pwTip.setText("验证码不能为空"); // 验证码不能为空
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;
			case 9: // 验证码发送成功

				UtilTool.getInstance().showToast(context, "验证码已发送");

				break;
			case 16:
				// 密码长度不符
				tv_pwTip.setText("请输入6位~15位密码");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;
			case 17:
				tv_pwTip.setText("该手机号已注册"); // 该手机号已注册
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				// Code 17 comes from a send-code reply of 101. requestSendCode disabled the
				// button, so it is re-enabled here to let the user try another number.
				btn_sendCode.setEnabled(true);
				break;
			case 18:
				// 注册成功，登录聊天服务
				if (NetworkUtil.isNetworkConnected() && UserManager.getIntance().checkIsLogin()
						&& !HXChatManager.getInstance(getApplicationContext()).isLogined()) {
					UserInfo mUserInfo = UserManager.getIntance().getUserInfo();
					HXChatManager.getInstance(getApplicationContext()).login(mUserInfo.getUid() + "",
							mUserInfo.getUpwd());
				}

				// arg1 is the server's "invitecode" value and arg2 the new user's score. For
				// example, arg1 = 1 and arg2 = 50 show "注册成功，获得50积分", while arg1 = 0 shows the
				// invalid-invite-code text whatever the score.
				if (msg.arg1 != 0) { // 判断是否获取成功了积分
					int uscore = msg.arg2;
					UtilTool.getInstance().showToast(Register.this, "注册成功，获得" + uscore + "积分");
				} else {
					UtilTool.getInstance().showToast(Register.this, "注册成功，邀请码无效");
				}
				// After the toast, the user is saved again, the Login screen is removed through
				// AppManager, PersonalInfo opens, and this screen finishes.
				UserManager.getIntance().updateUser();
				AppManager.getInstance().killActivity(Login.class);
				startActivity(new Intent(Register.this, PersonalInfo.class));
				finish(true);

				break;
			case 19:
				tv_pwTip.setText("密码不能为空，请设置密码");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;
			case 20:
				tv_pwTip.setText("两次密码输入不一致");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;
			case 21:
				tv_pwTip.setText("密码以字母开头，只包含字符、数字和下划线");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				break;
			case 22:
				tv_pwTip.setText("注册失败,该手机号用户已存在"); // 该注册手机号已存在
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				UtilTool.getInstance().showToast(Register.this, "注册失败");
				break;
			case 23:
				tv_pwTip.setText("注册失败");
				tv_pwTip.setVisibility(View.VISIBLE);
				iv_err.setVisibility(View.VISIBLE);
				UtilTool.getInstance().showToast(Register.this, "注册失败");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initview();
		initData();
		addListener();
		// The sign-up section stays hidden until the first successful code request, which shows it
		// with operatingAnim.
		linearLayout.setVisibility(View.GONE);

	}

	private void initview() {
		context = this;
		tv_pwTip = (TextView) findViewById(R.id.tv_pwTip);
		iv_err = (ImageView) findViewById(R.id.iv_err);
		ed_userPhoneNum = (EditText) findViewById(R.id.ed_userPhoneNum);
		ed_identifyingCode = (EditText) findViewById(R.id.ed_identifyingCode);
		edt_setPassWord1 = (EditText) findViewById(R.id.edt_setPassWord1);
		edt_setPassWord2 = (EditText) findViewById(R.id.edt_setPassWord2);
		edt_friendInvite_code = (EditText) findViewById(R.id.edt_friendInvite_code);

		editext_hide = (LinearLayout) findViewById(R.id.openEditview);
		btn_sendCode = (Button) findViewById(R.id.btn_sendCode);
		btn_register = (Button) findViewById(R.id.btn_register);
		linearLayout = (LinearLayout) findViewById(R.id.ll_forSetUserInfo);
		tv_termsOfService = (TextView) findViewById(R.id.tv_terms_ofservice);
		tv_termsOfPrivate = (TextView) findViewById(R.id.tv_terms_ofprivate);

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		super.initData();
		// Both buttons start disabled. The text watchers in addListener enable them once the
		// required fields have text.
		btn_register.setEnabled(false);
		btn_sendCode.setEnabled(false);
		tv_pwTip.setVisibility(View.INVISIBLE);
		iv_err.setVisibility(View.INVISIBLE);
		// Loads the slide-in animation for the hidden section. setFillAfter keeps its end position
		// after it plays.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.register_anim_enter_bottom);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);

	}

	/**
	 * 注册监听
	 */
	@Override
	protected void addListener() {
		super.addListener();
		findViewById(R.id.rl_cancle_back).setOnClickListener(this); // 返回
		btn_register.setOnClickListener(this);
		editext_hide.setOnClickListener(this);
		btn_sendCode.setOnClickListener(this);
		tv_termsOfPrivate.setOnClickListener(this);
		tv_termsOfService.setOnClickListener(this);
		ed_userPhoneNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Example: with the countdown at time = 42, typing a digit still leaves the button
				// disabled. Once the countdown resets time to 60, any non-empty phone text enables
				// it.
				if (s.length() > 0 && time == RETRY_INTERVAL) {
					btn_sendCode.setEnabled(true);
				} else {
					btn_sendCode.setEnabled(false);
				}
				// The register button needs both a phone number and a first password. The second
				// password, the code and the invite code are checked only in register.
				if (s.length() > 0 && edt_setPassWord1.getText().toString().trim().length() > 0) {
					btn_register.setEnabled(true);
				} else {
					btn_register.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});
		edt_setPassWord1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// This mirrors the phone watcher's register-button rule from the password side.
				// Here the phone text is trimmed, so a phone field of only spaces keeps the button
				// disabled.
				if (s.length() > 0 && ed_userPhoneNum.getText().toString().trim().length() > 0) {
					btn_register.setEnabled(true);
				} else {
					btn_register.setEnabled(false);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}

	/**
	 * 设置点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.openEditview:
			// A tap on this container hides the soft keyboard from the window that holds the
			// tapped view.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_sendCode:
			// Each tappable action records an analytics event first and then does its work.
			UmengEventManager.getIntance().setAllEventHapped(context,
					UmenEvents.UmenEvnet_RegisterGetCheckCode_Click);
			requestSendCode();
			break;
		case R.id.btn_register:
			UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_Register_Click);
			register();
			break;
		case R.id.tv_terms_ofservice: // 服务条款
			UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_TermsOfService_Click);
			Intent intent3 = new Intent(context, TermsOfServiceActi.class);
			startActivity(intent3);
			break;
		case R.id.tv_terms_ofprivate: // 隐私条款
			UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_TermsOfPrivate_Click);
			Intent intent2 = new Intent(context, TermsOfPrivateActi.class);
			startActivity(intent2);
			break;
		case R.id.rl_cancle_back: // 返回
			// Going back reports RESULT_OK with an empty Intent to the caller before finishing.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

	/**
	 * 提交手机号码 以获取验证码
	 */
	private void requestSendCode() {
		// Disabled at once so a second tap cannot send a duplicate request; it is re-enabled for
		// an invalid number, an already registered one, or a failed request.
		btn_sendCode.setEnabled(false);
		phoneNum = ed_userPhoneNum.getText().toString().trim(); // 手机号码
		// CheckUtil.isMobile decides the format. An invalid number shows an error and leaves the
		// button usable without sending any request.
		if (!CheckUtil.isMobile(phoneNum)) {
			tv_pwTip.setText("您输入的手机号码有误");
			tv_pwTip.setVisibility(View.VISIBLE);
			iv_err.setVisibility(View.VISIBLE);
			btn_sendCode.setEnabled(true);
		} else {
			tv_pwTip.setVisibility(View.INVISIBLE);
			iv_err.setVisibility(View.INVISIBLE);
			// The code request carries empty session and uid values, because the user has no
			// account yet. In the request, type 0 selects the phone verification code.
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameMember.getValid");
			obj.setSession_key("");
			obj.setUid("");
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("uname", phoneNum); // 手机号
			data.put("type", 0); // 获取手机验证码类型
			obj.setParam(data);
			BaseStringRequest<RequestEntity> forCodeRequest = new BaseStringRequest<RequestEntity>(
					Request.Method.POST, obj);
			forCodeRequest.setShouldCache(false);
			forCodeRequest.sendRequest(Register.Tag, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject object = new JSONObject(response);
						int retcode = object.getInt("ret"); // 获取请求返回值
						switch (retcode) {
						case 0: 			// 成功

							// The first tick runs at once, so the button shows "59s后重发" right
							// away. Later ticks come from message 256 once a second. The button
							// stays disabled until the countdown ends.
							countDownTime();	// 计时
							KeyBoardUtils.hideSoftKeyboard(Register.this);
							// The animation plays only the first time. A later successful resend
							// leaves the section as it is.
							if (linearLayout.getVisibility() != View.VISIBLE) { 	// 如果linearLayout不显示
																					// 则加载动画并显示
								linearLayout.setVisibility(View.VISIBLE);
								linearLayout.startAnimation(operatingAnim);
							}
							handler.sendEmptyMessage(9);
							break;
						case 101: 			// 手机号已注册
							handler.sendEmptyMessage(17);
							break;
						// Any other ret value, an unparsable reply or a network error re-enables
						// the button so the user can retry.
						default:
							btn_sendCode.setEnabled(true);
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
						btn_sendCode.setEnabled(true);
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					btn_sendCode.setEnabled(true);
				}
			});
		}
	}

	/**
	 * 倒计时
	 */
	private void countDownTime() {
		// Each tick lowers time by one. From 60, the first call shows 59 and 59 further ticks
		// reach 0, which restores the button, clears the entered code and resets time to 60 for
		// the next request.
		time--;
		if (time == 0) {
			// Clears any tick still queued so no stray tick can start the countdown again from 60.
			handler.removeMessages(256); // 移除消息队列
			time = RETRY_INTERVAL;
			btn_sendCode.setText("获取验证码");
			ed_identifyingCode.setText("");
			btn_sendCode.setEnabled(true);
		} else {
			btn_sendCode.setText(time + "s后重发");
			handler.sendEmptyMessageDelayed(256, 1000); // 一秒后继续倒计时
		}
	}

	private Animation operatingAnim;

	/**
	 * 注册 包含： 1.判断验证码是否为空 2.密码是否合法 3.两次密码是否一致
	 */
	private void register() {
		tv_pwTip.setVisibility(View.INVISIBLE);
		iv_err.setVisibility(View.INVISIBLE); // 隐藏控件
		new Thread() {
			@Override
			public void run() {
				// The checks run in a fixed order: empty code (8), an empty password (19), length
				// outside 6–15 for either password (16), format of the first password only (21),
				// then equality (20). The first failure wins, and only input that passes them all
				// is submitted.
				String identifyingCode = ed_identifyingCode.getText().toString().trim(); // 验证码
				if (TextUtils.isEmpty(identifyingCode)) { 		// 判断验证码是否为空
					handler.sendEmptyMessage(8);
				} else {
					String pw1 = edt_setPassWord1.getText().toString().trim(); 	// 输入密码
					String pw2 = edt_setPassWord2.getText().toString().trim(); 	// 确认密码
					if (TextUtils.isEmpty(pw2) || TextUtils.isEmpty(pw1)) { 	// 判断密码是否为空
						handler.sendEmptyMessage(19);
					} else if (pw1.length() < 6 || pw1.length() > 15 || pw2.length() < 6 || pw2.length() > 15) { // 判断密码长度
						handler.sendEmptyMessage(16);
					} else if (!CheckUtil.verifyPassWord(pw1)) { 	// 以字母开头，只包含字符、数字和下划线
						handler.sendEmptyMessage(21);
					} else if (pw2.equals(pw1)) { 					// 两次输入的密码一致
						String invite_code = edt_friendInvite_code.getText().toString().trim(); // 邀请码
						// 提交注册信息
						commitUserRegistInfo(phoneNum, pw1, identifyingCode, invite_code);
					} else {
						handler.sendEmptyMessage(20);
					}
				}
			}
		}.start();
	}

	/**
	 * 提交注册信息
	 */
	private void commitUserRegistInfo(final String phoneNum, final String password, String identifyingCode,
			String invitecode) {
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameMember.registerUser");
		obj.setSession_key("");
		obj.setUid("");
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("uname", phoneNum); // 手机号码
		data.put("upwd", password); // 输入的密码
		data.put("verify", identifyingCode); // 验证码
		data.put("uinvitecode", invitecode); // 邀请码

		// 阿里推送获取DeviceId
		if (AlibabaSDK.isInitSucceed()) {
			CloudPushService pushService = AlibabaSDK.getService(CloudPushService.class);
			String deviceId = pushService.getDeviceId();

			data.put("deviceid", deviceId);

		}
		// devicetype is sent as a string and app_type as an integer. gps_address is whatever
		// MapLocationManager currently holds.
		data.put("devicetype", "2"); // 设备类型
		data.put("app_type", 1); // app类型
		data.put("gps_address", MapLocationManager.getIntance().gps_address);
		obj.setParam(data);
		BaseStringRequest<RequestEntity> registerRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST,
				obj);
		registerRequest.setShouldCache(false);
		registerRequest.sendRequest(Tag, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				// A null or empty reply only shows a toast. No handler message is sent, so the
				// form stays editable.
				if (response == null || response.equals("")) {
					UtilTool.getInstance().showToast(Register.this, "用户信息异常");
				} else {

					try {
						JsonParser parser = new JsonParser();
						JsonObject element = (JsonObject) parser.parse(response);

						// The reply is parsed with Gson. A missing key or a reply that is not JSON
						// ends in the catch below, which only logs, so no handler message is sent.
						int retcode = element.get("ret").getAsInt();

						switch (retcode) {
						case 110: // 验证码错误
							handler.sendEmptyMessage(7);
							break;
						case 0: // 注册成功
							// The session key, password, login type 0 and the logged-in flag are
							// stored before the user object is read. These values are already
							// saved when message 18's chat login checks checkIsLogin.
							String session_key = element.get("session_key").getAsString(); // 获取sessionkey

							UserManager.getIntance().saveUserSessionKey(session_key);
							UserManager.getIntance().setUserLoginPwd(password); 		// 用户登陆密码
							UserManager.getIntance().setUserLoginType(0); 				// 登录类型
							UserManager.getIntance().setIsLogined(true);
							JsonObject userInfo = element.getAsJsonObject("user");
							Type userType = new TypeToken<UserInfo>() {
							}.getType();
							// 转型为用户的数据类
							UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(userInfo, userType);
							Message message = new Message();
							if (user != null) {

								// The server's fields are copied into the UserInfo instance that
								// UserManager already holds rather than replacing it, and then
								// that instance is saved.
								UserInfo mUserInfo = UserManager.getIntance().getUserInfo();
								// 设置用户信息

								mUserInfo.setUname(user.getUname());
								mUserInfo.setUnickname(user.getUnickname());
								mUserInfo.setUid(user.getUid());
								mUserInfo.setUpwd(user.getUpwd());
								mUserInfo.setUinvitecode(user.getUinvitecode());
								mUserInfo.setUscore(user.getUscore());
								mUserInfo.setUlevel(user.getUlevel());
								mUserInfo.setUincome(user.getUincome());
								mUserInfo.setUvip(user.getUvip());
								mUserInfo.setUlove(user.getUlove());
								mUserInfo.setSignature(user.getSignature());
								mUserInfo.setCover(user.getCover());
								mUserInfo.setGps_address(user.getGps_address());
								UserManager.getIntance().updateUser();

								message.arg2 = user.getUscore();
							} else {
								// With no parsable user object the score in arg2 is 0, and the
								// success message is still sent.
								message.arg2 = 0;
							}

							message.arg1 = element.get("invitecode").getAsInt();
							message.what = 18; 	// 设置handle 消息标示
							handler.sendMessage(message);

							break;
						default:
							break;
						}

					} catch (Exception e) {
						DebugLog.userLog(Tag, e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});

	}

}
