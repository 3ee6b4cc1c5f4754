/*
 * Edits one of the seeded user's topics from the manager's topics screen. The edit screen opens
 * for a result with the old title filled in, the new title is published, and the result is handed
 * back by hand so the list shows the change. The stub server's topics row with post_id 2 must then
 * hold the new title.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.callteacherapp.activity.secondVersion.MyTopicAty;
import com.example.callteacherapp.activity.secondVersion.TopicCreateAty;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** My topics: list and edit. */
public class MyTopicsTest extends MeTestCase {

	@Test
	public void myTopicIsEditedAndTheListShowsTheChange() {
		MyTopicAty topics = managerRow(3);
		View root = topics.getWindow().getDecorView();
		waitForText(root, "新手买什么羽毛球拍");
		rowWith(root, "新手买什么羽毛球拍").findViewById(R.id.item_my_topic_editBtn).performClick();
		// The edit screen is built from the request the row's edit button recorded, so the intent
		// carries the topic being edited.
		TopicCreateAty edit = forResult(topics);
		EditText title = edit.findViewById(R.id.activity_topic_create_title);
		assertEquals("新手买什么羽毛球拍", title.getText().toString());
		title.setText("新手买什么羽毛球拍？求推荐");
		// Publishing waits until the type label has text, so the publish click never meets an
		// empty type.
		waitUntil("the topic's type", () -> ((TextView) edit.findViewById(R.id.tv_topicType)).length() > 0);
		edit.findViewById(R.id.activity_topic_create_publishBtn).performClick();
		// Delivers the finished edit screen's result to the list; the test expects the new title
		// there only after this.
		returnResult(topics, edit);
		assertEquals("修改成功", lastToast());
		waitForText(root, "新手买什么羽毛球拍？求推荐");
		assertEquals("新手买什么羽毛球拍？求推荐",
				StubServer.store().find("topics", "post_id", 2).get("post_title").getAsString());
	}
}
