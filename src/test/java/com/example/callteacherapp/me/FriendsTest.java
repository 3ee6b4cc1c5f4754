/*
 * Covers the friends screen and the friend search reached from it. The friends list shows only
 * mutual follows and can invite by QQ share. A search can follow a found user, stored as a likes
 * row. A phone number with no user offers an SMS invite, stored with an invite code.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.callteacherapp.activity.me.InviteFriends;
import com.example.callteacherapp.search.SearchActivity;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** Friends, invite by share; find users, follow, SMS-invite non-users. */
public class FriendsTest extends MeTestCase {

	/**
	 * Opens the friends screen from the Me tab and returns it.
	 */
	InviteFriends friends() {
		meTab().findViewById(R.id.image_friends).performClick();
		return next(home);
	}

	@Test
	public void friendsAreListedAndInvitedByQqShare() {
		InviteFriends friends = friends();
		View root = friends.getWindow().getDecorView();
		waitForText(root, "李教练");
		assertFalse(texts(root).contains("深南羽毛球俱乐部")); // followed, but not following back
		friends.findViewById(R.id.tv_invitebtn).performClick();
		dialogWith(R.id.ll_shared_qq).findViewById(R.id.ll_shared_qq).performClick();
		waitUntil("shared", () -> "QQ分享成功".equals(lastToast()));
	}

	SearchActivity search(String keyword) {
		InviteFriends friends = friends();
		// The search row is clicked only after the screen's hint is shown.
		waitForText(friends.getWindow().getDecorView(), "输入手机号码、昵称搜索好友");
		friends.findViewById(R.id.ll_friendSearch).performClick();
		SearchActivity search = next(friends);
		((EditText) search.findViewById(R.id.edt_search)).setText(keyword);
		search.findViewById(R.id.tv_sure_search).performClick();
		return search;
	}

	@Test
	public void foundUserIsFollowed() {
		SearchActivity search = search("跑步");
		View root = search.getWindow().getDecorView();
		waitForText(root, "跑步小王");
		TextView follow = rowWith(root, "跑步小王").findViewById(R.id.tv_follow_pepople);
		assertEquals("关注", follow.getText().toString());
		follow.performClick();
		waitUntil("followed", () -> "已关注".equals(follow.getText().toString()));
		assertEquals("关注成功", lastToast());
		// Exactly one likes row from uid 1 to uid 2 means the follow was stored once.
		assertTrue(StubServer.store().where("likes", r -> r.get("uid").getAsInt() == 1 && r.get("like_uid").getAsInt() == 2).size() == 1);
	}

	@Test
	public void phoneOfNoUserGetsAnSmsInvitation() {
		search("13912345678");
		// For a phone number with no account, the search shows a confirm dialog instead of
		// results.
		View dialog = dialogWith(R.id.btn_sendmessage_besure);
		waitForText(dialog, "好友13912345678还不是请教用户，现在发短信告诉他/她，你在请教等他/她？");
		clickText(dialog, "发送");
		// The wait is on the stored invite, since sending leaves nothing else to watch.
		waitUntil("sms sent", () -> StubServer.store().find("sms_invites", "phone", "13912345678") != null);
		assertEquals("INV0001", StubServer.store().find("sms_invites", "phone", "13912345678").get("invitecode").getAsString());
	}
}
