/*
 * Robolectric tests of the training screens against StubServer. They find a class in
 * TrainClassListFragment and open TrainClassDetailAty, check the enrol button for a new and an
 * enrolled user, and check the joined and run classes in MyTrainningFragmentActi and
 * TrainingActivity. They also open TrainingActivity offline and play a class video in
 * TrainWebVideoPlayActy. Detail checks first wait for 限定名额10人, which shows that the class data is
 * on screen, before reading the title or the button. row searches the adapter, not the views, so
 * it finds classes that are off screen.
 */
package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.MyTrainningFragmentActi;
import com.example.callteacherapp.activity.TrainClassCommitOrderActivity;
import com.example.callteacherapp.activity.TrainClassDetailAty;
import com.example.callteacherapp.activity.TrainingActivity;
import com.example.callteacherapp.fragment.TrainClassListFragment;
import com.example.callteacherapp.tool.TrainClassJSONInfo;
import com.example.callteacherapp.videoPlayer.TrainWebVideoPlayActy;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Old training screens: the class search, a class's detail with its enrol button and video, my classes. */
public class TrainingTest extends AppTestCase {

	private static String button(TrainClassDetailAty detail) {
		return ((TextView) detail.findViewById(R.id.btn_trainclass_detail_joinIn)).getText().toString();
	}

	/** The list position of the class titled title (the rows below the screen's edge are not laid out), or -1. */
	private static int row(ListView list, String title) {
		// Items that are not TrainClassJSONInfo are skipped, and the first match wins, so a
		// repeated title gives the lower position.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof TrainClassJSONInfo && title.equals(((TrainClassJSONInfo) item).getTitle())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void aClassFoundBySearchOpensAndLeadsToEnrolling() {
		startApp();
		loginAs(PHONE, PASSWORD);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TrainClassListFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		View root = host.getWindow().getDecorView();
		ListView list = findFirst(root, ListView.class);
		// The list fills after a request, so the test polls until row stops returning -1.
		waitUntil("暑期少儿游泳班 in the list", () -> row(list, "暑期少儿游泳班") >= 0);
		// row is called again for the click because no position was kept; once loaded, it gives
		// the same index.
		list.performItemClick(null, row(list, "暑期少儿游泳班"), 0);
		TrainClassDetailAty detail = next(host);
		waitForText(detail.getWindow().getDecorView(), "限定名额10人");
		assertEquals("暑期少儿游泳班", ((TextView) detail.findViewById(R.id.trainclass_detial_title)).getText().toString());
		assertEquals("报名", button(detail));

		detail.findViewById(R.id.btn_trainclass_detail_joinIn).performClick();
		// Taking the intent does not launch the order screen, so only its target class is checked
		// and the order screen never runs.
		Intent enrol = shadowOf(detail).getNextStartedActivity();
		assertEquals(TrainClassCommitOrderActivity.class.getName(), enrol.getComponent().getClassName());
	}

	@Test
	public void anEnrolledUserCannotEnrolAgain() {
		startApp();
		loginAs("13800000002", PASSWORD);
		TrainClassDetailAty detail = Robolectric.buildActivity(TrainClassDetailAty.class,
				new Intent().putExtra("scid", 107)).setup().get();
		waitForText(detail.getWindow().getDecorView(), "限定名额10人");
		assertEquals("已报名", button(detail));
		assertTrue(!detail.findViewById(R.id.btn_trainclass_detail_joinIn).isEnabled());
	}

	@Test
	public void myClassesListThoseJoined() {
		startApp();
		loginAs(PHONE, PASSWORD);
		MyTrainningFragmentActi mine = Robolectric.buildActivity(MyTrainningFragmentActi.class).setup().get();
		waitForText(mine.getWindow().getDecorView(), "青少年羽毛球暑期班");
		// Both screens must list the same joined class.
		TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class).setup().get();
		waitForText(training.getWindow().getDecorView(), "青少年羽毛球暑期班");
	}

	@Test
	public void myClassesOpenedOfflineStopLoading() {
		// Unlike the other tests, this one never calls startApp. After offline(), the 正在刷新...
		// indicator must be gone within the 1000 ms idle.
		loginAs(PHONE, PASSWORD);
		offline();
		TrainingActivity training = Robolectric.buildActivity(TrainingActivity.class).setup().get();
		idleFor(1000);
		assertFalse(texts(training.getWindow().getDecorView()).contains("正在刷新..."));
	}

	@Test
	public void myClassesListThoseIRun() {
		startApp();
		loginAs("13800000004", PASSWORD);
		MyTrainningFragmentActi mine = Robolectric.buildActivity(MyTrainningFragmentActi.class).setup().get();
		// This button switches the screen to the classes this user runs, where 晨练健身营 must appear.
		mine.findViewById(R.id.tv_add_trainning).performClick();
		waitForText(mine.getWindow().getDecorView(), "晨练健身营");
	}

	@Test
	public void aClassVideoPlaysInTheWebPlayer() {
		startApp();
		// There is no login here, so the detail and its video must open without a user.
		TrainClassDetailAty detail = Robolectric.buildActivity(TrainClassDetailAty.class,
				new Intent().putExtra("scid", 107)).setup().get();
		waitForText(detail.getWindow().getDecorView(), "限定名额10人");
		AdapterView<?> media = detail.findViewById(R.id.hlv_trainClass_ImageShow);
		// Item 0 of the media strip is the video entry, and clicking it starts
		// TrainWebVideoPlayActy.
		media.performItemClick(null, 0, 0);
		TrainWebVideoPlayActy player = next(detail);
		WebView web = player.findViewById(R.id.webview_coach);
		// For scid 107 the player must load the upload path ending in class_107.mp4.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/coacher/data/upload/class_107.mp4"));
	}
}
