/*
 * Builds and wires the login form that is shown inside a popup: one lazily created shared instance
 * inflates the login layout for a given activity. The caller must pass in the PopupWindow with
 * setPopupWindow before the back button or a successful login can dismiss it. A tap on the login
 * button reads and checks the fields on a worker thread, then reports the outcome as message code
 * 17, 18 or 19 to a Handler. The Handler shows a toast and, on 19, closes the popup. Other taps
 * open registration, start WeChat login or hide the soft keyboard.
 */
package com.example.callteacherapp.activity.LoginManager;

import Common.Umen.UmenEvents;
import Common.Umen.UmengEventManager;
import Common.UserManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torritix.coacher.R;
import com.torritix.coacher.wxapi.WeChatPlatform;
import com.example.callteacherapp.tool.UtilTool;
import com.example.callteacherapp.util.CheckUtil;

/**
 * Implements OnClickListener itself, so a single onClick switch on the view id handles every
 * control registered in addlistener.
 */
public class InitLoginView implements View.OnClickListener {

	private View view;
	private View mview;
	private EditText ed_password;
	private EditText ed_username;
	private Button btn_register;
	private Button btn_forgetpsd;
	private TextView title;
	private TextView register;
	private LinearLayout hide_editview;
	/**
	 * Mirrors the remember-password checkbox; login reads it to decide whether the password is
	 * copied into the user info.
	 */
	private boolean isRememberPW = false;
	private Activity activity;
	private PopupWindow popupWindow;
	/**
	 * Single shared instance, so its fields, including isRememberPW and popupWindow, carry over
	 * between calls to getLoginView.
	 */
	private static InitLoginView initLoginView;
	private Button btn_login;
	private CheckBox remberPsd;

	public static InitLoginView getInitLoginView() {
		if (initLoginView == null) {
			initLoginView = new InitLoginView();
		}
		return initLoginView;
	}

	/**
	 * Inflates a fresh view on each call and rebinds every widget field to it, so only the most
	 * recently returned view is driven by this instance.
	 */
	public View getLoginView(Activity activity) {
		this.activity = activity;
		initView();
		return mview;
	}

	public void setPopupWindow(PopupWindow popupWindow) {
		this.popupWindow = popupWindow;
	}

	private void initView() {
		mview = View.inflate(activity, R.layout.login, null);
		register = (TextView) mview
				.findViewById(R.id.back_title_header_moreMenu);
		title = (TextView) mview
				.findViewById(R.id.back_title_header_title_text);
		ed_username = (EditText) mview.findViewById(R.id.ed_login_username);
		ed_password = (EditText) mview.findViewById(R.id.ed_login_psd);
		btn_login = (Button) mview.findViewById(R.id.btn_login);
		hide_editview = (LinearLayout) mview.findViewById(R.id.hide);
		btn_register = (Button) mview.findViewById(R.id.btn_logregister);
		btn_forgetpsd = (Button) mview.findViewById(R.id.tv_forgetpassword);
		// The Login screen shares this layout and always remembers the password, so the box is
		// shown only in this form.
		remberPsd = (CheckBox) mview.findViewById(R.id.cb_login_rememberpsd);
		remberPsd.setVisibility(View.VISIBLE);

		// initData and addlistener use the fields bound above, so calling them earlier would
		// dereference null widgets.
		initData();
		addlistener();
	}

