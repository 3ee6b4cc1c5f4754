/*
 * Checks the input rules of the profile screens. Saving an unchanged signature sends no request.
 * The nickname and phone edit screens enable their buttons only for valid input. Backing out of
 * changed interests asks before leaving. Each screen is reached from the Me tab's header image,
 * and edit screens are built by hand with forResult.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.example.callteacherapp.activity.RevisePersonalInfoAty;
import com.example.callteacherapp.activity.SetUserInfoAty;
import com.example.callteacherapp.activity.secondVersion.UserInterestActivity;
import com.torritix.coacher.R;

import org.junit.Test;

/** Input rules of the profile screens. */
public class ProfileRulesTest extends MeTestCase {

	RevisePersonalInfoAty profile() {
		meTab().findViewById(R.id.fragment_about_me_header_header_img_main).performClick();
		return next(home);
	}

	@Test
	public void unchangedSignatureSendsNothing() {
		RevisePersonalInfoAty aty = profile();
		ProfileTest.user(1).addProperty("Signature", "changed elsewhere"); // a request would overwrite it
		aty.findViewById(R.id.activity_revise_personal_info_signLayer).performClick();
		aty.findViewById(R.id.tv_revise_personal_info_saveSign).performClick();
		// The idle time gives any save request its chance to reach the stub server before the row
		// is read back.
		idleFor(1000);
		waitUntil("idle", () -> true);
		assertEquals("changed elsewhere", ProfileTest.user(1).get("Signature").getAsString());
		// The screen still shows the signature it loaded, not the value changed on the server.
		waitForText(aty.getWindow().getDecorView(), "每天运动一小时");
	}

	@Test
	public void emptyValueOrShortPhoneCannotBeConfirmed() {
		RevisePersonalInfoAty aty = profile();
		aty.findViewById(R.id.activity_revise_personal_info_userNickLayer).performClick();
		SetUserInfoAty nick = forResult(aty);
		View confirm = nick.findViewById(R.id.activity_set_userinfo_comfirmBtn);
		EditText value = nick.findViewById(R.id.activity_set_userinfo_userinfo);
		// Confirm starts disabled while the field is empty, enables on one character, and disables
		// again when the field is cleared.
		assertFalse(confirm.isEnabled());
		value.setText("a");
		assertTrue(confirm.isEnabled());
		value.setText("");
		assertFalse(confirm.isEnabled());

		aty.findViewById(R.id.activity_revise_personal_info_phoneLayer).performClick();
		SetUserInfoAty phone = forResult(aty);
		EditText number = phone.findViewById(R.id.activity_set_userinfo_userinfo);
		View getCode = phone.findViewById(R.id.activity_set_userinfo_getVerificationCode);
		((EditText) phone.findViewById(R.id.activity_set_userinfo_VerificationCode)).setText("123456");
		// "1390000000" has ten digits and leaves both get-code and confirm disabled; the
		// eleven-digit "13900000009" enables both.
		number.setText("1390000000");
		assertFalse(getCode.isEnabled());
		assertFalse(phone.findViewById(R.id.activity_set_userinfo_comfirmBtn).isEnabled());
		number.setText("13900000009");
		assertTrue(getCode.isEnabled());
		assertTrue(phone.findViewById(R.id.activity_set_userinfo_comfirmBtn).isEnabled());
	}

	@Test
	public void leavingChangedInterestsAsksFirst() {
		RevisePersonalInfoAty aty = profile();
		aty.findViewById(R.id.activity_revise_personal_info_interestLayer).performClick();
		UserInterestActivity pick = forResult(aty);
		View root = pick.getWindow().getDecorView();
		waitForText(root, "网球");
		clickText(root, "网球");
		// Back is simulated by calling onKeyDown directly, with no key dispatch.
		pick.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View ask = dialogWith(R.id.tv_comfort__forask);
		waitForText(ask, "信息尚未保存，是否继续返回？");
		// The dialog keeps the screen open until it is answered; pressing confirm finishes it.
		assertFalse(pick.isFinishing());
		clickText(ask, "确定");
		assertTrue(pick.isFinishing());
		assertEquals("Ox1101|Ox1201", ProfileTest.user(1).get("uinterests").getAsString());
	}
}
