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
import com.example.callteacherapp.activity.HomeActivity;
import com.example.callteacherapp.activity.OrderEvaluate;
import com.example.callteacherapp.activity.PersonalOrderDetailAty;
import com.example.callteacherapp.activity.PersonalOrdersAty;
import com.example.callteacherapp.activity.TrainClassCommitOrderActivity;
import com.example.callteacherapp.activity.TrainClassOrderDetailAty;
import com.example.callteacherapp.activity.secondVersion.AttendClassDetailActy;
import com.example.callteacherapp.entity.TrainClass;
import com.example.callteacherapp.tool.PrivateClassCommitOrderDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torritix.coacher.R;

import java.util.List;

import org.junit.Test;

import stubserver.StubServer;

/** Jobs 15, 16, 19, 61, 62 and 63: order, pay, share, my orders, review, lesson attendance. */
public class OrderJobsTest extends OrderTestCase {

	private static JsonObject lastOrder() {
		List<JsonObject> orders = StubServer.store().table("orders");
		return orders.get(orders.size() - 1);
	}

	/** Job 15: the class's commit screen places an otype-3 order; its detail pays it with Alipay. */
	@Test
	public void enrolInTrainingClassAndPayWithAlipay() {
		loginAs(PHONE, PASSWORD);
		TrainClassCommitOrderActivity commit = commitScreen(101);
		assertTrue(texts(commit.getWindow().getDecorView()).contains("青少年羽毛球暑期班"));
		commit.findViewById(R.id.btn_commitTrainClassOrder).performClick();
		waitUntil("the order detail", () -> shadowOf(commit).peekNextStartedActivity() != null);
		JsonObject order = lastOrder();
		assertEquals("3 101 800 0", order.get("otype").getAsInt() + " " + order.get("scid").getAsInt() + " "
				+ order.get("amount").getAsString() + " " + order.get("status").getAsInt());

		TrainClassOrderDetailAty detail = next(commit);
		View root = detail.getWindow().getDecorView();
		waitForText(root, "青少年羽毛球暑期班");
		detail.findViewById(R.id.ll_pay_alipay).performClick();
		PayTask.setResultStatus("9000");
		detail.findViewById(R.id.activity_trainclass_order_detail_confirmPay).performClick();
		waitForText(root, "已支付");
		assertEquals("支付成功", lastToast());
		JsonObject prepay = StubServer.store().find("prepays", "orderid", order.get("orderid").getAsInt());
		assertEquals("2 800", prepay.get("ptype").getAsInt() + " " + prepay.get("total_fee").getAsString());
	}

	/** Jobs 61 (pay an unpaid class order from My orders) and 16: WeChat pays, the tip invites, QQ shares. */
	@Test
	public void payFromMyOrdersWithWeChatThenShareToQQ() {
		PersonalOrdersAty orders = myOrders();
		ListView list = page(orders, 1);
		rowWith(list, "深南羽毛球俱乐部", "待付款").findViewById(R.id.item_finished_orders_detail_order_leftBtn).performClick();
		TrainClassOrderDetailAty detail = next(orders);
		waitForText(detail.getWindow().getDecorView(), "800元");

		WXAPIFactory.setPayResult(0);
		detail.findViewById(R.id.activity_trainclass_order_detail_confirmPay).performClick();
		waitUntil("WeChat", () -> shadowOf(detail).peekNextStartedActivity() != null);
		next(detail); // WeChat answers in WXPayEntryActivity
		idleFor(100);
		assertTrue(texts(detail.getWindow().getDecorView()).contains("已支付"));

		Dialog tip = latestDialog();
		assertTrue(texts(tip.getWindow().getDecorView()).contains("邀请好友一块参加吧"));
		tip.findViewById(R.id.btn_paytip_inviteFriends).performClick();
		latestDialog().findViewById(R.id.ll_shared_qq).performClick();
		waitUntil("the QQ answer", () -> "QQ分享成功".equals(lastToast()));
		assertEquals(1, StubServer.store().where("prepays", "orderid", 1002).size());
	}

