/*
 * Checks the refusals and edge paths behind the Hotspot flows: matches without albums or results,
 * closed and already-joined matches, the team password and leader form checks, the back guard,
 * logged-out sign-up, full activities and empty search. Each test reaches its screen through
 * HotspotTestCase and triggers the case. It then asserts the toast, dialog or button state, and
 * also that no screen was started or no store row written where the refusal must stop the flow.
 */
package com.example.callteacherapp.hotspot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.example.callteacherapp.activity.ActionDetailAty;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.LeaderJoinGameActi;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.UserJoinGameActivity;
import com.example.callteacherapp.activity.secondVersion.MatchDetailAty;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.example.callteacherapp.search.SearchActivity;
import com.torritix.coacher.R;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The rules and error paths the Hotspot jobs rest on. */
public class HotspotRulesTest extends HotspotTestCase {

	/**
	 * Waits until the button with this id shows exactly text, then returns it, so isEnabled is
	 * read from the loaded state and not the initial layout.
	 */
	private static Button waitForButton(Activity screen, int id, String text) {
		Button b = (Button) screen.findViewById(id);
		waitUntil("button " + text, () -> text.contentEquals(b.getText()));
		return b;
	}

	/** A match without albums or results says so; a finished match takes no sign-ups. */
	@Test
	public void matchWithoutPhotosOrResultsShowsTipsAndPastMatchIsClosed() {
		MatchDetailAty match = openGame("福田乒乓球个人赛");
		waitForText(root(match), "业余乒乓球爱好者个人赛");
		match.findViewById(R.id.ll_gd_photos).performClick();
		assertEquals("尚未有图片集", lastToast());
		match.findViewById(R.id.ll_gd_result).performClick();
		assertEquals("尚未有比赛结果", lastToast());
		// Neither tap may start a screen; each must only show its toast.
		assertNull(shadowOf(match).getNextStartedActivity());

		MatchDetailAty past = openGame("南山羽毛球公开赛");
		// A past match's button must read 赛事已过期 and be disabled.
		assertFalse(waitForButton(past, R.id.btn_enroll_game, "赛事已过期").isEnabled());
	}

	/** Team sign-up: the match password must be given and right; the leader needs a name and a form photo. */
	@Test
	public void teamSignUpRefusesEmptyOrWrongPasswordAndIncompleteForm() {
		loginAs(PHONE, PASSWORD);
		MatchDetailAty match = openGame("深圳业余足球联赛");
		Button enroll = waitForButton(match, R.id.btn_enroll_game, "报名");
		// The empty password is refused first, then a wrong one; neither may start
		// LeaderJoinGameActi, which the assertNull checks.
		enterPassword(enroll, "");
		assertEquals("输入的密码不能为空", lastToast());
		enterPassword(enroll, "123456");
		assertEquals("密码错误，请重新输入", lastToast());
		assertNull(shadowOf(match).getNextStartedActivity());

		enterPassword(enroll, "888888");
		LeaderJoinGameActi leader = next(match);
		// Saving with nothing filled is refused for missing info; with a name but no form photo it
		// is refused for the missing form, the screen stays and no sign-up row is stored.
		leader.findViewById(R.id.btn_save_leader).performClick();
		assertEquals("请完善信息，再保存", lastToast());
		((EditText) leader.findViewById(R.id.ed_leadername_leader)).setText("海滨FC");
		leader.findViewById(R.id.btn_save_leader).performClick();
		assertEquals("请先添加报名表，再保存", lastToast());
		assertFalse(leader.isFinishing());
		assertNull(StubServer.store().find("game_signups", "oname", "海滨FC"));
	}

