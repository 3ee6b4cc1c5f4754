/*
 * Edits the nickname, height, weight and phone from the profile screen, each through a
 * SetUserInfoAty started for a result and returned by hand with returnResult. The stub server's
 * users row for uid 1 must then hold each new value, and the profile screen must show it.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.example.callteacherapp.activity.RevisePersonalInfoAty;
import com.example.callteacherapp.activity.SetUserInfoAty;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.AccountCalls;

/** Nickname, height, weight; phone by SMS code. */
public class UserInfoEditTest extends MeTestCase {

	RevisePersonalInfoAty profile() {
		View root = meTab();
		root.findViewById(R.id.fragment_about_me_header_header_img_main).performClick();
		return next(home);
	}

	/** Opens the row's edit screen, types value, confirms and returns to the profile. */
	static void edit(RevisePersonalInfoAty aty, int row, String value) {
		aty.findViewById(row).performClick();
		// The edit screen is built from the request the row click recorded, so the row decides
		// which field it edits.
		SetUserInfoAty set = forResult(aty);
		((EditText) set.findViewById(R.id.activity_set_userinfo_userinfo)).setText(value);
		set.findViewById(R.id.activity_set_userinfo_comfirmBtn).performClick();
		returnResult(aty, set);
	}

	@Test
	public void nicknameHeightAndWeightAreSaved() {
		RevisePersonalInfoAty aty = profile();
		View root = aty.getWindow().getDecorView();
		edit(aty, R.id.activity_revise_personal_info_userNickLayer, "游泳达人");
		edit(aty, R.id.activity_revise_personal_info_hightLayer, "180");
		// 70.5 is typed, yet the checks expect 70, both on screen and in the wight field read as
		// an int.
		edit(aty, R.id.activity_revise_personal_info_wightLayer, "70.5");
		waitForText(root, "游泳达人");
		waitForText(root, "180");
		waitForText(root, "70");
		assertEquals("游泳达人", ProfileTest.user(1).get("unickname").getAsString());
		assertEquals(180, ProfileTest.user(1).get("hight").getAsInt());
		assertEquals(70, ProfileTest.user(1).get("wight").getAsInt());
	}

	@Test
	public void phoneIsChangedWithTheCodeSentToTheNewPhone() {
		RevisePersonalInfoAty aty = profile();
		aty.findViewById(R.id.activity_revise_personal_info_phoneLayer).performClick();
		SetUserInfoAty set = forResult(aty);
		((EditText) set.findViewById(R.id.activity_set_userinfo_userinfo)).setText("13900000009");
		// The code goes to the new number, so it is looked up under 13900000009 rather than PHONE.
		set.findViewById(R.id.activity_set_userinfo_getVerificationCode).performClick();
		waitUntil("code sent", () -> "验证码已发送".equals(lastToast()));
		String code = AccountCalls.lastCode("13900000009");
		((EditText) set.findViewById(R.id.activity_set_userinfo_VerificationCode)).setText(code);
		set.findViewById(R.id.activity_set_userinfo_comfirmBtn).performClick();
		returnResult(aty, set);
		// The profile shows the new number only after returnResult has handed back the edit
		// screen's result.
		waitForText(aty.getWindow().getDecorView(), "13900000009");
		assertEquals("13900000009", ProfileTest.user(1).get("uphone").getAsString());
	}
}
