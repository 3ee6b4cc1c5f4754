/*
 * Shared helpers of the order tests, built on AppTestCase. They read StubServer rows under the
 * store's lock and open screens the way a user reaches them: Me tab to My orders, Coacher tab to a
 * class or coach page, or a commit screen built from stored rows. They also pick a My orders page
 * by its tab and find list rows by their shown text. Row lookups bind views through the adapter
 * rather than reading on-screen children, and poll with waitUntil because lists fill only after
 * server answers. The @After resets both pay results to unpaid, so a test that sets success cannot
 * pass it on to the next.
 */
package com.example.callteacherapp.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.alipay.sdk.app.PayTask;
import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.PersonalOrdersAty;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.TrainClassCommitOrderActivity;
import com.example.callteacherapp.adapter.PersonalOrdersFragmentAdapter;
import com.example.callteacherapp.coacher.CoacherTestCase;
import com.example.callteacherapp.javabean.TrainClassDetailCoacher;
import com.example.callteacherapp.javabean.TrainClassDetailJsonInfo;
import com.example.callteacherapp.view.ListView_notScroll;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torritix.coacher.R;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Helpers of the order tests; after each test the billing stand-ins answer "unpaid" again and
 * the user is logged out (the app keeps its user in a static).
 */
public abstract class OrderTestCase extends AppTestCase {

	/**
	 * Runs after every test; "6001" and -2 are the answers the tests treat as unpaid.
	 */
	@After
	public void unpaidAgain() {
		PayTask.setResultStatus("6001");
		WXAPIFactory.setPayResult(-2);
	}

	/**
	 * Finds one row by field value under the store's lock; tests change stored values by calling
	 * addProperty on the returned row.
	 */
	static JsonObject row(String table, String field, Object value) {
		synchronized (StubServer.store()) {
			return StubServer.store().find(table, field, value);
		}
	}

	/**
	 * Reads an order's status as an int; tests compare it with the code they expect after each
	 * action.
	 */
	static int status(int orderid) {
		return row("orders", "orderid", orderid).get("status").getAsInt();
	}

