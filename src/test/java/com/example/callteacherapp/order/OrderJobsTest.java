/*
 * Drives complete order journeys through the app's screens under Robolectric, against the
 * StubServer store: enrolling in a class, buying a coach's lesson cards, paying with Alipay or
 * WeChat, sharing after payment, cancelling and deleting, reviewing, and opening lesson
 * attendance. Each test reaches its screen the way a user would, through the OrderTestCase
 * helpers, and clicks views by id. Because screens update only after server answers, it waits for
 * them to change, then checks both the shown text and the store rows. The pay result is preset on
 * PayTask or WXAPIFactory before the pay click, and the @After in OrderTestCase resets it to
 * unpaid, so each test that expects success must set it itself.
 */
package com.example.callteacherapp.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alipay.sdk.app.PayTask;
import com.example.callteacherapp.activity.EvaluateDetail;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.OrderEvaluate;
import com.example.callteacherapp.activity.PersonalOrderDetailAty;
import com.example.callteacherapp.activity.PersonalOrdersAty;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.QingJiaoTrainClassDetail;
import com.example.callteacherapp.activity.TrainClassCommitOrderActivity;
import com.example.callteacherapp.activity.TrainClassOrderDetailAty;
import com.example.callteacherapp.activity.secondVersion.AttendClassDetailActy;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torritix.coacher.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

/** Order, pay, share, my orders, review (and the coach's reviews), lesson attendance. */
public class OrderJobsTest extends OrderTestCase {

	/**
	 * Returns the most recently appended orders row; on an empty table get(-1) throws, so call it
	 * only after an order has been placed.
	 */
	private static JsonObject lastOrder() {
		List<JsonObject> orders = StubServer.store().table("orders");
		return orders.get(orders.size() - 1);
	}

	/** A class's "报名" on the Coacher tab places an otype-3 order; Alipay pays it and My orders lists it paid. */
	@Test
	public void enrolInTrainingClassAndPayWithAlipay() {
		HomeActivity home = startApp();
		loginAs(PHONE, PASSWORD);
		QingJiaoTrainClassDetail cls = openFromCoacherTab(home, "晨练健身营");
		waitForText(cls.getWindow().getDecorView(), "早晨六点");
		cls.findViewById(R.id.btn_join_in_qingjiao_trainclassdetail).performClick();
		TrainClassCommitOrderActivity commit = next(cls);
		commit.findViewById(R.id.btn_commitTrainClassOrder).performClick();
		// The order detail starts only after the server answers the commit, so the test polls for
		// a started activity before next() takes it.
		waitUntil("the order detail", () -> shadowOf(commit).peekNextStartedActivity() != null);

		TrainClassOrderDetailAty detail = next(commit);
		View root = detail.getWindow().getDecorView();
		waitForText(root, "晨练健身营");
		detail.findViewById(R.id.ll_pay_alipay).performClick();
		// The result must be set before the confirm click that runs the pay task; "9000" is the
		// status this test pairs with the "支付成功" toast.
		PayTask.setResultStatus("9000");
		detail.findViewById(R.id.activity_trainclass_order_detail_confirmPay).performClick();
		waitForText(root, "已支付");
		assertEquals("支付成功", lastToast());
		// texts() separates view texts with line breaks (allRows flattens them), so wrapping 300
		// in them matches a whole amount view and not a longer number such as 3000.
		rowWith(page(myOrders(home), 2), "深南羽毛球俱乐部", "\n300\n", "已付款,待确认");
	}

	/** Pay an unpaid class order from My orders, then share: WeChat pays, the tip invites, QQ shares. */
	@Test
	public void payFromMyOrdersWithWeChatThenShareToQQ() {
		HomeActivity home = startApp();
		loginAs(PHONE, PASSWORD);
		PersonalOrdersAty orders = myOrders(home);
		ListView list = page(orders, 1);
		// On an unpaid row the left button opens its detail screen for paying.
		rowWith(list, "深南羽毛球俱乐部", "待付款").findViewById(R.id.item_finished_orders_detail_order_leftBtn).performClick();
		TrainClassOrderDetailAty detail = next(orders);
		waitForText(detail.getWindow().getDecorView(), "800元");

		WXAPIFactory.setPayResult(0);
		detail.findViewById(R.id.activity_trainclass_order_detail_confirmPay).performClick();
		waitUntil("WeChat", () -> shadowOf(detail).peekNextStartedActivity() != null);
		// The WeChat answer comes through the started activity: next() launches it, and idleFor
		// lets the result reach the detail screen before its text is read.
		next(detail); // WeChat answers in WXPayEntryActivity
		idleFor(100);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("已支付"));

