/*
 * Registers a new user and fills the profile through the real widgets: the avatar dialog with
 * album and crop results fed back, the birthday wheels popup, and the hobby popup. It then checks
 * the record the stub server stored. The other two tests cover the values sent for empty and
 * overlong height and weight fields.
 */
package com.example.callteacherapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.callteacherapp.activity.LoginManager.PersonalInfo;
import com.example.callteacherapp.view.timePicker.WheelView;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** After registering, the new user fills the profile (avatar, nickname, sex, birthday, hobbies, height, weight). */
public class PersonalInfoTest extends AccountTestCase {

	@Test
	public void newUserFillsTheProfile() throws Exception {
		// An empty invite code is passed.
		PersonalInfo info = registerNewUser("13612345678", "runner_88", "");
		pickAvatar(info);
		type(info, R.id.ed_infousername, "小林");
		info.findViewById(R.id.rb_girl).performClick();
		pickBirthday(info, 1995, 6, 15);
		info.findViewById(R.id.v_hobby_click).performClick();
		clickText(latestPopup().getContentView(), "游泳");
		type(info, R.id.ed_height, "165");
		type(info, R.id.ed_weight, "50");
		click(info, R.id.btn_enterInto);

		waitUntil("profile sent", info::isFinishing);
		assertEquals("信息提交成功", lastToast());
		JsonObject u = StubServer.store().find("users", "uphone", "13612345678");
		assertEquals("小林", u.get("unickname").getAsString());
		// Choosing the girl button stores 2; with no choice the value is 1.
		assertEquals(2, u.get("usex").getAsInt());
		Calendar birthday = Calendar.getInstance();
		// uage is in seconds, so it is multiplied by 1000 and read back in the default time zone.
		birthday.setTimeInMillis(u.get("uage").getAsLong() * 1000);
		assertEquals(1995, birthday.get(Calendar.YEAR));
		assertEquals(Calendar.JUNE, birthday.get(Calendar.MONTH));
		assertEquals(15, birthday.get(Calendar.DAY_OF_MONTH));
		assertEquals("Ox1201", u.get("uinterests").getAsString());
		assertEquals(165, u.get("hight").getAsInt());
		assertEquals(50, u.get("wight").getAsInt());
		String avatar = u.get("uurl").getAsString();
		// The stored file name is the part after the last slash: ".../a/b.png" gives "b.png".
		String name = avatar.substring(avatar.lastIndexOf('/') + 1);
		assertTrue("avatar " + avatar + " was not uploaded", StubServer.store().file(name) != null);
	}

	@Test
	public void emptyHeightAndWeightAreSentAsZero() {
		PersonalInfo info = registerNewUser("13612345678", "runner_88", "");
		type(info, R.id.ed_infousername, "小林");
		click(info, R.id.btn_enterInto);

		waitUntil("profile sent", info::isFinishing);
		JsonObject u = StubServer.store().find("users", "uphone", "13612345678");
		assertEquals(0, u.get("hight").getAsInt());
		assertEquals(0, u.get("wight").getAsInt());
		// Sex left untouched is sent as 1.
		assertEquals(1, u.get("usex").getAsInt());
	}

	@Test
	public void anOverlongHeightIsSentAsZero() {
		PersonalInfo info = registerNewUser("13612345678", "runner_88", "");
		type(info, R.id.ed_infousername, "小林");
		// Eleven digits exceed the int range (2147483647); the expected stored height is 0.
		type(info, R.id.ed_height, "99999999999");
		click(info, R.id.btn_enterInto);

		waitUntil("profile sent", info::isFinishing);
		assertEquals(0, StubServer.store().find("users", "uphone", "13612345678").get("hight").getAsInt());
	}

	/** Avatar: a photo picked from the album, then the crop screen, then the upload. */
	static void pickAvatar(PersonalInfo info) throws Exception {
		info.findViewById(R.id.riv_userIconUrl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.select_photo_view).performClick();
		// The album pick went out through startActivityForResult; the test answers it with a file
		// uri to a PNG written to the cache folder.
		Intent album = shadowOf(info).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// A single opaque colour is enough for the screens to decode.
		photo.eraseColor(0xff3366cc);
		File file = new File(info.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The album answer makes the screen ask for a crop, which is the next intent.
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped image is handed back as the "data" extra.
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitUntil("\"图片上传成功\"", () -> "图片上传成功".equals(lastToast()));
	}

	/** Birthday: the date wheels of the popup, then "确定". */
	static void pickBirthday(PersonalInfo info, int year, int month, int day) {
		info.findViewById(R.id.tv_age).performClick();
		PopupWindow popup = latestPopup();
		View wheels = popup.getContentView();
		// Wheels come in depth-first order: year, month, day. The year index counts from 1950 and
		// month and day from 0: 1995, 6, 15 give items 45, 5 and 14.
		findFirst(wheels, WheelView.class, 0).setCurrentItem(year - 1950);
		findFirst(wheels, WheelView.class, 1).setCurrentItem(month - 1);
		findFirst(wheels, WheelView.class, 2).setCurrentItem(day - 1);
		clickText(wheels, "确定");
		// Confirming turns the label into an age ending in "岁".
		assertTrue(((TextView) info.findViewById(R.id.tv_age)).getText().toString().endsWith("岁"));
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static void clickText(View root, String text) {
		for (int i = 0; ; i++) {
			// Tries each TextView in depth-first order; findFirst returns null past the last one,
			// which ends the search.
			TextView v = findFirst(root, TextView.class, i);
			if (v == null) {
				throw new AssertionError("no \"" + text + "\" in:\n" + texts(root));
			}
			if (text.contentEquals(v.getText())) {
				v.performClick();
				return;
			}
		}
	}
}
