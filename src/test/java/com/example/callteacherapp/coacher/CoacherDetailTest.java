/*
 * Exercises the detail screens reached from the Coacher tab (a training class, an organisation and
 * a private coach) against the stub server. The tests cover what each screen shows, the enrol
 * button's states, follow and unfollow as rows in the server's likes table, dial and call intents
 * from popup menus, map markers, review order, and the photo preview with saving. openFromSearch
 * and openCoach are the shared entry paths, and other test classes reuse them. Each path starts
 * from homeWithList and passes each started screen on to the next step.
 */
package com.example.callteacherapp.coacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.example.callteacherapp.activity.EvaluateDetail;
import com.example.callteacherapp.activity.MapShowLocationActivity;
import com.example.callteacherapp.activity.showManager.PhotosPreviewActivity;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.QingJiaoTrainClassDetail;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.view.ListView_notScroll;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A class, an organisation and a private coach, and what they lead to. */
public class CoacherDetailTest extends CoacherTestCase {

	/** From the Coacher tab's search, opens the result titled title. */
	static <T extends Activity> T openFromSearch(String keyword, String title) {
		HomeActivity home = homeWithList();
		home.findViewById(R.id.tv_coacher_fragment_search).performClick();
		SearchActivity search = next(home);
		((EditText) search.findViewById(R.id.edt_search)).setText(keyword);
		search.findViewById(R.id.tv_sure_search).performClick();
		ListView lv = findFirst(search.findViewById(R.id.lv_searchreSult), ListView.class);
		// Results arrive asynchronously, so the wait is on the wanted title being present; if it
		// never appears, the wait fails before clickRow runs.
		waitUntil("results", () -> titles(lv).contains(title));
		clickRow(lv, title);
		// T is fixed by the caller's assignment, so opening the wrong kind of screen fails with a
		// ClassCastException where the result is assigned.
		return next(search);
	}

	@Test
	public void job14_classDetailShowsTheServersClassAndLetsALoggedInUserEnrol() {
		// Logging in first makes the enrol button reflect a logged-in user who has not enrolled;
		// CoacherRulesTest covers the logged-out case, where the button opens Login.
		loginAs(PHONE, PASSWORD);
		QingJiaoTrainClassDetail cls = openFromSearch("少儿", "少儿乒乓球周末班");
		waitForText(root(cls), "少儿乒乓球周末班");
		// Text is collected once, after the title appears, so every listed string must already be
		// on screen by then; the assertion message prints the whole text to show what was missing.
		String shown = texts(root(cls));
		// The schedule entries keep two spaces between day and time, because contains is a plain
		// substring check and must match the screen's format exactly.
		for (String s : new String[]{"900", "1200", "16个课时", "2张", "周六  14:00-16:00", "周日  09:00-11:00", "小班教学",
				"含球拍", "运动鞋", "请提前十分钟到场", "深圳市宝安区海滨路1号", "4.0分"}) {
			assertTrue(s + " in\n" + shown, shown.contains(s));
		}
		Button join = (Button) cls.findViewById(R.id.btn_join_in_qingjiao_trainclassdetail);
		// An enabled button reading the plain enrol label is the state for an open class;
		// CoacherRulesTest checks the enrolled and closed labels.
		assertEquals("报名", join.getText().toString());
		assertTrue(join.isEnabled());
	}

	@Test
	public void job17_organisationShowsItsClassesAndOpensOne() {
		TrainOrganizationDetailAty org = openFromSearch("乒乓", "海滨乒乓球学院");
		waitForText(root(org), "海滨乒乓球学院");
		String shown = texts(root(org));
		for (String s : new String[]{"十五年乒乓球培训经验的专业机构", "国家级教练", "3张", "4.0分", "深圳市宝安区海滨路1号",
				"少儿乒乓球周末班", "￥1100"}) {
			assertTrue(s + " in\n" + shown, shown.contains(s));
		}
		ListView_notScroll classes = (ListView_notScroll) org.findViewById(R.id.listview_trainClass);
		// The row view is built from the adapter and clicked at position 1 with id 1, which opens
		// the organisation's second class; that class must show the expired label on its button.
		classes.performItemClick(classes.getAdapter().getView(1, null, classes), 1, 1);
		QingJiaoTrainClassDetail cls = next(org);
		waitForText(root(cls), "成人乒乓球提高班");
		assertEquals("培训班已过期", ((Button) cls.findViewById(R.id.btn_join_in_qingjiao_trainclassdetail)).getText().toString());
	}

