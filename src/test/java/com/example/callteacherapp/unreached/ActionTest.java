/*
 * Covers publishing an activity from NewActionFragment through PublishActionAty, the form's time
 * rules, the search in ActionFragment and my activities. Fragments are added to a bare
 * FragmentActivity, with pending transactions run at once so their views exist. pick() drives the
 * form's TimePopupWindow to a time relative to now. pickCover() writes an image file at
 * GetPictureForCoverTool.imageUri's path before answering the picker, so the form finds a real
 * file. findText is shared by pick to reach the popup's confirm text.
 */
package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.MyActionActivity;
import com.example.callteacherapp.activity.PublishActionAty;
import com.example.callteacherapp.fragment.ActionFragment;
import com.example.callteacherapp.fragment.secondVersion.NewActionFragment;
import com.example.callteacherapp.tool.GetPictureForCoverTool;
import com.example.callteacherapp.view.timePicker.TimePopupWindow;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Activities: the list with publishing (NewActionFragment, PublishActionAty) and its time rules, the search (ActionFragment), my activities (MyActionActivity). */
public class ActionTest extends AppTestCase {

	/**
	 * One hour in milliseconds, added to currentTimeMillis when picking times.
	 */
	private static final long HOUR = 3600 * 1000L;

	@Test
	public void publishedActivityIsStoredWithItsCover() throws Exception {
		startApp();
		loginAs(PHONE, PASSWORD);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NewActionFragment list = new NewActionFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		// Runs the commit now so the fragment's view is attached before it is searched.
		host.getSupportFragmentManager().executePendingTransactions();
		View root = host.getWindow().getDecorView();
		waitForText(root, "周末约球：福田羽毛球");
		ListView rows = findFirst(root, ListView.class);
		// Row count before publishing, compared after the result comes back to see one row added.
		int shown = rows.getAdapter().getCount();
		root.findViewById(R.id.image_publishAction).performClick();
		// peek leaves the intent queued for next(), and the copy is kept to send the publisher's
		// result back to the host later.
		Intent asked = shadowOf(host).peekNextStartedActivity();
		PublishActionAty aty = next(host);
		((EditText) aty.findViewById(R.id.ed_publishaction_title)).setText("夜跑团");
		((EditText) aty.findViewById(R.id.ed_publiaction_allover)).setText("10");
		((EditText) aty.findViewById(R.id.ed_publiaction_notify)).setText("深圳湾夜跑");
		((EditText) aty.findViewById(R.id.ed_publiaction_position)).setText("深圳湾公园");
		// A begin three hours ahead clears the one-hour minimum, and an end five hours ahead is
		// after the begin.
		pick(aty, R.id.tv_publiaction_begintime, System.currentTimeMillis() + 3 * HOUR);
		pick(aty, R.id.tv_publiaction_endtime, System.currentTimeMillis() + 5 * HOUR);
		pickCover(aty);

		aty.findViewById(R.id.btn_publish).performClick();
		waitUntil("publish", aty::isFinishing);
		assertEquals("活动发布成功", lastToast());
		assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
		JsonObject row = StubServer.store().find("games", "title_name", "夜跑团");
		// Activities published here are expected to be stored with game_type 3 and an uploaded
		// cover path.
		assertEquals(3, row.get("game_type").getAsInt());
		assertTrue(row.get("cover").getAsString().contains("/coacher/data/upload/"));
		// The host's result is delivered by hand with the publisher's result intent, which is what
		// makes the list add the row.
		shadowOf(host).receiveResult(asked, Activity.RESULT_OK, shadowOf(aty).getResultIntent());
		assertEquals(shown + 1, rows.getAdapter().getCount());
		waitForText(rows, "夜跑团"); // the new row shows what was published
	}

	@Test
	public void searchListsTheActivities() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ActionFragment actions = new ActionFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, actions).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Marked visible as a pager would before waiting for the search's first title.
		actions.setUserVisibleHint(true);
		waitForText(host.getWindow().getDecorView(), "周末约球：福田羽毛球");
	}

	@Test
	public void myActivitiesShowThosePublishedAndThoseJoined() {
		startApp();
		loginAs(PHONE, PASSWORD);
		MyActionActivity mine = Robolectric.buildActivity(MyActionActivity.class).setup().get();
		View root = mine.getWindow().getDecorView();
		waitForText(root, "深圳湾晨跑");
		// The joined tab switches the list to the activities the user joined.
		mine.findViewById(R.id.tv_joinaction).performClick();
		waitForText(root, "周末约球：福田羽毛球");
	}

	@Test
	public void startWithinAnHourAndEndBeforeStartAreRefused() {
		PublishActionAty aty = Robolectric.buildActivity(PublishActionAty.class).setup().get();
		TextView begin = aty.findViewById(R.id.tv_publiaction_begintime);
		String shown = begin.getText().toString();
		// Half an hour ahead is under the one-hour minimum, so a toast shows and the begin text
		// keeps its earlier value.
		pick(aty, R.id.tv_publiaction_begintime, System.currentTimeMillis() + HOUR / 2);
		assertEquals("活动时间须晚于当前一小时", lastToast());
		assertEquals(shown, begin.getText().toString());

		pick(aty, R.id.tv_publiaction_begintime, System.currentTimeMillis() + 4 * HOUR);
		// An end at two hours is before the begin at four hours, which is refused with its own
		// toast.
		pick(aty, R.id.tv_publiaction_endtime, System.currentTimeMillis() + 2 * HOUR);
		assertEquals("活动结束时间不内早于开始时间", lastToast());
	}

	/** Opens the screen's time picker, turns it to millis and confirms. */
	static void pick(Activity aty, int field, long millis) {
		aty.findViewById(field).performClick();
		// The click opened the popup, so the application's latest popup window is this picker.
		TimePopupWindow popup = (TimePopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Sets the picker to the date; clicking the confirm text then applies it to the field.
		popup.setTime(new Date(millis));
		View root = popup.getContentView();
		findText(root, "确定").performClick();
	}

	/**
	 * Walks TextViews by index until one reads text. It returns null once findFirst gives null for
	 * an index, so callers get null when no text matches.
	 */
	static View findText(View root, String text) {
		for (int i = 0; ; i++) {
			TextView v = findFirst(root, TextView.class, i);
			if (v == null || text.equals(v.getText().toString())) {
				return v;
			}
		}
	}

	/** Picks a cover from the album: the crop's output file is written as the picker would. */
	static void pickCover(Activity aty) throws Exception {
		aty.findViewById(R.id.iv_action_coverSetting).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.select_photo_view).performClick();
		// The file is written at imageUri's path, parent folders first, so the form can read it
		// when the result arrives.
		File file = new File(GetPictureForCoverTool.imageUri.getPath());
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The result has no data intent; the form is left to read the image from the file written
		// above.
		shadowOf(aty).receiveResult(shadowOf(aty).getNextStartedActivity(), Activity.RESULT_OK, null);
	}
}
