/*
 * Robolectric tests for the screens not covered elsewhere. Each test builds its activity directly,
 * drives views and checks text, list counts, started intents or store contents. The chat-list
 * tests log in and send a message through EMChatManager before opening the list, so a conversation
 * exists to show. The sign-up test hands a bitmap back through receiveResult in the same "data"
 * extra that BaseActivity.scalePhoto's crop result uses.
 */
package com.example.callteacherapp.rest;

import static com.example.callteacherapp.rest.KnowledgeTest.click;
import static com.example.callteacherapp.rest.KnowledgeTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.HX.HXConfig;
import com.example.callteacherapp.SinglechatRoom.ConversationListActivity;
import com.example.callteacherapp.SinglechatRoom.PersonalMsgList;
import com.example.callteacherapp.activity.ActionSwitch;
import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.LoginManager.LoginPopupWindow;
import com.example.callteacherapp.activity.LoginManager.UpdatePassword;
import com.example.callteacherapp.activity.MyLuckyDrawActi;
import com.example.callteacherapp.activity.applyGame.ApplyGameDetailAty;
import com.example.callteacherapp.activity.applyGame.GameScheduleAty;
import com.example.callteacherapp.activity.applyGame.MyGameAty;
import com.example.callteacherapp.activity.applyGame.SchoolApplyDetailAty;
import com.example.callteacherapp.activity.luckyDraw.LuckyDraw;
import com.example.callteacherapp.activity.secondVersion.NewEvaluateDetailActy;
import com.example.callteacherapp.activity.secondVersion.TopicReplyDetailAty;
import com.example.callteacherapp.widget.PullToRefreshListView;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Lucky draw, reviews, replies, old chat lists, password form, school games and the rest. */
public class OtherScreensTest extends AppTestCase {

