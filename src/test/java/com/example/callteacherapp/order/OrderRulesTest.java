package com.example.callteacherapp.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.LoginManager.Login;
import com.example.callteacherapp.activity.OrderEvaluate;
import com.example.callteacherapp.activity.PersonalOrderDetailAty;
import com.example.callteacherapp.activity.PersonalOrdersAty;
import com.example.callteacherapp.activity.PrivateTeacherDetailActy;
import com.example.callteacherapp.activity.TrainClassCommitOrderActivity;
import com.example.callteacherapp.entity.CoachInfo;
import com.example.callteacherapp.entity.OrderInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The checks and error paths of ordering and paying, and of the order actions. */
public class OrderRulesTest extends OrderTestCase {

	private static int orderCount() {
		// Reads the table size while holding the store's monitor, so no other code synchronized on
		// the store can change the table during the read.
		synchronized (StubServer.store()) {
			return StubServer.store().table("orders").size();
		}
	}

	@Test
	public void classOrderIsRefusedOfflineWhenFullAndAfterEnrolmentCloses() {
		loginAs(PHONE, PASSWORD);
		int before = orderCount();
		row("schools", "scid", 101).addProperty("existing", 20); // overall 20
		TrainClassCommitOrderActivity commit = commitScreen(101);
		// The first attempt is refused because the class is full: the tip text and the error icon
		// both appear.
		commit.findViewById(R.id.btn_commitTrainClassOrder).performClick();
		waitForText(commit.getWindow().getDecorView(), "下手慢咯，该培训班已满");
		assertEquals(View.VISIBLE, commit.findViewById(R.id.iv_error_tip).getVisibility());

		row("schools", "scid", 101).addProperty("existing", 5);
		// Enrolment is reopened for seats (existing 5) but given an end value the screen treats as
		// passed, as the expected tip shows.
		row("schools", "scid", 101).addProperty("enrollend", 1000000000L);
		commit.findViewById(R.id.btn_commitTrainClassOrder).performClick();
		waitForText(commit.getWindow().getDecorView(), "下手慢咯，报名已截止");

		// Offline, the check stops before any request: there is a toast, no new order row and no
		// started activity.
		offline();
		commit.findViewById(R.id.btn_commitTrainClassOrder).performClick();
		assertEquals("当前网络链接异常", lastToast());
		assertEquals(before, orderCount());
		assertTrue(startedNothing(commit));
	}

	@Test
	public void lessonCardTotalOfADecimalPriceIsAnAmount() {
		row("lessons", "scid", 302).addProperty("price", "99.9");
		PrivateTeacherDetailActy coach = tennisCoachPage();
		buyLessonCard(coach, "网球一对一十节卡");
		Dialog d = latestDialog();
		d.findViewById(R.id.iv_pc_dialog_add).performClick();
		d.findViewById(R.id.iv_pc_dialog_add).performClick();
		// 99.9 taken three times (1 plus two add clicks) must show as 299.7; a plain double
		// product gives 299.70000000000005, which would fail this check.
		assertEquals("￥299.7", ((android.widget.TextView) d.findViewById(R.id.tv_pc_dialog_allpay)).getText().toString());
	}

	@Test
	public void lessonCardQuantityStaysAtLeastOneTrialCardsHaveNoneAndFreeOrdersNeedNoPay() {
		// Lesson 301 is the trial lesson; making it free sends its order down the no-payment path
		// later.
		row("lessons", "scid", 301).addProperty("price", "0");
		PrivateTeacherDetailActy coach = tennisCoachPage();
		buyLessonCard(coach, "网球一对一十节卡");
		Dialog d = latestDialog();
		// Removing at quantity 1 keeps the quantity at 1, so the total stays one card's price of
		// 2800.
		d.findViewById(R.id.iv_pc_dialog_delete).performClick();
		assertEquals("1", ((android.widget.TextView) d.findViewById(R.id.tv_pc_dialog_num)).getText().toString());
		assertEquals("￥2800", ((android.widget.TextView) d.findViewById(R.id.tv_pc_dialog_allpay)).getText().toString());
		d.dismiss();

		buyLessonCard(coach, "网球一对一体验课");
		Dialog trial = latestDialog();
		assertTrue(texts(trial.getWindow().getDecorView()).contains("体验卡"));
		// A trial card hides the quantity row entirely.
		assertEquals(View.GONE, trial.findViewById(R.id.ll_pc_dialog_count).getVisibility());
		trial.findViewById(R.id.tv_pc_dialog_commit).performClick();
		waitUntil("the free order", () -> "喵，免费订单，交易成功~".equals(lastToast()));
		assertTrue(startedNothing(coach));
		JsonObject order = StubServer.store().table("orders").get(orderCount() - 1);
		// The newest order is the free trial for lesson 301, stored straight as status 1 without
		// any payment app.
		assertEquals("301 1", order.get("scid").getAsInt() + " " + order.get("status").getAsInt());
	}

