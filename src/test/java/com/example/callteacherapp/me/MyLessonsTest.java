/*
 * Works through the manager's lessons screen against the stub server's timetables. One test
 * confirms and then cancels the coming lesson, checks isok after each step, and opens the lesson's
 * map location. The other reviews the ended lesson through EvaluateActy. Each server change is
 * read back from StubServer's store by sys_id or timetable_sysid.
 */
package com.example.callteacherapp.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.example.callteacherapp.activity.secondVersion.EvaluateActy;
import com.example.callteacherapp.activity.secondVersion.MyLessonsActy;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import org.junit.Test;

import stubserver.StubServer;

/** My lessons: confirm or cancel a coming lesson, review an ended one. */
public class MyLessonsTest extends MeTestCase {

	/**
	 * Fetches the stub row on each call, so a read after an action sees its effect.
	 */
	static JsonObject lesson(int id) {
		return StubServer.store().find("timetables", "sys_id", id);
	}

	@Test
	public void comingLessonIsConfirmedThenCancelled() {
		MyLessonsActy lessons = managerRow(0);
		View root = lessons.getWindow().getDecorView();
		waitForText(root, "陈教练");
		View row = rowWith(root, "陈教练");
		// Splitting the list's text on the name with limit -1 keeps empty trailing pieces, so the
		// piece count minus one is the number of times the name occurs. For example, "A陈教练B"
		// splits into 2 pieces, giving 1: the lesson is listed once.
		assertEquals(1, texts((View) row.getParent()).split("陈教练", -1).length - 1);
		assertEquals("确定", ((android.widget.TextView) row.findViewById(R.id.tv_ok_mylessons)).getText().toString());
		row.findViewById(R.id.tv_ok_mylessons).performClick();
		// The confirm button hides once the action completes; the stored isok is then checked as
		// 1.
		waitUntil("the row confirmed", () -> !row.findViewById(R.id.tv_ok_mylessons).isShown());
		assertEquals(1, lesson(1).get("isok").getAsInt());

		row.findViewById(R.id.tv_cancel_mylessons).performClick();
		// Cancelling first asks in a dialog, and that dialog's confirm button is pressed by its
		// text.
		clickText(dialogWith(R.id.btn_tip_besure), "确定");
		waitUntil("the row cancelled", () -> !row.findViewById(R.id.tv_cancel_mylessons).isShown());
		assertEquals(2, lesson(1).get("isok").getAsInt());

		row.findViewById(R.id.image_locationmap_mylessons).performClick(); // where the lesson is
		// The map screen is only recorded as started, so its intent can be inspected without
		// running it.
		android.content.Intent map = org.robolectric.Shadows.shadowOf(lessons).getNextStartedActivity();
		assertEquals(com.example.callteacherapp.activity.MapShowLocationActivity.class.getName(), map.getComponent().getClassName());
		// The lesson's position travels as a parcelable LatLng under the key laction; only the
		// latitude is checked, to within 1e-6.
		assertEquals(22.5350, ((com.amap.api.maps2d.model.LatLng) map.getParcelableExtra("laction")).latitude, 1e-6);
	}

	@Test
	public void endedLessonIsReviewed() {
		MyLessonsActy lessons = managerRow(0);
		View root = lessons.getWindow().getDecorView();
		waitForText(root, "李教练");
		View row = rowWith(root, "李教练");
		clickText(row, "评价");
		EvaluateActy evaluate = next(lessons);
		waitForText(evaluate.getWindow().getDecorView(), "李教练");
		((RatingBar) evaluate.findViewById(R.id.raingbar)).setRating(4);
		((EditText) evaluate.findViewById(R.id.ed_evaluateWords)).setText("讲解很细致");
		evaluate.findViewById(R.id.submit_btn).performClick();
		waitUntil("reviewed", evaluate::isFinishing);
		assertEquals("评论成功", lastToast());
		// The review row is found by the ended lesson's timetable id 2. level holds the rating and
		// context holds the text.
		JsonObject review = StubServer.store().find("lesson_reviews", "timetable_sysid", 2);
		assertEquals(4, review.get("level").getAsInt());
		assertEquals("讲解很细致", review.get("context").getAsString());
	}
}
