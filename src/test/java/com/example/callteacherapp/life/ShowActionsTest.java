/*
 * Drives the show feed through the app's own screens while logged in as uid 1, then checks both
 * the visible rows and the stub server's store. Each test opens the feed, finds a show's row by
 * its title, and acts on that row. It waits for the app's success toast before reading the store,
 * so the request has finished first. Every read of the store holds the store object's lock.
 */
package com.example.callteacherapp.life;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** Like, comment and delete on the show feed, logged in as the seeded user (uid 1). */
public class ShowActionsTest extends LifeTestCase {

	/**
	 * True when at least one row of the table matches both pairs. Values are compared as strings,
	 * so an int 3 matches a stored "3"; the lock keeps the filter from reading the table while it
	 * changes.
	 */
	private static boolean stored(String table, String field, Object value, String field2, Object value2) {
		synchronized (StubServer.store()) {
			return !StubServer.store().where(table, r -> String.valueOf(value).equals(r.get(field).getAsString())
					&& String.valueOf(value2).equals(r.get(field2).getAsString())).isEmpty();
		}
	}

	/** Like a show. */
	@Test
	public void likingAShowCountsTheLikeAndStoresIt() {
		loginAs(PHONE, PASSWORD);
		View show = row(openShows(), "周末足球训练营开始报名");
		waitForText(show, "0人赞");
		click(show, R.id.iv_newS_upvote);
		waitUntil("the like", () -> "点赞成功".equals(lastToast()));
		// The row is looked up again from showPage() rather than reusing show, so the like count
		// comes from the row as it now stands: 0 before, 1 after.
		waitForText(row(showPage(), "周末足球训练营开始报名"), "1人赞");
		assertTrue(stored("show_likes", "show_id", 3, "uid", 1));
	}

	/** A comment on another's show, then a reply to another's comment. */
	@Test
	public void commentAndReplyAppearUnderTheShowAndAreStored() {
		loginAs(PHONE, PASSWORD);
		View show = row(openShows(), "周末足球训练营开始报名");
		click(show, R.id.ll_newS_comment);
		type(dialogView(), R.id.edt_writeCommot, "我也想参加");
		click(dialogView(), R.id.tv_publish_commot);
		waitUntil("the comment", () -> "评论成功".equals(lastToast()));
		waitForText(row(showPage(), "周末足球训练营开始报名"), "我也想参加");
		// A comment is stored as a shows row whose show_path names its parent, here show 3.
		assertTrue(stored("shows", "show_path", "/3/", "show_content", "我也想参加"));

		// The parent of the "加油" text is the clickable comment line, and clicking it opens the
		// reply dialog.
		View comment = (View) findText(row(showPage(), "第一次上羽毛球课"), "加油").getParent();
		comment.performClick();
		type(dialogView(), R.id.edt_writeCommot, "一起加油");
		click(dialogView(), R.id.tv_publish_commot);
		waitForText(row(showPage(), "第一次上羽毛球课"), "一起加油");
		// A reply's path lists its whole chain: show 2, then comment 6.
		assertTrue(stored("shows", "show_path", "/2/6/", "show_content", "一起加油"));
	}

	/** Delete my show: only after the confirm dialog's yes. */
	@Test
	public void deletingMyShowAfterConfirmingRemovesItHereAndOnTheServer() {
		loginAs(PHONE, PASSWORD);
		View show = row(openShows(), "第一次上羽毛球课");
		click(show, R.id.iv_newS_delete);
		waitForText(dialogView(), "确定要删除该条show吗？");
		// Confirming in the ask dialog is what sends the delete.
		click(dialogView(), R.id.tv_comfort__forask);
		waitUntil("the delete", () -> "删除成功".equals(lastToast()));
		assertFalse(texts(showPage()).contains("第一次上羽毛球课"));
		synchronized (StubServer.store()) {
			// Both show 2 and comment 6 under it are gone, so deleting a show also deletes its
			// comments.
			assertNull(StubServer.store().find("shows", "show_id", 2));
			assertNull(StubServer.store().find("shows", "show_id", 6));
		}
	}
}