	private void addlistener() {
		register.setOnClickListener(this);
		mview.findViewById(R.id.back_title_header_back_img).setOnClickListener(
				this);
		mview.findViewById(R.id.image_qq).setOnClickListener(this);
		mview.findViewById(R.id.image_weixin).setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_forgetpsd.setOnClickListener(this);
		hide_editview.setOnClickListener(this);
		// The flag simply follows the checked state, in both directions.
		remberPsd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					isRememberPW = true;
				} else {
					isRememberPW = false;
				}

			}
		});
	}

	private void initData() {
		title.setText("登陆");
		register.setText("注册");
		// ARGB literal: fully opaque pure green.
		register.setTextColor(0xff00ff00);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 返回键，关闭登录窗口
		case R.id.back_title_header_back_img:

			// Needs setPopupWindow to have run first; LoginPopupWindow calls it when it creates
			// the popup.
			popupWindow.dismiss();
			break;

		case R.id.back_title_header_moreMenu:
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(activity,
					UmenEvents.UmenEvnet_Register_Click);
			// Starts registration on top of the current activity; the login popup itself stays
			// open.
			Intent intent = new Intent(activity, Register.class);
			activity.startActivity(intent);
			break;
		// 隐藏软键盘
		case R.id.hide:
			InputMethodManager imm = (InputMethodManager) activity
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the tapped view's window token, which belongs to the popup's window.
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		// 登陆按钮响应函数
		case R.id.btn_login:
			UmengEventManager.getIntance();
			UmengEventManager.setAllEventHapped(activity,
					UmenEvents.UmenEvnet_UserLoad_Load_Click);
			// Reading and validation run on a separate thread, and results come back only as
			// message codes to handler, which does all toasts and dismissal.
			new Thread() {
				public void run() {
					String loginAccount = ed_username.getText().toString()
							.trim();
					String password = ed_password.getText().toString().trim();
					// 判断用户名和密码是否为空
					if (loginAccount.equals("") || password.equals("")) {
						handler.sendEmptyMessage(17);
					}
					// 判断登陆信息是否正确
					else if (!checkLoginaccount(loginAccount)) {
						handler.sendEmptyMessage(18);
					} else {
						login(loginAccount, password);
					}
				};
			}.start();
			break;
		case R.id.image_weixin:
			WeChatPlatform.WeChatLogin(activity);
			break;
		}
	}

	// 判断登录按钮是否可用
	private void checkEditText() {
		// Keeps the login button enabled only while the trimmed username is non-empty; for
		// example, typing only spaces disables it.
		ed_username.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (ed_username.getText().toString().trim().equals("")) {
					btn_login.setEnabled(false);
				} else {
					btn_login.setEnabled(true);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {

			}
		});
		ed_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasfocus) {
				ed_username = (EditText) v;
				// The four branches reduce to one rule: the button is enabled exactly when the
				// trimmed username is non-empty, whatever the focus state.
				if (hasfocus == false
						&& !ed_username.getText().toString().trim().equals("")) {
					btn_login.setEnabled(true);
				} else if (hasfocus == true
						&& !ed_username.getText().toString().trim().equals("")) {
					btn_login.setEnabled(true);
				} else if (hasfocus == true
						&& ed_username.getText().toString().trim().equals("")) {
					btn_login.setEnabled(false);
				} else {
					btn_login.setEnabled(false);
				}
			}
		});
	}

	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * constructs this instance; 17, 18 and 19 are the codes the login thread sends.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 用户登录名或密码为空
			case 17:
				UtilTool.showToast(activity, "登录失败，用户名或密码不能为空");
				break;
			// 请输入正确的用户登录邮箱/用户名/手机号
			case 18:
				UtilTool.showToast(activity, "登录失败，请输入正确的用户名/邮箱/手机号");
				break;
			// 登录成功
			case 19:
				// Code 19 comes from login; closing the popup requires popupWindow to have been
				// set.
				popupWindow.dismiss();
				UtilTool.showToast(activity, "恭喜你！登录成功");
			default:
				break;
			}
		}
	};

	private boolean checkLoginaccount(String loginaccount) {
		// Accepts the account when any one of the three CheckUtil tests returns true; once one
		// passes, the later tests are skipped.
		if (CheckUtil.isEmail(loginaccount) || CheckUtil.isMobile(loginaccount)
				|| CheckUtil.verifyUsername(loginaccount)) {
			return true;
		} else {
			return false;
		}
	}

	private void login(String loginAccount,String password) {
		// Records login type 0 and, only when the box is checked, copies the password into the
		// current user info, then sends code 19 with no further check. For example, "alice"/"pw"
		// with the box unchecked sets the type, stores no password and closes the popup with the
		// success toast.
		UserManager.getIntance().setUserLoginType(0);
		if (isRememberPW == true) 
			UserManager.getIntance().getUserInfo().setUpwd(password);
		handler.sendEmptyMessage(19);
	}
}
