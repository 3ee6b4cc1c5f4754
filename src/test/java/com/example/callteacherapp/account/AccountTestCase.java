/*
 * Base for account-screen tests. Before and after each test it mimics a new app process: the
 * UserManager instance is dropped, chat is logged out, likes are cleared, and the Tencent account
 * and the WeChat-installed property are reset. The helpers open Login through the fourth tab, type
 * and tap with visibility checks, wait for tip texts, ask the stub server for SMS codes, and walk
 * a full registration through to the PersonalInfo screen that follows it.
 */
package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import Common.UserManager;

import com.easemob.chat.EMChatManager;
import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.LoginManager.PersonalInfo;
import com.example.callteacherapp.activity.LoginManager.Register;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.example.callteacherapp.view.MyTabWidget;
import com.tencent.tauth.Tencent;
import com.torritix.coacher.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;

import stubserver.AccountCalls;
import stubserver.StubServer;

/**
 * Account screens: each test runs as a fresh app process (no user in memory, chat logged out),
 * and leaves none behind for the tests after it.
 */
public abstract class AccountTestCase extends AppTestCase {

	/**
	 * Both annotations, so the same reset runs before and after every test.
	 */
	@Before
	@After
	public void freshProcess() throws Exception {
		restartProcess();
		Tencent.setAccount(null);
		System.clearProperty("coacher.wechat.installed");
	}

	/** What a new process would hold: the user is read again from the stored preferences. */
	static void restartProcess() throws Exception {
		// Only the singleton reference is cleared; anything the app stored on disk stays in place.
		Field f = UserManager.class.getDeclaredField("intance");
		f.setAccessible(true);
		f.set(null, null);
		EMChatManager.getInstance().logout(null);
		LikeManagerUtil.getInstance().clearMlike();
	}

	/** App start -> Me tab -> "登录/注册" header -> the Login screen. */
	static Login openLogin() {
		HomeActivity home = startApp();
		View root = home.getWindow().getDecorView();
		tapShown(findFirst(root, MyTabWidget.class).getChildAt(3));
		waitForText(root, "登录/注册");
		tapShown(root.findViewById(R.id.fragment_about_me_header_header_img_main));
		// The header tap started Login; next takes that intent and builds the screen.
		return next(home);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// A disabled control fails here, naming its resource, before any tap is tried.
		assertTrue("enabled: " + a.getResources().getResourceEntryName(id), v.isEnabled());
		tapShown(v);
	}

	/** Waits until the tip view shows expected, and checks that it is seen within the window. */
	static void expectTip(Activity a, int tipId, String expected) {
		TextView tip = (TextView) a.findViewById(tipId);
		// The message captures the tip's text at call time, which is what a time-out reports.
		waitUntil("tip \"" + expected + "\" (shows \"" + tip.getText() + "\")",
				() -> tip.getVisibility() == View.VISIBLE && expected.contentEquals(tip.getText()));
		assertShown(tip);
	}

	/** Asks for an SMS code for phone with the given button and returns the code the stand-in sent. */
	static String sendCode(Activity a, int buttonId, String phone) {
		click(a, buttonId);
		// Waits for the stub to record the code and then for the confirmation toast, so the code
		// is known and the screen has reacted.
		waitUntil("SMS code to " + phone, () -> AccountCalls.lastCode(phone) != null);
		waitUntil("\"验证码已发送\"", () -> "验证码已发送".equals(lastToast()));
		return AccountCalls.lastCode(phone);
	}

	/** Login -> "立即注册" -> Register, filled in and sent; returns the PersonalInfo screen it opens. */
	static PersonalInfo registerNewUser(String phone, String password, String inviteCode) {
		Login login = openLogin();
		click(login, R.id.btn_logregister);
		Register register = next(login);
		type(register, R.id.ed_userPhoneNum, phone);
		String code = sendCode(register, R.id.btn_sendCode, phone);
		// The rest of the form only appears once a code has been sent.
		assertEquals(View.VISIBLE, register.findViewById(R.id.ll_forSetUserInfo).getVisibility());
		type(register, R.id.ed_identifyingCode, code);
		type(register, R.id.edt_setPassWord1, password);
		type(register, R.id.edt_setPassWord2, password);
		type(register, R.id.edt_friendInvite_code, inviteCode);
		click(register, R.id.btn_register);
		// Registering finishes both Register and the Login screen underneath it; next then takes
		// the PersonalInfo intent Register started.
		waitUntil("registered", register::isFinishing);
		assertTrue(login.isFinishing());
		return next(register);
	}

	static int uidOfSession() {
		// Maps the app's current session key to the uid the stub server assigned to it.
		return StubServer.store().sessionUid(UserManager.getIntance().getUserSessionKey());
	}
}
