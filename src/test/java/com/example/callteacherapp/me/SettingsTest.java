/*
 * Exercises the settings screen. The vibrate switch writes false, clearing the cache shows a
 * toast, and the service row starts a dial intent. Logging out after a confirm dialog clears the
 * login and closes the screen. The update test first runs the version check service by hand, so
 * the settings screen knows of a newer version and can start its download.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.example.callteacherapp.activity.me.Setting;
import com.example.callteacherapp.base.BaseApplication;
import com.example.callteacherapp.base.VersionManager;
import com.example.callteacherapp.service.AutoLoginService;
import com.torritix.coacher.R;

import Common.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Settings: vibrate, clear cache, dial service, check update, log out. */
public class SettingsTest extends MeTestCase {

	Setting settings() {
		View me = meTab();
		me.findViewById(R.id.image_setting).performClick();
		return next(home);
	}

	@Test
	public void vibrateCacheDialAndLogOut() {
		Setting settings = settings();
		settings.findViewById(R.id.image_vibrate).performClick();
		// With a default of true, a missing key fails too; only a stored false passes.
		assertFalse(BaseApplication.getInstance().getSettingSP().getBoolean(Setting.ISVIBRATE, true));

		settings.findViewById(R.id.clear_cache_layout).performClick();
		waitUntil("cache cleared", () -> "清空缓存成功".equals(lastToast()));

		settings.findViewById(R.id.relat_contactservice).performClick();
		// The dial intent is only recorded, never run, so its action and number can be read back.
		Intent dial = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:000-00000000", dial.getDataString());

		settings.findViewById(R.id.btn_exit).performClick();
		clickText(dialogWith(R.id.tv_comfort__forask), "确定");
		assertFalse(UserManager.getIntance().checkIsLogin());
		assertEquals(true, settings.isFinishing());
	}

	@Test
	public void checkUpdateDownloadsTheServersNewVersion() {
		View me = meTab();
		// Flash asked AutoLoginService to check for a new version; run it as the system would
		Intent check;
		// Pops recorded service starts until one carries cmd checkNewVersion, discarding the
		// others. If none has it, check ends as null.
		do {
			check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		} while (check != null && !"checkNewVersion".equals(check.getStringExtra("cmd")));
		// Robolectric does not run started services, so the service is built and handleIntent is
		// called on the test thread.
		Robolectric.buildIntentService(AutoLoginService.class, check).create().handleIntent();
		waitUntil("version checked", () -> VersionManager.getInstance().isCheckVersion());

		me.findViewById(R.id.image_setting).performClick();
		Setting settings = next(home);
		waitForText(settings.getWindow().getDecorView(), "存在新的版本");
		settings.findViewById(R.id.relat_checkupdate).performClick();
		View ask = dialogWith(R.id.tv_comfort__forask);
		waitForText(ask, "新版本：1.1.0");
		clickText(ask, "立即更新");
		// A download id of -1 means no download has started yet.
		if (VersionManager.getInstance().getDownloadId() == -1) { // on mobile data it asks once more
			clickText(dialogWith(R.id.tv_comfort__forask), "继续下载");
		}
		assertNotEquals(-1, VersionManager.getInstance().getDownloadId());
	}
}
