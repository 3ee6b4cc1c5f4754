/*
 * Three Robolectric tests drive profile and detail screens against StubServer and then inspect its
 * store. The first follows a user from PersonalInfoShowActivity. The second follows and then
 * unfollows a coach from ProjectDetailFragmentAti, whose button text flips between 关注 and 取消关注.
 * The third sends a text from the detail's message button through PersonalChatActivity. follows
 * counts matching rows in the likes table, so a check for 1 proves that a row was written and that
 * it was written only once.
 */
package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.HX.HXConfig;
import com.example.callteacherapp.activity.PersonalChatActivity;
import com.example.callteacherapp.activity.PersonalInfoShowActivity;
import com.example.callteacherapp.activity.ProjectDetailFragmentAti;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Following a user (PersonalInfoShowActivity) or a coach, and messaging a partner (PersonalChatActivity) from the detail. */
public class ProfileTest extends AppTestCase {

	private static int follows(int uid, int likeUid) {
		return StubServer.store().where("likes", r -> r.get("uid").getAsInt() == uid && r.get("like_uid").getAsInt() == likeUid).size();
	}

	@Test
	public void followingAUserFromTheProfile() {
		startApp();
		loginAs(PHONE, PASSWORD);
		PersonalInfoShowActivity profile = Robolectric.buildActivity(PersonalInfoShowActivity.class,
				new Intent().putExtra("uid", 2)).setup().get();
		View root = profile.getWindow().getDecorView();
		waitForText(root, "跑步小王");
		TextView follow = profile.findViewById(R.id.tv_userDetailInfo_likes_btn);
		follow.performClick();
		// The store is checked only after the toast appears, since the click returns before the
		// follow is answered.
		waitUntil("the follow", () -> "关注成功".equals(lastToast()));
		assertEquals(1, follows(1, 2));
	}

	@Test
	public void followingAndUnfollowingACoach() {
		startApp();
		loginAs("13800000002", PASSWORD); // a user who follows nobody yet
		ProjectDetailFragmentAti detail = Robolectric.buildActivity(ProjectDetailFragmentAti.class,
				new Intent().putExtra("uid", 3).putExtra("utype", 1)).setup().get();
		TextView follow = detail.findViewById(R.id.tv_notify);
		waitForText(detail.getWindow().getDecorView(), "李教练");
		// the old screens know only the follows made on them (their own likes table)
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		waitUntil("the follow", () -> "取消关注".equals(follow.getText().toString()));
		assertEquals(1, follows(2, 3));
		follow.performClick();
		waitUntil("the unfollow", () -> "关注".equals(follow.getText().toString()));
		// The same button toggles, and the store goes from 0 to 1 row and back to 0, so the
		// unfollow removes the row.
		assertEquals(0, follows(2, 3));
	}

	@Test
	public void messagingAPartnerFromTheDetail() {
		startApp();
		loginAs(PHONE, PASSWORD);
		ProjectDetailFragmentAti detail = Robolectric.buildActivity(ProjectDetailFragmentAti.class,
				new Intent().putExtra("uid", 5).putExtra("utype", 2)).setup().get();
		waitForText(detail.getWindow().getDecorView(), "陈教练");
		detail.findViewById(R.id.tv_message).performClick();
		PersonalChatActivity chat = next(detail);
		EditText box = chat.findViewById(R.id.edit_user_comment);
		box.setText("周六上午有空吗");
		chat.findViewById(R.id.btn_chat_send).performClick();
		// The send clears the box; the message itself is then read back from the EMChatManager
		// conversation.
		assertEquals("", box.getText().toString());
		// The conversation is keyed by HXConfig.USERNAME_PRE followed by the partner's uid, so uid
		// 5 gives USERNAME_PRE + 5.
		EMMessage sent = EMChatManager.getInstance().getConversation(HXConfig.USERNAME_PRE + 5).getLastMessage();
		assertEquals("周六上午有空吗", ((TextMessageBody) sent.getBody()).getMessage());
	}
}
