package com.example.callteacherapp.chat;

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

/** Job 64's chat: a chat opened from the people I follow. */
public class FollowsChatTest extends ChatTestCase {

	@Test
	public void aChatOpenedFromMyFollowsGoesToThatUser() {
		HomeActivity home = ChatSteps.homeAs(PHONE);
		View root = home.getWindow().getDecorView();
		((ViewGroup) findFirst(root, MyTabWidget.class)).getChildAt(3).performClick();
		waitUntil("the Me tab's entries", () -> root.findViewById(R.id.image_myattention) != null
				&& root.findViewById(R.id.image_myattention).isShown());
		root.findViewById(R.id.image_myattention).performClick();
		PersonalFollowsAty follows = next(home);
		ListView list = (ListView) follows.findViewById(R.id.activity_personal_train_listview);
		waitForText(list, "李教练");
		ChatSteps.click(list, 0);
		ChatActivity chat = next(follows);
		View chatRoot = chat.getWindow().getDecorView();
		waitForText(chatRoot, "李教练");

		((EditText) chat.findViewById(R.id.edit_user_comment)).setText("请问周末有空位吗");
		chat.findViewById(R.id.btn_chat_send).performClick();
		waitForText(chatRoot, "请问周末有空位吗");
		waitUntil("the relay keeps it for user 3", () -> ChatSteps.relayed("1_3").size() == 1);
	}
}
