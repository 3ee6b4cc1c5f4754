package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.callteacherapp.activity.LoginManager.FoundPassword;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** Job 8: reset a forgotten password with an SMS code. */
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
		assertEquals(View.VISIBLE, found.findViewById(R.id.ll_content_foundpsd).getVisibility());
		type(found, R.id.ed_findPW_identifyingCode, code);
		type(found, R.id.edt_setPassWord1, "newpass_1");
		type(found, R.id.edt_setPassWord2, "newpass_1");
		click(found, R.id.btn_updaptePw);

		waitUntil("password changed", found::isFinishing);
		assertEquals("密码修改成功", lastToast());
		assertEquals("newpass_1", StubServer.store().find("users", "uid", 1).get("upwd").getAsString());
	}
}
