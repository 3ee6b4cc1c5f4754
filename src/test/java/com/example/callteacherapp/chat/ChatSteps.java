/*
 * Shared navigation for the chat tests. homeAs starts the app and swaps users, and messagesAs goes
 * through the Me tab to the Messages screen. page shows one of that screen's two list pages, and
 * click, longClick and open act on rows and take the screen that follows. relayed reads the
 * server's hx_relay table, where each sent message is kept once per receiving chat user.
 */
package com.example.callteacherapp.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import Common.UserManager;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.HX.HXChatManager;
import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.secondVersion.ConversationListAty;
import com.example.callteacherapp.view.MyTabWidget;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.util.List;

import stubserver.StubServer;

/** Steps the chat tests share: the Messages screen, its rows, switching users, the relay's store. */
final class ChatSteps {

	private ChatSteps() {
	}

	/** Logs in as phone (see homeAs) and opens T4 "消息". */
	static ConversationListAty messagesAs(String phone) {
		HomeActivity home = homeAs(phone);
		View root = home.getWindow().getDecorView();
		ViewGroup tabs = AppTestCase.findFirst(root, MyTabWidget.class);
		// Child 3 of the tab bar is the Me tab; its entries appear after a layout pass, hence the
		// wait.
		tabs.getChildAt(3).performClick();
		AppTestCase.waitUntil("the Me tab's entries", () -> root.findViewById(R.id.image_message) != null
				&& root.findViewById(R.id.image_message).isShown());
		root.findViewById(R.id.image_message).performClick();
		return AppTestCase.next(home);
	}

	/** Logged in as AppTestCase.PHONE, Messages -> the chat with 李教练 (row 1). */
	static ChatActivity chatWithCoach() {
		ConversationListAty messages = messagesAs(AppTestCase.PHONE);
		ListView chats = page(messages, 0);
		AppTestCase.waitForText(chats, "李教练");
		click(chats, 1);
		return open(messages);
	}

	/** Starts the app and logs in as phone, leaving the chat account of whoever used the app before (as Setting's logout does). */
	static HomeActivity homeAs(String phone) {
		HomeActivity home = AppTestCase.startApp();
		HXChatManager hx = HXChatManager.getInstance(home.getApplicationContext());
		// HomeActivity logs a stored user in to chat; let that finish before leaving it
		AppTestCase.waitUntil("a stored user's chat login", () -> !UserManager.getIntance().checkIsLogin() || hx.isLogined());
		// Logging out of chat before loginAs means the new user's chat login starts with no chat
		// account signed in.
		hx.logout(null);
		AppTestCase.loginAs(phone, AppTestCase.PASSWORD);
		return home;
	}

	/** The list of the Messages screen's page 0 (one-to-one) or 1 (groups), shown. */
	static ListView page(ConversationListAty messages, int page) {
		ViewPager pager = (ViewPager) messages.findViewById(R.id.viewpager);
		// Without smooth scrolling, the page moves within one idle of the main looper.
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager also keeps neighbouring pages as children; only the one whose left edge
			// equals the scroll offset is on screen. For example, page 1 sits at left = pager
			// width, which matches scrollX after setCurrentItem(1).
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return AppTestCase.findFirst(pager.getChildAt(i), ListView.class);
			}
		}
		throw new AssertionError("page " + page + " not shown");
	}

	static void click(ListView list, int position) {
		// Child indexes count only visible rows: position 3 with first visible row 2 is child 1.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	static void longClick(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The listener is called directly with the row's view and position, as a long press would
		// call it.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
	}

	static <T extends Activity> T open(Activity from) {
		return AppTestCase.next(from);
	}

	/** What the server's relay keeps for a chat user (e.g. "1_3"). */
	static List<JsonObject> relayed(String to) {
		synchronized (StubServer.store()) {
			return StubServer.store().where("hx_relay", "to", to);
		}
	}
}
