/*
 * Checks topic creation's refusals: a topic needs both a title and content, and a named topic
 * needs a login. Each refusal is checked by its toast and by the stored topic count, which stays
 * at the 5 seeded topics. A blank reply is refused the same way.
 */
package com.example.callteacherapp.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.secondVersion.TopicCreateAty;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** The rules the topic jobs (42, 43) rest on. */
public class TopicRulesTest extends LifeTestCase {

	/**
	 * Reads the size of the topics table under the store's lock.
	 */
	private static int topics() {
		synchronized (StubServer.store()) {
			return StubServer.store().table("topics").size();
		}
	}

	@Test
	public void aTopicNeedsTitleAndContentAndANamedOneNeedsALogin() {
		openTopics();
		TopicCreateAty create = openCreate();
		View screen = create.getWindow().getDecorView();
		// Ticking anonymous first means the login gate is not reached, so only the input checks
		// are tested.
		click(screen, R.id.checkbox_anonymous);
		type(screen, R.id.activity_topic_create_title, "只有标题");
		click(screen, R.id.activity_topic_create_publishBtn);
		assertEquals("输入的内容不能为空", lastToast());
		// A single space counts as an empty title.
		type(screen, R.id.activity_topic_create_title, " ");
		type(screen, R.id.activity_topic_create_content, "只有内容");
		click(screen, R.id.activity_topic_create_publishBtn);
		assertEquals("输入的内容不能为空", lastToast());
		assertFalse(create.isFinishing());

		type(screen, R.id.activity_topic_create_title, "署名话题");
		// Unticking anonymous makes the topic named; the user is logged out, so publish opens
		// Login.
		click(screen, R.id.checkbox_anonymous);
		click(screen, R.id.activity_topic_create_publishBtn);
		assertEquals(Login.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		// The pause gives a wrongly sent request time to land before the count and lookup.
		idleFor(1000);
		assertEquals(5, topics());
		assertNull(topic("post_title", "署名话题"));
	}

	@Test
	public void anEmptyReplyIsRefused() {
		loginAs(PHONE, PASSWORD);
		View page = openTopics();
		click(row(page, "周六南山有人打球吗"), R.id.item_topic_discussNum);
		type(dialogView(), R.id.edt_writeCommot, "  ");
		click(dialogView(), R.id.tv_publish_commot);
		assertEquals("内容不能为空", lastToast());
		idleFor(1000);
		assertEquals(5, topics());
	}
}
