/*
 * Resets a forgotten password by phone. The user first asks the server for a verification code,
 * then fills in the code and a new password, which are checked before being submitted. Button
 * states come from text watchers and from a 60-second resend countdown kept in `time`, which
 * advances through delayed handler messages with what 256. The checks run on a background thread
 * and report through the handler, whose what codes map to tip texts or toasts. The password form
 * is revealed, with an entrance animation, only after the server accepts a code request.
 */
package com.example.callteacherapp.activity.LoginManager;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;

import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torritix.coacher.R;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.entity.RequestEntity;
import com.example.callteacherapp.request.BaseStringRequest;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/** 通过手机验证码找回密码*/
public class FoundPassword extends BaseActivity implements View.OnClickListener{
	/**
	 * Also used as the tag passed to sendRequest for both server calls.
	 */
	private static final String Tag = "FoundPassword";
	private SharedPreferences mySharedPre;
	public String phString;
	private View iv_err_foundpw;
	private TextView tv_findPwTip;
	private View ll_findPW_IdentifyingCode;
	private EditText edt_setPassWord1, edt_setPassWord2;
	private EditText ed_findPW_userPhoneNum;
	private EditText ed_findPW_identifyingCode;
	private Button btn_updaptePw;
	private Context context;
	private Button btn_findPW_sendCode; // “获取验证码”按钮

	private LinearLayout hideEditview;
	private String phoneNum;
	
