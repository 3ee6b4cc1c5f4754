/*
 * Reaches a reviewer's public profile from a coach's review list and checks its info and shows
 * page. It also checks the login gate and empty-text check on commenting, and that pulling down
 * reloads the shows with exactly one new show and no repeats. openReviewerProfile is the shared
 * path and leaves the profile on its shows page.
 */
package com.example.callteacherapp.coacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.example.callteacherapp.activity.EvaluateDetail;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A user's public profile and shows, from a reviewer's avatar; its comment rules. */
public class ProfileTest extends CoacherTestCase {

	/** Coach 王教练's reviews -> the avatar of 球友阿强 (uid 8, utype 0), on the shows page. */
	static NewPersonalInfoActivity openReviewerProfile() {
		PrivateTeacherDetailActy coach = CoacherDetailTest.openCoach();
		coach.findViewById(R.id.rl_pt_evaluatenum).performClick();
		EvaluateDetail reviews = next(coach);
		ListView lv = findFirst(root(reviews), ListView.class);
		// Waits for exactly two data rows, headers and footers excluded.
		waitUntil("reviews", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		// the older review is 球友阿强's
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.item_evaluate_userHeader).performClick();
		NewPersonalInfoActivity profile = next(reviews);
		waitForText(root(profile), "球友阿强");
		((ViewPager) profile.findViewById(R.id.vp_newP)).setCurrentItem(1);
		waitForText(root(profile), "今天和王教练练了两小时网球");
		return profile;
	}

	@Test
	public void job26_reviewersProfileShowsTheirInfoAndShows() {
		NewPersonalInfoActivity profile = openReviewerProfile();
		String shown = texts(root(profile));
		// Fan count and region must both be shown from the reviewer's profile data.
		assertTrue(shown, shown.contains("粉丝：0人") && shown.contains("广东省深圳市宝安区"));
	}

	@Test
	public void commentOnAShowIsLoginGatedAndRefusesEmptyText() {
		NewPersonalInfoActivity profile = openReviewerProfile();
		View comment = profile.findViewById(R.id.ll_newS_comment);
		comment.performClick();
		// When logged out, the first tap must show the login toast and start Login directly, not
		// for a result.
		assertEquals("您尚未登陆，请登陆账号", lastToast());
		assertEquals(Login.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

		// After logging in, the same comment view opens the publish dialog, and publishing with no
		// text must be refused with a toast.
		loginAs(PHONE, PASSWORD);
		comment.performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.tv_publish_commot).performClick();
		assertEquals("内容不能为空", lastToast());
	}

	@Test
	public void pullingDownTheShowsReloadsThemWithoutRepeats() {
		NewPersonalInfoActivity profile = openReviewerProfile();
		// The store's lock is held while copying and inserting, so code locking the same store
		// never sees a half-made row.
		synchronized (StubServer.store()) {
			// deepCopy keeps the seeded show unchanged when the copy's content is edited.
			JsonObject show = StubServer.store().find("shows", "show_master_id", 8).deepCopy();
			show.addProperty("show_content", "下午又去练了发球");
			StubServer.store().insert("shows", "show_id", show);
		}
		PullToRefreshListView plv = (PullToRefreshListView) profile.findViewById(R.id.plv_newP);
		ListView shows = plv.getRefreshableView();
		// The count is taken before refreshing, so the change can be measured.
		int before = shows.getAdapter().getCount();
		plv.setRefreshing();
		// Waits for any change, then requires exactly one more row; a reload that appended earlier
		// shows again would give more.
		waitUntil("the reloaded shows", () -> shows.getAdapter().getCount() != before);
		assertEquals(before + 1, shows.getAdapter().getCount());
	}
}
