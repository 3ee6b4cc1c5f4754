package com.example.callteacherapp.coacher;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.example.callteacherapp.activity.EvaluateDetail;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.newShow.NewPersonalInfoActivity;
import com.torritix.coacher.R;

import org.junit.Test;

/** Job 26: a user's public profile and shows, from a reviewer's avatar. */
public class ProfileTest extends CoacherTestCase {

	@Test
	public void job26_reviewersProfileShowsTheirInfoAndShows() {
		PrivateTeacherDetailActy coach = CoacherDetailTest.openCoach();
		coach.findViewById(R.id.rl_pt_evaluatenum).performClick();
		EvaluateDetail reviews = next(coach);
		ListView lv = findFirst(root(reviews), ListView.class);
		waitUntil("reviews", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		// the older review is 球友阿强's (uid 8, utype 0)
		lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv).findViewById(R.id.item_evaluate_userHeader).performClick();
		NewPersonalInfoActivity profile = next(reviews);
		waitForText(root(profile), "球友阿强");
		String shown = texts(root(profile));
		assertTrue(shown, shown.contains("粉丝：0人") && shown.contains("广东省深圳市宝安区"));
		((ViewPager) profile.findViewById(R.id.vp_newP)).setCurrentItem(1);
		waitForText(root(profile), "今天和王教练练了两小时网球");
	}
}
