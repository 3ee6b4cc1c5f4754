/*
 * Walks the forum from TeachFragment, hosted through host(), into a post list, a post's detail and
 * its comment box. It checks both what the screens show and the rows the stub server stored.
 * Server rows are read through StubServer.store() only after waiting on the screen or polling the
 * store. The refusal test clicks first as a guest and logs in on the same host.
 */
package com.example.callteacherapp.rest;

import static com.example.callteacherapp.rest.KnowledgeTest.click;
import static com.example.callteacherapp.rest.KnowledgeTest.host;
import static com.example.callteacherapp.rest.KnowledgeTest.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.teach.Teach;
import com.example.callteacherapp.activity.teach.TeachFragment;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Forum posts: TeachFragment -> PostListActivty -> PostDetailAty with comments; Post. */
public class PostTest extends AppTestCase {

	@Test
	public void postsOfATypeAndCommentingOnOne() {
		startApp();
		loginAs(PHONE, PASSWORD);
		FragmentActivity teach = host(new TeachFragment());
		click(findFirst(root(teach), ListView.class), 0); // 教练
		Activity list = next(teach);
		// Waiting for a known title means the list loaded before a row is clicked.
		waitForText(root(list), "如何选择羽毛球教练");
		click(findFirst(root(list), ListView.class), 1); // below the pull header
		Activity detail = next(list);
		// The detail shows the post and its existing comments once this text appears.
		waitForText(root(detail), "说得对");
		assertTrue(texts(root(detail)).contains("先看资质, 再试一节课。"));

		((EditText) detail.findViewById(R.id.edit_user_comment)).setText("受教了");
		// Sending posts the comment; the list then grows to four rows.
		detail.findViewById(R.id.btn_chat_send).performClick();
		ListView comments = findFirst(root(detail), ListView.class);
		waitUntil("the new comment", () -> comments.getCount() == 4); // pull header, post, 2 comments
		// Scrolls to row 3 so the new comment's view exists and waitForText can find it among the
		// shown views.
		comments.setSelection(3);
		waitForText(root(detail), "受教了");
		// The stored row must tie the comment to post 1 and to user 1, the account logged in with
		// PHONE.
		JsonObject row = StubServer.store().find("post_comments", "comment", "受教了");
		assertEquals(1, row.get("ptid").getAsInt());
		assertEquals(1, row.get("uid").getAsInt());
	}

	@Test
	public void publishedPostIsStoredUnderItsType() {
		startApp();
		loginAs(PHONE, PASSWORD);
		FragmentActivity teach = host(new TeachFragment());
		// btn_send opens the publish screen; the header's moreMenu button is what publishes.
		teach.findViewById(R.id.btn_send).performClick();
		Activity post = next(teach);
		((EditText) post.findViewById(R.id.edit_post_title)).setText("求推荐游泳教练");
		((EditText) post.findViewById(R.id.edit_post_content)).setText("南山区, 周末上课");
		post.findViewById(R.id.back_title_header_moreMenu).performClick();
		// The screen finishes right after the publish click, before the store may have the row, so
		// the store is polled.
		assertTrue(post.isFinishing());
		waitUntil("post stored", () -> StubServer.store().find("posts", "title", "求推荐游泳教练") != null);
		JsonObject row = StubServer.store().find("posts", "title", "求推荐游泳教练");
		assertEquals("南山区, 周末上课", row.get("context").getAsString());
		// The stored post is expected to have ptype 1 when it is published from this entry.
		assertEquals(1, row.get("ptype").getAsInt());
		waitUntil("toast", () -> "发布成功".equals(lastToast()));
	}

	@Test
	public void teachScreenShowsAnEmptyDiscussionList() {
		Teach teach = Robolectric.buildActivity(Teach.class).setup().get();
		// Teach built on its own shows an empty list.
		assertEquals(0, ((ListView) teach.findViewById(R.id.listview)).getAdapter().getCount());
	}

	@Test
	public void emptyTitleOrContentAndGuestsAreRefused() {
		startApp();
		FragmentActivity teach = host(new TeachFragment());
		teach.findViewById(R.id.btn_send).performClick();
		// A guest gets a toast, and Login is started instead of the publish screen.
		assertEquals("您尚未登陆，请先登陆", lastToast());
		assertEquals(Login.class.getName(), shadowOf(teach).getNextStartedActivity().getComponent().getClassName());

		loginAs(PHONE, PASSWORD);
		// After login, the same host's button now opens the publish screen.
		teach.findViewById(R.id.btn_send).performClick();
		Activity post = next(teach);
		((EditText) post.findViewById(R.id.edit_post_title)).setText("只有标题");
		post.findViewById(R.id.back_title_header_moreMenu).performClick();
		assertEquals("标题/内容不能为空！", lastToast());
		((EditText) post.findViewById(R.id.edit_post_title)).setText("");
		((EditText) post.findViewById(R.id.edit_post_content)).setText("只有内容");
		post.findViewById(R.id.back_title_header_moreMenu).performClick();
		assertEquals("标题/内容不能为空！", lastToast());
		assertFalse(post.isFinishing());
		// Waits 500 ms so any request would have reached the store; the posts table must still
		// hold only its one prior row.
		idleFor(500);
		assertEquals(1, StubServer.store().table("posts").size());
	}
}
