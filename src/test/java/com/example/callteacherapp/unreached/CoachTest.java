/*
 * Tests BaseCoachFragment inside a bare FragmentActivity. showCoaches starts the app, adds the
 * fragment, flushes the transaction and returns the decor view, and the tests wait for the coach
 * list before clicking. The host is kept in a static field so that next(host) can fetch the detail
 * activity the fragment starts.
 */
package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.ProjectDetailFragmentAti;
import com.example.callteacherapp.fragment.BaseCoachFragment;
import com.example.callteacherapp.view.MyGridView;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Coaches and partners (BaseCoachFragment with CoachFragment and PartnerPlayerFragment) lead to their detail. */
public class CoachTest extends AppTestCase {

	/**
	 * Replaced by each showCoaches call, so it always refers to the current test's host.
	 */
	private static FragmentActivity host;

	private static View showCoaches() {
		startApp();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BaseCoachFragment()).commit();
		// Runs the commit at once; without it the fragment's views would not be attached when the
		// decor view is returned.
		host.getSupportFragmentManager().executePendingTransactions();
		return host.getWindow().getDecorView();
	}

	@Test
	public void aCoachFromTheListOpensWithTheCoachsPrices() {
		View root = showCoaches();
		waitForText(root, "足球 | 李教练");
		MyGridView grid = findFirst(root, MyGridView.class);
		// A null view is passed, so only position 0 reaches the grid's item listener.
		grid.performItemClick(null, 0, 0);
		ProjectDetailFragmentAti detail = next(host);
		View page = detail.getWindow().getDecorView();
		waitForText(page, "一对一200/小时");
		waitForText(page, "李教练");
	}

	@Test
	public void sportTypesAfterTheFourthShowAsLabelsUnderTheTabs() {
		View root = showCoaches();
		waitForText(root, "足球 | 李教练");
		// Sport types after the fourth appear as labels in the stretch view, "游泳" among them.
		assertTrue(texts(root.findViewById(R.id.fragment_coach_stretchView)).contains("游泳"));
	}

	@Test
	public void aPartnerFromTheListOpensAsATutor() {
		View root = showCoaches();
		waitForText(root, "足球 | 李教练");
		root.findViewById(R.id.fragment_base_coach_partnerBtn).performClick();
		waitForText(root, "150元/小时");
		ListView list = findFirst(root.findViewById(R.id.fragment_partner_player_listview), ListView.class);
		list.performItemClick(null, 1, 0);
		ProjectDetailFragmentAti detail = next(host);
		waitForText(detail.getWindow().getDecorView(), "一对二250/小时");
		// The detail screen opened from the partner list receives utype 2.
		assertEquals(2, detail.getIntent().getIntExtra("utype", 0));
	}
}
