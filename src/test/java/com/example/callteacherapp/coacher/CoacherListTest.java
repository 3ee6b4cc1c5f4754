/*
 * Checks the Coacher tab's list: first-page order, pull-up loading of a second page, the
 * sport-and-area filter dialog with removal of a filter tag, every banner type opening its own
 * screen, and keyword search. clickText and clickBanner are the helpers, and CoacherRulesTest
 * reuses clickText.
 */
package com.example.callteacherapp.coacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.PublicWebActivity;
import com.example.callteacherapp.activity.QingJiaoTrainClassDetail;
import com.example.callteacherapp.activity.secondVersion.TrainOrganizationDetailAty;
import com.example.callteacherapp.fragment.secondVersion.CoacherFragment;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.view.ConditionTabView;
import com.example.callteacherapp.view.scollviewpager.ConvenientBanner;
import com.torritix.coacher.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The Coacher tab's list, its filter, banners and search. */
public class CoacherListTest extends CoacherTestCase {

	@Test
	public void job10_listShowsNearestFirstAndPullUpLoadsTheNextPage() {
		HomeActivity home = homeWithList();
		ListView lv = list(home);
		// The first page holds 10 rows with the nearest first; page 2 adds 3, giving 13, and index
		// 11 is the second new row.
		assertEquals(10, titles(lv).size());
		assertEquals("成人游泳速成班", titles(lv).get(0));
		CoacherFragment f = (CoacherFragment) home.getSupportFragmentManager().getFragments().get(0);
		// Calls the fragment's pull-up handler directly with its own list, instead of simulating a
		// drag gesture.
		f.onPullUpToRefresh(f.mListView);
		waitUntil("page 2", () -> titles(lv).size() == 13);
		assertEquals("海滨乒乓球学院", titles(lv).get(11));
	}

	@Test
	public void job11_filterBySportAndAreaThenRemoveTheAreaTag() {
		HomeActivity home = homeWithList();
		ListView lv = list(home);
		home.findViewById(R.id.coacher_fragment_header_condition_switcher).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View pick = dialog.getWindow().getDecorView();
		idleFor(10);
		clickText(pick, "游泳");
		clickText(pick, "福田区");
		// The view with id iv_pick_cancle must carry the confirm label, so the tap applies the
		// picks rather than dismissing them.
		TextView confirm = (TextView) pick.findViewById(R.id.iv_pick_cancle);
		assertEquals("确认", confirm.getText().toString());
		confirm.performClick();
		waitUntil("filtered list", () -> titles(lv).equals(Arrays.asList("成人游泳速成班")));

		// The first tag is the area; deleting it keeps the sport filter, which widens the list to
		// three rows and leaves the sport as the first tag.
		ConditionTabView areaTag = findFirst(root(home), ConditionTabView.class, 0);
		assertEquals("福田区", texts(areaTag).trim());
		areaTag.findViewById(R.id.tab_deleteBtn).performClick();
		waitUntil("swimming anywhere", () -> titles(lv).equals(Arrays.asList("成人游泳速成班", "陈教练游泳私教", "暑期少儿游泳班")));
		assertEquals("游泳", texts(findFirst(root(home), ConditionTabView.class, 0)).trim());
	}

	@Test
	public void job12_eachBannerTypeOpensItsScreen() {
		HomeActivity home = homeWithList();
		ConvenientBanner<?> banner = (ConvenientBanner<?>) home.findViewById(R.id.coacher_fragment_banner);
		// The banner's pager gets an adapter only once banner data has arrived, so clicks before
		// that would find no pages.
		waitUntil("banners", () -> findFirst(banner, ViewPager.class).getAdapter() != null);

		// Each banner click starts from the same home screen, so next(home) is read right after
		// each click.
		clickBanner(banner, "banner_3.png");
		TrainOrganizationDetailAty org = next(home);
		waitForText(root(org), "海滨乒乓球学院");

		clickBanner(banner, "banner_1.png");
		QingJiaoTrainClassDetail cls = next(home);
		waitForText(root(cls), "青少年羽毛球暑期班");

		clickBanner(banner, "banner_2.png");
		PrivateTeacherDetailActy coach = next(home);
		waitForText(root(coach), "李教练");

		clickBanner(banner, "banner_4.png");
		PublicWebActivity web = next(home);
		assertEquals("暑期运动季", ((TextView) web.findViewById(R.id.back_title_header_title_text)).getText().toString());
		// The web screen must load the ad page from the stub server on localhost, on the port read
		// at run time.
		assertEquals("http://127.0.0.1:" + stubserver.StubServer.port() + "/index.php/Api/ad/4",
				shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void job13_searchFindsByKeywordAndOpensTheResult() {
		HomeActivity home = homeWithList();
		home.findViewById(R.id.tv_coacher_fragment_search).performClick();
		SearchActivity search = next(home);
		((EditText) search.findViewById(R.id.edt_search)).setText("网球");
		search.findViewById(R.id.tv_sure_search).performClick();
		ListView lv = findFirst(search.findViewById(R.id.lv_searchreSult), ListView.class);
		waitUntil("results", () -> titles(lv).size() == 3);
		clickRow(lv, "网球入门集训营");
		QingJiaoTrainClassDetail cls = next(search);
		waitForText(root(cls), "网球入门集训营");
	}

	static void clickText(View root, String text) {
		java.util.List<View> found = new java.util.ArrayList<View>();
		// FIND_VIEWS_WITH_TEXT matches views whose text contains the string, case-insensitively,
		// so a longer label containing it can match too.
		root.findViewsWithText((java.util.ArrayList<View>) found, text, View.FIND_VIEWS_WITH_TEXT);
		if (found.isEmpty()) {
			throw new AssertionError("no \"" + text + "\" in:\n" + texts(root));
		}
		// The first match in the view tree's traversal order receives the click.
		found.get(0).performClick();
	}

	/** Turns the banner to the page showing photo and taps it. */
	static void clickBanner(ConvenientBanner<?> banner, String photo) {
		ViewPager pager = findFirst(banner, ViewPager.class);
		// Every adapter page is made current without animation, so the page switch takes effect
		// without waiting for scrolling.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			idleFor(10);
			// ImageViews under the pager are walked by index until findFirst returns null.
			for (int i = 0; findFirst(pager, ImageView.class, i) != null; i++) {
				ImageView iv = findFirst(pager, ImageView.class, i);
				// The match is by suffix of a String tag; views with no tag or another tag type
				// are skipped.
				if (iv.getTag() instanceof String && ((String) iv.getTag()).endsWith(photo)) {
					iv.performClick();
					return;
				}
			}
		}
		// Reached only when no page held an image with that suffix.
		throw new AssertionError("no banner " + photo);
	}
}