		// A successful payment shows a tip dialog; after the invite click, the second
		// latestDialog() call returns the share sheet that the click opened.
		Dialog tip = latestDialog();
		assertTrue(texts(tip.getWindow().getDecorView()).contains("邀请好友一块参加吧"));
		tip.findViewById(R.id.btn_paytip_inviteFriends).performClick();
		latestDialog().findViewById(R.id.ll_shared_qq).performClick();
		waitUntil("the QQ answer", () -> "QQ分享成功".equals(lastToast()));
		// Exactly one prepays row for order 1002 shows that the WeChat pay request reached the
		// server once.
		assertEquals(1, StubServer.store().where("prepays", "orderid", 1002).size());
		rowWith(page(myOrders(home), 2), "深南羽毛球俱乐部", "深南大道1001号", "已付款,待确认");
	}

	/** A coach page's lesson card, quantity 2, paid with WeChat and listed paid; then shared on WeChat. */
	@Test
	public void buyPrivateLessonCardsAndPayWithWeChat() {
		HomeActivity home = startApp();
		loginAs(PHONE, PASSWORD);
		PrivateTeacherDetailActy coach = openFromCoacherTab(home, "王教练网球私教");
		waitForText(coach.getWindow().getDecorView(), "网球一对一十节卡");
		// Quantity starts at 1, so add, add, delete leaves 2; at this card's 2800 that totals
		// 5600.0, the figure the order row and the detail screen must then repeat.
		buyLessonCard(coach, "网球一对一十节卡");
		Dialog d = latestDialog();
		d.findViewById(R.id.iv_pc_dialog_add).performClick();
		d.findViewById(R.id.iv_pc_dialog_add).performClick();
		d.findViewById(R.id.iv_pc_dialog_delete).performClick();
		assertTrue(texts(d.getWindow().getDecorView()).contains("￥5600.0"));
		d.findViewById(R.id.tv_pc_dialog_commit).performClick();
		waitUntil("the order detail", () -> shadowOf(coach).peekNextStartedActivity() != null);
		JsonObject order = lastOrder();
		// The four fields are joined into one string so a mismatch reports all of them at once:
		// otype 1, scid 302, qty 2, amount 5600.
		assertEquals("1 302 2 5600", order.get("otype").getAsInt() + " " + order.get("scid").getAsInt() + " "
				+ order.get("qty").getAsInt() + " " + order.get("amount").getAsString());

		PersonalOrderDetailAty detail = next(coach);
		View root = detail.getWindow().getDecorView();
		assertTrue(texts(root).contains("5600.0元"));
		WXAPIFactory.setPayResult(0);
		detail.findViewById(R.id.activity_personal_order_detail_confirmPay).performClick();
		waitUntil("WeChat", () -> shadowOf(detail).peekNextStartedActivity() != null);
		next(detail);
		waitForText(root, "已支付");

		// share from this screen too: invite friends on WeChat
		latestDialog().findViewById(R.id.btn_paytip_inviteFriends).performClick();
		// A WeChat share also answers through a started activity; launching it with next()
		// produces the success toast.
		latestDialog().findViewById(R.id.ll_shared_wechat).performClick();
		waitUntil("WeChat share", () -> shadowOf(detail).peekNextStartedActivity() != null);
		next(detail);
		assertEquals("分享成功", lastToast());
		rowWith(page(myOrders(home), 2), "王教练", "\n5600\n", "已付款,待确认");
	}

	/** Cancel an unpaid order, then delete it; the store follows each step. */
	@Test
	public void myOrdersCancelThenDelete() {
		// This overload starts the app and logs in itself.
		PersonalOrdersAty orders = myOrders();
		ListView all = page(orders, 0);
		rowWith(all, "李教练", "待付款");
		ListView unfinished = page(orders, 1);
		rowWith(unfinished, "李教练", "待付款").findViewById(R.id.item_finished_orders_detail_order_rightBtn).performClick();
		confirmAsk();
		// Cancelling sets order 1001 to status 3; both tabs are then checked because each tab is a
		// separate fragment list that must show the new state.
		waitUntil("cancelled", () -> status(1001) == 3);
		rowWith(unfinished, "李教练", "已取消订单");
		rowWith(all, "李教练", "已取消订单");

		rowWith(unfinished, "李教练", "已取消订单").findViewById(R.id.item_finished_orders_detail_deleteBtn).performClick();
		confirmAsk();
		// Deleting sets status 4 and does not remove the store row; the list rows disappear later,
		// so the test polls until neither list still matches.
		waitUntil("deleted", () -> status(1001) == 4);
		waitUntil("rows gone", () -> position(unfinished, "已取消订单") < 0 && position(all, "\n400\n") < 0);
	}

	/** A confirmed order's "去评价" stores stars and text; the coach's reviews show it first, dated today. */
	@Test
	public void reviewAConfirmedOrderThenReadItFirstOnTheCoachsReviews() {
		// Seeds an earlier review of the same coach so the reviews screen holds two, letting the
		// test check that the new one is listed first.
		StubServer.store().table("reviews").add(JsonParser.parseString("{\"asid\":3,\"uid\":2,\"context\":\"守门练得扎实\",\"level\":5,\"ptime\":1719000000}").getAsJsonObject());
		HomeActivity home = startApp();
		loginAs(PHONE, PASSWORD);
		PersonalOrdersAty orders = myOrders(home);
		ListView unfinished = page(orders, 1);
		rowWith(unfinished, "已确认,待评价").findViewById(R.id.item_finished_orders_detail_order_leftBtn).performClick();
		OrderEvaluate review = next(orders);
		assertTrue(texts(review.getWindow().getDecorView()).contains("李教练"));
		((RatingBar) review.findViewById(R.id.raingbar)).setRating(4);
		((EditText) review.findViewById(R.id.ed_evaluateWords)).setText("教得很细致");
		review.findViewById(R.id.submit_btn).performClick();
		// The review screen finishes itself once the server accepts, so isFinishing marks the end
		// of the submit.
		waitUntil("review sent", review::isFinishing);
		assertEquals("评论成功", lastToast());
		// Submitting the review moves order 1004 to status 7.
		assertEquals(7, status(1004));

		PrivateTeacherDetailActy coach = openFromCoacherTab(home, "李教练足球私教");
		// The coach page's review count must already include the new review next to the seeded
		// one.
		waitForText(coach.getWindow().getDecorView(), "查看2条评论>");
		coach.findViewById(R.id.rl_pt_evaluatenum).performClick();
		EvaluateDetail reviews = next(coach);
		ListView lv = findFirst(reviews.getWindow().getDecorView(), ListView.class);
		// Counts only data rows by subtracting header and footer views from the adapter count.
		waitUntil("reviews", () -> lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == 2);
		// The header count is also the position of the first data row, which must be the new
		// review.
		String first = texts(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv));
		// The new review's date is expected as today's date in yyyy-MM-dd form.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertTrue(first, first.contains("教得很细致") && first.contains(today));
	}

	/** A finished order's row opens its lesson attendance; the coach's phone dials. */
	@Test
	public void lessonAttendanceOfAFinishedOrder() {
		PersonalOrdersAty orders = myOrders();
		ListView finished = page(orders, 2);
		rowWith(finished, "已确认,待评价");
		int p = position(finished, "已确认,待评价");
		// performItemClick needs a row view, so the row is bound through the adapter; that works
		// even if the row is off screen.
		finished.performItemClick(finished.getAdapter().getView(p, null, finished), p, p);
		AttendClassDetailActy lessons = next(orders);
		View root = lessons.getWindow().getDecorView();
		String shown = texts(root);
		assertTrue(shown, shown.contains("李教练") && shown.contains("南山区体育中心一号场"));
		lessons.findViewById(R.id.tv_phone_headview).performClick();
		Intent dial = shadowOf(lessons).getNextStartedActivity();
		// Action and number are checked together, so a wrong action and a wrong number are both
		// reported.
		assertEquals(Intent.ACTION_DIAL + " tel:13800000003", dial.getAction() + " " + dial.getData());
	}
}
