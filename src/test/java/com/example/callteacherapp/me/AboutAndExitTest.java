/*
 * Walks from the Me tab through Settings to About us. There it checks the shown version and the
 * intents started by the terms, e-mail and phone rows. It also checks the back-twice exit on the
 * home screen.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.callteacherapp.activity.AboutUsActivity;
import com.example.callteacherapp.activity.TermsOfPrivateActi;
import com.example.callteacherapp.activity.me.Setting;
import com.torritix.coacher.R;

import org.junit.Test;

/** About us (version, terms, e-mail, phone); exit by pressing back twice. */
public class AboutAndExitTest extends MeTestCase {

	@Test
	public void aboutUsShowsTheVersionAndOpensTermsMailAndPhone() {
		meTab().findViewById(R.id.image_setting).performClick();
		Setting settings = next(home);
		settings.findViewById(R.id.relat_aboutus).performClick();
		// next(settings) returns the activity that settings started.
		AboutUsActivity about = next(settings);
		assertEquals("请教 v1.0.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

		about.findViewById(R.id.relat_privateservice).performClick();
		assertEquals(TermsOfPrivateActi.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

		about.findViewById(R.id.rl_send_email).performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		// The mail intent is wrapped in a chooser, so it is read from the chooser's EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@support.example", mail.getDataString());

		about.findViewById(R.id.rl_calling).performClick();
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0000-00000000", dial.getDataString());
	}

	@Test
	public void backTwiceExitsTheApp() {
		View root = meTab();
		// The first back press only shows the tip and does not finish home; the second one
		// finishes it.
		home.onBackPressed();
		assertFalse(home.isFinishing());
		assertEquals(home.getString(R.string.double_click_exit),
				((TextView) root.findViewById(R.id.tv_back_tip)).getText().toString());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
