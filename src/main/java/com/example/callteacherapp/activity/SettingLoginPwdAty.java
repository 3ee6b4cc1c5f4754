/*
 * Lets the signed-in user set a new login password, confirmed by a verification code requested
 * from the server for their account name. Typing a password of 6 to 15 characters enables the
 * get-code button. Pressing it sends GameMember.getValid and starts a 60-second countdown driven
 * by mHandler. A 6-character code then enables confirm, which sends GameMember.modifyPwd. On ret 0
 * the activity stores the password in UserManager and finishes with RESULT_OK. The two isCan flags
 * are shared by the click handler, the countdown and the network callbacks, and setAllBtnEnable
 * reads them to decide which buttons are enabled.
 */
package com.example.callteacherapp.activity;

import Common.UserManager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.DebugLog;
import com.example.callteacherapp.tool.ProgressDialogTool;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.view.CircleImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class SettingLoginPwdAty extends BaseActivity implements View.OnClickListener{
	private ImageView backImg;
	private TextView title;
	private TextView moreMenu;
	private CircleImageView userHeader;
	
	private EditText pwdET;
	private EditText verificationCodeET;
	private TextView getVerificationCodeBtn;
	private Button confirmBtn;
	
	/**
	 * False while a countdown is running, so the get-code button stays disabled until the
	 * handler's last tick sets it back to true.
	 */
	private boolean isCanGetVerificationCode = true;
	/**
	 * False while a modifyPwd request is in flight; both the success and error callbacks set it
	 * back to true.
	 */
	private boolean isCanConfirm = true;
	
	/**
	 * Null when the activity is started without extras; it is only passed back unchanged in the
	 * result intent.
	 */
	private String reviseType = null;
	
	private ProgressDialogTool progressDialogTool;
	
	/**
	 * Seconds left before another code may be requested; onClick sets it to 60 and each tick
	 * subtracts one.
	 */
	private int surplusTime = 0;
	// Message 1000 is the once-per-second countdown tick for the verification code button
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1000) {
				// From 60, the first tick runs one second after the click and shows 59. The 60th
				// tick reaches 0, takes the else branch and re-enables the button.
				surplusTime--;
				if (surplusTime > 0) {
					isCanGetVerificationCode = false;
					getVerificationCodeBtn.setText(surplusTime + "s后重新获取");
					setAllBtnEnable();
					// Reposting happens only while time remains, so the chain of messages stops by
					// itself at zero.
					mHandler.sendEmptyMessageDelayed(1000, 1000);
				} else {
					isCanGetVerificationCode = true;
					getVerificationCodeBtn.setText("获取验证码");
					setAllBtnEnable();
				}
			}
		};
	};
	private static final String TAG = SettingLoginPwdAty.class.getSimpleName();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before setContentView because it reads only the intent extras and touches no views.
		initReviseData();
		setContentView(R.layout.activity_set_login_pwd);
		initView();
		initData();
		addListener();
	}
	
	@SuppressWarnings("static-access")
	private void initReviseData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			reviseType = bundle.getString("reviseType");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		backImg = (ImageView) findViewById(R.id.back_title_header_back_img);
		title = (TextView) findViewById(R.id.back_title_header_title_text);
		moreMenu = (TextView) findViewById(R.id.back_title_header_moreMenu);
		moreMenu.setVisibility(View.GONE);
		userHeader = (CircleImageView) findViewById(R.id.back_title_header_userIcon);
		userHeader.setVisibility(View.GONE);
		
		pwdET = (EditText) findViewById(R.id.activity_set_login_pwd_newPwd);
		verificationCodeET = (EditText) findViewById(R.id.activity_set_login_VerificationCode);
		getVerificationCodeBtn = (TextView) findViewById(R.id.activity_set_login_getVerificationCode);
		
		confirmBtn = (Button) findViewById(R.id.activity_set_login_pwd_comfirmBtn);
	}
	@Override
	protected void initData() {
		super.initData();
		title.setText("设置密码");
        progressDialogTool = new ProgressDialogTool(this, "正在设置...");
		// Both buttons start disabled because empty fields fail both checks; the TextWatchers
		// enable them as the user types.
		getVerificationCodeBtn.setEnabled(false);
		confirmBtn.setEnabled(false);
	}
	@Override
	protected void addListener() {
		super.addListener();
		backImg.setOnClickListener(this);
		getVerificationCodeBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		pwdET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit to either field re-runs the shared enable logic, so button states
				// always follow the current text.
				setAllBtnEnable();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		verificationCodeET.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				setAllBtnEnable();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.back_title_header_back_img:
			finish(false);
			break;
		case R.id.activity_set_login_getVerificationCode:
			// The flag check stops repeated taps from sending several code requests while a
			// countdown is active.
			if (checkPWD(pwdET.getText().toString()) && isCanGetVerificationCode) {
				isCanGetVerificationCode = false;
				setAllBtnEnable();
				getSecurityCode(UserManager.getIntance().getUserInfo().getUname());
				// The countdown starts whatever the request's outcome, and the error callback does
				// not reset it.
				surplusTime = 60;
				getVerificationCodeBtn.setText(surplusTime + "s后重新获取");
				mHandler.sendEmptyMessageDelayed(1000, 1000);
			}
			break;
		case R.id.activity_set_login_pwd_comfirmBtn:
			// The inputs are checked again here, not just taken from the button state, before the
			// dialog is shown and the request is sent.
			if (checkPWD(pwdET.getText().toString()) && checkSecurityCode(verificationCodeET.getText().toString()) && isCanConfirm) {
				progressDialogTool.showLoginDialog();
				isCanConfirm = false;
				setAllBtnEnable();
				reviseUserPwd();
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * The length is measured without trimming, so spaces count. Example: "abcde" (5 characters)
	 * fails, 15 characters pass and 16 fail.
	 */
	private boolean checkPWD(String password){
		boolean isRight = false;
		if (password != null && !TextUtils.isEmpty(password)) {
			if (password.length() >= 6 && password.length() <= 15 ) {
				isRight = true;
			}
		}
		return isRight;
	}
	/**
	 * Confirm needs a valid password as well as a valid code; the get-code button also needs
	 * isCanGetVerificationCode to be true.
	 */
	private void setAllBtnEnable() {
		if (checkPWD(pwdET.getText().toString())) {
			if (isCanGetVerificationCode) {
				getVerificationCodeBtn.setEnabled(true);
			} else {
				getVerificationCodeBtn.setEnabled(false);
			}
			if (checkSecurityCode(verificationCodeET.getText().toString())) {
				confirmBtn.setEnabled(true);
			} else {
				confirmBtn.setEnabled(false);
			}
		} else {
			getVerificationCodeBtn.setEnabled(false);
			confirmBtn.setEnabled(false);
		}
	}
	
	/**
	 * The code is trimmed before it is measured, so " 123456 " passes. Any six characters are
	 * accepted, not only digits.
	 */
	private boolean checkSecurityCode(String securityCode){
		boolean isRight = false;
		if (securityCode != null) {
			String sCode = securityCode.trim();
			if (!sCode.equals("")) {
				if (sCode.length() == 6) {
					isRight = true;
				}
			}
		}
		return isRight;
	}
	/**
	 * Despite the parameter name, the caller passes the current user's uname, and the request
	 * sends empty uid and session_key values.
	 */
	private void getSecurityCode(String phoneNum) {
		RequestEntity entity = new RequestEntity();
		entity.setUid("");
		entity.setSession_key("");
		entity.setMethod("GameMember.getValid");
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uname", phoneNum);
		params.put("type", 1);
		entity.setParam(params);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST,entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Null or empty bodies are ignored. A non-object JSON body throws
				// ClassCastException, and a missing "ret" field gives a null element, so getAsInt
				// throws. Both are caught and logged without any toast.
				if (response != null) {
					if (!response.equals("")) {
					    JsonParser jp = new JsonParser();
					    try {
					    	JsonObject jo = (JsonObject) jp.parse(response);
					    	int resultCode = jo.get("ret").getAsInt();
					    	switch (resultCode) {
							case 0:
								UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "验证码已发送");
								break;
							case 100:
								UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "手机号码错误，请检查");
								break;
							case 101:
								UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "该手机号已被注册，请换个号码");
								break;
							// Any other result code is dropped silently, as is a successful
							// response.
							default:
								break;
							}
						} catch (Exception e) {
							DebugLog.userLog(TAG, e.getMessage());
						}
					}
				}
			}
			
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.userLog(TAG, error.getMessage());
				// Only connection and timeout failures show a toast; other Volley errors are just
				// logged.
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "当前网络链接异常");
				}
				if (error instanceof TimeoutError) {
					UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "网络链接超时,请重试");
				}
			}
		});
	}
	
	private void reviseUserPwd() {
		RequestEntity entity = new RequestEntity();
		entity.setMethod("GameMember.modifyPwd");
		entity.setUid("");
		entity.setSession_key("");
		HashMap<String,Object> params = new HashMap<String,Object>();
		// Uses type 0, whereas the code request uses type 1. The old password is sent empty, and
		// the code typed by the user goes in verify.
		params.put("type", 0);
		params.put("uname", UserManager.getIntance().getUserInfo().getUname());
		params.put("newpwd", pwdET.getText().toString());
		params.put("old", "");
		params.put("verify", verificationCodeET.getText().toString());
		
		
		entity.setParam(params);
		BaseStringRequest<RequestEntity> request = new BaseStringRequest<RequestEntity>(Method.POST, entity);
		request.setShouldCache(false);
		request.sendRequest(TAG, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed and confirm re-enabled before the body is parsed, so any
				// failure code still leaves the user able to retry.
				progressDialogTool.dismissLoginDialog();
				isCanConfirm = true;
				setAllBtnEnable();
				parserRevisePwdResponse(response);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				progressDialogTool.dismissLoginDialog();
				isCanConfirm = true;
				setAllBtnEnable();
				DebugLog.userLog(TAG, error.getMessage());
				if (error instanceof NoConnectionError) {
					UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "当前网络链接异常");
				}
				if (error instanceof TimeoutError) {
					UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "网络链接超时,请重试");
				}
			}
		});
		
	}

	private void parserRevisePwdResponse(String response){
		if (response != null) {
			if (!response.equals("")) {
			    JsonParser jp = new JsonParser();
			    try {
			    	JsonObject jo = (JsonObject) jp.parse(response);
			    	int resultCode = jo.get("ret").getAsInt();
			    	switch (resultCode) {
					case 0:
						UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "密码设置成功");
						// Caches the new password in UserManager, then returns RESULT_OK with
						// reviseType passed back so the caller can tell which flow finished.
						UserManager.getIntance().setUserLoginPwd(pwdET.getText().toString().trim());
						Intent intent = new Intent();
						intent.putExtra("reviseType", reviseType);
						setResult(RESULT_OK, intent);
						finish(false);
						break;
					case 100:
						UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "验证码错误");
						break;
					case 101:
						UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "当前账号的手机号错误");
						break;
					case 103:
						// Code 103 is the server rejecting the password even though it passed the
						// local 6 to 15 character check.
						UtilTool.getInstance().showToast(SettingLoginPwdAty.this, "密码不符合规则,请重新设置");
						break;
					default:
						break;
					}
				} catch (Exception e) {
					DebugLog.userLog(TAG, e.getMessage());
				}
			}
		}
	}

	
}
