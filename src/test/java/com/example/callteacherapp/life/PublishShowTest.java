package com.example.callteacherapp.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Job 37: publish a show with text, emoji and photos (picked from the device, and taken by the camera). */
public class PublishShowTest extends LifeTestCase {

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
