/*
 * Checks the refusals around shows and their stored effects. Logged-out actions open Login, and
 * empty or over-long input is refused. Cancelling a delete keeps the show, and a photo upload that
 * fails can be resumed. The stored effect is read from the stub store's row counts: seeded 7 shows
 * and 3 likes must stay unchanged when something is refused. The last test stops the stub server
 * mid-publish and always restarts it.
 */
package com.example.callteacherapp.life;

import com.example.callteacherapp.DevicePhotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.example.callteacherapp.activity.LoginManager.Login;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rules the show jobs (37-40) rest on: login gates, input checks, the delete confirm, upload failure. */
public class ShowRulesTest extends LifeTestCase {

	/**
	 * 101 copies of one character, one more than the 100-character limit the emoji checks need;
	 * new char[101] holds only '\0', and each is replaced.
	 */
	private static final String LONG = new String(new char[101]).replace('\0', '跑');

	/**
	 * Reads the row count under the store's lock.
	 */
	private static int rows(String table) {
		synchronized (StubServer.store()) {
			return StubServer.store().table(table).size();
		}
	}

	/**
	 * Each call takes the next started activity off home's queue, so two calls in a row expect two
	 * separate Login starts.
	 */
	private void assertLoginOpened() {
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loggedOutPublishLikeAndCommentLeadToLoginAndNoDeleteIsOffered() {
		View page = openShows();
		click(root(), R.id.fragment_homeFragment_addBtn);
		assertLoginOpened();
		View show = row(page, "第一次上羽毛球课");
		// While logged out, the delete icon on the row is hidden.
		assertEquals(View.GONE, show.findViewById(R.id.iv_newS_delete).getVisibility());
		click(show, R.id.iv_newS_upvote);
		assertEquals("您尚未登陆，请登陆账号", lastToast());
		assertLoginOpened();
		click(show, R.id.ll_newS_comment);
		assertLoginOpened();
		// Still the 3 seeded likes, so the refused like wrote nothing.
		assertEquals(3, rows("show_likes"));
	}

	@Test
	public void anEmptyShowIsRefusedAndEmojiStopPast100Characters() {
		openPublish();
		type(screen(), R.id.edt_writeShow, "   ");
		click(screen(), R.id.back_title_header_moreMenu);
		assertEquals("show不能为空噢，说点什么吧...", lastToast());
		// Whitespace-only text counts as empty, and the publish screen stays open.
		assertFalse(pub.isFinishing());

		type(screen(), R.id.edt_writeShow, LONG);
		// The soft keyboard is opened before the emoji button, and idleFor(100) lets the face
		// pager lay out its grid before a cell is clicked.
		keyboardOpens();
		click(screen(), R.id.iv_publishshow_faceEmo);
		idleFor(100);
		GridView faces = findFirst(pub.findViewById(R.id.vp_publishShow_face_pager), GridView.class);
		faces.performItemClick(cell(faces, 0), 0, 0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rxpression_too_much), lastToast());
		// The text is unchanged, so the emoji was not appended past the limit.
		assertEquals(LONG, ((EditText) pub.findViewById(R.id.edt_writeShow)).getText().toString());
		assertEquals(7, rows("shows"));
	}

	@Test
	public void anEmptyCommentIsRefusedAndMyOwnShowTakesNoComment() {
		loginAs(PHONE, PASSWORD);
		View page = openShows();
		// The comment control on the user's own show is disabled.
		assertFalse(row(page, "第一次上羽毛球课").findViewById(R.id.ll_newS_comment).isEnabled());
		click(row(page, "周末足球训练营开始报名"), R.id.ll_newS_comment);
		click(dialogView(), R.id.tv_publish_commot);
		assertEquals("内容不能为空", lastToast());
		// After the refusal the comment dialog is still showing, so the user can keep typing.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		type(dialogView(), R.id.edt_writeCommot, LONG);
		click(dialogView(), R.id.iv_faceEmo);
		idleFor(100);
		GridView faces = findFirst(dialogView(), GridView.class);
		faces.performItemClick(cell(faces, 0), 0, 0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rxpression_too_much), lastToast());
		assertEquals(7, rows("shows"));
	}

	@Test
	public void cancellingTheDeleteDialogKeepsTheShow() {
		loginAs(PHONE, PASSWORD);
		View page = openShows();
		click(row(page, "第一次上羽毛球课"), R.id.iv_newS_delete);
		click(dialogView(), R.id.tv_cancle_forask);
		// The pause gives a wrongly sent delete time to reach the store before the count is read.
		idleFor(1000);
		assertTrue(texts(page).contains("第一次上羽毛球课"));
		assertEquals(7, rows("shows"));
	}

	/** The server is out of reach while the photo uploads; once back, "继续上传" finishes the job. */
	@Test
	public void aFailedPhotoUploadOffersToContinueAndPostsWhenItGoesThrough() throws Exception {
		DevicePhotos.install();
		DevicePhotos.add("Camera", "IMG_0002.png", 0x2255ee);
		openPublish();
		type(screen(), R.id.edt_writeShow, "断网也要发");
		pickFirstDevicePhoto();
		// The server goes down after the photo is picked, so only the upload during publish fails.
		StubServer.stop();
		try {
			click(screen(), R.id.back_title_header_moreMenu);
			waitForText(screen(), "继续上传");
			assertTrue(ShadowToast.showedToast("1张图片上传失败，show发布失败"));
		} finally {
			// The restart runs in finally, so the server is back even if the assertions fail; the
			// port comes from the stubserver.port property or 18088.
			StubServer.start(Integer.getInteger("stubserver.port", 18088));
		}
		loginAs(PHONE, PASSWORD);
		click(screen(), R.id.back_title_header_moreMenu);
		waitUntil("the show's post", () -> pub.isFinishing());
		synchronized (StubServer.store()) {
			String img = StubServer.store().find("shows", "show_content", "断网也要发").get("show_img").getAsString();
			// The assertion message is the stored path itself.
			assertTrue(img, img.contains("/coacher/data/upload/"));
			// No show with only spaces exists in the store.
			assertNull(StubServer.store().find("shows", "show_content", "   "));
		}
	}
}
