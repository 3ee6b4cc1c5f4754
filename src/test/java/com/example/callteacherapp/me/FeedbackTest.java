/*
 * Sends feedback with a camera photo through the settings screen, then checks the stored
 * suggestion. takePhoto stands in for the camera: it waits for the app's TAKE_PICTURE request,
 * writes a small JPEG where the request says, and returns RESULT_OK. The test then checks that the
 * stored suggestion's text matches and that its image names the first uploaded file.
 */
package com.example.callteacherapp.me;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;

import com.example.callteacherapp.DevicePhotos;
import com.example.callteacherapp.activity.SuggestionFeedBackActi;
import com.example.callteacherapp.activity.me.Setting;
import com.example.callteacherapp.view.AddMorePhotosPopupwindow;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** Send feedback with photos. */
public class FeedbackTest extends MeTestCase {

	/**
	 * Opens Settings from the Me tab, then the feedback screen from Settings.
	 */
	protected SuggestionFeedBackActi feedbackScreen() {
		meTab().findViewById(R.id.image_setting).performClick();
		Setting settings = next(home);
		settings.findViewById(R.id.relat_suggesstionfeedback).performClick();
		return next(settings);
	}

	/** Adds a photo taken with the camera (the app's "+" cell, then 拍照). */
	static void takePhoto(SuggestionFeedBackActi aty) throws Exception {
		GridView grid = aty.findViewById(R.id.grid_adduserfeedback_image);
		// The "+" cell is the last cell of the grid, at count - 1.
		int add = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(add), add, add);
		// The device photo store is installed before the camera is asked for.
		DevicePhotos.install();
		clickText(dialogWith(R.id.tv_menu2), "拍照");
		ShadowActivity.IntentForResult camera;
		// Other started activities are skipped until the one with the TAKE_PICTURE request code
		// appears.
		do {
			camera = shadowOf(aty).getNextStartedActivityForResult();
		} while (camera.requestCode != AddMorePhotosPopupwindow.TAKE_PICTURE);
		// the camera writes where EXTRA_OUTPUT says (the framework scanned it first)
		android.net.Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A file: Uri names a path directly; any other Uri is resolved to its file through
		// DevicePhotos.
		File photo = "file".equals(output.getScheme()) ? new File(output.getPath()) : DevicePhotos.fileOf(aty, output);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// Writes a 60×40 JPEG at quality 90 as the taken photo.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// Returns RESULT_OK for the camera request, so the app adds the photo to the grid.
		shadowOf(aty).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
	}

	@Test
	public void feedbackWithAPhotoIsSent() throws Exception {
		SuggestionFeedBackActi aty = feedbackScreen();
		((EditText) aty.findViewById(R.id.ed_suggestionfeedback_question)).setText("希望增加夜间模式");
		takePhoto(aty);
		aty.findViewById(R.id.tv_comit_suggestionfeedback).performClick();
		waitUntil("sent", () -> "提交成功".equals(lastToast()));
		JsonObject sent = StubServer.store().find("suggestions", "uid", 1);
		assertEquals("希望增加夜间模式", sent.get("context").getAsString());
		assertEquals(StubServer.store().table("uploads").get(0).get("name").getAsString(),
				sent.get("images").getAsString().replaceAll(".*/", ""));
	}
}
