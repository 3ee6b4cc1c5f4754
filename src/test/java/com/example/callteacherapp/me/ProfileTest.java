/*
 * Edits the seeded user's profile against the stub server. Sex is set through a popup, the
 * birthday through a wheel picker, and the signature inline; the avatar and cover come from album
 * picks whose results are fed back by hand. Each change is confirmed by polling the users row for
 * uid 1, then by waiting for the screen to show it. The other profile tests in this package reuse
 * user and photoFile.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.example.callteacherapp.activity.RevisePersonalInfoAty;
import com.example.callteacherapp.base.BaseActivity;
import com.example.callteacherapp.tool.GetPictureForCoverTool;
import com.example.callteacherapp.view.timePicker.WheelView;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Edit my profile (sex, birthday, signature; avatar and cover). */
public class ProfileTest extends MeTestCase {

	/** The Me tab's avatar opens the profile screen. */
	protected RevisePersonalInfoAty profile() {
		View root = meTab();
		root.findViewById(R.id.fragment_about_me_header_header_img_main).performClick();
		return next(home);
	}

	/**
	 * Looks the row up again on each call, so polls see the newest server state.
	 */
	static JsonObject user(int uid) {
		return StubServer.store().find("users", "uid", uid);
	}

	@Test
	public void sexBirthdayAndSignatureAreSavedOnTheServer() {
		RevisePersonalInfoAty aty = profile();
		View root = aty.getWindow().getDecorView();
		// The current sex must be on screen before editing, so the later change to the female text
		// is a real change.
		waitForText(root, "男");

		aty.findViewById(R.id.activity_revise_personal_info_sexLayer).performClick();
		popup().findViewById(R.id.window_select_sex_female).performClick();
		// Choosing female must store usex 2.
		waitUntil("sex saved", () -> user(1).get("usex").getAsInt() == 2);
		waitForText(root, "女");

		aty.findViewById(R.id.activity_revise_personal_info_ageLayer).performClick();
		View picker = popup();
		WheelView year = findFirst(picker, WheelView.class);
		// Wheel items count from 1900, so index 2000 - 1900 = 100 selects the year 2000.
		year.setCurrentItem(2000 - 1900);
		clickText(picker, "确定");
		waitUntil("birthday saved", () -> {
			Calendar c = Calendar.getInstance();
			// uage holds seconds, and multiplying by 1000 gives the milliseconds Calendar expects;
			// only the year is compared.
			c.setTimeInMillis(user(1).get("uage").getAsLong() * 1000);
			return c.get(Calendar.YEAR) == 2000;
		});
		// The screen shows the age, the current year minus the chosen 2000, rather than the birth
		// year.
		waitForText(root, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2000));

		aty.findViewById(R.id.activity_revise_personal_info_signLayer).performClick();
		((EditText) aty.findViewById(R.id.edt_revise_personal_info_editSign)).setText("周末去游泳");
		aty.findViewById(R.id.tv_revise_personal_info_saveSign).performClick();
		waitUntil("signature saved", () -> "周末去游泳".equals(user(1).get("Signature").getAsString()));
		idleFor(1000);
		waitForText(root, "周末去游泳");
	}

	@Test
	public void newAvatarAndCoverAreUploadedAndSaved() throws Exception {
		RevisePersonalInfoAty aty = profile();
		ShadowActivity shadow = shadowOf(aty);

		// avatar: album pick, crop, upload
		aty.findViewById(R.id.activity_revise_personal_info_userHeader).performClick();
		clickText(dialogWith(R.id.select_photo_view), "从相册选择");
		File picked = photoFile(new File(aty.getCacheDir(), "picked.png"));
		// The album request must be ACTION_PICK. It is answered with the file's uri, as a gallery
		// would answer.
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Receiving the pick makes the screen start a crop request with REQUEST_CODE_SCALE_PHOTO.
		// Its answer carries a 30 by 30 bitmap under the key data.
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals(BaseActivity.REQUEST_CODE_SCALE_PHOTO, crop.requestCode);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		// uurl changes to the uploaded path only after the cropped image is uploaded and saved.
		waitUntil("avatar saved", () -> user(1).get("uurl").getAsString().contains("/coacher/data/upload/up"));

		// cover: confirm, album pick (the picker crops into the tool's file), upload
		aty.findViewById(R.id.iv_rpi_usercover).performClick();
		clickText(dialogWith(R.id.tv_covertip_massege), "更换个性封面");
		clickText(dialogWith(R.id.select_photo_view), "从相册选择");
		ShadowActivity.IntentForResult coverPick = shadow.getNextStartedActivityForResult();
		// For the cover, the picture is read from the file at GetPictureForCoverTool.imageUri, so
		// the photo is written there and the result intent stays empty.
		photoFile(new File(GetPictureForCoverTool.imageUri.getPath()));
		shadow.receiveResult(coverPick.intent, Activity.RESULT_OK, new Intent());
		waitUntil("cover saved", () -> user(1).get("cover").getAsString().contains("/coacher/data/upload/up"));
		// Exactly two uploads are stored, one for the avatar and one for the cover.
		assertEquals(2, StubServer.store().table("uploads").size());
	}

	/**
	 * Writes a 40 by 20 PNG to f, creating parent folders first, so the app reads a real image
	 * file that can be decoded.
	 */
	static File photoFile(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}
}