	/** Default stand-ins answer unpaid (Alipay 6001, WeChat -2); Alipay 8000 is pending. */
	@Test
	public void unpaidAndPendingAnswersLeaveTheOrderToPay() {
		PersonalOrdersAty orders = myOrders();
		rowWith(page(orders, 1), "李教练", "待付款").findViewById(R.id.item_finished_orders_detail_order_leftBtn).performClick();
		PersonalOrderDetailAty detail = next(orders);
		View root = detail.getWindow().getDecorView();
		View pay = detail.findViewById(R.id.activity_personal_order_detail_confirmPay);

		// The default channel is WeChat, which starts an activity; next(detail) takes that
		// activity before Alipay is chosen.
		pay.performClick();
		waitUntil("WeChat", () -> shadowOf(detail).peekNextStartedActivity() != null);
		next(detail);
		idleFor(100);
		detail.findViewById(R.id.ll_pay_alipay).performClick();
		pay.performClick();
		waitUntil("Alipay", () -> "支付失败".equals(lastToast()));
		PayTask.setResultStatus("8000");
		pay.performClick();
		waitUntil("Alipay", () -> "支付结果确认中".equals(lastToast()));
		// Neither the unpaid nor the pending answer changes the order: the pay button stays
		// enabled and status stays 0.
		assertTrue(texts(root).contains("确认支付"));
		assertTrue(pay.isEnabled());
		assertEquals(0, status(1001));
	}

	/** Logged out: the Me tab's orders entry opens Login; WeChat pay asks to log in; the server refuses Alipay's pay data. */
	@Test
	public void myOrdersAndPayingNeedALogin() {
		HomeActivity home = startApp();
		View me = home.getWindow().getDecorView();
		clickTab(me, 3);
		waitUntil("the Me tab's order entry", () -> me.findViewById(R.id.image_myorder) != null);
		me.findViewById(R.id.image_myorder).performClick();
		assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		Gson g = new Gson();
		// The detail screen is built directly from Gson copies of stored rows, because the order
		// list cannot be reached while logged out.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalOrderDetailAty.class);
		intent.putExtra("orderInfo", g.fromJson(row("orders", "orderid", 1001), OrderInfo.class));
		intent.putExtra("userInfo", g.fromJson(row("users", "uid", 3), CoachInfo.class));
		PersonalOrderDetailAty detail = Robolectric.buildActivity(PersonalOrderDetailAty.class, intent).setup().get();
		detail.findViewById(R.id.activity_personal_order_detail_confirmPay).performClick();
		idleFor(100);
		// Without a login, WeChat pay stops with a toast before any request.
		assertEquals("您当前未登录", lastToast());
		detail.findViewById(R.id.ll_pay_alipay).performClick();
		detail.findViewById(R.id.activity_personal_order_detail_confirmPay).performClick();
		waitUntil("the refusal", () -> "订单信息错误".equals(lastToast()));
		// The server refused before storing any prepay row.
		assertTrue(StubServer.store().table("prepays").isEmpty());
	}

	@Test
	public void paidOrdersConfirmOrRefundAndACancelTheServerRefusesFails() {
		PersonalOrdersAty orders = myOrders();
		ListView finished = page(orders, 2);
		// Confirming a paid order moves it to status 2; asking for a refund on another paid order
		// moves it to 8.
		rowWith(finished, "陈教练", "已付款,待确认").findViewById(R.id.item_finished_orders_detail_order_leftBtn).performClick();
		waitUntil("confirmed", () -> "订单确认成功".equals(lastToast()));
		assertEquals(2, status(1003));
		rowWith(finished, "李教练", "已付款,待确认").findViewById(R.id.item_finished_orders_detail_order_rightBtn).performClick();
		confirmAsk();
		waitUntil("refund asked", () -> "申请退单成功".equals(lastToast()));
		assertEquals(8, status(1007));

		ListView unfinished = page(orders, 1);
		View toCancel = rowWith(unfinished, "李教练", "待付款");
		// The store changes behind the list, so the row still offers a cancel; the server refuses
		// it and status 1 stays.
		row("orders", "orderid", 1001).addProperty("status", 1); // paid meanwhile
		toCancel.findViewById(R.id.item_finished_orders_detail_order_rightBtn).performClick();
		confirmAsk();
		waitUntil("the refusal", () -> "订单取消失败".equals(lastToast()));
		assertEquals(1, status(1001));
	}

