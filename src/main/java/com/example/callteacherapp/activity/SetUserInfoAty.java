/*
 * Lets the signed-in user change one profile field (nickname, phone number, height or weight),
 * chosen by the "reviseType" extra, which is read before the layout is inflated. initData
 * configures the single input box. For the phone case it also shows the verification-code row and
 * builds a Handler that runs a once-per-second countdown. The text watchers, clicks and network
 * callbacks all call setAllBtnEnable, which sets which buttons are enabled from the inputs plus
 * the isCanGetCode and isCanConfirm flags. Confirm posts either a supplementInfo or a modifyUname
 * request. On any response the returned user JSON is copied into the shared UserManager user,
 * RESULT_OK with the reviseType is set, and the screen closes.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.exception.NetWorkErrorHelper;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;
import com.example.callteacherapp.util.JsonUtil;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SetUserInfoAty extends BaseActivity implements View.OnClickListener {
	private static final String TAG = SetUserInfoAty.class.getSimpleName();
	
	/**
	 * Stays null when the intent carries no extras; a value other than the four listed leaves the
	 * title and hints unset.
	 */
	private String reviseType = null;// revise_user_nickname:修改用户昵称，revise_user_phone:修改用户手机号，revise_user_hight:修改用户身高，revise_user_wight:修改用户体重
	private ImageView backImg = null;
	private TextView title = null, moreMenu = null, getCodeBtn = null;
	private CircleImageView userHeader = null;
	private EditText userInfoET = null, verificationCode = null;
	private Button confirmBtn = null;
	private LinearLayout verificationLayer = null; // 验证码layer
	
	/**
	 * isCanGetCode is false while a code request is pending or the countdown runs. isCanConfirm is
	 * false while a revise request is in flight, so a second tap cannot post again.
	 */
	private boolean isCanGetCode = true, isCanConfirm = true;
	private ProgressDialogTool progressDialogTool = null;
	private Handler mHandler = null;
	/**
	 * Seconds left before another code may be requested; set to 60 after a successful code request
	 * and decremented by the handler.
	 */
	private int surplusTime = 0;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before initData, since initData branches on reviseType.
		initReviseData();
		setContentView(R.layout.activity_set_userinfo);
		initView();
		initData();
		addListener();
		
	}

	protected void initView() {
		super.initView();
		verificationLayer = (LinearLayout) findViewById(R.id.activity_set_userinfo_VerificationLayer);
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		moreMenu = (TextView) findViewById(R.id.back_title_header_moreMenu);
		moreMenu.setVisibility(View.GONE);
		userHeader = (CircleImageView) findViewById(R.id.back_title_header_userIcon);
		userHeader.setVisibility(View.GONE);
		userInfoET = (EditText) findViewById(R.id.activity_set_userinfo_userinfo);
		verificationCode = (EditText) findViewById(R.id.activity_set_userinfo_VerificationCode);
		getCodeBtn = (TextView) findViewById(R.id.activity_set_userinfo_getVerificationCode);
		confirmBtn = (Button) findViewById(R.id.activity_set_userinfo_comfirmBtn);
	}

	protected void initData() {
		super.initData();
		progressDialogTool = new ProgressDialogTool(this, "正在修改...");
		
		userInfoET.setSingleLine(true);
		verificationCode.setSingleLine(true);
		verificationCode.setHint("验证码");
		verificationCode.setKeyListener(new DigitsKeyListener(false, false));
		// Confirm starts disabled; it is switched on only by setAllBtnEnable, which the text
		// watchers call.
		confirmBtn.setEnabled(false);
		
		if(reviseType != null && !reviseType.equals("")) {
			if(reviseType.equals("revise_user_nickname")) {
				title.setText("用户昵称");
				verificationLayer.setVisibility(View.GONE);
				userInfoET.setHint("请输入用户昵称");
				userInfoET.setInputType(InputType.TYPE_CLASS_TEXT);
			} else if(reviseType.equals("revise_user_phone")) {
				title.setText("手机号");
				getCodeBtn.setEnabled(false);
				verificationLayer.setVisibility(View.VISIBLE);
				userInfoET.setHint("请输入手机号码");
				// Phone input is limited to 11 characters, the exact length checkPhoneNum
				// requires.
				userInfoET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
				userInfoET.setKeyListener(new DigitsKeyListener(false, false));
				// Each message 1000 decrements surplusTime and reposts itself one second later
				// until the count reaches zero. For example, 60 shows 59s down to 1s, then the
				// 60th tick restores the label and sets isCanGetCode again.
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if(msg.what == 1000) {
							surplusTime--;
							if(surplusTime > 0) {
								isCanGetCode = false;
								getCodeBtn.setText(String.valueOf(surplusTime) + "s后重新获取");
								setAllBtnEnable();
								mHandler.sendEmptyMessageDelayed(1000, 1000);
							} else {
								isCanGetCode = true;
								getCodeBtn.setText("获取验证码");
								setAllBtnEnable();
							}
						}
					}
				};
			} else if(reviseType.equals("revise_user_hight")) {
				title.setText("用户身高");
				verificationLayer.setVisibility(View.GONE);
				userInfoET.setHint("请输入身高");
				// DigitsKeyListener(false, true) accepts unsigned decimals such as "175.5" but no
				// minus sign.
				userInfoET.setKeyListener(new DigitsKeyListener(false, true));
			} else if(reviseType.equals("revise_user_wight")) {
				title.setText("用户体重");
				verificationLayer.setVisibility(View.GONE);
				userInfoET.setHint("请输入体重");
				userInfoET.setKeyListener(new DigitsKeyListener(false, true));
			}
		}
	}

	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		getCodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		
		userInfoET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-evaluates the buttons on every edit, so typing the 11th phone digit can
				// enable the get-code button at once.
				setAllBtnEnable();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		verificationCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setAllBtnEnable();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	
	private void initReviseData() {
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null) {
			reviseType = bundle.getString("reviseType");
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_title_header_back_img:
			finish(false);
			break;
		case R.id.activity_set_userinfo_comfirmBtn:
			// The phone branch re-validates both fields at click time instead of relying only on
			// the button state.
			if(reviseType.equals("revise_user_phone")) {
				if(isCanConfirm && checkPhoneNum(userInfoET.getText().toString()) && checkSecurityCode(verificationCode.getText().toString())) {
					 // Cleared before the dialog and the request so that repeated taps are ignored
					 // until an error listener restores it.
					 isCanConfirm = false;
					 progressDialogTool.showLoginDialog();
					 setAllBtnEnable();
					 Map<String, Object> params = new HashMap<String, Object>();
					 params.put("uname", userInfoET.getText().toString());
					 params.put("verify", verificationCode.getText().toString());
					 reviseUserPhone(params);
				}
			} else if(isCanConfirm) {
				isCanConfirm = false;
				progressDialogTool.showLoginDialog();
				setAllBtnEnable();
				// key is the server field name for the edited value: "unickname", "hight" or
				// "wight", chosen by reviseType.
				String key = null;
				String value = userInfoET.getText().toString();
				if(reviseType.equals("revise_user_nickname")) {
					key = "unickname";
				}
				if(reviseType.equals("revise_user_hight")) {
					key = "hight";
				}
				if(reviseType.equals("revise_user_wight")) {
					key = "wight";
				}
				reviseUserInfo(key, value);
			}
			break;
		case R.id.activity_set_userinfo_getVerificationCode:
			if(isCanGetCode && checkPhoneNum(userInfoET.getText().toString())) {
				// Cleared before sending so that the button is disabled during the request; the
				// response or error listener restores it unless the countdown starts.
				isCanGetCode = false;
				setAllBtnEnable();
				getSecurityCode(userInfoET.getText().toString());
			}
			break;
		}
	}
	
	/**
	 * detection phone number is right
	 * @param phoneNum			phone number
	 */
	private boolean checkPhoneNum(String phoneNum) {
		boolean isRight = false;
		if(phoneNum != null) {
			// The trimmed string must be exactly 11 characters and must also pass
			// CheckUtil.isMobileNO; null gives false.
			String pNum = phoneNum.trim().toString();
			if(!pNum.equals("") && pNum.length() == 11 && CheckUtil.isMobileNO(pNum)) {
				isRight = true;
			}
		}
		
		return isRight;
	}
	
	/**
	 * 设置confirm button的状态
	 */
	private void setAllBtnEnable() {
		// In phone mode, get-code needs a valid number and no pending request or countdown.
		// Confirm needs a valid number and a code that checkSecurityCode accepts. An invalid
		// number disables both buttons.
		if(reviseType.equals("revise_user_phone")) {
			if(checkPhoneNum(userInfoET.getText().toString())) {
				if(isCanGetCode) {
					getCodeBtn.setEnabled(true);
				} else {
					getCodeBtn.setEnabled(false);
				}
				if(checkSecurityCode(verificationCode.getText().toString())) {
					confirmBtn.setEnabled(true);
				} else {
					confirmBtn.setEnabled(false);
				}
			} else {
				getCodeBtn.setEnabled(false);
				confirmBtn.setEnabled(false);
			}
		} else {
			// Other fields need non-empty text and no request in flight. The text is not trimmed,
			// so "  " counts as non-empty here.
			if(!userInfoET.getText().toString().equals("") && isCanConfirm) {
				confirmBtn.setEnabled(true);
			} else {
				confirmBtn.setEnabled(false);
			}
		}
	}
	
	/**
	 * detection security code is right
	 * @param securityCode		
	 */
	private boolean checkSecurityCode(String securityCode) {
		boolean isRight = false;
		if(securityCode != null) {
			String sCode = securityCode.trim();
			// For this condition, any code that is non-empty after trimming returns true; null or
			// blank gives false.
			if(!sCode.equals("") || sCode.length() == 6) {
				isRight = true;
			}
		}
		
		return isRight;
	}
	
	/**
	 * request reviseUserInfo
	 */
	private void reviseUserInfo(String key, String value) {
		RequestEntity entity = new RequestEntity();
		// The uid and session key come from UserManager, so a signed-in user must be present when
		// confirm is tapped.
		entity.setUid(String.valueOf(UserManager.getIntance().getUserInfo().getUid()));
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		entity.setMethod("GameMember.supplementInfo");
		Map<String, Object> params = new HashMap<String, Object>();
		// params carries one pair, e.g. {"hight": "175"}.
		params.put(key, value);
		entity.setParam(params);
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
		// Caching is off so that each confirm reaches the server.
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				 progressDialogTool.dismissLoginDialog();
				 // The result is set and the screen finishes for any response.
				 // parserReviseResponse updates the local user only when ret is 0 and the body
				 // parses.
				 parserReviseResponse(response);
				 Intent intent = new Intent();
				 intent.putExtra("reviseType", reviseType);
				 setResult(Activity.RESULT_OK, intent);
				 finish(false);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the flag is restored and the buttons are recomputed so the user can
				// retry; only no-connection and timeout errors show a toast.
				isCanConfirm = true;
				setAllBtnEnable();
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG, error.getMessage());
				if(error instanceof NoConnectionError) {
					DisplayShortToast("当前网络链接异常");
				}
				if(error instanceof TimeoutError) {
					DisplayShortToast("网络链接超时，请重试");
				}
				
			}
		});
	}
	
	/**
	 * parser revise response
	 * @param response
	 */
	private void parserReviseResponse(String response) {
		if(response != null && !response.equals("")) {
			JsonParser parser = new JsonParser();
			
			try {
				// Expects a JSON object with an integer "ret". A parse, cast or missing-field
				// exception is logged and swallowed, leaving the stored user unchanged.
				JsonObject element = (JsonObject) parser.parse(response);
				int resultCode = element.get("ret").getAsInt();
				if(resultCode == 0) {
					JsonObject userinfObject = element.getAsJsonObject("user");
					Type userType = new TypeToken<UserInfo>() {}.getType();
					// JsonUtil converts the "user" object into a UserInfo using the type from the
					// TypeToken.
					UserInfo user = (UserInfo) JsonUtil.JsonFromJsonObject(userinfObject, userType);
					if(user != null) {
						setUserInfo(user);
						// Runs after the fields have been copied, so updateUser sees the new
						// values.
						UserManager.getIntance().updateUser();
					}
				}
			} catch(Exception e) {
				DebugLog.userLog(TAG, e.getMessage());
			}
		}
	}
	
	private void setUserInfo(UserInfo userInfo) {
		// Copies onto the existing UserManager instance rather than replacing it, so holders of
		// that object see the new values; uid is not among the copied fields.
		UserInfo user = UserManager.getIntance().getUserInfo();
		user.setUnickname(userInfo.getUnickname());
		user.setUname(userInfo.getUname());
		user.setUtype(userInfo.getUtype());
		user.setUage(userInfo.getUage());
		user.setUsex(userInfo.getUsex());
		user.setUpwd(userInfo.getUpwd());
		user.setUinterests(userInfo.getUinterests());
		user.setUinvitecode(userInfo.getUinvitecode());
		user.setUurl(userInfo.getUurl());
		user.setHight(userInfo.getHight());
		user.setWight(userInfo.getWight());
		user.setLongitude(userInfo.getLongitude());
		user.setLatitude(userInfo.getLatitude());
		user.setUotherid(userInfo.getUotherid());
		user.setUotherimg(userInfo.getUotherimg());
		user.setIdcard(userInfo.getIdcard());
		user.setIdcardimages(userInfo.getIdcardimages());
		user.setClubs(userInfo.getClubs());
		user.setWxopenid(userInfo.getWxopenid());
		user.setWxnickname(userInfo.getWxnickname());
		user.setWxheadimgurl(userInfo.getWxheadimgurl());
		user.setQqopenid(userInfo.getQqopenid());
		user.setQqnickname(userInfo.getQqnickname());
		user.setQqfigureurl(userInfo.getQqfigureurl());
		user.setUscore(userInfo.getUscore());
		user.setUlevel(userInfo.getUlevel());
		user.setUincome(userInfo.getUincome());
		user.setUvip(userInfo.getUvip());
		user.setUlove(userInfo.getUlove());
	}
	
	/**
	 * request getSecurityCode
	 * @param phoneNum
	 */
	private void getSecurityCode(String phoneNum) {
		RequestEntity entity = new RequestEntity();
		// The code request is sent with an empty uid and session key; only "uname" (the phone
		// number) and "type" 0 identify it.
		entity.setUid("");
		entity.setSession_key("");
		entity.setMethod("GameMember.getValid");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uname", phoneNum);
		params.put("type", 0);
		entity.setParam(params);
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if(response != null && !response.equals("")) {
					JsonParser parser = new JsonParser();
					try {
						JsonObject element = (JsonObject) parser.parse(response);
						int resultCode = element.get("ret").getAsInt();
						// ret 0 starts the countdown and keeps isCanGetCode false. ret 100 and 101
						// allow a new request. Any other ret, or an empty body, leaves
						// isCanGetCode false with no countdown running.
						switch(resultCode) {
						case 0:
							UtilTool.getInstance().showToast(SetUserInfoAty.this, "验证码已发送");
							surplusTime = 60;
							getCodeBtn.setText(String.valueOf(surplusTime) + "s后重新获取");
							// The first tick comes after one second; from then on the handler
							// reposts itself.
							mHandler.sendEmptyMessageDelayed(1000, 1000);
							break;
						case 100:
							UtilTool.getInstance().showToast(SetUserInfoAty.this, "手机号码错误，请检查");
							isCanGetCode = true;
							setAllBtnEnable();
							break;
						case 101:
							UtilTool.getInstance().showToast(SetUserInfoAty.this, "该手机号已被注册，请换个号码");
							isCanGetCode = true;
							setAllBtnEnable();
							break;
						}
					} catch(Exception e) {
						DebugLog.userLog(TAG, e.getMessage());
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The flag is restored so the number can be submitted again, and the error is
				// passed to NetWorkErrorHelper with this activity.
				isCanGetCode = true;
				setAllBtnEnable();
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, SetUserInfoAty.this, TAG);
			}
		});
	}
	
	/**
	 * reviseUserPhone
	 * @param params
	 */
	private void reviseUserPhone(Map<String, Object> params) {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameMember.modifyUname");
		entity.setUid(String.valueOf(UserManager.getIntance().getUserInfo().getUid()));
		entity.setSession_key(UserManager.getIntance().getUserSessionKey());
		// params comes from onClick with "uname" holding the new phone number and "verify" the
		// typed code.
		entity.setParam(params);
		
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Request.Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				 progressDialogTool.dismissLoginDialog();
				 // Same success path as reviseUserInfo: update the local user, return RESULT_OK
				 // with the reviseType and close.
				 parserReviseResponse(response);
				 Intent intent = new Intent();
				 intent.putExtra("reviseType", reviseType);
				 setResult(Activity.RESULT_OK, intent);
				 finish(false);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike reviseUserInfo, error messages here go through NetWorkErrorHelper rather
				// than fixed toasts.
				isCanConfirm = true;
				setAllBtnEnable();
				progressDialogTool.dismissLoginDialog();
				DebugLog.userLog(TAG, error.getMessage());
				NetWorkErrorHelper.matchNetworkError(error, SetUserInfoAty.this, TAG);
			}
		});
	}

}
