/*
 * Three Robolectric tests cover shows against StubServer and check its store afterwards. One
 * publishes a show through ShowFragment and PublishShowActivity; the others like, comment on and
 * delete shows through ShowDetailInfo. openShow starts the app, logs in as PHONE and opens the
 * detail for a showid with index 0. It returns only once the show's content is on screen.
 * Publishing spans two activities, so the publish screen's result is handed back to the fragment's
 * host by hand with receiveResult, because Robolectric does not deliver results between activities
 * on its own.
 */
package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.content.Intent;
import android.widget.EditText;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.showManager.PublishShowActivity;
import com.example.callteacherapp.activity.showManager.ShowDetailInfo;
import com.example.callteacherapp.fragment.ShowFragment;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Old shows: publishing one from ShowFragment, a show's detail (ShowDetailInfo) with like, comment and delete. */
public class ShowTest extends AppTestCase {

	private static ShowDetailInfo openShow(int showid, String content) {
		startApp();
		loginAs(PHONE, PASSWORD);
		Intent intent = new Intent().putExtra("showid", showid).putExtra("index", 0);
		ShowDetailInfo detail = Robolectric.buildActivity(ShowDetailInfo.class, intent).setup().get();
		waitForText(detail.getWindow().getDecorView(), content);
		return detail;
	}

	@Test
	public void aShowWithAPhotoIsPublishedFromTheShowList() throws Exception {
		startApp();
		loginAs(PHONE, PASSWORD);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ShowFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View root = host.getWindow().getDecorView();
		waitForText(root, "第一次上羽毛球课");
		root.findViewById(R.id.iv_addShow).performClick();
		// peek leaves the intent queued for next(host) while keeping it so that the result can be
		// matched to it later.
		Intent asked = shadowOf(host).peekNextStartedActivity();
		PublishShowActivity publish = next(host);

		((EditText) publish.findViewById(R.id.edt_writeShow)).setText("新球拍到了");
		publish.findViewById(R.id.tv_publishShow).performClick();
		// Text alone is refused with this toast; at least one photo is required.
		assertEquals("show至少须有添加一张图片", lastToast());
		// the photo picker (PickPhotosActivity) hands its pick over by this broadcast
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "racket.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A real 30x30 JPEG is written so that the picked path points to a decodable image.
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ArrayList<PhotoItem> picked = new ArrayList<PhotoItem>();
		picked.add(new PhotoItem(7, photo.getPath()));
		publish.sendBroadcast(new Intent("PublishShow.ForGetPhotos").putExtra("photoslist", picked));
		// This gives the broadcast time to be delivered before the second publish click.
		idleFor(100);
		publish.findViewById(R.id.tv_publishShow).performClick();
		// The publish screen finishes with a result rather than posting the show; the success
		// toast comes only after the host receives that result.
		assertTrue(publish.isFinishing());

		shadowOf(host).receiveResult(asked, Activity.RESULT_OK, shadowOf(publish).getResultIntent());
		waitUntil("the publish", () -> "show发表成功".equals(lastToast()));
		JsonObject show = StubServer.store().find("shows", "show_content", "新球拍到了");
		assertEquals(1, show.get("show_master_id").getAsInt());
		// The stored image must point under the upload folder, not at the local file path.
		assertTrue(show.get("show_img").getAsString().contains("/coacher/data/upload/"));
	}

	@Test
	public void likingAndCommentingAShow() {
		ShowDetailInfo detail = openShow(3, "周末足球训练营开始报名");
		detail.findViewById(R.id.iv_showdetail_likes).performClick();
		waitUntil("the like", () -> "点赞成功".equals(lastToast()));
		// Exactly one row for show 3 means that this single like was stored.
		assertEquals(1, StubServer.store().where("show_likes", "show_id", 3).size());

		detail.findViewById(R.id.iv_showdetail_comment_1).performClick();
		// getLatestDialog returns the comment dialog just opened, so its field and button can be
		// used.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_writeCommot)).setText("算我一个");
		dialog.findViewById(R.id.tv_publish_commot).performClick();
		waitUntil("the comment", () -> "评论成功".equals(lastToast()));
		// A comment is stored as a row of shows, found by its content, and show_path /3/ names its
		// parent show 3.
		assertEquals("/3/", StubServer.store().find("shows", "show_content", "算我一个").get("show_path").getAsString());
	}

	@Test
	public void aShowLikedAlreadySendsNoLikeAndTheOwnerDeletesIt() {
		ShowDetailInfo detail = openShow(1, "今天跑了十公里！");
		detail.findViewById(R.id.iv_showdetail_likes).performClick();
		// Show 1 is already liked by this user, so the toast comes without waiting and the stored
		// likes stay at 2.
		assertEquals("已赞", lastToast());
		assertEquals(2, StubServer.store().where("show_likes", "show_id", 1).size());
		detail.finish();

		detail = openShow(2, "第一次上羽毛球课");
		detail.findViewById(R.id.iv_showdetail_delete).performClick();
		// The dialog's confirm button sends the delete; the detail then finishes and the row is
		// gone.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_comfort__forask).performClick();
		ShowDetailInfo shown = detail;
		waitUntil("the delete", shown::isFinishing);
		assertEquals("删除成功", lastToast());
		assertNull(StubServer.store().find("shows", "show_id", 2));
		assertTrue(StubServer.store().find("shows", "show_id", 6) == null);
	}
}