	@Test
	public void aRowAskedForRefundOffersNoMoreConfirmOrRefund() {
		PersonalOrdersAty orders = myOrders();
		ListView finished = page(orders, 2);
		View row = rowWith(finished, "李教练", "已付款,待确认");
		int p = position(finished, "李教练", "已付款,待确认");
		row.findViewById(R.id.item_finished_orders_detail_order_rightBtn).performClick();
		confirmAsk();
		waitUntil("refund asked", () -> "申请退单成功".equals(lastToast()));
		String shown = texts(finished.getAdapter().getView(p, row, finished)); // the list rebinds its row
		// After a refund request the row shows the refund-pending state and neither the refund nor
		// the confirm label.
		assertTrue(shown, shown.contains("申请退款中"));
		assertFalse(shown, shown.contains("申请退单") || shown.contains("确认订单"));
	}

	@Test
	public void coachPhonesDialOnlyValidNumbers() {
		// Sets user 4's uname to text that is not a phone number; that row's phone button then
		// gives only the invalid-number toast and starts nothing.
		row("users", "uid", 4).addProperty("uname", "shennan-club");
		PersonalOrdersAty orders = myOrders();
		ListView all = page(orders, 0);
		rowWith(all, "深南羽毛球俱乐部").findViewById(R.id.item_all_orders_detail_order_phone).performClick();
		assertEquals("电话号码不合法", lastToast());
		assertTrue(startedNothing(orders));
		rowWith(all, "陈教练").findViewById(R.id.item_all_orders_detail_order_phone).performClick();
		Intent dial = shadowOf(orders).getNextStartedActivity();
		// A valid number opens the dialer with ACTION_DIAL, which does not place the call itself.
		assertEquals(Intent.ACTION_DIAL + " tel:13800000005", dial.getAction() + " " + dial.getData());
	}

	@Test
	public void aReviewSavedFromTheFinishedListMarksItsRowReviewed() {
		PersonalOrdersAty orders = myOrders();
		ListView finished = page(orders, 2);
		View row = rowWith(finished, "已确认,待评价");
		int p = position(finished, "已确认,待评价");
		row.findViewById(R.id.item_finished_orders_detail_order_leftBtn).performClick();
		// peek leaves the started intent in place, so the same intent can go back through
		// receiveResult later.
		Intent asked = shadowOf(orders).peekNextStartedActivity();
		OrderEvaluate review = next(orders);
		((EditText) review.findViewById(R.id.ed_evaluateWords)).setText("教得很细致");
		review.findViewById(R.id.submit_btn).performClick();
		waitUntil("review sent", review::isFinishing);
		// Robolectric does not return the result by itself; passing the review's result code and
		// intent to orders lets its list mark the row as reviewed.
		shadowOf(orders).receiveResult(asked, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
		String shown = texts(finished.getAdapter().getView(p, row, finished));
		assertTrue(shown, shown.contains("已评价"));
	}

	@Test
	public void emptyReviewIsRefused() {
		PersonalOrdersAty orders = myOrders();
		rowWith(page(orders, 1), "已确认,待评价").findViewById(R.id.item_finished_orders_detail_order_leftBtn).performClick();
		OrderEvaluate review = next(orders);
		review.findViewById(R.id.submit_btn).performClick();
		// There is no observable change to wait for, so the test idles a fixed time and then
		// checks the toast, that the review screen is still open, and that order 1004 has no
		// review row.
		idleFor(500);
		assertEquals("请输入评价内容", lastToast());
		assertFalse(review.isFinishing());
		assertNull(row("reviews", "orderid", 1004));
	}

	@Test
	public void eachTabListsTheOrdersOfItsStates() {
		PersonalOrdersAty orders = myOrders();
		ListView finished = page(orders, 2);
		rowWith(finished, "已评价");
		assertFalse(allRows(finished), allRows(finished).contains("待付款"));
		ListView unfinished = page(orders, 1);
		rowWith(unfinished, "待付款");
		assertFalse(allRows(unfinished), allRows(unfinished).contains("已评价"));
		ListView all = page(orders, 0);
		rowWith(all, "待付款");
		rowWith(all, "已评价");
	}
}
