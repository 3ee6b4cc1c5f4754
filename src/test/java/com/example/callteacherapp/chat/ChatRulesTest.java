/*
 * Checks what the chat input refuses, the emoji delete key, a group message lacking its group
 * name, and a live message arriving in an open chat. relay writes a message straight into the
 * store's hx_relay table, addressed to 1_1, the account PHONE logs in as. The app then receives it
 * as if another phone had sent it.
 */
package com.example.callteacherapp.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.activity.secondVersion.ConversationListAty;
import com.example.callteacherapp.activity.secondVersion.RoundNumber;
import com.example.callteacherapp.emoji.EmojiFaceManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** The rules the chats rest on: what the input refuses, a broken group, messages arriving in an open chat. */
public class ChatRulesTest extends ChatTestCase {

	@Test
	public void emptyTextAndEmojiPastHundredCharactersAreRefused() {
		ChatActivity chat = ChatSteps.chatWithCoach();
		EditText input = (EditText) chat.findViewById(R.id.edit_user_comment);
		// Spaces alone count as empty.
		input.setText("   ");
		chat.findViewById(R.id.btn_chat_send).performClick();
		assertEquals("内容不能为空", lastToast());

		// 101 copies of '好': new char[101] is all '\0', and each is replaced.
		input.setText(new String(new char[101]).replace('\0', '好'));
		chat.findViewById(R.id.btn_chat_emo).performClick();
		idleFor(100);
		ViewPager faces = (ViewPager) chat.findViewById(R.id.face_pager);
		GridView page = findFirst(faces, GridView.class);
		// Position 0 on the first face page is an emoji; adding it past 100 characters is refused,
		// and the text keeps its 101 characters.
		page.performItemClick(null, 0, 0);
		assertEquals("表情太多了", lastToast());
		assertEquals(101, input.getText().length());

		idleFor(2000);
		// Two seconds later, neither attempt has reached the relay.
		assertEquals(0, ChatSteps.relayed("1_3").size());
	}

	@Test
	public void theEmojiDeleteKeyRemovesAWholeCodeOrOneBracket() {
		ChatActivity chat = ChatSteps.chatWithCoach();
		EditText input = (EditText) chat.findViewById(R.id.edit_user_comment);
		chat.findViewById(R.id.btn_chat_emo).performClick();
		idleFor(100);
		GridView page = findFirst((ViewPager) chat.findViewById(R.id.face_pager), GridView.class);
		input.setText("[a]b]");
		input.setSelection(3);
		// Position NUM on a face page is the delete key. With "[a]b]" and the cursor after "[a]",
		// the whole "[a]" code goes, leaving "b]".
		page.performItemClick(null, EmojiFaceManager.NUM, 0);
		assertEquals("b]", input.getText().toString());
		input.setSelection(2);
		// With the cursor after "b]", no "[" precedes the "]", so one character goes, leaving "b".
		page.performItemClick(null, EmojiFaceManager.NUM, 0);
		assertEquals("b", input.getText().toString());
	}

	@Test
	public void aGroupMessageWithoutItsGroupNameCannotBeOpened() {
		// attrs is empty, so the group name the list needs to open the chat is missing.
		relay("{\"id\":\"bad-1\",\"type\":\"TXT\",\"chat_type\":\"GroupChat\",\"from\":\"1_4\",\"to\":\"hxg101\","
				+ "\"time\":1719900000000,\"attrs\":{},\"text\":\"没有群信息的消息\"}");
		ConversationListAty messages = ChatSteps.messagesAs(PHONE);
		ListView groups = ChatSteps.page(messages, 1);
		waitForText(groups, "没有群信息的消息");
		ChatSteps.click(groups, 0);
		assertEquals("很抱歉，群聊信息错误", lastToast());
		// No chat screen is started for the broken row.
		assertNull(shadowOf(messages).getNextStartedActivity());
	}

	@Test
	public void aMessageArrivingInTheOpenChatIsShownThereAndCountsAsRead() {
		ConversationListAty messages = ChatSteps.messagesAs(PHONE);
		ListView chats = ChatSteps.page(messages, 0);
		waitForText(chats, "李教练");
		ChatSteps.click(chats, 1);
		ChatActivity chat = ChatSteps.open(messages);
		relay("{\"id\":\"live-1\",\"type\":\"TXT\",\"chat_type\":\"Chat\",\"from\":\"1_3\",\"to\":\"1_1\","
				+ "\"time\":" + System.currentTimeMillis() + ",\"attrs\":{},\"text\":\"记得带球拍\"}");
		waitForText(chat.getWindow().getDecorView(), "记得带球拍");

		// the list behind refreshes on the new message: no unread badge on that chat
		waitForText(chats, "记得带球拍");
		// getChildAt counts only visible rows, so list position 1 is shifted by the first visible
		// position.
		View row = chats.getChildAt(1 - chats.getFirstVisiblePosition());
		assertEquals(View.GONE, findFirst(row, RoundNumber.class).getVisibility());
	}

	/** A message another user's phone sent through the relay for user 1. */
	private static void relay(String msg) {
		JsonObject row = new JsonObject();
		row.addProperty("to", "1_1");
		row.add("msg", JsonParser.parseString(msg));
		synchronized (StubServer.store()) {
			StubServer.store().table("hx_relay").add(row);
		}
	}
}
