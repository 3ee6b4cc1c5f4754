/*
 * Opens an activity's group chat with the extras the activities list uses, reading activity 31
 * from StubServer's store. It then sends a text and checks that the relay copies it to the other
 * members with the activity's name attached.
 */
package com.example.callteacherapp.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.example.callteacherapp.activity.ChatActivity;
import com.example.callteacherapp.entity.GameInfo;
import com.google.gson.Gson;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** An activity's group chat, opened as my activities' list opens it. */
public class ActivityGroupChatTest extends ChatTestCase {

	@Test
	public void theActivityChatIsTitledByTheActivityAndReachesItsMembers() {
		ChatSteps.homeAs(PHONE);
		GameInfo activity;
		// Read under the store's lock, the same lock the relay checks take.
		synchronized (StubServer.store()) {
			activity = new Gson().fromJson(StubServer.store().find("games", "sys_id", 31), GameInfo.class);
		}
		// ActionAdapter's group chat button
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		// 2 and "3_" are the values ActionAdapter passes for an activity's group chat; the title
		// must come from the activity given as chat_expand_info.
		intent.putExtra("chat_type", 2);
		intent.putExtra("chat_class", "3_");
		intent.putExtra("chat_id", activity.getSys_id());
		intent.putExtra("group_chat_id_dispatched_hx", activity.getGroupid());
		intent.putExtra("chat_expand_info", activity);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		View root = chat.getWindow().getDecorView();
		waitForText(root, "周日亲子羽毛球活动");

		((EditText) chat.findViewById(R.id.edit_user_comment)).setText("我带孩子一起来");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitForText(root, "我带孩子一起来");
		// Users 1_2 and 1_3 each get exactly one copy; the sender, PHONE's account, is not among
		// them.
		waitUntil("the relay keeps it for the activity's members", () -> ChatSteps.relayed("1_2").size() == 1
				&& ChatSteps.relayed("1_3").size() == 1);
		assertEquals("周日亲子羽毛球活动", ChatSteps.relayed("1_3").get(0).getAsJsonObject("msg")
				.getAsJsonObject("attrs").get("GroupChatName").getAsString());
	}
}
