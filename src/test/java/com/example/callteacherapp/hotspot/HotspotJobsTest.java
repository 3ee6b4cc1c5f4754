/*
 * Drives each job of the Hotspot tab end to end under Robolectric, starting the app fresh in every
 * test through the HotspotTestCase helpers and stepping from screen to screen with next. Each test
 * taps real views, then waits with waitUntil or waitForText for the asynchronous server replies.
 * It checks both what the screens show and the rows StubServer.store() holds afterwards. Changes
 * to the store's games table and the DevicePhotos setup come before the screen that reads them is
 * opened. The gallery and crop apps are played by answering the started-for-result intents with
 * shadowOf(...).receiveResult.
 */
package com.example.callteacherapp.hotspot;

import com.example.callteacherapp.DevicePhotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.activity.ActionDetailAty;
import com.example.callteacherapp.activity.GamePhotosShowActivity;
import com.example.callteacherapp.activity.GameResultActivity;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.LeaderJoinGameActi;
import com.example.callteacherapp.activity.UserJoinGameActivity;
import com.example.callteacherapp.activity.secondVersion.AllPhotosPreviewActivity;
import com.example.callteacherapp.activity.secondVersion.GameEnrollDetailActivity;
import com.example.callteacherapp.activity.secondVersion.MatchDetailAty;
import com.example.callteacherapp.activity.secondVersion.PreClassGameActy;
import com.example.callteacherapp.activity.secondVersion.PreClassGameDetaillAty;
import com.example.callteacherapp.activity.secondVersion.TrainVideoActivity;
import com.example.callteacherapp.entity.GameInfo;
import com.example.callteacherapp.prickphotos.PickPhotosActivity;
import com.example.callteacherapp.search.SearchActivity;
import com.example.callteacherapp.view.ListView_notScroll;
import com.example.callteacherapp.widget.PullToRefreshGridView;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** One test per job of the Hotspot tab, each from the app's start. */
public class HotspotJobsTest extends HotspotTestCase {

