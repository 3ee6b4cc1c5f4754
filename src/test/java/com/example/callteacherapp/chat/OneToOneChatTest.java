/*
 * Sends a reply from the one-to-one chat and checks three things: the reply appears in the chat,
 * the stub relay holds exactly one message under key "1_3", and the receiving account's Messages
 * list shows the sender's display name and the text.
 */
package com.example.callteacherapp.chat;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.callteacherapp.activity.ChatActivity;
import com.torritix.coacher.R;

import org.junit.Test;

/** One-to-one chat. */
public class OneToOneChatTest extends ChatTestCase {

	@Test
	public void aTextAnsweredFromMessagesReachesTheOtherUser() {
		ChatActivity chat = ChatSteps.chatWithCoach();
		View root = chat.getWindow().getDecorView();
		waitForText(root, "周六上午九点上课，别迟到");

		((EditText) chat.findViewById(R.id.edit_user_comment)).setText("好的，准时到");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitForText(root, "好的，准时到");
		// The relay fills asynchronously, so the test waits for the count instead of asserting it
		// at once.
		waitUntil("the relay keeps it for 李教练", () -> ChatSteps.relayed("1_3").size() == 1);

		// Opening Messages under a second phone number shows the same conversation from the
		// receiving side.
		ListView his = ChatSteps.page(ChatSteps.messagesAs("13800000003"), 0);
		waitForText(his, "测试用户");
		waitForText(his, "好的，准时到");
	}
}
