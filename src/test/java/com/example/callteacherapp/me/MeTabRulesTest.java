/*
 * Checks the Me tab's gating rules. Logged out, the header image and the menu icons start Login,
 * while settings starts Setting. Logged in, the score row refuses to sign while offline, and no
 * sign dialog opens again after today's sign. Robolectric records started activities rather than
 * running them, so each click's target can be read back in turn.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;


import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.me.Setting;
import com.example.callteacherapp.view.MyTabWidget;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The Me tab's rules: which entries need a login (daily sign-in and the tab's menu); signing once a day, and not offline. */
public class MeTabRulesTest extends MeTestCase {

	/**
	 * Pops the next recorded start from home. If no activity was started, the chained getComponent
	 * call fails with NullPointerException.
	 */
	String nextScreen() {
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutTheMenuAndAvatarLeadToLoginButSettingsOpen() {
		// Starts the app without loginAs, unlike meTab, so the tab shows its logged-out state.
		home = startApp();
		View root = home.getWindow().getDecorView();
		((ViewGroup) findFirst(root, MyTabWidget.class)).getChildAt(3).performClick();
		waitForText(root, "登录/注册");
		assertEquals(View.GONE, root.findViewById(R.id.ll_about_me_userScore).getVisibility());
		// Each click consumes one recorded start, so every icon must start exactly one activity,
		// Login, or later checks read the wrong start.
		for (int id : new int[]{R.id.fragment_about_me_header_header_img_main, R.id.image_manager, R.id.image_friends,
				R.id.image_result, R.id.image_message}) {
			root.findViewById(id).performClick();
			assertEquals(Login.class.getName(), nextScreen());
		}
		root.findViewById(R.id.image_setting).performClick();
		assertEquals(Setting.class.getName(), nextScreen());
	}

	@Test
	public void signingIsRefusedOfflineAndOpensNoMoreOnceSignedToday() {
		View root = meTab();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back. Setting it to null makes the app
		// see no connection.
		android.net.NetworkInfo online = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		root.findViewById(R.id.ll_about_me_userScore).performClick();
		assertEquals(home.getString(R.string.network_error), lastToast());
		shadowOf(cm).setActiveNetworkInfo(online);

		root.findViewById(R.id.ll_about_me_userScore).performClick();
		View content = dialogWith(R.id.sign_gridview);
		GridView grid = content.findViewById(R.id.sign_gridview);
		// Signs on the first grid cell; the toast is the sign that the server accepted it.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		waitUntil("signed", () -> "签到成功".equals(lastToast()));
		// Counts the dialogs shown so far, so that only those opened by the next click are
		// examined.
		int dialogs = ShadowDialog.getShownDialogs().size();
		root.findViewById(R.id.ll_about_me_userScore).performClick(); // the score row still asks
		// Two seconds of idle time let a delayed server answer, and any dialog it opens, arrive
		// before the check.
		idleFor(2000);
		waitUntil("answer", () -> true);
		// Only dialogs after the saved count are checked. A showing one that holds the sign grid
		// means signing opened again.
		for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
			assertFalse("a sign dialog opened again", d.isShowing() && d.findViewById(R.id.sign_gridview) != null);
		}
	}
}
