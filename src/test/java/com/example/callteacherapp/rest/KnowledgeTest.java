/*
 * Tests the content screens: news from the square fragment, action videos and before-sport tips
 * filtered by sport, and the exercise plan's totals. Fragments are shown in a bare
 * FragmentActivity, lists are clicked by position, and each detail screen is checked by its header
 * title and the URL its WebView last loaded.
 */
package com.example.callteacherapp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.publibcknowledge.publicKnowledge;
import com.example.callteacherapp.entity.SportType;
import com.example.callteacherapp.fragment.SquareFragment;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** News (SquareFragment), action videos and before-sport knowledge (publicKnowledge), the plan. */
public class KnowledgeTest extends AppTestCase {

	/** Shows a fragment in a plain host, as its pager would. */
	static FragmentActivity host(Fragment fragment) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Running the pending transaction right away creates the fragment's view before the test
		// searches it.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	static void click(ListView list, int position) {
		// getChildAt takes a child index, so the adapter position is shifted by the first visible
		// position; the row must be on screen for a view to be found.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	static View root(Activity a) {
		return a.getWindow().getDecorView();
	}

	/** The row of the list whose item is the sport type called name. */
	static int sportRow(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are compared by their SportType name; a missing name ends in an
			// AssertionError.
			if (name.equals(((SportType) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError("no sport type " + name);
	}

	/** A web detail screen: its title and the page it loads. */
	static void assertWebPage(Activity detail, String title, String path) {
		assertEquals(title, ((TextView) detail.findViewById(R.id.back_title_header_title_text)).getText().toString());
		// Only the path suffix is checked, so the server host in the URL does not matter.
		String url = shadowOf(findFirst(root(detail), WebView.class)).getLastLoadedUrl();
		assertTrue(url, url.endsWith(path));
	}

	@Test
	public void newsFromTheSquareOpensNewestFirst() {
		startApp();
		FragmentActivity host = host(new SquareFragment());
		// Position 0 of the square list opens the news list.
		click(findFirst(root(host), ListView.class), 0);
		Activity news = next(host);
		waitForText(root(news), "青少年羽毛球赛报名");
		// header rows: pull-to-refresh header, banner
		click(findFirst(root(news), ListView.class), 2);
		assertWebPage(next(news), "青少年羽毛球赛报名", "/coacher/web/news/3.html");
	}

	@Test
	public void actionVideosOfTheChosenSport() {
		startApp();
		publicKnowledge knowledge = Robolectric.buildActivity(publicKnowledge.class).setup().get();
		click(findFirst(root(knowledge), ListView.class), 0);
		Activity types = next(knowledge);
		ListView typeList = types.findViewById(R.id.listview_actionVideotype);
		click(typeList, sportRow(typeList, "羽毛球"));
		Activity videos = next(types);
		waitForText(root(videos), "反手挑球");
		// The video list must hold only the chosen sport's items, so another sport's video must be
		// absent.
		assertFalse(texts(root(videos)).contains("自由泳换气"));
		click(findFirst(root(videos), ListView.class), 1);
		assertWebPage(next(videos), "正手高远球", "/coacher/web/video/1.html");
	}

	@Test
	public void beforeSportKnowledgeOfTheChosenSport() {
		startApp();
		publicKnowledge knowledge = Robolectric.buildActivity(publicKnowledge.class).setup().get();
		click(findFirst(root(knowledge), ListView.class), 1);
		Activity types = next(knowledge);
		ListView typeList = types.findViewById(R.id.listview_beforeSporttype);
		click(typeList, sportRow(typeList, "游泳"));
		Activity tips = next(types);
		waitForText(root(tips), "下水前的拉伸");
		// Likewise the tips list must leave out another sport's entry.
		assertFalse(texts(root(tips)).contains("羽毛球热身五步"));
		click(findFirst(root(tips), ListView.class), 1);
		assertWebPage(next(tips), "下水前的拉伸", "/coacher/web/knowledge/2.html");
	}

	@Test
	public void exercisePlanSumsItsDays() {
		// Runs without startApp(); position 2 of the square list opens the plan, whose three
		// fields must show 5 days, 29 as the average and 1190 as the energy used.
		FragmentActivity host = host(new SquareFragment());
		click(findFirst(root(host), ListView.class), 2);
		Activity plan = next(host);
		assertEquals("5", ((TextView) plan.findViewById(R.id.tv_all_day_time)).getText().toString());
		assertEquals("29", ((TextView) plan.findViewById(R.id.tv_averageTime)).getText().toString());
		assertEquals("1190", ((TextView) plan.findViewById(R.id.tv_useUpEnergy)).getText().toString());
	}
}
