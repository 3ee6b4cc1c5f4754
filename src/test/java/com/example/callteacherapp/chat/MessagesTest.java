/*
 * Drives the Messages screen for a logged-in user through ChatSteps and ChatTestCase's waits. The
 * first page must list the system-notice row and a private chat with its last message, and the
 * second page a group chat with its welcome text. Tapping the first row of the chat page then
 * leads through the notice list to the detail of one notice.
 */
package com.example.callteacherapp.chat;

import android.view.View;
import android.widget.ListView;

import com.example.callteacherapp.activity.secondVersion.ConversationListAty;
import com.example.callteacherapp.activity.secondVersion.SystemMsgDetailAty;
import com.example.callteacherapp.activity.secondVersion.SystemMsgListAty;

import org.junit.Test;

/** The Messages screen with its chat lists and system notices. */
public class MessagesTest extends ChatTestCase {

	@Test
	public void messagesShowNoticesChatsAndGroupsWithTheirSendersNames() {
		ConversationListAty messages = ChatSteps.messagesAs(PHONE);
		View root = messages.getWindow().getDecorView();
		ListView chats = ChatSteps.page(messages, 0);
		waitForText(chats, "系统消息");
		waitForText(chats, "报名成功");
		waitForText(chats, "李教练");
		waitForText(chats, "周六上午九点上课，别迟到");

		ListView groups = ChatSteps.page(messages, 1);
		waitForText(groups, "青少年羽毛球暑期班");
		waitForText(groups, "欢迎加入暑期班群");

		ChatSteps.page(messages, 0);
		ChatSteps.click(chats, 0);
		SystemMsgListAty notices = ChatSteps.open(messages);
		waitForText(notices.getWindow().getDecorView(), "平台升级通知");
		ListView list = findFirst(notices.getWindow().getDecorView(), ListView.class);
		// The last row of the notice list is the notice whose full text the detail screen is
		// checked for next.
		ChatSteps.click(list, list.getCount() - 1);
		SystemMsgDetailAty detail = ChatSteps.open(notices);
		waitForText(detail.getWindow().getDecorView(), "本周六凌晨系统升级，暂停服务两小时。");
	}
}
