/*
 * Covers a successful phone-and-password login: toast, nickname, session uid, likes and chat
 * login. It then checks the tips for an empty, wrong or unknown login and the WeChat button when
 * WeChat is absent.
 */
package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;

import Common.UserManager;

import com.easemob.chat.EMChat;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.torritix.coacher.R;

import org.junit.Test;

/** Log in with phone and password, and the checks of the Login screen. */
public class LoginTest extends AccountTestCase {

	@Test
	public void logsInWithPhoneAndPassword() {
		Login login = openLogin();
		type(login, R.id.ed_login_username, PHONE);
		type(login, R.id.ed_login_psd, PASSWORD);
		click(login, R.id.btn_login);

		waitUntil("login", login::isFinishing);
		assertEquals("登录成功", lastToast());
		assertEquals("测试用户", UserManager.getIntance().getUserInfo().getUnickname());
		assertEquals(1, uidOfSession());
		waitUntil("likes", () -> LikeManagerUtil.getInstance().isHasLikes("3") && LikeManagerUtil.getInstance().isHasLikes("4"));
		waitUntil("chat login", () -> EMChat.getInstance().isLoggedIn());
	}

	@Test
	public void emptyWrongOrUnknownCredentialsShowATip() {
		Login login = openLogin();
		type(login, R.id.ed_login_username, PHONE);
		// The password field is still empty here.
		click(login, R.id.btn_login);
		expectTip(login, R.id.tv_login_Tip, "用户名或密码不能为空");

		type(login, R.id.ed_login_psd, "wrong1");
		click(login, R.id.btn_login);
		expectTip(login, R.id.tv_login_Tip, "密码错误");

		// The password field still holds "wrong1", so only the unknown number triggers the tip.
		type(login, R.id.ed_login_username, "13700000000");
		click(login, R.id.btn_login);
		expectTip(login, R.id.tv_login_Tip, "不存在该用户");
		// After three refused attempts the in-memory user still has uid -1.
		assertEquals(-1, UserManager.getIntance().getUserInfo().getUid());
	}

	@Test
	public void weChatSignInWithoutWeChatInstalledOnlyTells() {
		// freshProcess clears this property after the test.
		System.setProperty("coacher.wechat.installed", "false");
		Login login = openLogin();
		click(login, R.id.image_weixin);
		assertEquals("您还未安装微信客户端", lastToast());
	}
}