	@Test
	public void job18_coachShowsLessonCardsAndClasses() {
		HomeActivity home = homeWithList();
		clickRow(list(home), "王教练网球私教");
		PrivateTeacherDetailActy coach = next(home);
		waitForText(root(coach), "王教练");
		String shown = texts(root(coach));
		for (String s : new String[]{"网球专业八年", "前省队网球运动员，擅长青少年启蒙", "发球技术", "2张", "5分",
				"网球一对一体验课", "立即体验", "网球一对一十节卡", "购买", "一对二"}) {
			assertTrue(s + " in\n" + shown, shown.contains(s));
		}
		// Tapping the classes tab must switch the pager to page 1, where the coach's class list is
		// then awaited.
		coach.findViewById(R.id.tv_trainclass).performClick();
		ViewPager pager = (ViewPager) coach.findViewById(R.id.fragment_private_viewPager);
		assertEquals(1, pager.getCurrentItem());
		waitForText(pager, "网球双打提高班");
	}

	@Test
	public void classAndCoachPagesShowABackButtonThatLeavesThem() {
		QingJiaoTrainClassDetail cls = openFromSearch("少儿", "少儿乒乓球周末班");
		waitForText(root(cls), "少儿乒乓球周末班");
		PrivateTeacherDetailActy coach = openCoach();
		// Both pages are checked in one loop; the identity test page == cls picks each screen's
		// own back-image id.
		for (Activity page : new Activity[]{cls, coach}) {
			ImageView back = (ImageView) page.findViewById(page == cls ? R.id.image_qingjiao_trainclass_detail_back
					: R.id.image_teacher_detail_back);
			// isShown is true only when the image and all its ancestors are visible, and the
			// drawable check rules out an empty image.
			assertTrue(back.isShown() && back.getDrawable() != null);
			back.performClick();
			// isFinishing turning true shows that the back tap finished the screen.
			assertTrue(page.isFinishing());
		}
	}

