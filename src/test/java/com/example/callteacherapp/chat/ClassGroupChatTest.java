/*
 * Opens the class group from the Messages screen's group page and sends a text. It then checks in
 * the relay that each other member got one copy, addressed to the group with the class chat id,
 * and that the sender got none.
 */
package com.example.callteacherapp.chat;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.activity.secondVersion.ConversationListAty;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import org.junit.Test;

/**
 * A class's group chat. (The class page's chat icon is hidden and has no listener in this
 * version, so the chat is opened from the Messages screen's group list.)
 */
public class ClassGroupChatTest extends ChatTestCase {

	@Test
	public void aMessageInTheClassGroupReachesEveryOtherMember() {
		ConversationListAty messages = ChatSteps.messagesAs(PHONE);
		ListView groups = ChatSteps.page(messages, 1);
		waitForText(groups, "青少年羽毛球暑期班");
		// Row 0 of the group page is the class group.
		ChatSteps.click(groups, 0);
		ChatActivity chat = ChatSteps.open(messages);
		View root = chat.getWindow().getDecorView();
		waitForText(root, "青少年羽毛球暑期班");
		waitForText(root, "欢迎加入暑期班群");

		((EditText) chat.findViewById(R.id.edit_user_comment)).setText("老师好，我是新同学");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitForText(root, "老师好，我是新同学");
		waitUntil("the relay keeps it for the group's other members", () -> ChatSteps.relayed("1_2").size() == 1
				&& ChatSteps.relayed("1_4").size() == 1);
		JsonObject msg = ChatSteps.relayed("1_4").get(0).getAsJsonObject("msg");
		// The copy is addressed to the group hxg101, not to the member, and its attrs carry the
		// class chat id "1_3_101".
		assertEquals("hxg101", msg.get("to").getAsString());
		assertEquals("1_3_101", msg.getAsJsonObject("attrs").get("chat_id").getAsString());
		// PHONE's account, 1_1, sent it and keeps no relayed copy.
		assertEquals(0, ChatSteps.relayed("1_1").size());
	}
}
