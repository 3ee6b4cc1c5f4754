/*
 * Opens My Follows through the Me tab as PHONE, where fans and followed users share one list. One
 * test refuses a fan and checks the row, the toast and the likes table. The other opens a chat
 * from 李教练's row and checks that the message reaches user 1_3 through the relay.
 */
package com.example.callteacherapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.PersonalFollowsAty;
import com.example.callteacherapp.view.MyTabWidget;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** My follows and fans; a chat opened from the people I follow. */
public class FollowsChatTest extends ChatTestCase {

	private static PersonalFollowsAty follows() {
		HomeActivity home = ChatSteps.homeAs(PHONE);
		View root = home.getWindow().getDecorView();
		((ViewGroup) findFirst(root, MyTabWidget.class)).getChildAt(3).performClick();
		// Child 3 of the tab bar is the Me tab; its follow entry is clicked only once it is shown.
		waitUntil("the Me tab's entries", () -> root.findViewById(R.id.image_myattention) != null
				&& root.findViewById(R.id.image_myattention).isShown());
		root.findViewById(R.id.image_myattention).performClick();
		return next(home);
	}

	@Test
	public void myFanIsListedAndARefusedFanIsGone() {
		PersonalFollowsAty follows = follows();
		ListView list = (ListView) follows.findViewById(R.id.activity_personal_train_listview);
		waitForText(list, "球友阿强"); // follows me; I don't follow back
		// findViewById returns the first refuse button in the list, which belongs to the fan's row
		// at the top.
		list.findViewById(R.id.item_personal_fans_refuse).performClick();
		waitUntil("the fan's row gone", () -> !texts(list).contains("球友阿强"));
		assertEquals("拒绝关注成功", lastToast());
		assertTrue(texts(list).contains("李教练"));
		// No likes row with uid 8 may remain after the refusal.
		assertTrue(StubServer.store().where("likes", r -> r.get("uid").getAsInt() == 8).isEmpty());
	}

	@Test
	public void aChatOpenedFromMyFollowsGoesToThatUser() {
		PersonalFollowsAty follows = follows();
		ListView list = (ListView) follows.findViewById(R.id.activity_personal_train_listview);
		waitForText(list, "李教练");
		waitForText(list, "球友阿强");
		ChatSteps.click(list, 1); // my fan's row comes first
		ChatActivity chat = next(follows);
		View chatRoot = chat.getWindow().getDecorView();
		waitForText(chatRoot, "李教练");

		((EditText) chat.findViewById(R.id.edit_user_comment)).setText("请问周末有空位吗");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitForText(chatRoot, "请问周末有空位吗");
		// One relayed copy at 1_3 shows the chat went to 李教练's account.
		waitUntil("the relay keeps it for user 3", () -> ChatSteps.relayed("1_3").size() == 1);
	}
}
