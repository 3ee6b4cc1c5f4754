package com.example.callteacherapp.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.example.callteacherapp.activity.newShow.NewPublishShowActivity;
import com.example.callteacherapp.prickphotos.GetPhotoActivity;
import com.example.callteacherapp.prickphotos.PickPhotosActivity;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Job 37: publish a show with text, emoji and photos (picked from the device, and taken by the camera). */
public class PublishShowTest extends LifeTestCase {

	protected NewPublishShowActivity pub;

	protected View screen() {
		return pub.getWindow().getDecorView();
	}

	/** Logged in, the show page's "+" opens the publish screen. */
	protected void openPublish() {
		loginAs(PHONE, PASSWORD);
		openShows();
		click(root(), R.id.fragment_homeFragment_addBtn);
		pub = next(home);
	}

	/** The soft keyboard opens: the window (adjustResize) shrinks by half the screen. */
	protected void keyboardOpens() {
		View content = pub.findViewById(R.id.ll_publishShow);
		waitUntil("the publish screen's layout", () -> content.getBottom() > 0);
		int h = pub.getWindowManager().getDefaultDisplay().getHeight();
		content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getBottom() - h / 2);
	}

	/** Taps the photo grid's last cell ("add") and returns the sheet's view. */
	protected View addPhotoSheet() {
		GridView grid = (GridView) pub.findViewById(R.id.gv_addShowView);
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(cell(grid, last), last, last);
		return dialogView();
	}

	/** Acts as the camera app: writes the photo where the capture intent asked, returns OK. */
	protected void cameraTakesPhoto() throws Exception {
		ShadowActivity.IntentForResult capture = shadowOf(pub).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = "file".equals(out.getScheme()) ? new File(out.getPath()) : DevicePhotos.fileOf(pub, out);
		DevicePhotos.writePng(file, 0x33aa55);
		shadowOf(pub).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
	}

	/** Picks the device's first photo in the recent album and confirms. */
	protected void pickFirstDevicePhoto() {
		click(addPhotoSheet(), R.id.tv_menu1);
		GetPhotoActivity albums = next(pub);
		PickPhotosActivity pick = next(albums);
		View photo = cell((GridView) pick.findViewById(R.id.gv_pickphoto), 0);
		click(photo, R.id.iv_item_photo);
		waitForText(pick.getWindow().getDecorView(), "1/9");
		click(pick.getWindow().getDecorView(), R.id.tv_confirm);
		assertTrue(pick.isFinishing() && albums.isFinishing());
	}

	@Test
	public void aShowWithEmojiAndTwoPhotosIsUploadedStoredAndPutAtTheTopOfTheFeed() throws Exception {
		DevicePhotos.install();
		DevicePhotos.addPhoto(RuntimeEnvironment.getApplication(), "Camera", "IMG_0001.png", 0xff3366);
		openPublish();
		type(screen(), R.id.edt_writeShow, "周末骑行");
		keyboardOpens();
		click(screen(), R.id.iv_publishshow_faceEmo);
		idleFor(100);
		GridView faces = findFirst(pub.findViewById(R.id.vp_publishShow_face_pager), GridView.class);
		faces.performItemClick(cell(faces, 0), 0, 0);
		assertEquals("周末骑行[呲牙]", ((EditText) pub.findViewById(R.id.edt_writeShow)).getText().toString());

		pickFirstDevicePhoto();
		click(addPhotoSheet(), R.id.tv_menu2);
		cameraTakesPhoto();
		assertEquals(3, ((GridView) pub.findViewById(R.id.gv_addShowView)).getAdapter().getCount());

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
		String[] urls = show.get("show_img").getAsString().split("\\|");
		assertEquals(2, urls.length);
		for (String url : urls) {
			assertNotNull(url, StubServer.store().file(url.substring(url.lastIndexOf('/') + 1)));
		}
	}
}
