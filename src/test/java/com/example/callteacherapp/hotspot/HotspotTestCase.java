/*
 * Shared navigation for the Hotspot tests: openHotspot starts the app, taps the second MyTabWidget
 * tab and waits until a known match title shows, and the other helpers build on it. openGame and
 * openKnowledge each begin from a fresh start, so a test that calls them twice gets two separate
 * home screens. Rows and menu items are found by their shown text or GameInfo title, never by
 * position. When nothing matches, the test fails with the texts that were shown.
 */
package com.example.callteacherapp.hotspot;

import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.ToggleButton;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.view.ExpandTabViewNoClose;
import com.example.callteacherapp.view.MyTabWidget;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.torritix.coacher.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;

/** Helpers of the Hotspot tab (T2) tests. */
public abstract class HotspotTestCase extends AppTestCase {

	/** Starts the app and opens the Hotspot tab; its match list has loaded. */
	static HomeActivity openHotspot() {
		HomeActivity home = startApp();
		View root = home.getWindow().getDecorView();
		((ViewGroup) findFirst(root, MyTabWidget.class)).getChildAt(1).performClick();
		// Waiting for this title means the match list has loaded before callers read its adapter.
		waitForText(root, "深圳业余足球联赛");
		return home;
	}

	/** Taps the row of the match or activity with this title in a list of games; returns what it opens. */
	static <T extends Activity> T openGameRow(Activity from, int listId, String title) {
		PullToRefreshListView list = (PullToRefreshListView) from.findViewById(listId);
		ListView lv = list.getRefreshableView();
		// Every adapter position is scanned, headers included; the instanceof check skips the
		// items that are not GameInfo.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof GameInfo && title.equals(((GameInfo) item).getTitle_name())) {
				// A null view is passed and position i serves as both position and id.
				lv.performItemClick(null, i, i);
				return next(from);
			}
		}
		// fail throws, so the null return below is never reached.
		fail("no row " + title + " in the list; it shows:\n" + texts(list));
		return null;
	}

	/** From the app's start to the detail screen of a match or activity of the Hotspot list. */
	static <T extends Activity> T openGame(String title) {
		return openGameRow(openHotspot(), R.id.fragment_game_listview, title);
	}

	/** From the app's start: the Hotspot tab's "课前知识" page, then its entry (ll_pre_class_game or ll_train_video). */
	static <T extends Activity> T openKnowledge(int entryId) {
		HomeActivity home = openHotspot();
		home.findViewById(R.id.tv_tabaction).performClick();
		// The entry views exist only after tv_tabaction has shown the knowledge page, hence the
		// wait before the click.
		waitUntil("knowledge page", () -> home.findViewById(entryId) != null);
		home.findViewById(entryId).performClick();
		return next(home);
	}

	/** Opens tab tabIndex of a screen's ExpandTabViewNoClose and taps the menu row showing name. */
	static void pickMenuItem(Activity screen, int tabIndex, String name) {
		ExpandTabViewNoClose tabs = findFirst(root(screen), ExpandTabViewNoClose.class);
		// tabIndex picks the nth ToggleButton of the tab view; the menu it opens is taken as the
		// application's latest popup window.
		findFirst(tabs, ToggleButton.class, tabIndex).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView menu = findFirst(popup.getContentView(), ListView.class);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			// Rows are built through the adapter's getView with no recycled view, so their texts
			// can be matched even if the popup list has not been laid out.
			View row = menu.getAdapter().getView(i, null, menu);
			if (texts(row).contains(name)) {
				menu.performItemClick(row, i, i);
				return;
			}
		}
		fail("no menu row " + name);
	}

	/** The page the screen's WebView loaded, fetched from the server stand-in. */
	static String loadedPage(Activity screen) throws Exception {
		// The last URL loaded into the screen's first WebView is downloaded with java.net.URL and
		// decoded as UTF-8.
		String url = shadowOf(findFirst(root(screen), WebView.class)).getLastLoadedUrl();
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}
}