	/** The match list holds every match and activity; a match opens its detail, an activity its own. */
	@Test
	public void browseMatchesAndActivities() {
		HomeActivity home = openHotspot();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.fragment_game_listview)).getRefreshableView();
		// Counts only data rows: the pull-to-refresh list puts header views into the adapter's
		// count, so the headers are subtracted before the count is compared with the games table
		// size.
		assertEquals(StubServer.store().table("games").size(), list.getAdapter().getCount() - list.getHeaderViewsCount());
		// The row's type decides the screen it opens: the activity row must open ActionDetailAty
		// and the match row MatchDetailAty, as returned by openGameRow.
		assertTrue(openGameRow(home, R.id.fragment_game_listview, "周末约球：福田羽毛球") instanceof ActionDetailAty);
		assertTrue(openGameRow(home, R.id.fragment_game_listview, "南山企业篮球联赛") instanceof MatchDetailAty);
	}

	/** The search icon searches matches and activities by a word of their title. */
	@Test
	public void searchMatches() {
		HomeActivity home = openHotspot();
		home.findViewById(R.id.image_search_hotspot).performClick();
		SearchActivity search = next(home);
		((EditText) search.findViewById(R.id.edt_search)).setText("篮球");
		search.findViewById(R.id.tv_sure_search).performClick();
		// The search reply arrives asynchronously, so the row is waited for first; otherwise
		// openGameRow could scan an empty adapter and fail.
		waitForText(root(search), "南山企业篮球联赛");
		assertTrue(openGameRow(search, R.id.lv_searchreSult, "南山企业篮球联赛") instanceof MatchDetailAty);
	}

	/** Search with more matches than a page: pulling up adds the next page, not the first again. */
	@Test
	public void searchMatchesLoadsTheNextPage() {
		HomeActivity home = openHotspot();
		// Ten copies of game 6 are added with ids 101 to 110 and titles holding the keyword, so
		// the search yields 11 hits, 10 on the first page and 1 on the next.
		for (int i = 1; i <= 10; i++) {
			// deepCopy is needed: calling addProperty on the object found would rewrite game 6
			// itself instead of adding a new game.
			JsonObject game = StubServer.store().find("games", "sys_id", 6).deepCopy();
			game.addProperty("sys_id", 100 + i);
			game.addProperty("title_name", "篮球友谊赛" + i);
			StubServer.store().table("games").add(game);
		}
		home.findViewById(R.id.image_search_hotspot).performClick();
		SearchActivity search = next(home);
		((EditText) search.findViewById(R.id.edt_search)).setText("篮球");
		search.findViewById(R.id.tv_sure_search).performClick();
		ListView lv = ((PullToRefreshListView) search.findViewById(R.id.lv_searchreSult)).getRefreshableView();
		// A first page of exactly 10 data rows is required before pulling up, so the next request
		// asks for page two.
		waitUntil("the first page", () -> lv.getAdapter() != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() == 10);
		// The pull-up handler is called directly with a null view to request the next page.
		search.onPullUpToRefresh(null);
		waitUntil("the next page", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() > 10);
		// Titles go into a set, so a repeated first page would give fewer distinct titles than
		// rows: 10 + 1 rows must give 11 distinct titles.
		java.util.Set<String> titles = new java.util.HashSet<String>();
		for (int i = lv.getHeaderViewsCount(); i < lv.getAdapter().getCount(); i++) {
			titles.add(((GameInfo) lv.getAdapter().getItem(i)).getTitle_name());
		}
		assertEquals(11, lv.getAdapter().getCount() - lv.getHeaderViewsCount());
		assertEquals(11, titles.size());
	}

	/** A past team match shows its info, photo albums, results and the teams signed up. */
	@Test
	public void viewMatchWithPhotosResultsAndTeams() {
		MatchDetailAty match = openGame("南山企业篮球联赛");
		// Both texts come from the match detail reply; waiting for them means the detail has
		// loaded before the photo and result entries are tapped.
		waitForText(root(match), "南山区企业职工篮球赛");
		waitForText(root(match), "领队：李教练");

		match.findViewById(R.id.ll_gd_photos).performClick();
		// next(match) is called right after each click to get the screen that click started.
		GamePhotosShowActivity photos = next(match);
		waitForText(root(photos), "开幕式");

		match.findViewById(R.id.ll_gd_result).performClick();
		GameResultActivity results = next(match);
		waitForText(root(results), "冠军 腾飞队");

		((ListView_notScroll) match.findViewById(R.id.listview_gamedetail)).performItemClick(null, 0, 0);
		GameEnrollDetailActivity form = next(match);
		assertEquals(2, ((GridView) form.findViewById(R.id.gv_enroll_detail)).getAdapter().getCount());
	}

	/** A logged-in user signs up for an individual match: details of the last sign-up filled in, a new photo and ID number. */
	@Test
	public void enrollInIndividualMatch() throws Exception {
		loginAs(PHONE, PASSWORD);
		DevicePhotos.install();
		MatchDetailAty match = openGame("福田乒乓球个人赛");
		Button enroll = (Button) match.findViewById(R.id.btn_enroll_game);
		// Clicking before the button is enabled and reads 报名 would act on a button not yet in its
		// sign-up state.
		waitUntil("sign-up open", () -> enroll.isEnabled() && "报名".contentEquals(enroll.getText()));
		enroll.performClick();
		UserJoinGameActivity form = next(match);
		EditText realName = (EditText) form.findViewById(R.id.ed_username_game);
		// The form is filled from the user's last sign-up; waiting for the name proves that load
		// finished before the photo steps begin.
		waitUntil("last sign-up's details", () -> "王小明".contentEquals(realName.getText()));
		// a photo from the gallery, cropped by the device's crop screen
		form.findViewById(R.id.tv_editHeadIcon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_view).performClick();
		// The picked image is added to the device only now, and the gallery intent the form
		// started is answered with its Uri.
		Uri picked = DevicePhotos.add("Camera", "me.png", 0xcc3333);
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		// Answering the gallery makes the form start a crop intent; the cropped image is read from
		// the file at that intent's data path and returned as the "data" extra.
		Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
		Bitmap cropped = BitmapFactory.decodeFile(new File(crop.getData().getPath()).getPath());
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// The latest dialog after the crop result is the upload dialog; once it closes, the upload
		// reply has come back.
		Dialog uploading = ShadowDialog.getLatestDialog();
		waitUntil("photo uploaded", () -> !uploading.isShowing());

		((EditText) form.findViewById(R.id.ed_idCardNum_game)).setText("440301199001015678");
		form.findViewById(R.id.btn_save_game).performClick();
		waitUntil("sign-up sent", form::isFinishing);
		assertEquals("报名成功", lastToast());
		// The sign-up row is found by the ID number typed above; its name must be the pre-filled
		// one and its uid must read 1.
		JsonObject row = StubServer.store().find("game_signups", "certifId", "440301199001015678");
		assertEquals("王小明", row.get("realname").getAsString());
		assertEquals("1", row.get("uid").getAsString());
		// The stored photo URL must end with the name of the first upload, tying the cropped photo
		// to this sign-up.
		assertTrue(row.get("uurl").getAsString().endsWith(StubServer.store().table("uploads").get(0).get("name").getAsString()));

		// MatchDetailAty started the form for a result; handing RESULT_OK back must make it show
		// 已报名 on the button.
		shadowOf(match).receiveResult(shadowOf(match).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("已报名", enroll.getText().toString());
	}

	/** A team leader gives the match password, the team name and a photo of the form; the team is signed up. */
	@Test
	public void enrollTeamAsLeader() throws Exception {
		loginAs(PHONE, PASSWORD);
		DevicePhotos.install();
		// Exactly one device photo is added, which is why the picker grid below must show one
		// cell.
		DevicePhotos.add("Camera", "form.png", 0x3366cc);
		MatchDetailAty match = openGame("深圳业余足球联赛");
		Button enroll = (Button) match.findViewById(R.id.btn_enroll_game);
		waitUntil("sign-up open", () -> enroll.isEnabled() && "报名".contentEquals(enroll.getText()));
		enroll.performClick();
		// For this team match the enroll button opens a password dialog instead of the form;
		// 888888 is the password the dialog accepts.
		Dialog pw = ShadowDialog.getLatestDialog();
		((EditText) pw.findViewById(R.id.edt_dialog_pw)).setText("888888");
		pw.findViewById(R.id.btn_pw_besure).performClick();

		LeaderJoinGameActi leader = next(match);
		((EditText) leader.findViewById(R.id.ed_leadername_leader)).setText("海滨FC");
		GridView forms = (GridView) leader.findViewById(R.id.gv_addaplication);
		// With no form photo yet, the first grid cell opens a sheet; tv_menu1 starts an album
		// screen that itself starts PickPhotosActivity, hence next(next(leader)).
		forms.performItemClick(forms.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu1).performClick();
		PickPhotosActivity picker = next(next(leader));
		GridView photos = (GridView) picker.findViewById(R.id.gv_pickphoto);
		waitUntil("device photos", () -> photos.getChildCount() == 1);
		photos.getChildAt(0).findViewById(R.id.iv_item_photo).performClick();
		picker.findViewById(R.id.tv_confirm).performClick();
		// The grid grows from 1 to 2 entries once the confirmed photo reaches the leader screen.
		waitUntil("form photo added", () -> forms.getAdapter().getCount() == 2);

		// The same tap on cell 0 now opens AllPhotosPreviewActivity, whose counter must read 1/1
		// for the one photo.
		forms.performItemClick(forms.getChildAt(0), 0, 0);
		AllPhotosPreviewActivity preview = next(leader);
		waitForText(root(preview), "1/1");

		leader.findViewById(R.id.btn_save_leader).performClick();
		waitUntil("team signed up", leader::isFinishing);
		assertEquals("报名成功", lastToast());
		JsonObject row = StubServer.store().find("game_signups", "oname", "海滨FC");
		String uploaded = StubServer.store().table("uploads").get(0).get("name").getAsString();
		// The team's signup_photo must end with the upload path and the stored name of the first
		// upload.
		assertTrue(row.get("signup_photo").getAsString().endsWith("/coacher/data/upload/" + uploaded));
	}

	/** A logged-in user signs up for an activity; the counts follow. */
	@Test
	public void signUpForActivity() {
		loginAs(PHONE, PASSWORD);
		ActionDetailAty action = openGame("周末约球：福田羽毛球");
		TextView existing = (TextView) action.findViewById(R.id.tv_exsting);
		// The screen must show 3人 before the sign-up; the click must raise it to 4人 and game 3's
		// user_num in the store to 4.
		waitForText(root(action), "3人");
		action.findViewById(R.id.btn_enroll_action).performClick();
		waitUntil("signed up", () -> "4人".contentEquals(existing.getText()));
		assertEquals("报名成功", lastToast());
		assertEquals("已参加", ((Button) action.findViewById(R.id.btn_enroll_action)).getText().toString());
		assertEquals(4, StubServer.store().find("games", "sys_id", 3).get("user_num").getAsInt());
	}

	/** The pre-class games list opens a game's web page served by the server. */
	@Test
	public void browseAndOpenPreClassGame() throws Exception {
		PreClassGameActy games = openKnowledge(R.id.ll_pre_class_game);
		waitForText(root(games), "热身游戏：抢球");
		ListView lv = ((PullToRefreshListView) games.findViewById(R.id.listview_pre_class_game)).getRefreshableView();
		// Position 1 is tapped, the first row after the list's header view, and it must open the
		// 抢球 game's page.
		lv.performItemClick(null, 1, 1);
		PreClassGameDetaillAty page = next(games);
		// loadedPage downloads the URL the WebView was given, so the check is on the HTML the
		// server serves, not on the view.
		String html = loadedPage(page);
		assertTrue(html, html.contains("热身游戏：抢球") && html.contains("两队抢球"));
	}

	/** Training videos filtered by sport and level; a video opens its page. */
	@Test
	public void watchTrainingVideosBySportAndLevel() throws Exception {
		TrainVideoActivity videos = openKnowledge(R.id.ll_train_video);
		waitForText(root(videos), "足球任意球技巧");
		// Tab 0 filters by sport and tab 1 by level; the tab view's texts must then start with
		// both chosen names.
		pickMenuItem(videos, 0, "羽毛球");
		pickMenuItem(videos, 1, "初级");
		assertTrue(texts(videos.findViewById(R.id.fragment_action_expandTabView)).startsWith("羽毛球\n初级"));
		GridView grid = ((PullToRefreshGridView) videos.findViewById(R.id.gv_trainvideo)).getRefreshableView();
		// Only one video matches both filters, so the grid must fall to a single cell before its
		// play icon is tapped.
		waitUntil("badminton videos", () -> grid.getAdapter().getCount() == 1);
		waitForText(root(videos), "羽毛球正手发球");
		grid.getChildAt(0).findViewById(R.id.iv_trainvieo_play).performClick();
		PreClassGameDetaillAty page = next(videos);
		assertTrue(loadedPage(page).contains("放松手腕"));
	}

	/** Pre-class games and training videos are searched by title. */
	@Test
	public void searchGamesAndVideos() {
		PreClassGameActy games = openKnowledge(R.id.ll_pre_class_game);
		games.findViewById(R.id.image_search_preclassgame).performClick();
		SearchActivity search = next(games);
		((EditText) search.findViewById(R.id.edt_search)).setText("抢球");
		search.findViewById(R.id.tv_sure_search).performClick();
		waitForText(root(search), "热身游戏：抢球");

		// openKnowledge starts the app anew, so the video search runs from a fresh home screen,
		// independent of the game search above.
		TrainVideoActivity videos = openKnowledge(R.id.ll_train_video);
		videos.findViewById(R.id.image_search_trainvideo).performClick();
		SearchActivity videoSearch = next(videos);
		((EditText) videoSearch.findViewById(R.id.edt_search)).setText("自由泳");
		videoSearch.findViewById(R.id.tv_sure_search).performClick();
		waitForText(root(videoSearch), "自由泳换气");
	}
}
