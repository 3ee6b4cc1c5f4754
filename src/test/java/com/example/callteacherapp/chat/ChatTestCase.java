/*
 * After each chat test, removes the chat manager's conversation, single and group message
 * callbacks and resets its current chat. Later tests then see no listeners from screens this test
 * left open.
 */
package com.example.callteacherapp.chat;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.HX.HXChatManager;

import org.junit.After;

/** The chat tests' base: leaves the chat screens as their onDestroy would (tests never reach it). */
public abstract class ChatTestCase extends AppTestCase {

	@After
	public void leaveChatScreens() {
		HXChatManager hx = HXChatManager.getInstance(null);
		if (hx != null) {
			hx.removeOnConversationChangedCallBack();
			hx.removeOnSingleChatMessageCallBack();
			hx.removeOnGroupChatMessageCallBack();
			hx.resetCurrentChat();
		}
	}
}
