/*
 * Publishes shows end to end through the LifeTestCase publish helpers. The first test writes text
 * with an emoji and adds a device photo and a camera photo, then checks the new feed row and the
 * stored show. The second picks two photos, previews them and removes one in the manage screen,
 * then checks that only one image is stored. The third checks that back with a draft asks before
 * leaving. Device photos are installed and added before openPublish, so the picker finds them.
 */
package com.example.callteacherapp.life;

import com.example.callteacherapp.DevicePhotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.example.callteacherapp.activity.showManager.ManagePickedPhotoActivity;
import com.example.callteacherapp.prickphotos.GetPhotoActivity;
import com.example.callteacherapp.prickphotos.PickPhotosActivity;
import com.example.callteacherapp.prickphotos.PreviewPhotoActivity;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** Publish a show with text, emoji and photos (picked from the device, and taken by the camera). */
public class PublishShowTest extends LifeTestCase {

	@Test
	public void aShowWithEmojiAndTwoPhotosIsUploadedStoredAndPutAtTheTopOfTheFeed() throws Exception {
		DevicePhotos.install();
		DevicePhotos.add("Camera", "IMG_0001.png", 0xff3366);
		openPublish();
		type(screen(), R.id.edt_writeShow, "周末骑行");
		// keyboardOpens shrinks the layout before the emoji panel is opened.
		keyboardOpens();
		click(screen(), R.id.iv_publishshow_faceEmo);
		idleFor(100);
		GridView faces = findFirst(pub.findViewById(R.id.vp_publishShow_face_pager), GridView.class);
		// The first face cell appends its code to the text, turning 周末骑行 into 周末骑行[呲牙].
		faces.performItemClick(cell(faces, 0), 0, 0);
		assertEquals("周末骑行[呲牙]", ((EditText) pub.findViewById(R.id.edt_writeShow)).getText().toString());

		pickFirstDevicePhoto();
		click(addPhotoSheet(), R.id.tv_menu2);
		cameraTakesPhoto();
		// Three grid entries: the picked photo, the camera photo and the add cell.
		assertEquals(3, ((GridView) pub.findViewById(R.id.gv_addShowView)).getAdapter().getCount());

		// back_title_header_moreMenu publishes; the screen finishes only after the upload and the
		// post are done.
		click(screen(), R.id.back_title_header_moreMenu);
		waitUntil("the show's upload and post", () -> pub.isFinishing());
		View mine = row(showPage(), "周末骑行");
		waitForText(mine, "测试用户");
		JsonObject show;
		synchronized (StubServer.store()) {
			show = StubServer.store().find("shows", "show_content", "周末骑行[呲牙]");
		}
		assertNotNull(show);
		assertEquals("/0/", show.get("show_path").getAsString());
		// show_img joins the image URLs with |, so two photos give two URLs; each URL's last path
		// segment must name a file the store holds.
		String[] urls = show.get("show_img").getAsString().split("\\|");
		assertEquals(2, urls.length);
		for (String url : urls) {
			assertNotNull(url, StubServer.store().file(url.substring(url.lastIndexOf('/') + 1)));
		}
	}

	/** Other publish paths: the picked photos previewed before confirming, one removed in the manage screen. */
	@Test
	public void previewedPhotosCanBeManagedAndOnlyThoseLeftAreUploaded() throws Exception {
		DevicePhotos.install();
		DevicePhotos.add("Camera", "IMG_0003.png", 0x118844);
		DevicePhotos.add("Camera", "IMG_0004.png", 0x884411);
		openPublish();
		type(screen(), R.id.edt_writeShow, "两张选一张");
		click(addPhotoSheet(), R.id.tv_menu1);
		GetPhotoActivity albums = next(pub);
		PickPhotosActivity pick = next(albums);
		GridView photos = (GridView) pick.findViewById(R.id.gv_pickphoto);
		click(cell(photos, 0), R.id.iv_item_photo);
		click(cell(photos, 1), R.id.iv_item_photo);
		click(pick.getWindow().getDecorView(), R.id.tv_preview);
		PreviewPhotoActivity preview = next(pick);
		waitForText(preview.getWindow().getDecorView(), "1/2");
		click(preview.getWindow().getDecorView(), R.id.btn_confirm_inpreview);
		assertTrue(preview.isFinishing() && pick.isFinishing() && albums.isFinishing());
		GridView grid = (GridView) pub.findViewById(R.id.gv_addShowView);
		// Two previewed photos plus the add cell.
		assertEquals(3, grid.getAdapter().getCount());

		grid.performItemClick(cell(grid, 0), 0, 0);
		ManagePickedPhotoActivity manage = next(pub);
		waitForText(manage.getWindow().getDecorView(), "1/2");
		// Cell 0 opened the manage screen at photo 1 of 2; unchecking it asks to delete, and
		// confirming leaves 1/1.
		click(manage.getWindow().getDecorView(), R.id.iv_manage_photoCheckState);
		waitForText(dialogView(), "确定要删除这张照片吗？");
		click(dialogView(), R.id.tv_comfort__forask);
		waitForText(manage.getWindow().getDecorView(), "1/1");
		click(manage.getWindow().getDecorView(), R.id.ll_manage_cancleforback);
		// The manage screen's result is handed back by hand, after which the grid holds one photo
		// plus the add cell.
		shadowOf(pub).receiveResult(manage.getIntent(), Activity.RESULT_OK, shadowOf(manage).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());

		click(screen(), R.id.back_title_header_moreMenu);
		waitUntil("the show's upload and post", () -> pub.isFinishing());
		synchronized (StubServer.store()) {
			JsonObject show = StubServer.store().find("shows", "show_content", "两张选一张");
			// Only the photo left is uploaded, so show_img holds a single URL.
			assertEquals(1, show.get("show_img").getAsString().split("\\|").length);
		}
	}

	@Test
	public void theBackKeyWithADraftAsksFirstAndKeepsTheDraft() {
		openPublish();
		type(screen(), R.id.edt_writeShow, "还没写完");
		// Back with typed text must show the confirmation dialog and leave the publish screen
		// open.
		pressBack(pub);
		waitForText(dialogView(), "Show尚未发布，是否继续返回？");
		assertFalse(pub.isFinishing());
	}
}
