/*
 * Base helpers for the Coacher tab tests, built on AppTestCase. homeWithList starts the app and
 * waits for a known first-page title. list takes the inner ListView out of the pull-to-refresh
 * wrapper. titles and clickRow read and tap rows by their TrainClass title.
 */
package com.example.callteacherapp.coacher;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.widget.PullToRefreshListView;

/** Helpers of the Coacher tab's tests: its class/organisation/coach list and row clicks. */
public abstract class CoacherTestCase extends AppTestCase {

	/** Starts the app and waits for the Coacher tab's first page. */
	static HomeActivity homeWithList() {
		HomeActivity home = startApp();
		// This title is the first row of the seeded first page, so its presence means the list has
		// loaded.
		waitForText(root(home), "成人游泳速成班");
		return home;
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	public static ListView list(Activity a) {
		// Takes the first PullToRefreshListView in the window; its inner ListView is the one whose
		// adapter holds the rows.
		return findFirst(root(a), PullToRefreshListView.class).getRefreshableView();
	}

	/** Titles of the list's rows, in order. */
	public static java.util.List<String> titles(ListView lv) {
		java.util.List<String> out = new java.util.ArrayList<String>();
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Items that are not TrainClass are skipped, so the result holds data rows only and is
			// empty when nothing has loaded.
			if (a.getItem(i) instanceof TrainClass) {
				out.add(((TrainClass) a.getItem(i)).getTitle());
			}
		}
		return out;
	}

	/** Clicks the row showing title, as a tap on it would. */
	public static void clickRow(ListView lv, String title) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			Object item = a.getItem(i);
			if (item instanceof TrainClass && title.equals(((TrainClass) item).getTitle())) {
				// The adapter position and item id are what a real tap would give the item-click
				// listener; with duplicate titles, the first row wins.
				lv.performItemClick(a.getView(i, null, lv), i, a.getItemId(i));
				return;
			}
		}
		// The failure message lists the titles present, to show what the list held instead.
		fail("no row " + title + " in " + titles(lv));
	}
}
