/*
 * Covers the order list reached from the settings popup. Orders are made straight through the
 * server's request calls in placeOrder, with the address and cart lines set up by the run, so only
 * the list, detail, close and payment result screens go through the UI. One order is marked paid
 * on the server so the all and unpaid tabs differ. Dialogs are read through ShadowDialog's latest
 * dialog, so each check must directly follow the tap that opened it.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.order.MyOrderListActivity;
import com.brivara.digitalprint.activity.order.OrderInfoAcitvity;
import com.brivara.digitalprint.utils.SDKTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * "My orders" from the settings menu lists the user's orders (all, and unpaid only), opens
 * one's detail, and closes an unpaid one.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest {

	@Rule
	public final PrintShopRun run = new PrintShopRun();

	@Test
	public void ordersAreListedShownAndAnUnpaidOneClosed() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		run.addAddress("19", "1901", "190101", "天河路3号");
		String paid = placeOrder("601", "cloud-a");
		// Marking the first order paid before the second exists leaves exactly one unpaid order
		// for the payment tab.
		run.server.markPaid(paid);
		String unpaid = placeOrder("W1", "cloud-b");

		home.findViewById(R.id.button_activityBase_settingBtn).performClick();
		shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.button_PopWindow_order)
				.performClick();
		MyOrderListActivity orders = run.next(MyOrderListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_myorder_list);
		// Adapter positions include header views, so orders are the count less the headers: 2
		// here, 1 once the unpaid tab is chosen.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		orders.findViewById(R.id.rb_myorder_list_tab_payment).performClick();
		run.settle();
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount());

		// The first row after the headers; on the unpaid tab it holds the one unpaid order.
		int row = list.getHeaderViewsCount();
		list.getAdapter().getView(row, null, list).findViewById(R.id.tv_adapter_myorderlist_info).performClick();
		OrderInfoAcitvity info = run.next(OrderInfoAcitvity.class);
		assertEquals("订单号:" + unpaid, text(info, R.id.tv_orderinfo_pptakeno));
		assertEquals("待支付", text(info, R.id.tv_orderinfo_state));
		// The 57.00 total includes the 8.00 SendFee that placeOrder sends on top of the cart
		// line's price.
		assertEquals("订单金额(含运费):¥57.00", text(info, R.id.tv_orderinfo_price));
		assertEquals("收货地址:广东省广州市天河区天河路3号", text(info, R.id.tv_orderinfo_address));

		// The close link comes from a fresh view of the same row, so the tap acts on the unpaid
		// order.
		run.tapGuarded(list.getAdapter().getView(row, null, list).findViewById(R.id.tv_adapter_myorderlist_close));
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.button_dialogCustom_positive).performClick();
		run.settle();
		assertFalse(confirm.isShowing());
		assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount());
		// The last order gone, the empty view is shown over the whole list and drawn after it.
		View empty = orders.findViewById(R.id.include_empty_orderlist);
		Rect over = new Rect();
		Rect under = new Rect();
		assertTrue(empty.isShown() && empty.getGlobalVisibleRect(over) && list.getGlobalVisibleRect(under));
		assertTrue(over.contains(under));
		ViewGroup frame = (ViewGroup) list.getParent();
		assertTrue(frame.indexOfChild(empty) > frame.indexOfChild(list));
		// On the server the closed order reads 已关闭 while the paid one is untouched and still 待发货.
		assertEquals("已关闭", run.server.orderStatus(PrintShopRun.USER, unpaid));
		assertEquals("待发货", run.server.orderStatus(PrintShopRun.USER, paid));
	}

	@Test
	public void aPaymentAfterAFailedOneShowsItsOwnResult() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		run.addAddress("19", "1901", "190101", "天河路3号");
		String unpaid = placeOrder("601", "cloud-a");
		home.findViewById(R.id.button_activityBase_settingBtn).performClick();
		shadowOf(run.app).getLatestPopupWindow().getContentView().findViewById(R.id.button_PopWindow_order)
				.performClick();
		MyOrderListActivity orders = run.next(MyOrderListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.lv_myorder_list);
		// Each pair is the status code given to payComplete and the message its result dialog must
		// show: 1 a failure, then 0 a success, both for the same order, so the second result must
		// not repeat the first.
		String[][] payments = {{"1", "未支付成功"}, {"0", "支付成功"}};
		for (String[] payment : payments) {
			list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
					.findViewById(R.id.tv_adapter_myorderlist_continue).performClick();
			SDKTools.payComplete("statecode={" + payment[0] + "};order_no={" + unpaid + "};notify={};");
			run.settle();
			Dialog result = ShadowDialog.getLatestDialog();
			assertEquals(payment[1], text(result, R.id.textView_dialogCustom_message));
			// Dismissing the result and settling leaves the list ready for the next round's
			// continue tap.
			result.findViewById(R.id.button_dialogCustom_positive).performClick();
			run.settle();
		}
	}

	/** One cart line ordered to the default address with the default delivery, as checkout sends it. */
	private String placeOrder(String productId, String cloudId) throws Exception {
		// An id starting with W goes in as kind 3, any other as kind 1; 3 is the product type a
		// wood cart line carries.
		run.addToCart(productId.startsWith("W") ? "3" : "1", productId, 1, cloudId);
		JSONObject user = new JSONObject().put("UserID", PrintShopRun.USER);
		// The order is built from the first cart line and the first address the server lists.
		JSONObject line = new JSONArray(run.call("GetShoppingCartListReq", user).getString("ShoppingCartList"))
				.getJSONObject(0);
		String addrId = new JSONArray(run.call("GetUserAddrListReq", user).getString("AddrList")).getJSONObject(0)
				.getString("AddrID");
		// A copy of user is extended so that object keeps only UserID; the fee is the line's
		// SPrice and delivery is mode 1 at 8.00.
		JSONObject created = run.call("CreateOrderReq", new JSONObject(user.toString()).put("Memo", "")
				.put("OrderFee", line.getString("SPrice")).put("AddrID", addrId).put("CouponCode", "")
				.put("Ccontent", "").put("Acontent", "").put("ShoppingCartID", line.getString("ShoppingCartID"))
				.put("CartNum", "[]").put("SendModenum", "1").put("SendFee", "8.00").put("Domain", "and_woyun"));
		// Status 1 is required, and the whole response is the failure message.
		assertEquals(created.toString(), 1, created.getInt("Status"));
		// OrderList is JSON text inside the response; the new order number is its first entry's
		// OrderNo.
		return new JSONArray(created.getString("OrderList")).getJSONObject(0).getString("OrderNo");
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}
}
