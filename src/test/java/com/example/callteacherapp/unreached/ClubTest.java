package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.ClubDetailActivity;
import com.example.callteacherapp.fragment.ClubFragment;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Clubs: the club search (ClubFragment) and a club's detail with join and quit. */
public class ClubTest extends AppTestCase {

	/** Shows ClubFragment as its pager would, waits for the search, and opens the row-th club. */
	private static ClubDetailActivity openClub(int row, String title) {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ClubFragment clubs = new ClubFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, clubs).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		clubs.setUserVisibleHint(true);
		View root = host.getWindow().getDecorView();
		waitForText(root, title);
		ListView list = findFirst(root, ListView.class);
		list.performItemClick(list.getChildAt(row + 1), row + 1, row + 1);
		ClubDetailActivity club = next(host);
		waitUntil("the club's members", () -> ((TextView) club.findViewById(R.id.activity_club_detail_exiting)).getText().length() > 0);
		return club;
	}

	private static String button(ClubDetailActivity club) {
		return ((TextView) club.findViewById(R.id.btn_club_detail_joinIn)).getText().toString();
	}

	@Test
	public void joiningAndQuittingAClubFoundBySearch() {
		startApp();
		loginAs(PHONE, PASSWORD);
		ClubDetailActivity club = openClub(0, "深南羽毛球俱乐部");
		assertEquals("已报名人数2人", ((TextView) club.findViewById(R.id.activity_club_detail_exiting)).getText().toString());
		assertEquals("报名", button(club));

		club.findViewById(R.id.btn_club_detail_joinIn).performClick();
		waitUntil("joined", () -> "退出".equals(button(club)));
		assertEquals("报名成功", lastToast());
		assertEquals("已报名人数3人", ((TextView) club.findViewById(R.id.activity_club_detail_exiting)).getText().toString());
		assertEquals(3, StubServer.store().where("club_members", "cbid", 1).size());

		club.findViewById(R.id.btn_club_detail_joinIn).performClick();
		waitUntil("quit", () -> "报名".equals(button(club)));
		assertEquals("已退出", lastToast());
		assertEquals(2, StubServer.store().where("club_members", "cbid", 1).size());
	}

	@Test
	public void aFullClubRefusesToJoin() {
		startApp();
		loginAs(PHONE, PASSWORD);
		ClubDetailActivity club = openClub(1, "福田周末足球队");
		club.findViewById(R.id.btn_club_detail_joinIn).performClick();
		waitUntil("the refusal", () -> "抱歉，俱乐部人满".equals(lastToast()));
		assertEquals("报名", button(club));
		assertTrue(StubServer.store().where("club_members", "cbid", 2).size() == 2);
	}
}