	/**
	 * Seconds left in the resend countdown. While it equals RETRY_INTERVAL no countdown is
	 * running, and only then may the phone watcher enable the send button.
	 */
	private int time = 60;
	private boolean isgetCode = true;
	private static final int RETRY_INTERVAL = 60; //倒计时秒数
	/**
	 * Built on the thread that creates the activity, so messages posted from the validation thread
	 * are handled there. Most what codes show a tip text with the error icon. 9 and 18 show a
	 * toast instead, and 256 advances the countdown.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 7:
				tv_findPwTip.setText("验证码错误");
				tv_findPwTip.setVisibility(View.VISIBLE);
				iv_err_foundpw.setVisibility(View.VISIBLE);
				break;
			case 8:
				tv_findPwTip.setText("验证码不能为空");
				tv_findPwTip.setVisibility(View.VISIBLE);
				iv_err_foundpw.setVisibility(View.VISIBLE);
				break;
			case 9:
				UtilTool.getInstance().showToast(FoundPassword.this,"验证码已发送");
				break;
			case 16:
				tv_findPwTip.setText("请输入6位~15位密码");
				tv_findPwTip.setVisibility(View.VISIBLE);
				iv_err_foundpw.setVisibility(View.VISIBLE);
				break;
			case 17:
				tv_findPwTip.setText("不存在该手机用户");
				tv_findPwTip.setVisibility(View.VISIBLE);
				iv_err_foundpw.setVisibility(View.VISIBLE);
				// No countdown was started for this case, so the send button must be re-enabled
				// here or the user could not retry.
				btn_findPW_sendCode.setEnabled(true);
				break;
			case 18:
				UtilTool.getInstance().showToast(FoundPassword.this,"密码修改成功");
				// Drops any pending countdown tick so that no tick fires after the screen closes.
				if (handler.hasMessages(256)) {
					handler.removeMessages(256);
				}
				finish(true);
				break;
			case 19:
				tv_findPwTip.setText("密码不能为空，请设置密码");
				tv_findPwTip.setVisibility(View.VISIBLE);
				iv_err_foundpw.setVisibility(View.VISIBLE);
				break;
			case 20:
				tv_findPwTip.setText("两次密码输入不一致");
				tv_findPwTip.setVisibility(View.VISIBLE);
				iv_err_foundpw.setVisibility(View.VISIBLE);
				break;
			case 21:
				tv_findPwTip.setText("密码以字母开头，只包含字符、数字和下划线");
				tv_findPwTip.setVisibility(View.VISIBLE);
				iv_err_foundpw.setVisibility(View.VISIBLE);
				break;
			case 256: // 倒计时通知消息
				countDownTime();
				break;
			default:
				break;
			}
		}
		
	};
	private Animation operatingAnim;
	private LinearLayout linearLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.found_password);
		// The order matters: initData and addListener use the views that initView looks up.
		initView();
		initData();
		addListener();
	}

	@Override
	protected void initData() {
		super.initData();
		// Both buttons start disabled, and the text watchers enable them once the fields have
		// text.
		btn_updaptePw.setEnabled(false);
		btn_findPW_sendCode.setEnabled(false);
		
		tv_findPwTip.setVisibility(View.VISIBLE);
		iv_err_foundpw.setVisibility(View.GONE);
		// Loaded once and reused when the form is revealed. With fillAfter, the form keeps its
		// final animated position.
		operatingAnim = AnimationUtils.loadAnimation(this, R.anim.register_anim_enter_bottom);
		LinearInterpolator lin = new LinearInterpolator();  
		operatingAnim.setInterpolator(lin); 
		operatingAnim.setFillAfter(true);
		
	}

	protected void addListener() {
		super.addListener();
		findViewById(R.id.rl_cancle_back).setOnClickListener(this);
		btn_findPW_sendCode.setOnClickListener(this);
		btn_updaptePw.setOnClickListener(this);
		hideEditview.setOnClickListener(this);
		// 手机号输入框监听
		ed_findPW_userPhoneNum.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any non-empty text enables sending outside a countdown, because the number format
				// is checked only on click.
				if (s.length() > 0 && time == RETRY_INTERVAL) {
					btn_findPW_sendCode.setEnabled(true);
				} else {
					btn_findPW_sendCode.setEnabled(false);
				}
				
				// 手机号和密码都已输入时，更新密码按钮可用
				if (s.length() > 0 &&
						edt_setPassWord1.getText().toString().trim().length() > 0) {
					btn_updaptePw.setEnabled(true);
				} else {
					btn_updaptePw.setEnabled(false);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		
		edt_setPassWord1.addTextChangedListener(new TextWatcher() {
			// 密码和手机号都已输入时，更新密码按钮可用
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0 &&
						ed_findPW_userPhoneNum.getText().toString().trim().length() > 0) {
					btn_updaptePw.setEnabled(true);
				} else {
					btn_updaptePw.setEnabled(false);
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}

	@SuppressWarnings("static-access")
	@Override
	protected void initView() {
		tv_findPwTip=(TextView) findViewById(R.id.tv_findPwTip);
		iv_err_foundpw=findViewById(R.id.iv_err_foundpw);
		ed_findPW_userPhoneNum = (EditText) findViewById(R.id.ed_findPW_userPhoneNum);
		ed_findPW_identifyingCode = (EditText) findViewById(R.id.ed_findPW_identifyingCode);
		context = this;
		ll_findPW_IdentifyingCode = findViewById(R.id.ll_findPW_IdentifyingCode);
		
		edt_setPassWord1 = (EditText) findViewById(R.id.edt_setPassWord1);
		edt_setPassWord2 = (EditText) findViewById(R.id.edt_setPassWord2);
		btn_findPW_sendCode = (Button) findViewById(R.id.btn_findPW_sendCode);
		hideEditview=(LinearLayout) findViewById(R.id.hideEditview);
		btn_updaptePw=(Button) findViewById(R.id.btn_updaptePw);
		linearLayout=(LinearLayout) findViewById(R.id.ll_content_foundpsd);
		// Hidden until a code request returns ret 0.
		linearLayout.setVisibility(View.GONE);
		super.initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hideEditview:
			// A tap on the background area closes the soft keyboard.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.btn_findPW_sendCode:
			UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_FoundPsd_getCheckCode_Click);
			requestSendCode();
			break;
		case R.id.btn_updaptePw:
			UmengEventManager.getIntance().setAllEventHapped(context, UmenEvents.UmenEvnet_ResetPsd_Click);
			updatePw();
			break;
		case R.id.rl_cancle_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void requestSendCode() {
		// The button is enabled again on an invalid number, on a failed request, or when the
		// countdown ends after ret 0.
		btn_findPW_sendCode.setEnabled(false); //防止多次点击获取验证码
		
		// 检查电话号码
		phoneNum = ed_findPW_userPhoneNum.getText().toString().trim();
		// A rejected number shows the tip and re-enables the button, so the user can correct it
		// and ask again.
		if(!CheckUtil.isMobile(phoneNum)){
			tv_findPwTip.setText("您输入的手机号码有误");
			tv_findPwTip.setVisibility(View.VISIBLE);
			iv_err_foundpw.setVisibility(View.VISIBLE);
			btn_findPW_sendCode.setEnabled(true);
		}else{
			tv_findPwTip.setVisibility(View.INVISIBLE);
			iv_err_foundpw.setVisibility(View.INVISIBLE);
			
			// Calls GameMember.getValid with the phone as uname and type 1. The reply's ret
			// decides what follows.
			RequestEntity obj = new RequestEntity();
			obj.setMethod("GameMember.getValid");
			obj.setSession_key("");
			obj.setUid("");
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("uname", phoneNum);
			data.put("type", 1);
			obj.setParam(data);
			
			final BaseStringRequest<RequestEntity> forCodeRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj);
			forCodeRequest.sendRequest(Tag, new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					try {
						JSONObject jsonObject=new JSONObject(arg0);
						int retcode=jsonObject.getInt("ret");
						switch (retcode) {
						// The first countDownTime call turns 60 into 59, shows "59s" and schedules
						// the next tick one second later. The send button stays disabled until the
						// countdown ends. The form is animated in only when it is not yet visible.
						case 0:
							countDownTime();
							if(linearLayout.getVisibility()!=View.VISIBLE){
								linearLayout.setVisibility(View.VISIBLE);
								linearLayout.startAnimation(operatingAnim);
							}
							handler.sendEmptyMessage(9);
							break;
						// 102 is reported as an unknown phone user through message 17, which also
						// re-enables the button.
						case 102:
							handler.sendEmptyMessage(17);
							break;

						default:
							btn_findPW_sendCode.setEnabled(true);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						btn_findPW_sendCode.setEnabled(true);
					}
					
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					btn_findPW_sendCode.setEnabled(true);
				}
			});
		}
	}
	
	/**
	 * 检查输入并提交新密码到服务器
	 */
	private void updatePw() {
		tv_findPwTip.setVisibility(View.INVISIBLE);
		iv_err_foundpw.setVisibility(View.INVISIBLE);
		// The checks run on a new thread, so every error is reported through the handler. They run
		// in this order: empty code gives 8, either password empty gives 19, either length outside
		// 6 to 15 gives 16, a bad format of the first password gives 21, and a mismatch gives 20.
		// For example, code "123456" with both passwords "abc12" stops at length 5 with message
		// 16.
		new Thread(){
		public void run() {
				// 检查验证码
				String identifyingCode = ed_findPW_identifyingCode.getText().toString().trim();
				if (TextUtils.isEmpty(identifyingCode)) {
					handler.sendEmptyMessage(8);
					return;
				}else {
					// 检查密码
					String pw1 = edt_setPassWord1.getText().toString().trim();
					String pw2 = edt_setPassWord2.getText().toString().trim();
					if (TextUtils.isEmpty(pw2) || TextUtils.isEmpty(pw1)) {
						handler.sendEmptyMessage(19);
						return;
					} else if (pw1.length()<6 || pw1.length()>15|| pw2.length()<6 || pw2.length()>15) {
						handler.sendEmptyMessage(16);
						return;
					} else if (!CheckUtil.verifyPassWord(pw1)) {
						handler.sendEmptyMessage(21);
						return;
					} else if (!pw2.equals(pw1)) {
						handler.sendEmptyMessage(20);
						return;
					} else {
						// The phone sent here is the phoneNum saved by the last requestSendCode,
						// not a fresh read of the phone field.
						commitNewPW(phoneNum, pw1, identifyingCode);
					}
				}
			};
		}.start();
	}
	
