/*
 * Drives the Register screen against StubServer and checks both outcomes: a full sign-up through
 * registerNewUser, then the form's refusals one at a time. The first test reads the stored user
 * row, the session and the chat login afterwards. The second test breaks one field per round and
 * finally checks that no user row was written. otherCode builds a wrong code of the sent code's
 * length, and ThirdPartySignInTest reuses it.
 */
package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;

import Common.UserManager;

import com.easemob.chat.EMChat;
import com.example.callteacherapp.activity.LoginManager.Register;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** Register with phone, SMS code, password and a friend's invite code; the form's checks. */
public class RegisterTest extends AccountTestCase {

	@Test
	public void registersWithPhoneCodeAndInviteCode() {
		// The second argument is the password: the stored row's upwd must equal it.
		registerNewUser("13612345678", "runner_88", "INV0001");

		assertEquals("注册成功，获得20积分", lastToast());
		JsonObject stored = StubServer.store().find("users", "uphone", "13612345678");
		assertEquals("runner_88", stored.get("upwd").getAsString());
		assertEquals(20, stored.get("uscore").getAsInt());
		// uid 1's stored score must reach 140 once the invite code is used.
		assertEquals(140, StubServer.store().find("users", "uid", 1).get("uscore").getAsInt());
		assertEquals(stored.get("uid").getAsInt(), UserManager.getIntance().getUserInfo().getUid());
		assertEquals(stored.get("uid").getAsInt(), uidOfSession());
		waitUntil("chat login", () -> EMChat.getInstance().isLoggedIn());
	}

	@Test
	public void registerFormChecksPhoneCodeAndPasswords() {
		Register register = TermsTest.openRegister();
		type(register, R.id.ed_userPhoneNum, "1381234");
		click(register, R.id.btn_sendCode);
		expectTip(register, R.id.tv_pwTip, "您输入的手机号码有误");
		type(register, R.id.ed_userPhoneNum, PHONE);
		click(register, R.id.btn_sendCode);
		expectTip(register, R.id.tv_pwTip, "该手机号已注册");

		type(register, R.id.ed_userPhoneNum, "13612345678");
		String code = sendCode(register, R.id.btn_sendCode, "13612345678");
		// Each row is code, password, confirmation and expected tip. Every row but the last breaks
		// one rule; the last has valid passwords and a wrong code, so only the code check can
		// refuse it.
		String[][] cases = {
				{"", "abc123", "abc123", "验证码不能为空"},
				{code, "abc123", "", "密码不能为空，请设置密码"},
				{code, "abc12", "abc12", "请输入6位~15位密码"},
				{code, "1abcdef", "1abcdef", "密码以字母开头，只包含字符、数字和下划线"},
				{code, "abcdef1", "abcdef2", "两次密码输入不一致"},
				{otherCode(code), "abcdef1", "abcdef1", "验证码错误"}};
		for (String[] c : cases) {
			type(register, R.id.ed_identifyingCode, c[0]);
			type(register, R.id.edt_setPassWord1, c[1]);
			type(register, R.id.edt_setPassWord2, c[2]);
			click(register, R.id.btn_register);
			expectTip(register, R.id.tv_pwTip, c[3]);
		}
		// None of the refused rounds may create the account.
		assertEquals(null, StubServer.store().find("users", "uphone", "13612345678"));
	}

	/** A code of the same form that is not the one sent. */
	static String otherCode(String code) {
		// Changes only the first character: "4821" becomes "5821", and a leading '9' wraps to '0',
		// so "9821" becomes "0821"; the length and the rest stay as sent.
		return (code.charAt(0) == '9' ? "0" : String.valueOf((char) (code.charAt(0) + 1))) + code.substring(1);
	}
}