	/** Job 19: lesson cards in the coach's order dialog, quantity 2, paid with WeChat; then shared on WeChat. */
	@Test
	public void buyPrivateLessonCardsAndPayWithWeChat() {
		HomeActivity home = startApp();
		loginAs(PHONE, PASSWORD);
		TrainClass card = new Gson().fromJson(row("schools", "scid", 104), TrainClass.class);
		card.setUnickname("李教练");
		new PrivateClassCommitOrderDialog(home, card, "test");
		Dialog d = latestDialog();
		d.findViewById(R.id.iv_pc_dialog_add).performClick();
		d.findViewById(R.id.iv_pc_dialog_add).performClick();
		d.findViewById(R.id.iv_pc_dialog_delete).performClick();
		assertTrue(texts(d.getWindow().getDecorView()).contains("￥400.0"));
		d.findViewById(R.id.tv_pc_dialog_commit).performClick();
		waitUntil("the order detail", () -> shadowOf(home).peekNextStartedActivity() != null);
		JsonObject order = lastOrder();
		assertEquals("1 2 400", order.get("otype").getAsInt() + " " + order.get("qty").getAsInt() + " " + order.get("amount").getAsString());

		PersonalOrderDetailAty detail = next(home);
		View root = detail.getWindow().getDecorView();
		assertTrue(texts(root).contains("400.0元"));
		WXAPIFactory.setPayResult(0);
		detail.findViewById(R.id.activity_personal_order_detail_confirmPay).performClick();
		waitUntil("WeChat", () -> shadowOf(detail).peekNextStartedActivity() != null);
		next(detail);
		waitForText(root, "已支付");

		// job 16 on this screen: invite friends on WeChat
		latestDialog().findViewById(R.id.btn_paytip_inviteFriends).performClick();
		latestDialog().findViewById(R.id.ll_shared_wechat).performClick();
		waitUntil("WeChat share", () -> shadowOf(detail).peekNextStartedActivity() != null);
		next(detail);
		assertEquals("分享成功", lastToast());
	}

	/** Job 61: cancel an unpaid order, then delete it; the store follows each step. */
	@Test
	public void myOrdersCancelThenDelete() {
		PersonalOrdersAty orders = myOrders();
		ListView all = page(orders, 0);
		rowWith(all, "李教练", "待付款");
		ListView unfinished = page(orders, 1);
		rowWith(unfinished, "李教练", "待付款").findViewById(R.id.item_finished_orders_detail_order_rightBtn).performClick();
		confirmAsk();
		waitUntil("cancelled", () -> status(1001) == 3);
		rowWith(unfinished, "李教练", "已取消订单");
		rowWith(all, "李教练", "已取消订单");

		rowWith(unfinished, "李教练", "已取消订单").findViewById(R.id.item_finished_orders_detail_deleteBtn).performClick();
		confirmAsk();
		waitUntil("deleted", () -> status(1001) == 4);
		waitUntil("rows gone", () -> position(unfinished, "已取消订单") < 0 && position(all, "\n400\n") < 0);
	}

	/** Job 62: a confirmed order's "去评价" opens the review; stars and text are stored, the order is reviewed. */
	@Test
	public void reviewAConfirmedOrder() {
		PersonalOrdersAty orders = myOrders();
		ListView unfinished = page(orders, 1);
		rowWith(unfinished, "已确认,待评价").findViewById(R.id.item_finished_orders_detail_order_leftBtn).performClick();
		OrderEvaluate review = next(orders);
		assertTrue(texts(review.getWindow().getDecorView()).contains("李教练"));
		((RatingBar) review.findViewById(R.id.raingbar)).setRating(4);
		((EditText) review.findViewById(R.id.ed_evaluateWords)).setText("教得很细致");
		review.findViewById(R.id.submit_btn).performClick();
		waitUntil("review sent", review::isFinishing);
		assertEquals("评论成功", lastToast());
		JsonObject r = row("reviews", "orderid", 1004);
		assertEquals("4 教得很细致", r.get("level").getAsInt() + " " + r.get("context").getAsString());
		assertEquals(7, status(1004));
	}

	/** Job 63: a finished order's row opens its lesson attendance; the coach's phone dials. */
	@Test
	public void lessonAttendanceOfAFinishedOrder() {
		PersonalOrdersAty orders = myOrders();
		ListView finished = page(orders, 2);
		rowWith(finished, "已确认,待评价");
		int p = position(finished, "已确认,待评价");
		finished.performItemClick(finished.getAdapter().getView(p, null, finished), p, p);
		AttendClassDetailActy lessons = next(orders);
		View root = lessons.getWindow().getDecorView();
		String shown = texts(root);
		assertTrue(shown, shown.contains("李教练") && shown.contains("南山区体育中心一号场"));
		lessons.findViewById(R.id.tv_phone_headview).performClick();
		Intent dial = shadowOf(lessons).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:13800000003", dial.getAction() + " " + dial.getData());
	}
}
