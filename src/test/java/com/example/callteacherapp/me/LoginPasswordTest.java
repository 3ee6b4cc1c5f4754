/*
 * Reaches the set-login-password screen through the Me tab's settings and requests an SMS code. It
 * reads the code back from the stub server's account calls, confirms, then checks the toast and
 * the password stored for user 1. The order matters: the code exists only after the get-code click
 * has reached the server and its toast has shown.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.example.callteacherapp.activity.SettingLoginPwdAty;
import com.example.callteacherapp.activity.me.Setting;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.AccountCalls;

/** Set a new login password by SMS code. */
public class LoginPasswordTest extends MeTestCase {

	/**
	 * Each next call takes the activity that the previous screen started, so the two clicks must
	 * come in this order.
	 */
	SettingLoginPwdAty passwordScreen() {
		meTab().findViewById(R.id.image_setting).performClick();
		Setting settings = next(home);
		settings.findViewById(R.id.relat_updatepsd).performClick();
		return next(settings);
	}

	@Test
	public void newPasswordIsSetWithTheCodeSentToMyPhone() {
		SettingLoginPwdAty aty = passwordScreen();
		((EditText) aty.findViewById(R.id.activity_set_login_pwd_newPwd)).setText("newpass1");
		aty.findViewById(R.id.activity_set_login_getVerificationCode).performClick();
		waitUntil("code sent", () -> "验证码已发送".equals(lastToast()));
		// The code is looked up under PHONE, the number the request went out for; asking before
		// the toast could find none.
		String code = AccountCalls.lastCode(PHONE);
		((EditText) aty.findViewById(R.id.activity_set_login_VerificationCode)).setText(code);
		aty.findViewById(R.id.activity_set_login_pwd_comfirmBtn).performClick();
		waitUntil("password set", aty::isFinishing);
		assertEquals("密码设置成功", lastToast());
		assertEquals("newpass1", ProfileTest.user(1).get("upwd").getAsString());
	}
}
