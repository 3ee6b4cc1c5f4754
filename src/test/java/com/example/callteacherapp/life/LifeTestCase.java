package com.example.callteacherapp.life;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.view.MyTabWidget;
import com.torritix.coacher.R;

import org.robolectric.shadows.ShadowDialog;

/** The life-circle tab (HomeActivity's third tab): its show and topic pages, and helpers. */
public abstract class LifeTestCase extends AppTestCase {

	protected HomeActivity home;

	protected View root() {
		return home.getWindow().getDecorView();
	}

	/** Starts the app and opens the life circle on its show page, waiting for the feed. */
	protected View openShows() {
		home = startApp();
		ViewGroup tabs = findFirst(root(), MyTabWidget.class);
		tabs.getChildAt(2).performClick();
		waitUntil("the show page", () -> showPage() != null);
		waitForText(showPage(), "今天跑了十公里！");
		return showPage();
	}

	/** Starts the app and opens the life circle's topic page, waiting for its topics. */
	protected View openTopics() {
		home = startApp();
		ViewGroup tabs = findFirst(root(), MyTabWidget.class);
		tabs.getChildAt(2).performClick();
		waitUntil("the life circle", () -> root().findViewById(R.id.fragment_home_viewPager) != null);
		((ViewPager) root().findViewById(R.id.fragment_home_viewPager)).setCurrentItem(1);
		waitUntil("the topic page", () -> topicPage() != null);
		waitForText(topicPage(), "周六南山有人打球吗");
		return topicPage();
	}

	protected View showPage() {
		return root().findViewById(R.id.fragment_show_listview);
	}

	protected View topicPage() {
		return root().findViewById(R.id.fragment_topic_listview);
	}

	/** The laid-out list row (child of the list view) whose texts contain text. */
	protected static View row(View list, String text) {
		ListView lv = findFirst(list, ListView.class);
		waitUntil("a row with \"" + text + "\"", () -> {
			layOut(lv);
			return find(lv, text) != null;
		});
		return find(lv, text);
	}

	/** Lays a list or grid out tall enough to hold all its rows (the test screen is small). */
	protected static void layOut(AbsListView lv) {
		lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 320, 4000);
	}

	/** The laid-out cell at position of a grid or list. */
	protected static View cell(AbsListView lv, int position) {
		layOut(lv);
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Taps the list row showing text, as a user would. */
	protected static void clickRow(View list, String text) {
		ListView lv = findFirst(list, ListView.class);
		View r = row(list, text);
		int pos = lv.getPositionForView(r);
		lv.performItemClick(r, pos, lv.getItemIdAtPosition(pos));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View find(ListView lv, String text) {
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** The dialog shown last, its view tree. */
	protected static View dialogView() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", d);
		return d.getWindow().getDecorView();
	}

	/** The first TextView under root showing exactly text. */
	protected static TextView findText(View root, String text) {
		for (int i = 0; ; i++) {
			TextView tv = findFirst(root, TextView.class, i);
			assertNotNull("no text \"" + text + "\" in " + texts(root), tv);
			if (tv.getText().toString().contains(text)) {
				return tv;
			}
		}
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
