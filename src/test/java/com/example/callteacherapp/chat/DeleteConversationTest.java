/*
 * Deletes the one-to-one chat with 李教练 while keeping its messages, then deletes the class group
 * with its messages, and logs in again to see that only the first returns. During the group step,
 * the AsyncTasks the list would start are held back, so the row must vanish before any re-read;
 * they are run afterwards.
 */
package com.example.callteacherapp.chat;

import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.ListView;

import com.example.callteacherapp.activity.secondVersion.ConversationListAty;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Delete a conversation, keeping its messages or with them. */
public class DeleteConversationTest extends ChatTestCase {

	@Test
	public void aConversationDeletedAloneComesBackWithItsMessagesOneDeletedWithThemDoesNot() {
		ConversationListAty messages = ChatSteps.messagesAs(PHONE);
		ListView chats = ChatSteps.page(messages, 0);
		waitForText(chats, "周六上午九点上课，别迟到");
		// row 0 is the system notices' row
		delete(chats, 1, R.id.dialog_delete_conversation_delete_conversation);
		waitUntil("the chat is off the list", () -> !texts(chats).contains("周六上午九点上课，别迟到"));
		assertFalse(texts(chats).contains("李教练"));

		ListView groups = ChatSteps.page(messages, 1);
		waitForText(groups, "欢迎加入暑期班群");
		// on a slow phone the list's re-read comes late: till then a redraw of the emptied chat's row would throw
		List<Runnable> reads = new ArrayList<>();
		// Every AsyncTask from here on is queued in reads instead of running.
		ShadowPausedAsyncTask.overrideExecutor(reads::add);
		delete(groups, 0, R.id.dialog_delete_conversation_delete_conversation_and_message);
		waitUntil("the group's row gone at once", () -> !texts(groups).contains("欢迎加入暑期班群"));
		ShadowPausedAsyncTask.reset(); // (Robolectric also resets it after each test)
		// Runs the held re-reads once the normal executor is back.
		reads.forEach(Runnable::run);
		waitForText(pageOf(groups), "暂无消息");

		// the next login loads the chats kept on the phone again
		messages = ChatSteps.messagesAs(PHONE);
		waitForText(ChatSteps.page(messages, 0), "周六上午九点上课，别迟到");
		waitForText(pageOf(ChatSteps.page(messages, 1)), "暂无消息");
	}

	private static android.view.View pageOf(ListView list) {
		// The list's grandparent is the page view that shows "暂无消息" when the list is empty.
		return (android.view.View) list.getParent().getParent();
	}

	private static void delete(ListView list, int row, int option) {
		ChatSteps.longClick(list, row);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog the long press opened; option picks deletion with or without the messages.
		dialog.findViewById(option).performClick();
	}
}
