/*
 * Drives the Me tab to the profile screen, opens the interest picker through
 * startActivityForResult, picks two sports and saves. It then checks the stub server's user row.
 * The picker is built by hand with forResult because Robolectric only records the profile screen's
 * start request.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.callteacherapp.activity.RevisePersonalInfoAty;
import com.example.callteacherapp.activity.secondVersion.UserInterestActivity;
import com.torritix.coacher.R;

import org.junit.Test;

/** Set sport interests. */
public class InterestTest extends MeTestCase {

	@Test
	public void pickedInterestsAreSaved() {
		View me = meTab();
		me.findViewById(R.id.fragment_about_me_header_header_img_main).performClick();
		RevisePersonalInfoAty aty = next(home);
		aty.findViewById(R.id.activity_revise_personal_info_interestLayer).performClick();
		// The picker is created from the request the profile screen recorded, so the interest row
		// must be clicked first.
		UserInterestActivity pick = forResult(aty);
		View root = pick.getWindow().getDecorView();
		waitForText(root, "足球");
		clickText(root, "足球");
		clickText(root, "游泳");
		clickText(root, "保存");
		waitUntil("saved", pick::isFinishing);
		// The stored value is the uinterests field of uid 1, compared as one exact string, so both
		// the order and the separator of the codes matter.
		assertEquals("Ox1101|Ox1102", ProfileTest.user(1).get("uinterests").getAsString());
	}
}
