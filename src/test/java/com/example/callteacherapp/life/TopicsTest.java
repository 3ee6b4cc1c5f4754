/*
 * Drives the topic list and detail screens against the stub store. The tests filter the list by
 * type, post an anonymous topic, and like and reply at two levels. They also open a reply's own
 * replies on a nested detail screen. Each action is followed by a wait on the screen or on a
 * toast, and then by a lookup of the stored topic rows. Replies are topic rows whose post_path
 * lists their parents.
 */
package com.example.callteacherapp.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.example.callteacherapp.activity.secondVersion.TopicCreateAty;
import com.example.callteacherapp.activity.secondVersion.TopicDetailAty;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** The topic page. */
public class TopicsTest extends LifeTestCase {

	/** Topics by type. */
	@Test
	public void pickingATopicTypeListsOnlyItsTopics() {
		View page = openTopics();
		waitForText(page, "跑步膝盖疼怎么办");
		pickType("装备讨论");
		// The list reloads after a type is picked, so the test waits for a topic of another type
		// to disappear before checking the new list.
		waitUntil("the type's topics", () -> !texts(page).contains("周六南山有人打球吗"));
		waitForText(page, "新手买什么羽毛球拍");
		assertFalse(texts(page).contains("跑步膝盖疼怎么办"));
		pickType("全部");
		waitForText(page, "周六南山有人打球吗");
	}

	/** Post a topic: anonymous, without logging in. */
	@Test
	public void anAnonymousTopicIsStoredAndShownAtTheTop() {
		View page = openTopics();
		TopicCreateAty create = openCreate();
		type(create.getWindow().getDecorView(), R.id.activity_topic_create_title, "有人一起晨跑吗");
		type(create.getWindow().getDecorView(), R.id.activity_topic_create_content, "深圳湾，早上六点");
		click(create.getWindow().getDecorView(), R.id.ll_picktopicType);
		// The type picker is a PopupWindow, found as the latest one shown in the application.
		android.widget.PopupWindow types = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		clickRow(types.getContentView(), "约球");
		assertFalse(types.isShowing());
		click(create.getWindow().getDecorView(), R.id.checkbox_anonymous);
		click(create.getWindow().getDecorView(), R.id.activity_topic_create_publishBtn);
		waitUntil("the post", () -> create.isFinishing());
		assertEquals("发布成功", lastToast());
		// Delivers the create screen's result back to the list, and only then does the new topic
		// appear at the top.
		returnResult(create);
		waitForText(row(page, "有人一起晨跑吗"), "有人一起晨跑吗");
		JsonObject stored = topic("post_title", "有人一起晨跑吗");
		assertNotNull(stored);
		assertEquals("深圳湾，早上六点", stored.get("post_content").getAsString());
		// Posting anonymously stores is_anonymity as 2, and picking "约球" stores post_type "3" as a
		// string.
		assertEquals(2, stored.get("is_anonymity").getAsInt());
		assertEquals("3", stored.get("post_type").getAsString());
	}

	/** Like and reply to a topic in the list, then like and reply to a reply on its page. */
	@Test
	public void likesAndRepliesOnTopicsAndRepliesAreCountedAndStored() {
		loginAs(PHONE, PASSWORD);
		View page = openTopics();
		View t = row(page, "周六南山有人打球吗");
		click(t, R.id.ll_praise);
		waitUntil("the like", () -> "已赞".equals(lastToast()));
		// The seeded topic had no likes, so one like shows "1".
		assertEquals("1", ((android.widget.TextView) row(page, "周六南山有人打球吗").findViewById(R.id.item_topic_praiseNum)).getText().toString());
		click(row(page, "周六南山有人打球吗"), R.id.item_topic_discussNum);
		type(dialogView(), R.id.edt_writeCommot, "我来");
		click(dialogView(), R.id.tv_publish_commot);
		waitUntil("the reply", () -> "评论成功".equals(lastToast()));
		assertEquals("1", ((android.widget.TextView) row(page, "周六南山有人打球吗").findViewById(R.id.item_topic_discussNum)).getText().toString());
		// A reply to topic 3 is stored with path "/3/".
		assertEquals("/3/", topic("post_content", "我来").get("post_path").getAsString());

		clickRow(page, "跑步膝盖疼怎么办");
		// next(home) takes the detail activity that the row click started.
		TopicDetailAty detail = next(home);
		View replies = detail.findViewById(R.id.activity_topic_detail_listview);
		View reply = row(replies, "先休息，再找教练看看姿势");
		click(reply, R.id.ll_praise_reply);
		waitUntil("the reply's like", () -> "已赞".equals(lastToast()));
		click(row(replies, "先休息，再找教练看看姿势"), R.id.item_topic_detail_reply_replyDiscussNum);
		type(dialogView(), R.id.edt_writeCommot, "谢谢建议");
		click(dialogView(), R.id.tv_publish_commot);
		waitUntil("the reply's reply", () -> "评论成功".equals(lastToast()));
		// The reply's count goes from its one seeded reply to 2.
		waitForText(row(replies, "先休息，再找教练看看姿势"), "2");
		// A reply to reply 4 of topic 1 is stored with path "/1/4/".
		assertEquals("/1/4/", topic("post_content", "谢谢建议").get("post_path").getAsString());
		synchronized (StubServer.store()) {
			// Exactly one like row exists for post 4, so the like was stored once.
			assertEquals(1, StubServer.store().where("topic_likes", r -> r.get("post_id").getAsInt() == 4).size());
		}
	}

	/** A topic's replies, and a reply's own replies on the next page. */
	@Test
	public void aTopicShowsItsRepliesAndAReplyWithRepliesOpensThem() {
		View page = openTopics();
		clickRow(page, "跑步膝盖疼怎么办");
		TopicDetailAty detail = next(home);
		View replies = detail.findViewById(R.id.activity_topic_detail_listview);
		waitForText(replies, "先休息，再找教练看看姿势");
		waitForText(replies, "最近跑步后膝盖疼，大家有什么建议？");
		clickRow(replies, "先休息，再找教练看看姿势");
		// Clicking a reply that has replies starts another TopicDetailAty from the detail screen.
		TopicDetailAty nested = next(detail);
		View nestedReplies = nested.findViewById(R.id.activity_topic_detail_listview);
		waitForText(nestedReplies, "同意，先练核心力量");
		waitForText(nestedReplies, "李教练");
	}
}
