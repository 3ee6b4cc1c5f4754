/*
 * Covers QQ and WeChat sign-in against StubServer. Tencent.setAccount picks an account that
 * already exists, so QQ's answer logs straight in; tests that skip it get a new QQ user and land
 * on ThirdPartyRegistAty to bind a phone. signInWithQQ and signInWithQQFromMeTab drive the QQ
 * screen until it finishes. waitForNext then polls, via peek, for the screen the app starts after
 * the server answers, before next takes it. The last test logs out through Settings and signs in
 * again, so two QQ sign-ins happen in one run.
 */
package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import Common.UserManager;

import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.ThirdPartyRegistAty;
import com.example.callteacherapp.activity.me.Setting;
import com.example.callteacherapp.entity.UserInfo;
import com.example.callteacherapp.view.MyTabWidget;
import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Log in with QQ or WeChat; a new QQ/WeChat user binds a phone; the binding form's checks. */
public class ThirdPartySignInTest extends AccountTestCase {

	/**
	 * Account id handed to Tencent.setAccount; signing in with it gives uid 602, nicknamed "QQ泳者".
	 */
	static final String QQ_USER = "QQTEST000000000000000000000602";

	/** Login -> QQ icon -> QQ's answer comes back to Login. */
	static Login signInWithQQ() {
		Login login = openLogin();
		click(login, R.id.image_qq);
		Activity qq = next(login);
		// The QQ screen finishes once its answer has gone back to Login; Login's own reaction
		// comes later, so callers wait again.
		waitUntil("QQ sign-in", qq::isFinishing);
		return login;
	}

	@Test
	public void qqUserWithAnAccountIsLoggedIn() {
		Tencent.setAccount(QQ_USER);
		Login login = signInWithQQ();

		waitUntil("login", login::isFinishing);
		assertEquals("QQ泳者", UserManager.getIntance().getUserInfo().getUnickname());
		assertEquals(UserManager.LOGIN_TYPE_BY_QQ, UserManager.getIntance().getUserLoginType());
		assertEquals(602, uidOfSession());
	}

	@Test
	public void weChatUserWithAnAccountIsLoggedIn() {
		Login login = openLogin();
		click(login, R.id.image_weixin);
		// WeChat is asked through a started activity that Robolectric doesn't run, so the intent
		// is taken here.
		Intent toWeChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("WeChat was not asked", toWeChat);
		// Building WXEntryActivity with that intent plays WeChat's reply, which must end with
		// Login finishing.
		Robolectric.buildActivity(com.torritix.coacher.wxapi.WXEntryActivity.class, toWeChat).setup();

		waitUntil("login", login::isFinishing);
		assertEquals("微信跑者", UserManager.getIntance().getUserInfo().getUnickname());
		assertEquals(UserManager.LOGIN_TYPE_BY_WX, UserManager.getIntance().getUserLoginType());
		assertEquals(601, uidOfSession());
	}

	@Test
	public void newQQUserBindsAPhoneAndIsLoggedIn() {
		Login login = signInWithQQ();
		ThirdPartyRegistAty bind = waitForNext(login);
		// The openid the bind form received is what the stored row and the session must carry
		// after binding.
		String openid = bind.getIntent().getStringExtra("openid");

		type(bind, R.id.activity_third_party_regist_phone, "13912345678");
		String code = sendCode(bind, R.id.activity_third_party_regist_getCode, "13912345678");
		type(bind, R.id.activity_third_party_regist_SecurityCode, code);
		click(bind, R.id.registBtn);

		waitUntil("bound", bind::isFinishing);
		// Binding finishes Login as well as the bind form.
		assertEquals(true, login.isFinishing());
		JsonObject stored = StubServer.store().find("users", "uphone", "13912345678");
		assertEquals(openid, stored.get("qqopenid").getAsString());
		UserInfo me = UserManager.getIntance().getUserInfo();
		assertEquals(stored.get("uid").getAsInt(), me.getUid());
		assertEquals(openid, me.getQqopenid());
		assertEquals(me.getUid(), uidOfSession());
	}

