/*
 * Signs a user in, either with a typed account and password or with a WeChat or QQ authorization
 * that arrives as a broadcast, by posting a login request through BaseStringRequest and reading
 * the JSON "ret" code. On success the session key, login type and server profile are written into
 * UserManager, and message 18 on the handler finishes the activity, logs into chat and starts the
 * likes fetch. Failures are turned into handler messages 17 to 21 or into toasts.
 * progressDialogTool is shared by every path: it is shown before each request and dismissed by
 * callbacks and the handler. For password login its visibility also decides whether a late
 * response is still acted on.
 */
package com.example.callteacherapp.activity.LoginManager;

import Common.MapLocation.MapLocationManager;
import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

import Model.QQUserInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.push.CloudPushService;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.torritix.coacher.wxapi.WeChatPlatform;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.QQ.QQLoginforbackActivity;
import com.example.callteacherapp.activity.ThirdPartyRegistAty;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.javabean.GetLikesJsonInfo;
import com.example.callteacherapp.receiver.ThirdOAuthResultReceiver;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.JsonUtil;
import com.example.callteacherapp.util.KeyBoardUtils;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.example.callteacherapp.util.NetworkUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class Login extends BaseActivity implements View.OnClickListener {

	public static final int AUTH_RESULT_OF_SUCCESS = 0;

	public static final int AUTH_RESULT_OF_failure = 1;

	public static final String TAG = Login.class.getSimpleName();

	private EditText ed_username, ed_password;

	private TextView tv_forgetpsd, tv_login_Tip;

	private Button btn_login, btn_register;

	private LinearLayout hide_editview;

	private Context context;

	private ImageView iv_err_login_tip;


	/**
	 * Created in initData, so it stays null until onCreate has run that step; the handler and all
	 * request callbacks call isShow or dismissLoginDialog on it.
	 */
	private ProgressDialogTool progressDialogTool = null;

	/**
	 * Action the receiver's IntentFilter listens for; the two constants below are the values
	 * expected in the broadcast's "auth_type" extra.
	 */
	public static final String THIRD_PARTY_AUTH_ACTION = "third_party_auth_action";

	public static final String WX_AUTH_RESULT = "wx_auth_result";

	public static final String QQ_AUTH_RESULT = "qq_auth_result";


	/**
	 * Registered in onCreate and unregistered in onDestroy, so each activity instance holds
	 * exactly one registration.
	 */
	private ThirdOAuthResultReceiver authResultReceiver = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		IntentFilter filter = new IntentFilter(THIRD_PARTY_AUTH_ACTION);

		authResultReceiver = new ThirdOAuthResultReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();

				if (bundle != null) {
					// Maps the extra to the numeric login type: the WeChat value gives 1, the QQ
					// value gives 2, and anything else leaves -1. That number is sent as "ltype"
					// and later stored as the user's login type.
					String auth_type = bundle.getString("auth_type");
					int type = -1;
					String openid = bundle.getString("openid");
					String token = bundle.getString("access_token");
					if (auth_type.equals(WX_AUTH_RESULT))
						type = 1;
					if (auth_type.equals(QQ_AUTH_RESULT))
						type = 2;
					thirdPartyLogin(openid, token, type);
				}
			}
		};

		registerAppReceiver(authResultReceiver, filter);

		// The order matters: initview fills the view fields that initonclick, initData and
		// checkEditText all dereference, and initData creates the progress dialog the handler
		// relies on.
		initview();
		initonclick();
		initData();
		checkEditText();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (progressDialogTool.isShow()) {
				progressDialogTool.dismissLoginDialog();
			}

			switch (msg.what) {

				// Sent by nomalLogin when the trimmed account or password is empty.
				case 17:
					tv_login_Tip.setText("用户名或密码不能为空");
					tv_login_Tip.setVisibility(View.VISIBLE);
					iv_err_login_tip.setVisibility(View.VISIBLE);
					break;

				// Sent by parserUserInfo only after the profile has been copied into UserManager,
				// so the chat login below reads a populated user.
				case 18:
					UtilTool.getInstance().showToast(context, "登录成功");
					Login.this.setResult(RESULT_OK);
					UserManager.getIntance().updateUser();


					// Chat login uses the numeric uid as a string and the stored upwd. For a
					// third-party login this upwd is whatever the server profile carried, because
					// setUserLoginPwd is called only on the password path.
					if (NetworkUtil.isNetworkConnected() && !HXChatManager.getInstance(getApplicationContext()).isLogined()) {
						UserInfo currentUser = UserManager.getIntance()
								.getUserInfo();
						HXChatManager.getInstance(getApplicationContext()).login(currentUser.getUid() + "",
								currentUser.getUpwd());
					}
					// The likes request runs from this worker thread. Its GET call reads the
					// session key and uid saved moments earlier.
					if (thread != null)
						thread.start();
					finish();
					break;

				// 19 comes from ret 100, 20 from ret 101, and 21 from any other ret or a Volley
				// error on the password login.
				case 19:
					tv_login_Tip.setText("密码错误");
					tv_login_Tip.setVisibility(View.VISIBLE);
					iv_err_login_tip.setVisibility(View.VISIBLE);
					break;

				case 20:
					tv_login_Tip.setText("不存在该用户");
					tv_login_Tip.setVisibility(View.VISIBLE);
					iv_err_login_tip.setVisibility(View.VISIBLE);
					break;

				case 21:
					tv_login_Tip.setText("登陆异常");
					tv_login_Tip.setVisibility(View.VISIBLE);
					iv_err_login_tip.setVisibility(View.VISIBLE);
					break;

			}

		}
	};

	protected void initData() {
		super.initData();
		progressDialogTool = new ProgressDialogTool(this, "正在登录...");
		// Both error indicators start hidden and are shown together by messages 17 and 19 to 21.
		tv_login_Tip.setVisibility(View.INVISIBLE);
		iv_err_login_tip.setVisibility(View.INVISIBLE);


	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the soft keyboard whenever the activity leaves the foreground.
		if (ed_username != null)
			KeyBoardUtils.closeKeybord(ed_username, this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// The "hide" container covers the form area, so tapping outside the fields dismisses
			// the keyboard for that window.
			case R.id.hide:
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				break;
			case R.id.btn_login:
				UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_UserLoad_Load_Click);
				nomalLogin();
				break;

			case R.id.btn_logregister:// 立即注册
				UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_Register_Click);
				Intent intent1 = new Intent(context, Register.class);
				startActivity(intent1);
				break;

			case R.id.tv_forgetpassword:// 忘记密码
				UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_UserLoad_UnremberPwd_Click);
				Intent intent = new Intent(context, FoundPassword.class);
				startActivity(intent);
				break;

			case R.id.image_qq:
				UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_UserLoad_QQ_Click);
				startActivity(new Intent(this, QQLoginforbackActivity.class));
				break;

			case R.id.image_weixin:
				UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_UserLoad_WeChat_Click);
				// WeChat login returns through the THIRD_PARTY_AUTH_ACTION broadcast rather than
				// through a result on this activity.
				WeChatPlatform.WeChatLogin(context);
				break;

			default:
				break;
		}

	}

	/**
	 * 普通账号登录
	 */
	private void nomalLogin() {
		// Both values are trimmed, so an input of only spaces counts as empty. For example,
		// account "  " with password "abc" still sends message 17.
		String loginAccount = ed_username.getText().toString().trim();
		String password = ed_password.getText().toString().trim();

		if (loginAccount.equals("") || password.equals("")) {
			// 用户名或密码不能为空
			handler.sendEmptyMessage(17);
		} else {
			tv_login_Tip.setVisibility(View.INVISIBLE);
			iv_err_login_tip.setVisibility(View.INVISIBLE);
			login(loginAccount, password);
		}

	}

	/**
	 * 普通登录
	 *
	 * @param loginAccount
	 * @param password
	 */
	private void login(final String loginAccount, final String password) {
		// The dialog must be showing before the request. The success listener ignores the response
		// once the dialog is gone, such as after the user presses back.
		progressDialogTool.showLoginDialog();
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameMember.login");
		// Session key and uid are sent empty because no session exists yet.
		obj.setSession_key("");
		obj.setUid("");

		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("uname", loginAccount);
		data.put("upwd", password);
		// The push device id is added only when the Alibaba SDK reports successful initialisation;
		// otherwise the key is omitted.
		if(AlibabaSDK.isInitSucceed()){
			data.put("deviceid",AlibabaSDK.getService(CloudPushService.class).getDeviceId());
		}
		data.put("devicetype", "2");
		data.put("app_type", 1);
		data.put("gps_address", MapLocationManager.getIntance().gps_address);
		obj.setParam(data);

		BaseStringRequest<RequestEntity> loginRequest = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.POST, obj);
		loginRequest.setShouldCache(false);
		loginRequest.sendRequest(TAG, new Response.Listener<String>() {
			public void onResponse(String response) {
				// This gate makes a response arriving after the dialog was dismissed a no-op for
				// password login.
				if (progressDialogTool.isShow()) {
					try {

						JsonParser parser = new JsonParser();
						JsonObject element = (JsonObject) parser.parse(response);
						int retCode = element.get("ret").getAsInt();
						switch (retCode) {
							case 0:
								// Session, logged-in flag, login type 0 and the typed password are
								// stored before the user object is checked. If "user" is missing,
								// those values stay set.
								String session_key = element.get("session_key").getAsString();
								UserManager.getIntance().saveUserSessionKey(session_key);
								UserManager.getIntance().setIsLogined(true);
								UserManager.getIntance().setUserLoginType(0);
								UserManager.getIntance().setUserLoginPwd(password);
								JsonObject user = element.getAsJsonObject("user");
								if(user==null){
									progressDialogTool.dismissLoginDialog();
									UtilTool.getInstance().showToast(context, "用户无效!");
									return;
								}
								parserUserInfo(user);
								break;

							case 100:
								handler.sendEmptyMessage(19);
								break;
							case 101:
								handler.sendEmptyMessage(20);
								break;

							default:
								handler.sendEmptyMessage(21);
								break;
						}

					} catch (Exception e) {
						e.printStackTrace();
						UtilTool.getInstance().showToast(context, "登陆异常");
						progressDialogTool.dismissLoginDialog();
					}
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// The dialog is dismissed before message 21 is posted, so the handler's own isShow
				// check finds it already closed.
				progressDialogTool.dismissLoginDialog();
				handler.sendEmptyMessage(21);
			}
		});
	}

	/**
	 * 设置本地用户信息
	 *
	 * @param userInfo
	 */
	private void setLocalUserInfo(UserInfo userInfo) {

		// Copies each field onto the UserInfo instance UserManager already holds rather than
		// swapping the instance, so any code holding that reference sees the new profile.
		UserInfo user = UserManager.getIntance().getUserInfo();
		user.setUid(userInfo.getUid());
		user.setUpwd(userInfo.getUpwd());
		user.setUnickname(userInfo.getUnickname());
		user.setUname(userInfo.getUname());
		user.setUtype(userInfo.getUtype());
		user.setUage(userInfo.getUage());
		user.setUsex(userInfo.getUsex());
		user.setUinterests(userInfo.getUinterests());
		user.setUphone(userInfo.getUphone());
		user.setUemail(userInfo.getUemail());
		user.setUinvitecode(userInfo.getUinvitecode());
		user.setUurl(userInfo.getUurl());
		user.setIdcard(userInfo.getIdcard());
		user.setHight(userInfo.getHight());
		user.setWight(userInfo.getWight());
		user.setLongitude(userInfo.getLongitude());
		user.setLatitude(userInfo.getLatitude());
		user.setUotherid(userInfo.getUotherid());
		user.setUdetailinfo(userInfo.getUdetailinfo());
		user.setUposition(userInfo.getUposition());
		user.setIsphonechecked(userInfo.getIsphonechecked());
		user.setIsemailchecked(userInfo.getIsemailchecked());
		user.setUjoblevel(userInfo.getUjoblevel());
		user.setUvideosurl(userInfo.getUvideosurl());
		user.setUotherimg(userInfo.getUotherimg());
		user.setUscore(userInfo.getUscore());
		user.setUlevel(userInfo.getUlevel());
		user.setUincome(userInfo.getUincome());
		user.setUvip(userInfo.getUvip());
		user.setUlove(userInfo.getUlove());
		user.setIdcardimages(userInfo.getIdcardimages());
		user.setClubs(userInfo.getClubs());
		user.setWxopenid(userInfo.getWxopenid());
		user.setWxnickname(userInfo.getWxnickname());
		user.setWxheadimgurl(userInfo.getWxheadimgurl());
		user.setQqopenid(userInfo.getQqopenid());
		user.setQqnickname(userInfo.getQqnickname());
		user.setQqfigureurl(userInfo.getQqfigureurl());
		user.setSignature(userInfo.getSignature());
		user.setCover(userInfo.getCover());
		user.setGps_address(userInfo.getGps_address());
	}

	protected static QQUserInfo qqUserInfo;

	/**
	 * 解析用户信息
	 *
	 * @param userInfo
	 */
	private void parserUserInfo(JsonObject userInfo) {
		// An anonymous TypeToken subclass supplies the Type that JsonUtil uses to map the JSON
		// object to UserInfo.
		Type type = new TypeToken<UserInfo>() {
		}.getType();
		UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(userInfo, type);
		setLocalUserInfo(user);
		handler.sendEmptyMessage(18);
	}

	private void checkEditText() {

		ed_username.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int count,
									  int after) {
				// Enables the login button only when the username is non-blank; the password is
				// checked only later, in nomalLogin.
				if (ed_username.getText().toString().trim().equals("")) {
					btn_login.setEnabled(false);
				} else {
					btn_login.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		ed_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasfocus) {
				// The listener is attached to ed_username, so v is that same field.
				ed_username = (EditText) v;
				// The four branches reduce to one rule regardless of focus: the button is enabled
				// exactly when the trimmed username is non-empty.
				if (!hasfocus
						&& !ed_username.getText().toString().trim().equals("")) {

					btn_login.setEnabled(true);
				} else if (hasfocus
						&& !ed_username.getText().toString().trim().equals("")) {
					btn_login.setEnabled(true);
				} else if (hasfocus
						&& ed_username.getText().toString().trim().equals("")) {
					btn_login.setEnabled(false);
				} else {
					btn_login.setEnabled(false);
				}
			}
		});
	}

	private void initonclick() {
		btn_login.setOnClickListener(this);
		tv_forgetpsd.setOnClickListener(this);
		hide_editview.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// The QQ and WeChat icons are not held in fields; they are looked up only to attach this
		// listener.
		findViewById(R.id.image_qq).setOnClickListener(this);
		findViewById(R.id.image_weixin).setOnClickListener(this);
	}

	private void initview() {

		// Stored so anonymous listeners and callbacks can pass the activity as a Context.
		context = this;

		ed_username = (EditText) findViewById(R.id.ed_login_username);
		ed_password = (EditText) findViewById(R.id.ed_login_psd);
		tv_forgetpsd = (TextView) findViewById(R.id.tv_forgetpassword);
		btn_login = (Button) findViewById(R.id.btn_login);
		hide_editview = (LinearLayout) findViewById(R.id.hide);
		btn_register = (Button) findViewById(R.id.btn_logregister);
		tv_login_Tip = (TextView) findViewById(R.id.tv_login_Tip);
		iv_err_login_tip = (ImageView) findViewById(R.id.iv_err_login_tip);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back hides the keyboard. If a login dialog is open, back only closes it, which makes
			// a pending password-login response be ignored; otherwise it finishes the activity.
			case KeyEvent.KEYCODE_BACK:
				if (ed_username != null)
					KeyBoardUtils.closeKeybord(ed_username, context);
				if (progressDialogTool.isShow()) {
					progressDialogTool.dismissLoginDialog();
				} else {
					finish();
				}
				break;
		}
		return false;
	}

	/**
	 * 第三方登录
	 *
	 * @param openid
	 * @param token
	 * @param type
	 */
	private void thirdPartyLogin(final String openid, final String token,
								 final int type) {
		// Unlike password login, the response here is handled whether or not the dialog is still
		// showing.
		progressDialogTool.showLoginDialog();
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameMember.otherLogin");
		entity.setUid("");
		entity.setSession_key("");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("openid", openid);
		params.put("access_token", token);
		// Carries the 1, 2 or -1 derived from the broadcast's auth_type.
		params.put("ltype", type);
		if(AlibabaSDK.isInitSucceed()){
			// 获取阿里云deviceId
			params.put("deviceid", AlibabaSDK.getService(CloudPushService.class).getDeviceId());
		}
		params.put("devicetype", "2");
		params.put("gps_address", MapLocationManager.getIntance().gps_address);
		params.put("app_type", 1);
		entity.setParam(params);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				progressDialogTool.dismissLoginDialog();
				parserThirdLoginResponse(openid, token, type, response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG, error.getMessage());
				// Only connection and timeout errors produce a toast; any other Volley error is
				// just logged.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(context, "当前网络链接异常");
				}
				if (error instanceof TimeoutError) {
					UtilTool.getInstance()
							.showToast(context, "网络链接超时，请重试");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Balances the registration made in onCreate.
		unregisterReceiver(authResultReceiver);
		super.onDestroy();
	}

	private void parserThirdLoginResponse(String openid, String token,
										  int type, String response) {
		// A null or empty body is dropped with no message to the user.
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();

				// Mirrors the password path but stores the third-party type (1 or 2) as the login
				// type, and it does not check for a missing user object.
				if (resultCode == 0) {
					String session_key = element.get("session_key")
							.getAsString();
					UserManager.getIntance().saveUserSessionKey(session_key);
					UserManager.getIntance().setUserLoginType(type);
					UserManager.getIntance().setIsLogined(true);
					JsonObject user = element.getAsJsonObject("user");
					parserUserInfo(user);
				} else if (resultCode == 101) {

					// On ret 101 the openid, token and type go to ThirdPartyRegistAty as extras,
					// with the type under "auth_type" as an int rather than a string. This
					// activity stays open.
					Intent intent = new Intent();
					intent.setClass(this, ThirdPartyRegistAty.class);
					intent.putExtra("auth_type", type);
					intent.putExtra("openid", openid);
					intent.putExtra("access_token", token);

					startActivity(intent);
				} else if (resultCode == 100) {
					UtilTool.getInstance().showToast(context, "登录失败,请重试");
				}
			} catch (Exception e) {
				// Parse failures here are only logged, and the dialog has already been dismissed
				// in onResponse.
				DebugLog.userLog(TAG, e.getMessage());
			}
		}
	}


	/**
	 * 请求和用户点过赞相关信息
	 */
	private void requestlikesInfo() {

		// GET request whose identity comes from configRequestParams, which reads the session saved
		// by the login that just succeeded.
		BaseStringRequest<RequestEntity> Request = new BaseStringRequest<RequestEntity>(
				com.android.volley.Request.Method.GET, configRequestParams());
		Request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				parserResponseInfo(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog("Volley", error.getMessage());
				// Only a lost connection is reported to the user; other errors are logged under
				// the "Volley" tag.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(context, "当前网络链接异常");
				}
			}
		});
	}

	/**
	 * One Thread object per activity instance, started from the handler's success branch.
	 */
	private Thread thread = new Thread(new Runnable() {

		@Override
		public void run() {
			requestlikesInfo();
		}
	});

	private void parserResponseInfo(String response) {
		if (response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			try {
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();

				if (resultCode == 0) {
					Gson g = new Gson();

					LikeManagerUtil likeManagerUtil = LikeManagerUtil
							.getInstance();
					// The store is cleared before the array is read, so after any ret 0 response
					// it holds only the likes in that response, and it ends up empty when "data"
					// is an empty array.
					likeManagerUtil.clearMlike();
					JsonArray data = element.getAsJsonArray("data");
					if (data.size() > 0) {
						// The returned UserInfo is not used.
						UserManager.getIntance().getUserInfo();

						int count = data.size();
						for (int i = 0; i < count; i++) {
							GetLikesJsonInfo fromJson = g
									.fromJson(data.get(i),
											GetLikesJsonInfo.class);
							// Each array element is converted with Gson to GetLikesJsonInfo and
							// inserted in order; an element that fails conversion stops the loop
							// and is logged by the catch below.
							likeManagerUtil.insertLikes(fromJson);

						}
					}

				}
			} catch (Exception e) {
				DebugLog.userLog("volley_parser_exception", e.getMessage());
			}
		}
	}

	private RequestEntity configRequestParams() {

		RequestEntity obj = new RequestEntity();

		// Both identity values come from UserManager. The uid is turned into a string by
		// concatenation, for example 42 becomes "42".
		obj.setSession_key(UserManager.getIntance().getUserSessionKey());

		obj.setUid(UserManager.getIntance().getUserInfo().getUid() + "");

		obj.setMethod("GameFriends.getLikes");
		// getLikes is sent with no parameters beyond the session key and uid.
		obj.setParam(null);
		return obj;
	}
}
