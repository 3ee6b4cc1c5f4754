/*
 * Logs in, changes the user's nickname on the server, then mimics a restart. Robolectric does not
 * run started services, so the test takes the service Flash asked for and runs it by hand. A
 * changed nickname and a new session key then show that the stored user was logged in again.
 */
package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import Common.UserManager;

import com.example.callteacherapp.service.AutoLoginService;
import com.example.callteacherapp.util.LikeManagerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** A stored user is logged in again silently when the app starts. */
public class AutoLoginTest extends AccountTestCase {

	@Test
	public void storedUserIsLoggedInAgainAtStart() throws Exception {
		loginAs(PHONE, PASSWORD);
		// Waits for the first login's like answers before restarting, so none land after it.
		waitUntil("likes of the first login", () -> LikeManagerUtil.getInstance().isHasLikes("3"));
		String oldKey = UserManager.getIntance().getUserSessionKey();
		StubServer.store().find("users", "uid", 1).addProperty("unickname", "改过的昵称");
		restartProcess();

		startApp();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull("Flash started no service", started);
		assertEquals("com.torritix.callteacherapp.autoLogin", started.getAction());
		// onStartCommand is called by hand with the same intent, since the service is not run on
		// its own.
		Robolectric.buildService(AutoLoginService.class, started).create().get().onStartCommand(started, 0, 1);

		waitUntil("auto-login", () -> "改过的昵称".equals(UserManager.getIntance().getUserInfo().getUnickname()));
		assertNotEquals(oldKey, UserManager.getIntance().getUserSessionKey());
		assertEquals(1, uidOfSession());
		waitUntil("likes", () -> LikeManagerUtil.getInstance().isHasLikes("3") && LikeManagerUtil.getInstance().isHasLikes("4"));
	}
}
