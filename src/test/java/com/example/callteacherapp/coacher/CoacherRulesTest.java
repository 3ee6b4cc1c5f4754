/*
 * Covers the rules the Coacher tests rest on. Search refuses blank input and reports no hits.
 * Follow and enrol open Login when logged out, and the coach page refreshes its follow icon when
 * Login returns. The enrol button has enrolled and closed states, and there are empty-filter and
 * offline toasts and a no-reviews text. It reuses openFromSearch from CoacherDetailTest and
 * clickText from CoacherListTest.
 */
package com.example.callteacherapp.coacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.callteacherapp.activity.EvaluateDetail;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.QingJiaoTrainClassDetail;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.fragment.secondVersion.CoacherFragment;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.util.LikeManagerUtil;
import com.example.callteacherapp.widget.PullToRefreshBase;
import com.torritix.coacher.R;

import org.junit.Test;

/** The rules the Coacher tab's jobs rest on: input checks, login gates, enrolment states, offline. */
public class CoacherRulesTest extends CoacherTestCase {

	@Test
	public void searchRefusesAnEmptyKeywordAndSaysWhenNothingIsFound() {
		HomeActivity home = homeWithList();
		home.findViewById(R.id.tv_coacher_fragment_search).performClick();
		SearchActivity search = next(home);
		((EditText) search.findViewById(R.id.edt_search)).setText("   ");
		search.findViewById(R.id.tv_sure_search).performClick();
		// The toast is read right after the click with no wait, so the refusal happens on the
		// click itself.
		assertEquals("请输入搜索内容", lastToast());

		((EditText) search.findViewById(R.id.edt_search)).setText("冰球");
		search.findViewById(R.id.tv_sure_search).performClick();
		// A keyword that matches nothing must show the empty-result text in the results area.
		waitForText(root(search), "没有搜索到任何内容...");
	}

	@Test
	public void followAndEnrolAreLoginGatedAndLoginReturnsToTheCoachPage() {
		HomeActivity home = homeWithList();
		clickRow(list(home), "李教练足球私教");
		PrivateTeacherDetailActy coach = next(home);
		waitForText(root(coach), "李教练");
		ImageView heart = (ImageView) coach.findViewById(R.id.iv_td_follow);
		// Drawables are compared by the resource they were created from: the unfollowed icon here,
		// the followed one after login.
		assertEquals(R.drawable.iconfont_guanzhu, shadowOf(heart.getDrawable()).getCreatedFromResId());
		heart.performClick();
		// Login is started for a result, which is how the coach page learns that the user came
		// back logged in.
		Intent toLogin = shadowOf(coach).getNextStartedActivityForResult().intent;
		assertEquals(Login.class.getName(), toLogin.getComponent().getClassName());
		loginAs(PHONE, PASSWORD);
		// The follow list must be loaded before the result is delivered, because the icon refresh
		// reads it.
		waitUntil("the user's follows", () -> LikeManagerUtil.getInstance().isHasLikes("3"));
		// the seeded user already follows 李教练 (uid 3): the page shows it on return
		shadowOf(coach).receiveResult(toLogin, Activity.RESULT_OK, null);
		assertEquals(R.drawable.iconfont_guanzhu2, shadowOf(heart.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void loggedOutOrganisationFollowAndClassEnrolOpenLogin() {
		TrainOrganizationDetailAty org = CoacherDetailTest.openFromSearch("乒乓", "海滨乒乓球学院");
		waitForText(root(org), "十五年乒乓球培训经验的专业机构");
		org.findViewById(R.id.image_save).performClick();
		assertEquals(Login.class.getName(), shadowOf(org).getNextStartedActivityForResult().intent.getComponent().getClassName());

		QingJiaoTrainClassDetail cls = CoacherDetailTest.openFromSearch("少儿", "少儿乒乓球周末班");
		waitForText(root(cls), "少儿乒乓球周末班");
		cls.findViewById(R.id.btn_join_in_qingjiao_trainclassdetail).performClick();
		assertEquals(Login.class.getName(), shadowOf(cls).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void enrolButtonShowsEnrolledAndClosedClasses() {
		// A second seeded account, for which the first class shows as already enrolled.
		loginAs("13800000008", PASSWORD);
		QingJiaoTrainClassDetail enrolled = CoacherDetailTest.openFromSearch("少儿", "少儿乒乓球周末班");
		waitForText(root(enrolled), "已报名");
		// Enrolled means the button is disabled as well as relabelled.
		assertFalse(enrolled.findViewById(R.id.btn_join_in_qingjiao_trainclassdetail).isEnabled());

		// A class past its deadline must show the closed label and refuse taps.
		QingJiaoTrainClassDetail closed = CoacherDetailTest.openFromSearch("双打", "网球双打提高班");
		waitForText(root(closed), "网球双打提高班");
		Button join = (Button) closed.findViewById(R.id.btn_join_in_qingjiao_trainclassdetail);
		assertEquals("报名已截止", join.getText().toString());
		assertFalse(join.isEnabled());
	}

	@Test
	public void listSaysWhenNoRowMatchesAndWhenOffline() {
		HomeActivity home = homeWithList();
		CoacherFragment f = (CoacherFragment) home.getSupportFragmentManager().getFragments().get(0);
		f.onPullUpToRefresh(f.mListView);
		// 13 rows are all there are.
		waitUntil("last page", () -> titles(list(home)).size() == 13);
		// all rows shown: only pull-down stays
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, f.mListView.getMode());

		home.findViewById(R.id.coacher_fragment_header_condition_switcher).performClick();
		android.view.View pick = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
		idleFor(10);
		CoacherListTest.clickText(pick, "足球");
		CoacherListTest.clickText(pick, "罗湖区");
		pick.findViewById(R.id.iv_pick_cancle).performClick();
		// This sport and area combination matches no row, so the list empties and a toast explains
		// why.
		waitUntil("no rows", () -> titles(list(home)).isEmpty());
		assertEquals("当前没有符合条件的数据", lastToast());

		// With the network off, a pull-down must report the connection error; nothing on screen
		// changes, so a fixed idle period replaces a wait.
		offline();
		f.onPullDownToRefresh(f.mListView);
		idleFor(1000);
		assertEquals("当前网络链接异常", lastToast());
	}

	@Test
	public void reviewsSayWhenThereAreNone() {
		HomeActivity home = homeWithList();
		clickRow(list(home), "李教练足球私教");
		PrivateTeacherDetailActy coach = next(home);
		// A zero count in the link text is the case where the review screen must show its
		// no-reviews text.
		waitForText(root(coach), "查看0条评论>");
		coach.findViewById(R.id.rl_pt_evaluatenum).performClick();
		EvaluateDetail reviews = next(coach);
		waitForText(root(reviews), "暂无评价");
	}
}
