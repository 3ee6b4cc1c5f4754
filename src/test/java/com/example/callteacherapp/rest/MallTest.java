/*
 * Drives the mall screen through its three tabs in one run. For each tab, openFirst waits for the
 * tab's fragment to be attached and its first goods to show. It then clicks the first grid cell
 * and waits for the seller on the detail screen. The test presses that detail's buy or exchange
 * button and checks the refusal toast. A second test builds the secondary-market detail on its own
 * and checks only its header.
 */
package com.example.callteacherapp.rest;

import static com.example.callteacherapp.rest.KnowledgeTest.host;
import static com.example.callteacherapp.rest.KnowledgeTest.root;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.callteacherapp.AppTestCase;
import com.example.callteacherapp.activity.mall.CouponList_Fragment_h;
import com.example.callteacherapp.activity.mall.GoodsList_Fragment_h;
import com.example.callteacherapp.activity.mall.Mall;
import com.example.callteacherapp.activity.mall.SecondaryMarketGoodsDetail;
import com.example.callteacherapp.activity.mall.UsedGoods_Fragment;
import com.torritix.coacher.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The mall (Mall with its shop, second-hand and points tabs) and its goods' detail screens. */
public class MallTest extends AppTestCase {

	/** Opens the first goods of a mall tab, waits for its seller and returns the detail screen. */
	private static Activity openFirst(FragmentActivity host, Mall mall, Class<? extends Fragment> tab, String goods, String seller) {
		// Right after a tab switch the tab's fragment may not be attached yet, so page() is polled
		// until it finds one; reading the page earlier would give a null view.
		waitUntil(tab.getSimpleName(), () -> page(mall, tab) != null);
		View page = page(mall, tab);
		// Waiting for the goods name means the list has loaded, so the grid has a child at
		// position 0 to click.
		waitForText(page, goods);
		GridView grid = findFirst(page, GridView.class);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Activity detail = next(host);
		// The seller's name appearing shows the detail screen finished its own load before the
		// caller asserts on its views.
		waitForText(root(detail), seller);
		return detail;
	}

	/**
	 * Scans Mall's child fragments for the first instance of tab and returns its view. It returns
	 * null when the fragment list is null or no such fragment is attached, which openFirst treats
	 * as not ready yet.
	 */
	private static View page(Mall mall, Class<? extends Fragment> tab) {
		// getFragments() can give null before any child fragment was added, so the loop is
		// guarded.
		if (mall.getChildFragmentManager().getFragments() != null) {
			for (Fragment f : mall.getChildFragmentManager().getFragments()) {
				if (tab.isInstance(f)) {
					return f.getView();
				}
			}
		}
		return null;
	}

	@Test
	public void eachTabListsItsGoodsAndTheDetailsDoNotSell() {
		startApp();
		Mall mall = new Mall();
		// All three tabs are opened on this one host, so the tab clicks below act on the same
		// Mall.
		FragmentActivity host = host(mall);

		Activity goods = openFirst(host, mall, GoodsList_Fragment_h.class, "羽毛球拍", "深南羽毛球俱乐部");
		assertEquals("商品名：羽毛球拍", ((TextView) goods.findViewById(R.id.activity_goodsname)).getText().toString());
		// The detail's header of members who bought is expected to hold exactly two child views.
		assertEquals(2, ((LinearLayout) goods.findViewById(R.id.activity_goodslistdetail_brought_member_header)).getChildCount());
		goods.findViewById(R.id.btn_buy_goodlist).performClick();
		assertEquals("抱歉，暂不支持购买", lastToast());

		// Tabs are switched by clicking the header text views; openFirst then waits for the new
		// tab's fragment.
		host.findViewById(R.id.tv_second).performClick();
		Activity used = openFirst(host, mall, UsedGoods_Fragment.class, "二手跑鞋", "跑步小王");
		used.findViewById(R.id.btn_buy_usedgoodlist).performClick();
		assertEquals("抱歉，暂不支持购买", lastToast());

		host.findViewById(R.id.tv_exchange).performClick();
		// The points tab shows the same seller as the shop tab, but its button exchanges instead
		// of buying, so the refusal toast text differs.
		Activity exchange = openFirst(host, mall, CouponList_Fragment_h.class, "运动毛巾", "深南羽毛球俱乐部");
		exchange.findViewById(R.id.btn_exchange).performClick();
		assertEquals("抱歉，暂不支持兑换", lastToast());
	}

	@Test
	public void secondaryMarketDetailShowsItsTitle() {
		// Built directly, without startApp or a login, so only the static header and back button
		// are checked.
		Activity detail = Robolectric.buildActivity(SecondaryMarketGoodsDetail.class).setup().get();
		assertEquals("商品详情", ((TextView) detail.findViewById(R.id.back_title_header_title_text)).getText().toString());
		detail.findViewById(R.id.back_title_header_back_img).performClick();
		assertEquals(true, detail.isFinishing());
	}
}