	/** Back with a form photo not yet uploaded asks first and keeps the form. */
	@Test
	public void backWithAFormNotUploadedAsksFirst() {
		loginAs(PHONE, PASSWORD);
		MatchDetailAty match = openGame("深圳业余足球联赛");
		enterPassword(waitForButton(match, R.id.btn_enroll_game, "报名"), "888888");
		LeaderJoinGameActi leader = next(match);
		// The photo list is broadcast with the action LeaderJoinGameActi listens for, and
		// idleFor(100) lets its receiver run before back is pressed.
		ArrayList<PhotoItem> picked = new ArrayList<PhotoItem>();
		picked.add(new PhotoItem(8, "/sdcard/form.jpg"));
		leader.sendBroadcast(new Intent(LeaderJoinGameActi.BroadAction).putExtra("photoslist", picked));
		idleFor(100);
		pressBack(leader);
		assertFalse(leader.isFinishing());
		// The screen must stay open and the latest dialog must ask before leaving.
		waitForText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "有报名表尚未成功上传，是否返回？");
	}

	/**
	 * Opens the password dialog through the enroll button, types password (empty is allowed) and
	 * confirms; the dialog is taken as the latest shown one.
	 */
	private static void enterPassword(Button enroll, String password) {
		enroll.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_dialog_pw)).setText(password);
		dialog.findViewById(R.id.btn_pw_besure).performClick();
	}

	/** Individual sign-up: logged out the button leads to login; an empty real name is refused. */
	@Test
	public void individualSignUpNeedsLoginAndRealName() {
		MatchDetailAty match = openGame("福田乒乓球个人赛");
		Button enroll = waitForButton(match, R.id.btn_enroll_game, "报名");
		enroll.performClick();
		// Logged out, the click must start Login instead of the sign-up form.
		assertEquals(Login.class.getName(), shadowOf(match).getNextStartedActivity().getComponent().getClassName());

		// Logging in while the detail screen is open lets the same button open the form.
		loginAs(PHONE, PASSWORD);
		enroll.performClick();
		UserJoinGameActivity form = next(match);
		EditText realName = (EditText) form.findViewById(R.id.ed_username_game);
		// The pre-filled name is awaited before being cleared, so the refusal is tested against a
		// loaded form.
		waitUntil("last sign-up's details", () -> realName.length() > 0);
		realName.setText("");
		form.findViewById(R.id.btn_save_game).performClick();
		assertEquals("真实姓名不能为空", lastToast());
		assertFalse(form.isFinishing());
		// After the refusal no sign-up row may exist for competition_id 4.
		assertTrue(StubServer.store().where("game_signups", "competition_id", 4).isEmpty());
	}

	/** A user already signed up sees so; an activity with no places left refuses the sign-up. */
	@Test
	public void signedUpUserSeesItAndFullActivityIsRefused() {
		loginAs("13800000003", PASSWORD);
		MatchDetailAty match = openGame("深圳业余足球联赛");
		// For this user the match button must read 已报名 and be disabled.
		assertFalse(waitForButton(match, R.id.btn_enroll_game, "已报名").isEnabled());

		ActionDetailAty action = openGame("周日夜跑：深圳湾");
		waitForText(root(action), "0人");
		action.findViewById(R.id.btn_enroll_action).performClick();
		// The refusal toast comes with the server reply, so it is waited for rather than read at
		// once.
		waitUntil("refusal", () -> "活动人数已满".equals(lastToast()));
		// The refused sign-up must leave game 5's user_num at 4.
		assertEquals(4, StubServer.store().find("games", "sys_id", 5).get("user_num").getAsInt());
	}

	/** Search needs a keyword and says when nothing matches. */
	@Test
	public void searchNeedsKeywordAndSaysWhenNothingFound() {
		HomeActivity home = openHotspot();
		home.findViewById(R.id.image_search_hotspot).performClick();
		SearchActivity search = next(home);
		// Searching with an empty box must be refused by a toast.
		search.findViewById(R.id.tv_sure_search).performClick();
		assertEquals("请输入搜索内容", lastToast());
		((EditText) search.findViewById(R.id.edt_search)).setText("冰球");
		search.findViewById(R.id.tv_sure_search).performClick();
		waitForText(root(search), "没有搜索到任何内容...");
	}
}
