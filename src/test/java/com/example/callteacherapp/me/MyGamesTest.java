/*
 * Opens the manager's matches screen and checks that only matches the seeded user joined are
 * listed. An unjoined match and an activity must be absent. Tapping a listed match must start
 * MatchDetailAty.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListView;

import com.example.callteacherapp.activity.secondVersion.MatchDetailAty;
import com.example.callteacherapp.activity.secondVersion.MyJoiningGameActy;

import org.junit.Test;

/** My matches. */
public class MyGamesTest extends MeTestCase {

	@Test
	public void myMatchesAreListedAndOpen() {
		MyJoiningGameActy games = managerRow(2);
		View root = games.getWindow().getDecorView();
		waitForText(root, "深圳业余足球联赛");
		waitForText(root, "南山羽毛球公开赛"); // signed up on the Hotspot tab
		assertFalse(texts(root).contains("福田乒乓球个人赛")); // not signed up
		assertFalse(texts(root).contains("周末约球")); // an activity, not a match
		ListView list = findFirst(root, ListView.class);
		View row = rowWith(list, "深圳业余足球联赛");
		// The position passed is the adapter position, the child index plus the first visible
		// position, so it stays right if the list has scrolled.
		list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
		assertEquals(MatchDetailAty.class.getName(),
				org.robolectric.Shadows.shadowOf(games).getNextStartedActivity().getComponent().getClassName());
	}
}