	static PopupWindow latestPopup() {
		// Returns the last PopupWindow shown anywhere in the application, so it must be read right
		// after the click that opens the wanted popup.
		return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static PrivateTeacherDetailActy openCoach() {
		HomeActivity home = homeWithList();
		clickRow(list(home), "王教练网球私教");
		PrivateTeacherDetailActy coach = next(home);
		// The coach's intro text is the sign that the detail data has loaded, not just the screen
		// frame.
		waitForText(root(coach), "网球专业八年");
		return coach;
	}

	@Test
	public void job20_followAndUnfollowACoachAndAnOrganisation() {
		loginAs(PHONE, PASSWORD);
		PrivateTeacherDetailActy coach = openCoach();
		coach.findViewById(R.id.iv_td_follow).performClick();
		// Follow completes asynchronously; the store is checked only after the success toast shows
		// the request returned.
		waitUntil("followed", () -> "关注成功".equals(lastToast()));
		// Exactly one likes row with uid 1 and like_uid 6 after following, and none after
		// unfollowing, so unfollow must remove the row rather than flag it.
		assertEquals(1, StubServer.store().where("likes", r -> r.get("uid").getAsInt() == 1 && r.get("like_uid").getAsInt() == 6).size());
		coach.findViewById(R.id.iv_td_follow).performClick();
		waitUntil("unfollowed", () -> "取消关注成功".equals(lastToast()));
		assertEquals(0, StubServer.store().where("likes", r -> r.get("uid").getAsInt() == 1 && r.get("like_uid").getAsInt() == 6).size());

		TrainOrganizationDetailAty org = openFromSearch("乒乓", "海滨乒乓球学院");
		waitForText(root(org), "十五年乒乓球培训经验的专业机构");
		org.findViewById(R.id.image_save).performClick();
		waitUntil("org followed", () -> "关注成功".equals(lastToast()));
		// Here only like_uid is filtered, so the count covers every user's follows of that
		// organisation.
		assertEquals(1, StubServer.store().where("likes", r -> r.get("like_uid").getAsInt() == 7).size());
		org.findViewById(R.id.image_save).performClick();
		waitUntil("org unfollowed", () -> "取消关注成功".equals(lastToast()));
		assertEquals(0, StubServer.store().where("likes", r -> r.get("like_uid").getAsInt() == 7).size());
	}

	@Test
	public void job21_phoneTheClassCoachAndTheOrganisation() {
		QingJiaoTrainClassDetail cls = openFromSearch("少儿", "少儿乒乓球周末班");
		waitForText(root(cls), "少儿乒乓球周末班");
		cls.findViewById(R.id.ll_call).performClick();
		// The phone button opens a popup menu; the class page uses its first call entry.
		PopupWindow pop = latestPopup();
		pop.getContentView().findViewById(R.id.tv_menu1_call).performClick();
		Intent dial = shadowOf(cls).getNextStartedActivity();
		// ACTION_DIAL only opens the dialler with the number filled in, while the organisation's
		// second menu entry must use ACTION_CALL, which places the call.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000007", dial.getDataString());

		TrainOrganizationDetailAty org = openFromSearch("乒乓", "海滨乒乓球学院");
		waitForText(root(org), "十五年乒乓球培训经验的专业机构");
		org.findViewById(R.id.iamge_phone).performClick();
		latestPopup().getContentView().findViewById(R.id.tv_menu2_call).performClick();
		Intent call = shadowOf(org).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000007", call.getDataString());
	}

	@Test
	public void job22_mapShowsTheClassPlaceAndAllOfACoachsPlaces() {
		QingJiaoTrainClassDetail cls = openFromSearch("少儿", "少儿乒乓球周末班");
		waitForText(root(cls), "少儿乒乓球周末班");
		cls.findViewById(R.id.ll_class_laction).performClick();
		MapShowLocationActivity map = next(cls);
		AMap amap = ((MapView) map.findViewById(R.id.v_maps)).getMap();
		// The class map must carry exactly one marker, at the class's coordinates, compared within
		// 1e-6 degrees.
		assertEquals(1, amap.getMapScreenMarkers().size());
		assertEquals(22.561, amap.getMapScreenMarkers().get(0).getPosition().latitude, 1e-6);
		assertEquals(113.891, amap.getMapScreenMarkers().get(0).getPosition().longitude, 1e-6);

		PrivateTeacherDetailActy coach = openCoach();
		coach.findViewById(R.id.tv_lookall_space_privateteacher).performClick();
		MapShowLocationActivity places = next(coach);
		AMap amap2 = ((MapView) places.findViewById(R.id.v_maps)).getMap();
		// The coach's places load asynchronously, so the test waits for two markers instead of
		// asserting at once.
		waitUntil("the coach's places", () -> amap2.getMapScreenMarkers().size() == 2);
	}

	@Test
	public void job23_readACoachsReviewsNewestFirst() {
		PrivateTeacherDetailActy coach = openCoach();
		// The link text carries the review count, and waiting for it ensures the count has loaded
		// before the tap.
		waitForText(root(coach), "查看2条评论>");
		coach.findViewById(R.id.rl_pt_evaluatenum).performClick();
		EvaluateDetail reviews = next(coach);
		ListView lv = findFirst(root(reviews), ListView.class);
		// Only data rows are counted: adapter count minus header and footer views, because a
		// ListView with headers or footers wraps its adapter with them.
		waitUntil("reviews", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		// The first data row, right after the headers, must be the newest review, identified by
		// its reviewer name and text.
		String first = texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv));
		assertTrue(first, first.contains("测试用户") && first.contains("发球终于稳定了"));
	}

	@Test
	public void job24_photosFullScreenAndSaveOne() {
		QingJiaoTrainClassDetail cls = openFromSearch("少儿", "少儿乒乓球周末班");
		// The photo count text shows the image list is loaded before the tap.
		waitForText(root(cls), "2张");
		cls.findViewById(R.id.rl_image_list).performClick();
		PhotosPreviewActivity preview = next(cls);
		// The index label is the 1-based position over the total, so moving the pager to item 1
		// must change it to "2/2".
		assertEquals("1/2", ((TextView) preview.findViewById(R.id.tv_photoindex)).getText().toString());
		ViewPager pager = (ViewPager) preview.findViewById(R.id.vp_preview_popupwindow);
		pager.setCurrentItem(1);
		assertEquals("2/2", ((TextView) preview.findViewById(R.id.tv_photoindex)).getText().toString());
		// The second ImageView under the pager is taken as the second photo; its String tag holds
		// the image address, checked by file name suffix.
		View photo = findFirst(pager, ImageView.class, 1);
		assertTrue(((String) photo.getTag()).endsWith("school202_b.png"));
		// A long press opens a dialog whose text option saves the picture.
		photo.performLongClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		dialog.findViewById(R.id.tv_covertip_massege).performClick();
		// The wait ends on any toast starting with the save prefix, so a failure message also
		// stops the wait, and then the exact success text is asserted; the description string
		// captures lastToast once, before waiting.
		waitUntil("saved: " + lastToast(), () -> lastToast() != null && lastToast().startsWith("保存"));
		assertEquals("保存成功", lastToast());
		// the picture went into the gallery (MediaStore)
		assertEquals(1, shadowOf(preview.getContentResolver()).getInsertStatements().size());
	}
}
