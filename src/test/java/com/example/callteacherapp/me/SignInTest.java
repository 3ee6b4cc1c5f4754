/*
 * Signs the seeded user in for the day from the Me tab. The sign dialog shows zero days in a row,
 * and tapping the first grid cell raises the shown points from 120 to 130 and disables the sign
 * button. The stub server's signs row for uid 1 must then hold times 1.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.GridView;

import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** Daily sign-in for points. */
public class SignInTest extends MeTestCase {

	@Test
	public void signingInTodayAddsPointsAndClosesSigningForTheDay() {
		View root = meTab();
		waitForText(root, "120");
		root.findViewById(R.id.image_singin_about_me).performClick();
		View content = dialogWith(R.id.sign_gridview);
		waitForText(content, "已连续签到0天");
		GridView grid = content.findViewById(R.id.sign_gridview);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitForText(root, "130");
		assertEquals("签到成功", lastToast());
		assertFalse(root.findViewById(R.id.image_singin_about_me).isEnabled());
		assertEquals(1, StubServer.store().find("signs", "uid", 1).get("times").getAsInt());
	}
}
