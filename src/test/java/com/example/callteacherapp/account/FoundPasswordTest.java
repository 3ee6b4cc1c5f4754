/*
 * Tests the forgotten-password screen under Robolectric. Each test goes from Login through the
 * forgot-password link to FoundPassword, fills the form with the AccountTestCase helpers, and
 * checks two things: what the screen shows (tips, toasts, finishing) and the upwd of user 1 in the
 * stub server's users table. The network-failure test swaps the static
 * ServerConstant.REQUEST_BASE_PATH. It restores the value in a finally block because the field is
 * shared by every later test.
 */
package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import com.example.callteacherapp.activity.LoginManager.FoundPassword;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.constant.ServerConstant;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** Reset a forgotten password with an SMS code; the form's checks. */
public class FoundPasswordTest extends AccountTestCase {

	/** Login -> "忘记密码" -> FoundPassword. */
	static FoundPassword openFoundPassword() {
		Login login = openLogin();
		click(login, R.id.tv_forgetpassword);
		return next(login);
	}

	@Test
	public void resetsThePasswordWithAnSmsCode() {
		FoundPassword found = openFoundPassword();
		type(found, R.id.ed_findPW_userPhoneNum, PHONE);
		String code = sendCode(found, R.id.btn_findPW_sendCode, PHONE);
		// Once the code request succeeds, the section with the code and new-password fields is
		// shown; it must be visible before the test types into it.
		assertEquals(View.VISIBLE, found.findViewById(R.id.ll_content_foundpsd).getVisibility());
		type(found, R.id.ed_findPW_identifyingCode, code);
		type(found, R.id.edt_setPassWord1, "newpass_1");
		type(found, R.id.edt_setPassWord2, "newpass_1");
		click(found, R.id.btn_updaptePw);

		waitUntil("password changed", found::isFinishing);
		assertEquals("密码修改成功", lastToast());
		// A successful reset both finishes the screen and rewrites the stored password of user 1
		// to the typed value.
		assertEquals("newpass_1", StubServer.store().find("users", "uid", 1).get("upwd").getAsString());
	}

	@Test
	public void aChangeThatCannotReachTheServerSaysSo() {
		FoundPassword found = openFoundPassword();
		type(found, R.id.ed_findPW_userPhoneNum, PHONE);
		type(found, R.id.ed_findPW_identifyingCode, sendCode(found, R.id.btn_findPW_sendCode, PHONE));
		type(found, R.id.edt_setPassWord1, "newpass_1");
		type(found, R.id.edt_setPassWord2, "newpass_1");
		String api = ServerConstant.REQUEST_BASE_PATH;
		// REQUEST_BASE_PATH is static, so every request the screen makes now goes to a port with
		// no listener and fails to connect.
		ServerConstant.REQUEST_BASE_PATH = "http://127.0.0.1:1/coacher/api/flashapi.php?"; // nothing answers there
		try {
			click(found, R.id.btn_updaptePw);
			waitUntil("failure shown", () -> "密码修改失败，请检查网络连接".equals(lastToast()));
			assertFalse(found.isFinishing());
		} finally {
			// Restored even when an assertion fails, so later tests do not point at the dead
			// address.
			ServerConstant.REQUEST_BASE_PATH = api;
		}
		// Checked after the restore: the failed request left the stored password as it was.
		assertEquals(PASSWORD, StubServer.store().find("users", "uid", 1).get("upwd").getAsString());
	}

	@Test
	public void resetFormChecksPhoneCodeAndPasswords() {
		FoundPassword found = openFoundPassword();
		// A 7-digit number is refused with a format tip. The well-formed number after it passes
		// that check but draws the unknown-user tip.
		type(found, R.id.ed_findPW_userPhoneNum, "1381234");
		click(found, R.id.btn_findPW_sendCode);
		expectTip(found, R.id.tv_findPwTip, "您输入的手机号码有误");
		type(found, R.id.ed_findPW_userPhoneNum, "13712345678");
		click(found, R.id.btn_findPW_sendCode);
		expectTip(found, R.id.tv_findPwTip, "不存在该手机用户");

		type(found, R.id.ed_findPW_userPhoneNum, PHONE);
		String code = sendCode(found, R.id.btn_findPW_sendCode, PHONE);
		// Each row holds the code, the password, the confirmation and the expected tip. Every row
		// breaks one rule: empty code, empty confirmation, 5 characters (below 6), a leading
		// digit, mismatched entries, and finally a wrong code.
		String[][] cases = {
				{"", "abc123", "abc123", "验证码不能为空"},
				{code, "abc123", "", "密码不能为空，请设置密码"},
				{code, "abc12", "abc12", "请输入6位~15位密码"},
				{code, "1abcdef", "1abcdef", "密码以字母开头，只包含字符、数字和下划线"},
				{code, "abcdef1", "abcdef2", "两次密码输入不一致"},
				{RegisterTest.otherCode(code), "abcdef1", "abcdef1", "验证码错误"}};
		for (String[] c : cases) {
			type(found, R.id.ed_findPW_identifyingCode, c[0]);
			type(found, R.id.edt_setPassWord1, c[1]);
			type(found, R.id.edt_setPassWord2, c[2]);
			click(found, R.id.btn_updaptePw);
			expectTip(found, R.id.tv_findPwTip, c[3]);
		}
		// After all six refused attempts the stored password is still the original PASSWORD.
		assertEquals(PASSWORD, StubServer.store().find("users", "uid", 1).get("upwd").getAsString());
	}
}