	/**
	 *修改新密码
	 */
	private void commitNewPW(String phoneNum, String passWord, String code) {
		// Calls GameMember.modifyPwd with type 0, the phone as uname, the code as verify, the new
		// password as newpwd and an empty old.
		RequestEntity obj = new RequestEntity();
		obj.setMethod("GameMember.modifyPwd");
		obj.setSession_key("");
		obj.setUid("");
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("type", 0);
		data.put("uname", phoneNum);
		data.put("verify", code);
		data.put("newpwd", passWord);
		data.put("old", "");
		obj.setParam(data);
		
		final BaseStringRequest<RequestEntity> registerRequest = new BaseStringRequest<RequestEntity>(Request.Method.POST, obj);
		registerRequest.sendRequest(Tag, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				try {
					JSONObject jsonObject=new JSONObject(arg0);
					int retcode=jsonObject.getInt("ret");
					// 0 closes the screen after a toast, and 100 is shown as a wrong code. Other
					// codes and parse errors leave the screen unchanged; a network error shows a
					// toast.
					switch (retcode) {
					case 0:
						handler.sendEmptyMessage(18);
						break;
					case 100:
						handler.sendEmptyMessage(7);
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
			public void onErrorResponse(VolleyError arg0) {
				UtilTool.getInstance().showToast(FoundPassword.this, "密码修改失败，请检查网络连接");
			}
		});
			
	}
	
	//倒计时样式
		private void countDownTime(){
			time--;
			if (time == 0) {
				// Removes any tick still queued, so that none fires after the reset and restarts
				// the count.
				handler.removeMessages(256);//  in case
				time = 60;
				btn_findPW_sendCode.setText("获取验证码");
				ed_findPW_identifyingCode.setText("");
				btn_findPW_sendCode.setEnabled(true);
			}else {
				if (time >=10) {
					btn_findPW_sendCode.setText(time+"s");
					handler.sendEmptyMessageDelayed(256, 1000);
				}else {
					btn_findPW_sendCode.setText(time+"s");
					handler.sendEmptyMessageDelayed(256, 1000);
				}
			}
		}
		
}
