/*
 * Base for the life-circle tests: it opens HomeActivity's third tab on its show or topic page and
 * keeps that activity in home. It adds helpers to find and tap rows, cells, dialogs and texts. A
 * second group drives NewPublishShowActivity through pub, so openPublish must run before
 * keyboardOpens, addPhotoSheet, cameraTakesPhoto or pickFirstDevicePhoto. Lists are laid out by
 * hand at 320 by 4000 before they are searched, since only laid-out rows are children. Clicks idle
 * the main looper so posted work runs before the next check.
 */
package com.example.callteacherapp.life;

import com.example.callteacherapp.DevicePhotos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;


import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.newShow.NewPublishShowActivity;
import com.example.callteacherapp.activity.secondVersion.TopicCreateAty;
import com.example.callteacherapp.prickphotos.GetPhotoActivity;
import com.example.callteacherapp.prickphotos.PickPhotosActivity;
import com.example.callteacherapp.view.MyTabWidget;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.io.File;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The life-circle tab (HomeActivity's third tab): its show and topic pages, and helpers. */
public abstract class LifeTestCase extends AppTestCase {

	/**
	 * Set by openShows and openTopics; root, openCreate and returnResult read it, so one of those
	 * openers must run first.
	 */
	protected HomeActivity home;

	protected View root() {
		return home.getWindow().getDecorView();
	}

	/** Starts the app and opens the life circle on its show page, waiting for the feed. */
	protected View openShows() {
		home = startApp();
		ViewGroup tabs = findFirst(root(), MyTabWidget.class);
		tabs.getChildAt(2).performClick();
		// The show list exists only once its page is attached, so it is waited for before its text
		// is searched.
		waitUntil("the show page", () -> showPage() != null);
		waitForText(showPage(), "今天跑了十公里！");
		return showPage();
	}

	/** Starts the app and opens the life circle's topic page, waiting for its topics. */
	protected View openTopics() {
		home = startApp();
		ViewGroup tabs = findFirst(root(), MyTabWidget.class);
		tabs.getChildAt(2).performClick();
		waitUntil("the life circle", () -> root().findViewById(R.id.fragment_home_viewPager) != null);
		((ViewPager) root().findViewById(R.id.fragment_home_viewPager)).setCurrentItem(1);
		waitUntil("the topic page", () -> topicPage() != null);
		waitForText(topicPage(), "周六南山有人打球吗");
		return topicPage();
	}

	protected View showPage() {
		return root().findViewById(R.id.fragment_show_listview);
	}

	protected View topicPage() {
		return root().findViewById(R.id.fragment_topic_listview);
	}

	/** The laid-out list row (child of the list view) whose texts contain text. */
	protected static View row(View list, String text) {
		ListView lv = findFirst(list, ListView.class);
		// Each poll lays the list out again, because rows added by a reply become children only
		// after a new layout.
		waitUntil("a row with \"" + text + "\"", () -> {
			layOut(lv);
			return find(lv, text) != null;
		});
		return find(lv, text);
	}

	/** Lays a list or grid out tall enough to hold all its rows (the test screen is small). */
	protected static void layOut(AbsListView lv) {
		// Exact 320 by 4000 specs make the list tall enough that every row of the test data is a
		// child.
		lv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 320, 4000);
	}

	/** The laid-out cell at position of a grid or list. */
	protected static View cell(AbsListView lv, int position) {
		layOut(lv);
		// The child index is position minus the first visible position; after this layout the
		// first visible is 0, so cell 3 is child 3.
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	/** Taps the list row showing text, as a user would. */
	protected static void clickRow(View list, String text) {
		ListView lv = findFirst(list, ListView.class);
		View r = row(list, text);
		// Position and id are read from the list itself, so headers are counted correctly.
		int pos = lv.getPositionForView(r);
		lv.performItemClick(r, pos, lv.getItemIdAtPosition(pos));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static View find(ListView lv, String text) {
		// Only children are searched, so the list must have been laid out first, as row does.
		for (int i = 0; i < lv.getChildCount(); i++) {
			if (texts(lv.getChildAt(i)).contains(text)) {
				return lv.getChildAt(i);
			}
		}
		return null;
	}

	/** The dialog shown last, its view tree. */
	protected static View dialogView() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog shown", d);
		return d.getWindow().getDecorView();
	}

	/** The first TextView under root whose text contains text. */
	protected static TextView findText(View root, String text) {
		// Walks the i-th TextView under root; when findFirst returns null the loop ends with a
		// failure listing all texts.
		for (int i = 0; ; i++) {
			TextView tv = findFirst(root, TextView.class, i);
			assertNotNull("no text \"" + text + "\" in " + texts(root), tv);
			if (tv.getText().toString().contains(text)) {
				return tv;
			}
		}
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	/**
	 * Fails with the id when the view is absent, then idles the main looper so work posted by the
	 * click runs before the caller checks.
	 */
	protected static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull("no view " + id, v);
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * Set by openPublish; every publish helper reads it.
	 */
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
		// Moves the content's bottom up by half the display height: a display 640 high moves it up
		// by 320.
		int h = pub.getWindowManager().getDefaultDisplay().getHeight();
		content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getBottom() - h / 2);
	}

	/** Taps the photo grid's last cell ("add") and returns the sheet's view. */
	protected View addPhotoSheet() {
		GridView grid = (GridView) pub.findViewById(R.id.gv_addShowView);
		// The add cell is the adapter's last position: with no photos it is position 0, with one
		// photo position 1.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(cell(grid, last), last, last);
		return dialogView();
	}

	/** Acts as the camera app: writes the photo where the capture intent asked, returns OK. */
	protected void cameraTakesPhoto() throws Exception {
		// The capture intent must be the next one started for a result; the photo is written to
		// its EXTRA_OUTPUT, taken directly for a file Uri and resolved through DevicePhotos.fileOf
		// otherwise.
		ShadowActivity.IntentForResult capture = shadowOf(pub).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File file = "file".equals(out.getScheme()) ? new File(out.getPath()) : DevicePhotos.fileOf(pub, out);
		DevicePhotos.writePng(file, 0x33aa55);
		// An empty result intent is enough because the photo is read from where it was written.
		shadowOf(pub).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
	}

	/** Picks the device's first photo in the recent album and confirms. */
	protected void pickFirstDevicePhoto() {
		click(addPhotoSheet(), R.id.tv_menu1);
		// tv_menu1 starts the album screen, which starts the picker, so next is called twice.
		GetPhotoActivity albums = next(pub);
		PickPhotosActivity pick = next(albums);
		View photo = cell((GridView) pick.findViewById(R.id.gv_pickphoto), 0);
		click(photo, R.id.iv_item_photo);
		// The counter must read 1/9 after one tap; confirming must then finish both the picker and
		// the album screen.
		waitForText(pick.getWindow().getDecorView(), "1/9");
		click(pick.getWindow().getDecorView(), R.id.tv_confirm);
		assertTrue(pick.isFinishing() && albums.isFinishing());
	}

	/** Taps the topic type whose name is shown as name in the type menu. */
	protected void pickType(String name) {
		GridView types = (GridView) root().findViewById(R.id.fragment_topic_topicTypeMenuGridView);
		waitForText(types, name);
		// Only laid-out children are searched, after waiting for the name; if none matches, the
		// method returns without a click.
		for (int i = 0; i < types.getChildCount(); i++) {
			if (texts(types.getChildAt(i)).contains(name)) {
				types.performItemClick(types.getChildAt(i), i, i);
				return;
			}
		}
	}

	protected static JsonObject topic(String field, String value) {
		// Reads hold the store's lock, as the show lookups in PublishShowTest do.
		synchronized (StubServer.store()) {
			return StubServer.store().find("topics", field, value);
		}
	}

	/** The topic page's "+" opens TopicCreateAty. */
	protected TopicCreateAty openCreate() {
		click(root(), R.id.fragment_homeFragment_addBtn);
		return next(home);
	}

	/** Hands the finished screen's result back to the one that asked for it. */
	protected void returnResult(Activity done) {
		// The finished screen must have set RESULT_OK; its result intent is handed to home and the
		// looper idled so home handles it.
		assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
		shadowOf(home).receiveResult(done.getIntent(), Activity.RESULT_OK, shadowOf(done).getResultIntent());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

}