	/**
	 * The cast fails if the id belongs to a view that is not a TextView.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void luckyDrawPrizeCountAndAnnouncements() {
		LuckyDraw draw = Robolectric.buildActivity(LuckyDraw.class).setup().get();
		GridView prizes = draw.findViewById(R.id.girdview);
		assertEquals(5, prizes.getAdapter().getCount());
		prizes.performItemClick(prizes.getChildAt(0), 0, 0);
		Activity prize = next(draw);
		prize.findViewById(R.id.image_jia).performClick();
		assertEquals("2", text(prize, R.id.ed_num));
		prize.findViewById(R.id.image_jian).performClick();
		prize.findViewById(R.id.image_jian).performClick();
		// The quantity goes from 1 to 2 on plus, then back to 1, and a second minus leaves it at
		// 1.
		assertEquals("1", text(prize, R.id.ed_num)); // never below one

		draw.findViewById(R.id.relat_rewardInfo).performClick();
		Activity rewards = next(draw);
		assertEquals("获奖公告", text(rewards, R.id.back_title_header_title_text));
		assertEquals(10, ((ListView) rewards.findViewById(R.id.listview_rewardinfo)).getAdapter().getCount());

		MyLuckyDrawActi mine = Robolectric.buildActivity(MyLuckyDrawActi.class).setup().get();
		mine.findViewById(R.id.tv_openedluckdraw).performClick();
		// Tapping the opened-draws tab moves the pager to page 1 and marks that tab selected.
		assertEquals(1, ((ViewPager) mine.findViewById(R.id.viewpager_mylucky_draw)).getCurrentItem());
		assertTrue(mine.findViewById(R.id.tv_openedluckdraw).isSelected());
	}

	@Test
	public void reviewsOfACoachNewestFirst() {
		// asid 6 picks the coach; a review that belongs elsewhere must not appear.
		Intent intent = new Intent().putExtra("asid", 6);
		NewEvaluateDetailActy reviews = Robolectric.buildActivity(NewEvaluateDetailActy.class, intent).setup().get();
		waitForText(root(reviews), "王教练讲解细致，进步很快");
		assertTrue(texts(root(reviews)).contains("发球终于稳定了"));
		assertFalse(texts(root(reviews)).contains("球馆环境很好"));
		ListView list = findFirst(root(reviews), ListView.class);
		// The first row after the headers is the newest review. Its fourth star uses
		// R.drawable.start and its fifth R.drawable.kongxing, which fixes where the drawn score
		// stops.
		View newest = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertTrue(texts(newest).contains("发球终于稳定了"));
		assertEquals(R.drawable.start, shadowOf(((ImageView) newest.findViewById(R.id.iv_score_4_evaluate)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.kongxing, shadowOf(((ImageView) newest.findViewById(R.id.iv_score_5_evaluate)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void replyScreenShowsItsTitleAndStopsRefreshing() {
		TopicReplyDetailAty replies = Robolectric.buildActivity(TopicReplyDetailAty.class).setup().get();
		assertEquals("查看评论", text(replies, R.id.back_title_header_title_text));
		PullToRefreshListView list = replies.findViewById(R.id.activity_topic_detail_listview);
		list.setRefreshing();
		idleFor(100);
		// Within 100 ms of idling, the screen ends the refresh it was given.
		assertFalse(list.isRefreshing());
		replies.findViewById(R.id.back_title_header_back_img).performClick();
		assertTrue(replies.isFinishing());
	}

	@Test
	public void theLoginPopupFormOffersToRememberThePassword() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// A plain Activity is enough to host the popup, which takes a context and the view it
		// shows over.
		LoginPopupWindow popup = new LoginPopupWindow(host, root(host));
		popup.showLoginPopupWindow();
		View form = popup.getPopupWindow().getContentView();
		assertEquals(View.VISIBLE, form.findViewById(R.id.cb_login_rememberpsd).getVisibility());
		assertEquals("忘记密码", ((TextView) form.findViewById(R.id.tv_forgetpassword)).getText().toString());
	}

	@Test
	public void conversationListOpensTheChatWithTheLastPeer() {
		startApp();
		loginAs(PHONE, PASSWORD);
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody("明天几点上课"));
		// The receiver is named HXConfig.USERNAME_PRE followed by user id 3, so a conversation
		// with that peer exists when the list loads.
		m.setReceipt(HXConfig.USERNAME_PRE + 3);
		EMChatManager.getInstance().sendMessage(m, null);

		ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		waitForText(root(list), "明天几点上课");
		click(list.findViewById(R.id.activity_conversation_listview), 0);
		Intent chat = shadowOf(list).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens with the peer's number 3, the part after the prefix, and chat_type 1.
		assertEquals(3, chat.getIntExtra("chat_id", -1));
		assertEquals(1, chat.getIntExtra("chat_type", -1));
	}

	@Test
	public void personalMessageListNeedsALoginAndListsMyConversations() {
		startApp();
		// Before login the screen finishes itself during setup.
		assertTrue(Robolectric.buildActivity(PersonalMsgList.class).setup().get().isFinishing());
		loginAs(PHONE, PASSWORD);
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.addBody(new TextMessageBody("这周的课改到周日"));
		m.setReceipt(HXConfig.USERNAME_PRE + 3);
		EMChatManager.getInstance().sendMessage(m, null);

		PersonalMsgList list = Robolectric.buildActivity(PersonalMsgList.class).setup().get();
		assertEquals("消息", text(list, R.id.back_title_header_title_text));
		waitForText(root(list), "这周的课改到周日");
	}

	@Test
	public void updatePasswordFormRules() {
		UpdatePassword form = Robolectric.buildActivity(UpdatePassword.class).setup().get();
		form.findViewById(R.id.btn_updateOk).performClick();
		// Form checks run in order: empty entries, then mismatched ones. Only matching entries
		// succeed, and success starts Login.
		waitUntil("empty", () -> "密码修改失败，输入的密码不能为空".equals(lastToast()));
		((EditText) form.findViewById(R.id.ed_newPassword)).setText("abc123");
		((EditText) form.findViewById(R.id.ed_psdOk)).setText("abc124");
		form.findViewById(R.id.btn_updateOk).performClick();
		waitUntil("differ", () -> "密码修改失败，两次密码不一致".equals(lastToast()));
		((EditText) form.findViewById(R.id.ed_psdOk)).setText("abc123");
		form.findViewById(R.id.btn_updateOk).performClick();
		waitUntil("same", () -> "密码修改成功".equals(lastToast()));
		assertEquals(Login.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	/** School games: schedule -> game detail (list folds open) -> sign-up form, whose avatar is uploaded. */
	@Test
	public void job71_gameScheduleDetailAndSignUpAvatar() {
		startApp();
		loginAs(PHONE, PASSWORD);
		GameScheduleAty schedule = Robolectric.buildActivity(GameScheduleAty.class).setup().get();
		// Opens the game in the schedule list's second row.
		click(findFirst(root(schedule), ListView.class), 1);
		ApplyGameDetailAty detail = next(schedule);
		ListView signed = detail.findViewById(R.id.common_listview);
		assertEquals(5, signed.getAdapter().getCount());
		detail.findViewById(R.id.view_expandable_view_img).performClick();
		// The sign-up list shows 5 rows while folded and 20 after the fold icon is clicked.
		assertEquals(20, signed.getAdapter().getCount());

		detail.findViewById(R.id.btn_trainclass_detail_joinIn).performClick();
		Activity form = next(detail);
		assertEquals("男", text(form, R.id.tv_applygame_sex));
		form.findViewById(R.id.image_headImg).performClick();
		// The photo option starts an activity; the result handed back carries a 40x40 bitmap as
		// "data", like the crop result.
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_view).performClick();
		Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, picked);
		// Exactly one upload row shows the avatar was sent once.
		waitUntil("avatar uploaded", () -> StubServer.store().table("uploads").size() == 1);
		assertFalse("头像上传失败".equals(lastToast()));
	}

	@Test
	public void schoolGameScreensAndTheEmptySwitch() {
		startApp();
		MyGameAty games = Robolectric.buildActivity(MyGameAty.class).setup().get();
		waitForText(root(games), "宝安区运动比赛0");
		ExpandableListView list = findFirst(root(games), ExpandableListView.class);
		// The position is converted from group 0 to a flat position plus the header count, then to
		// a child index by subtracting the first visible position, since getChildAt counts only
		// attached rows. For example, one header and group 0 at flat 0 give position 1 and child 1
		// when the first visible position is 0.
		int group0 = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)) + list.getHeaderViewsCount();
		list.performItemClick(list.getChildAt(group0 - list.getFirstVisiblePosition()), group0, 0);
		assertEquals(ApplyGameDetailAty.class.getName(), shadowOf(games).getNextStartedActivity().getComponent().getClassName());

		SchoolApplyDetailAty school = Robolectric.buildActivity(SchoolApplyDetailAty.class).setup().get();
		assertEquals("宝安实验小学", text(school, R.id.back_title_header_title_text));
		assertEquals(10, ((ListView) school.findViewById(R.id.listview_schoolapplydetail)).getAdapter().getCount());

		// With no extras, ActionSwitch still stays open.
		assertFalse(Robolectric.buildActivity(ActionSwitch.class).setup().get().isFinishing());
	}
}