	/** Back from the binding form, QQ's session is still valid: QQ again hands it on at once. */
	@Test
	public void qqAgainAfterLeavingTheBindingFormOpensItAgain() {
		Login login = signInWithQQ();
		ThirdPartyRegistAty bind = waitForNext(login);
		// Leaving the form keeps QQ's session, so the next QQ tap hands on the same openid without
		// a fresh sign-in.
		bind.onBackPressed();
		click(login, R.id.image_qq);
		Activity qq = next(login);
		waitUntil("QQ sign-in", qq::isFinishing);
		ThirdPartyRegistAty again = waitForNext(login);
		assertEquals(bind.getIntent().getStringExtra("openid"), again.getIntent().getStringExtra("openid"));
	}

	/** The activity from asked for once the server has answered. */
	static <T extends Activity> T waitForNext(Activity from) {
		// peek leaves the started intent in place for next to take. Polling is needed because the
		// screen only starts after the server's answer arrives.
		waitUntil(from.getClass().getSimpleName() + " to start a screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from);
	}

	@Test
	public void bindingNeedsAValidNewPhoneAndTheRightCode() {
		ThirdPartyRegistAty bind = waitForNext(signInWithQQ());
		View getCode = bind.findViewById(R.id.activity_third_party_regist_getCode);
		View registBtn = bind.findViewById(R.id.registBtn);
		// Ten digits, then eleven digits starting with 12: both keep the code button disabled.
		type(bind, R.id.activity_third_party_regist_phone, "1391234567");
		assertFalse(getCode.isEnabled());
		type(bind, R.id.activity_third_party_regist_phone, "12912345678");
		assertFalse(getCode.isEnabled());
		type(bind, R.id.activity_third_party_regist_phone, PHONE);
		click(bind, R.id.activity_third_party_regist_getCode);
		waitUntil("registered-phone toast", () -> "亲，你的手机号码已注册,请换个号码".equals(lastToast()));

		// A minute and a second of clock time pass before the next send, so any countdown the
		// earlier click started has run out.
		idleFor(61000);
		type(bind, R.id.activity_third_party_regist_phone, "13912345678");
		String code = sendCode(bind, R.id.activity_third_party_regist_getCode, "13912345678");
		// Five digits keep the register button disabled; the wrong code below has the sent code's
		// length, so the server must judge it.
		type(bind, R.id.activity_third_party_regist_SecurityCode, "12345");
		assertFalse(registBtn.isEnabled());
		type(bind, R.id.activity_third_party_regist_SecurityCode, RegisterTest.otherCode(code));
		click(bind, R.id.registBtn);
		waitUntil("wrong-code toast", () -> "验证码错误".equals(lastToast()));
		assertFalse(bind.isFinishing());
		assertEquals(null, StubServer.store().find("users", "uphone", "13912345678"));
	}

	/** QQ sign-in twice in one run: the QQ user logs out in Settings, then signs in with QQ again. */
	@Test
	public void qqUserSignsInAgainAfterLoggingOut() {
		Tencent.setAccount(QQ_USER);
		HomeActivity home = startApp();
		View me = home.getWindow().getDecorView();
		// Child 3 of the tab bar is the Me tab; its "登录/注册" text shows that nobody is logged in
		// yet.
		findFirst(me, MyTabWidget.class).getChildAt(3).performClick();
		waitForText(me, "登录/注册");
		signInWithQQFromMeTab(home, me);
		me.findViewById(R.id.image_setting).performClick();
		Setting settings = next(home);
		click(settings, R.id.btn_exit);
		// The logout confirmation dialog's "确定" button.
		PersonalInfoTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertFalse(UserManager.getIntance().checkIsLogin());

		signInWithQQFromMeTab(home, me);
		assertEquals(UserManager.LOGIN_TYPE_BY_QQ, UserManager.getIntance().getUserLoginType());
		assertEquals(602, uidOfSession());
	}

	/** Me tab header -> Login -> QQ icon -> signed in; the finished Login is destroyed, as the system would. */
	static void signInWithQQFromMeTab(HomeActivity home, View me) {
		me.findViewById(R.id.fragment_about_me_header_header_img_main).performClick();
		// Built through a controller rather than next() so the finished Login can be destroyed
		// below.
		ActivityController<Login> login = Robolectric.buildActivity(Login.class, shadowOf(home).getNextStartedActivity()).setup();
		click(login.get(), R.id.image_qq);
		Activity qq = next(login.get());
		waitUntil("QQ sign-in", qq::isFinishing);
		waitUntil("login", login.get()::isFinishing);
		login.destroy();
	}
}
