/*
 * Tests the coach application screen. Each test fills its four fields, hands over two ID card
 * photos through the broadcast the album picker sends, and submits. It then checks the toast,
 * whether the screen finishes, and the tutor_applications row. Refusals come in a fixed order:
 * empty field, bad name, missing photos, then an ID number refused after sending; a second
 * application from the same uid is refused as well.
 */
package com.example.callteacherapp.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.applyTeacher.ApplyTeacher;
import com.example.callteacherapp.prickphotos.PhotoItem;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Applying to become a coach/tutor (ApplyTeacher), and its input rules. */
public class ApplyTeacherTest extends AppTestCase {

	/**
	 * Logs in before building the screen; the stored application then carries uid 1.
	 */
	private static ApplyTeacher open() {
		startApp();
		loginAs(PHONE, PASSWORD);
		return Robolectric.buildActivity(ApplyTeacher.class).setup().get();
	}

	private static void fill(ApplyTeacher aty, String name, String experience, String id, String career) {
		((EditText) aty.findViewById(R.id.ed_apply_name)).setText(name);
		((EditText) aty.findViewById(R.id.ed_apply_experience)).setText(experience);
		((EditText) aty.findViewById(R.id.ed_apply_idcard)).setText(id);
		((EditText) aty.findViewById(R.id.ed_career)).setText(career);
	}

	/** The two ID card photos, as the album picker hands them over (its broadcast). */
	private static void pickIdCards(ApplyTeacher aty) throws Exception {
		ArrayList<PhotoItem> photos = new ArrayList<>();
		for (int i = 1; i <= 2; i++) {
			// Writes small real JPEG files into the cache dir so the screen has files to upload.
			File f = new File(aty.getCacheDir(), "idcard" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			photos.add(new PhotoItem(i, f.getPath()));
		}
		// The action string and the "photoslist" extra must match what the screen's receiver
		// reads; idleFor delivers the broadcast.
		aty.sendBroadcast(new Intent("PublishShow.ForGetPhotos").putExtra("photoslist", (Serializable) photos));
		idleFor(100);
	}

	private static void submit(ApplyTeacher aty) {
		aty.findViewById(R.id.btn_apply_comit).performClick();
	}

	@Test
	public void applicationIsStoredWithBothIdCardPhotos() throws Exception {
		ApplyTeacher aty = open();
		fill(aty, "张教练", "十年羽毛球教学", "440305199001011234", "5");
		pickIdCards(aty);
		submit(aty);
		waitUntil("applied", aty::isFinishing);
		assertEquals("申请成功", lastToast());
		JsonObject row = StubServer.store().find("tutor_applications", "uid", 1);
		assertEquals("440305199001011234", row.get("idcard").getAsString());
		assertEquals("十年羽毛球教学", row.get("detailinfo").getAsString());
		assertEquals("Ox1101", row.get("sporttype").getAsString());
		// The uploaded image paths are joined with '|', so two parts mean both photos were
		// uploaded and stored.
		String[] images = row.get("idcardimages").getAsString().split("\\|");
		assertEquals(2, images.length);
		assertTrue(images[0], images[0].contains("/coacher/data/upload/"));
	}

	@Test
	public void emptyFieldsBadNameMissingPhotosAndBadIdAreRefused() throws Exception {
		ApplyTeacher aty = open();
		// Each step clears the previous fault and adds the next, so each toast proves the order of
		// checks: empty experience, a name starting with a digit, then no photos while the short
		// ID number is not yet checked.
		fill(aty, "张教练", "", "440305199001011234", "5");
		submit(aty);
		assertEquals("请先完善申请信息", lastToast());
		fill(aty, "9号", "十年羽毛球教学", "440305199001011234", "5");
		submit(aty);
		assertEquals("用户名格式不正确", lastToast());
		fill(aty, "张教练", "十年羽毛球教学", "44030519900101", "5");
		submit(aty);
		assertEquals("请上传正反两张证件照", lastToast());

		pickIdCards(aty);
		submit(aty);
		// Only with both photos present does the short ID number get refused, and the answer comes
		// asynchronously, hence the wait.
		waitUntil("bad ID answer", () -> "请正确填写身份证号码".equals(lastToast()));
		assertFalse(aty.isFinishing());
		assertTrue(StubServer.store().table("tutor_applications").isEmpty());
	}

	@Test
	public void secondApplicationIsRefused() throws Exception {
		ApplyTeacher aty = open();
		JsonObject earlier = new JsonObject();
		earlier.addProperty("uid", 1);
		// Inserts an earlier application for uid 1, keyed by aid, so the submit meets a duplicate.
		StubServer.store().insert("tutor_applications", "aid", earlier);
		fill(aty, "张教练", "十年羽毛球教学", "44030519900101123X", "5");
		pickIdCards(aty);
		submit(aty);
		waitUntil("answer", () -> "您已经申请过".equals(lastToast()));
		assertFalse(aty.isFinishing());
	}
}