	/** The commit screen as the class detail's "报名" opens it, with the class and its owner from the stand-in. */
	static TrainClassCommitOrderActivity commitScreen(int scid) {
		// Builds the same extras the class detail's "报名" passes, converted from store rows with
		// Gson, so a test can change the class row first and then open the commit screen.
		JsonObject school = row("schools", "scid", scid);
		JsonObject owner = row("users", "uid", school.get("uid").getAsInt());
		Gson g = new Gson();
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), TrainClassCommitOrderActivity.class);
		intent.putExtra("TrainClassInfo", g.fromJson(school, TrainClassDetailJsonInfo.class));
		intent.putExtra("CoacherInfo", g.fromJson(owner, TrainClassDetailCoacher.class));
		return Robolectric.buildActivity(TrainClassCommitOrderActivity.class, intent).setup().get();
	}

	/** Logs in, opens the Me tab and its "订单" entry: My orders. */
	static PersonalOrdersAty myOrders() {
		HomeActivity home = startApp();
		loginAs(PHONE, PASSWORD);
		return myOrders(home);
	}

	/** The Me tab's "订单" entry of home: My orders, as the server lists them now. */
	static PersonalOrdersAty myOrders(HomeActivity home) {
		// Tab 3 is the Me tab; its orders entry exists only once the tab's view is shown, hence
		// the wait.
		View root = home.getWindow().getDecorView();
		clickTab(root, 3);
		waitUntil("the Me tab's order entry", () -> root.findViewById(R.id.image_myorder) != null);
		root.findViewById(R.id.image_myorder).performClick();
		return next(home);
	}

	/** The Coacher tab's row titled title, tapped: the class or coach page it opens. */
	static <T extends Activity> T openFromCoacherTab(HomeActivity home, String title) {
		// Tab 0 is the Coacher tab; its list fills after the server answers, so the test waits for
		// the title before clicking.
		clickTab(home.getWindow().getDecorView(), 0);
		waitUntil(title, () -> CoacherTestCase.titles(CoacherTestCase.list(home)).contains(title));
		CoacherTestCase.clickRow(CoacherTestCase.list(home), title);
		return next(home);
	}

	/** Logged in, the tennis coach's page from the Coacher tab, its lesson cards shown. */
	static PrivateTeacherDetailActy tennisCoachPage() {
		HomeActivity home = startApp();
		loginAs(PHONE, PASSWORD);
		PrivateTeacherDetailActy coach = openFromCoacherTab(home, "王教练网球私教");
		waitForText(coach.getWindow().getDecorView(), "网球一对一十节卡");
		return coach;
	}

	/** Taps the buy button of the coach page's lesson card titled title. */
	static void buyLessonCard(Activity coach, String title) {
		// Searches only the list's laid-out children; a card not among them ends in the
		// AssertionError below.
		ListView_notScroll cards = findFirst(coach.getWindow().getDecorView(), ListView_notScroll.class);
		for (int i = 0; i < cards.getChildCount(); i++) {
			if (texts(cards.getChildAt(i)).contains(title)) {
				cards.getChildAt(i).findViewById(R.id.btn_tc_item).performClick();
				return;
			}
		}
		throw new AssertionError("no lesson card " + title);
	}

	/** The list of page i of My orders (0 all, 1 unfinished, 2 finished), chosen by its tab. */
	static ListView page(PersonalOrdersAty orders, int i) {
		// Index i picks both the tab id and the pager fragment, so 0, 1 and 2 stay paired with
		// all, unfinished and finished.
		int[] tabs = {R.id.tv_allorders, R.id.tv_unfinishOrder, R.id.tv_finishedOrder};
		orders.findViewById(tabs[i]).performClick();
		// Idling after the tab click lets the chosen fragment create its view before getView() is
		// read.
		idleFor(500);
		ViewPager pager = (ViewPager) orders.findViewById(R.id.activity_personal_orders_viewPager);
		Fragment f = ((PersonalOrdersFragmentAdapter) pager.getAdapter()).getFragment(i);
		return findFirst(f.getView(), ListView.class);
	}

	/**
	 * The row of the list bound to the first item showing text, waiting for the list to load;
	 * rows past the small screen are bound through the list's adapter as the list would.
	 */
	static View rowWith(ListView list, String... text) {
		// A one-element array lets the lambda hand out the bound view, since captured locals must
		// be effectively final.
		View[] found = new View[1];
		try {
			waitUntil(String.join("+", text), () -> {
				int p = position(list, text);
				// Binds with a null convertView, so a fresh row is built each time, also for
				// positions past the visible screen.
				found[0] = p < 0 ? null : list.getAdapter().getView(p, null, list);
				return found[0] != null;
			});
		} catch (AssertionError e) {
			// On timeout, rethrows with every row's text so the failure shows what the list held.
			throw new AssertionError("no row with " + String.join("+", text) + "; rows:\n" + allRows(list));
		}
		return found[0];
	}

	/** The list position (header rows counted) of the first item showing all texts; -1 if none. */
	static int position(ListView list, String... text) {
		ListAdapter a = list.getAdapter();
		// A null adapter ends the loop at once with -1, so waitUntil keeps polling until the list
		// is set up.
		for (int p = 0; a != null && p < a.getCount(); p++) {
			String shown = texts(a.getView(p, null, list));
			boolean all = true;
			for (String t : text) {
				// Every text must appear in the same row; with no texts at all, the first row
				// matches.
				all &= shown.contains(t);
			}
			if (all) {
				return p;
			}
		}
		return -1;
	}

	static String allRows(ListView list) {
		StringBuilder sb = new StringBuilder();
		ListAdapter a = list.getAdapter();
		for (int p = 0; a != null && p < a.getCount(); p++) {
			// One output line per row, with the row's own line breaks flattened to spaces.
			sb.append(texts(a.getView(p, null, list)).replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}

	/** Confirms the app's ask dialog (PublicAsksDialog). */
	static void confirmAsk() {
		// Clicks the confirm view of the newest dialog, so call it right after the action that
		// opened the ask.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.tv_comfort__forask).performClick();
	}

	static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	static boolean startedNothing(Activity a) {
		// Peeking leaves the intent queued, so a later next() or getNextStartedActivity can still
		// take it.
		return shadowOf(a).peekNextStartedActivity() == null;
	}

	/** Clicks tab i of the home screen's tab bar. */
	static void clickTab(View root, int i) {
		android.view.ViewGroup tabs = findFirst(root, com.example.callteacherapp.view.MyTabWidget.class);
		// Tabs are the tab bar's children in order, so index i is the i-th tab from the start.
		tabs.getChildAt(i).performClick();
	}
}
