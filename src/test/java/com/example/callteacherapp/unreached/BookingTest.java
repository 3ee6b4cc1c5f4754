/*
 * Books hours with the seeded tutor through the booking tab of ProjectDetailFragmentAti, then
 * CommitOrderActivity, and checks the orders the stub server keeps. openBookingTab starts the app,
 * logs in, waits for the tutor's name and selects tomorrow; tomorrow() gives the matching epoch
 * seconds. One test books two hours. The other seeds orders to shut an hour and to take a slot
 * between opening the commit screen and submitting. bookedDays reads the fragment's private
 * timeState map by reflection, and bookings() filters the orders table.
 */
package com.example.callteacherapp.unreached;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.example.callteacherapp.activity.CommitOrderActivity;
import com.example.callteacherapp.activity.PersonalOrderDetailAty;
import com.example.callteacherapp.activity.ProjectDetailFragmentAti;
import com.example.callteacherapp.fragment.ProjectYuDingFragment;
import com.example.callteacherapp.AppTestCase;
import com.google.gson.JsonObject;
import com.torritix.coacher.R;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Partner/coach detail: booking a time slot (ProjectDetailFragmentAti -> CommitOrderActivity). */
public class BookingTest extends AppTestCase {

	/**
	 * The tutor's uid, also the asid that the tutor's orders carry.
	 */
	private static final int TUTOR = 5;

	/** Opens the detail of the seeded tutor, logged in, on the booking tab, tomorrow's hours. */
	private ProjectDetailFragmentAti openBookingTab() {
		startApp();
		loginAs(PHONE, PASSWORD);
		Intent intent = new Intent().putExtra("uid", TUTOR).putExtra("utype", 2);
		ProjectDetailFragmentAti aty = Robolectric.buildActivity(ProjectDetailFragmentAti.class, intent).setup().get();
		View root = aty.getWindow().getDecorView();
		waitForText(root, "陈教练");
		aty.findViewById(R.id.tv_yuding).performClick();
		// The day radios exist only once the booking fragment's view is in, so they are polled
		// for.
		waitUntil("the booking tab", () -> aty.findViewById(R.id.radio1_day1) != null);
		aty.findViewById(R.id.radio1_day1).performClick();
		return aty;
	}

	/** Tomorrow at hour, in seconds. */
	private static long tomorrow(int hour) {
		// Works on the local calendar: one day ahead, cut to the whole hour, then milliseconds
		// divided by 1000. For example, hour 10 gives tomorrow at 10:00:00.000 local time, in
		// seconds.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, 1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	@Test
	public void bookingTwoHoursMakesAnOrderAndOpensIt() {
		ProjectDetailFragmentAti aty = openBookingTab();
		// Ten and eleven are adjacent hours, so the order is expected at btime 10:00 with qty 2.
		aty.findViewById(R.id.tv_ten).performClick();
		aty.findViewById(R.id.tv_eleven).performClick();
		aty.findViewById(R.id.yuding_commit).performClick();
		CommitOrderActivity commit = next(aty);
		waitForText(commit.getWindow().getDecorView(), "游泳");
		assertEquals("提交订单", ((android.widget.Button) commit.findViewById(R.id.btn_commitorder)).getText().toString());

		commit.findViewById(R.id.btn_commitorder).performClick();
		waitUntil("the order", commit::isFinishing);
		assertEquals("订单提交成功", lastToast());
		// After submitting, the commit screen finishes and opens the order's detail.
		assertTrue(next(commit) instanceof PersonalOrderDetailAty);
		// bookings() keeps only the tutor's time bookings, so the first one is this order.
		JsonObject order = bookings().get(0);
		assertEquals(tomorrow(10), order.get("btime").getAsLong());
		assertEquals(2, order.get("qty").getAsInt());
		assertEquals(1, order.get("uid").getAsInt());
	}

	@Test
	public void bookedHoursAreShutAndASlotTakenMeanwhileIsRefused() {
		// Seeds a one-hour order at 14:00 tomorrow by uid 2 before the tab loads its booked hours.
		StubServer.store().table("orders").add(order(tomorrow(14), 1));
		ProjectDetailFragmentAti aty = openBookingTab();
		// the booked hours may come in after day 1 was picked: wait for them, then pick the day again
		waitUntil("booked hours", () -> bookedDays(aty).containsKey(String.valueOf(tomorrow(0))));
		aty.findViewById(R.id.radio0_day0).performClick();
		aty.findViewById(R.id.radio1_day1).performClick();
		// The booked hour 14 must be disabled, while hour 15 is still open.
		assertFalse(aty.findViewById(R.id.tv_fourteen).isEnabled());
		assertTrue(aty.findViewById(R.id.tv_fifteen).isEnabled());

		aty.findViewById(R.id.tv_fifteen).performClick();
		aty.findViewById(R.id.yuding_commit).performClick();
		CommitOrderActivity commit = next(aty);
		// The 15:00 order is added after the commit screen opened, so submitting meets a slot
		// already taken.
		StubServer.store().table("orders").add(order(tomorrow(15), 1));
		commit.findViewById(R.id.btn_commitorder).performClick();
		waitUntil("the refusal", commit::isFinishing);
		assertEquals("下手慢咯，该时间段已被预约了", lastToast());
		// Only the two seeded orders, at 14:00 and 15:00, exist; the refused submit added none.
		assertEquals(2, bookings().size());
	}

	/** The booked hours by day the booking tab received (ProjectYuDingFragment.timeState). */
	@SuppressWarnings("unchecked")
	private static Map<String, Integer[]> bookedDays(ProjectDetailFragmentAti aty) {
		// Returns timeState of the first ProjectYuDingFragment found, or an empty map when none is
		// attached.
		for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
			if (f instanceof ProjectYuDingFragment) {
				try {
					// timeState is private, so it is read by reflection; a missing field fails the
					// test with an AssertionError.
					Field field = ProjectYuDingFragment.class.getDeclaredField("timeState");
					field.setAccessible(true);
					return (Map<String, Integer[]>) field.get(f);
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		return java.util.Collections.emptyMap();
	}

	/** The tutor's time bookings (class enrolments and lesson cards, without a time, are orders too). */
	private static List<JsonObject> bookings() {
		// Leaves out otype 3 and orders with btime 0 or less. A row lacking asid, otype or btime
		// would throw a NullPointerException here.
		return StubServer.store().where("orders", o -> o.get("asid").getAsInt() == TUTOR && o.get("otype").getAsInt() != 3
				&& o.get("btime").getAsLong() > 0);
	}

	private static JsonObject order(long btime, int qty) {
		JsonObject o = new JsonObject();
		// orderid is 900 + qty + btime mod 7. For example, qty 1 with btime mod 7 equal to 4 gives
		// 905.
		o.addProperty("orderid", 900 + qty + (int) (btime % 7));
		o.addProperty("uid", 2);
		o.addProperty("asid", TUTOR);
		o.addProperty("otype", 2);
		o.addProperty("btime", btime);
		o.addProperty("qty", qty);
		return o;
	}
}
