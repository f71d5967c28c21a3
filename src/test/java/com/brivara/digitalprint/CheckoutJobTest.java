/*
 * Each test builds its order through checkout(), which adds two addresses, binds the given coupon
 * codes, fills the cart and presses pay, then returns the order confirm screen. Screens opened
 * from the confirm screen are driven, and their result is handed back with run.returnResult. The
 * confirm screen's address, delivery and money texts are then checked. Outcomes are read from
 * run.host.payment, from the server's order status and from its order list.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListView;
import android.widget.TextView;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.addr.SelectAddrActivity;
import com.brivara.digitalprint.activity.order.CouponCodeListAcitiviy;
import com.brivara.digitalprint.activity.order.OrderConfirmActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Checkout of a cart of prints (two 6寸 prints at 0.99). The default address prices the
 * delivery, another address is chosen and the delivery is priced for it, a coupon is applied and
 * the order is created. An order with something to pay is handed to the host's pay screen through
 * SDKTools.payForPPTakeProduct (the host app is not in this build: the test's client listener
 * records it) and stays unpaid; an order the coupons cover completes through PayNotifyReq.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest {

	@Rule
	public final PrintShopRun run = new PrintShopRun();

	@Test
	public void orderWithSomethingToPayGoesToThePayScreenAndStaysUnpaid() throws Exception {
		OrderConfirmActivity confirm = checkout("BY2020");
		// The first address added is the default, so it is shown and priced at 8.00 delivery: 1.98
		// for the prints plus 8.00 gives 9.98.
		assertEquals("北京市北京市朝阳区建国路1号", text(confirm, R.id.textView_activityOrderConfirm_acceptAddress));
		assertEquals("快递送货上门:¥8.00", text(confirm, R.id.textView_activityOrderConfirm_psModeContent));
		assertEquals("¥9.98", text(confirm, R.id.textView_activityOrderConfirm_money));

		confirm.findViewById(R.id.rl_activityOrderConfirm_userInfo).performClick();
		SelectAddrActivity select = run.next(SelectAddrActivity.class);
		ListView addresses = (ListView) select.findViewById(R.id.listView_activitySelectAddr);
		// Row 1 is the second address. Its delivery is 20.00, so the amount becomes 1.98 + 20.00 =
		// 21.98.
		addresses.getAdapter().getView(1, null, addresses).findViewById(R.id.button_adapterAddr_click).performClick();
		run.returnResult(confirm, select);
		assertEquals("快递送货上门:¥20.00", text(confirm, R.id.textView_activityOrderConfirm_psModeContent));
		assertEquals("¥21.98", text(confirm, R.id.textView_activityOrderConfirm_money));

		// The first usable coupon card waives the whole 20.00 delivery, leaving the 1.98 for the
		// prints.
		chooseCoupon(confirm, R.id.rl_activityOrderConfirm_couponcard_layout);
		assertEquals("快递送货上门: ¥0(已减免¥20.00)", text(confirm, R.id.textView_activityOrderConfirm_psModeContent));
		assertEquals("¥1.98", text(confirm, R.id.textView_activityOrderConfirm_money));

		confirm.findViewById(R.id.button_activityOrderConfirm_sure).performClick();
		run.settle();
		// The host receives the amount in hundredths, so 1.98 becomes "198". send_fee is "0"
		// because delivery was waived.
		assertEquals("198", run.host.payment.get("total_pay"));
		assertEquals("0", run.host.payment.get("send_fee"));
		String orderNo = (String) run.host.payment.get("print_no");
		assertEquals("待付款", run.server.orderStatus(PrintShopRun.USER, orderNo));
		// A pay notice for an order that was only handed to the pay screen is refused with Status
		// 0, and the order stays unpaid.
		JSONObject refused = run.call("PayNotifyReq", new JSONObject().put("UserID", PrintShopRun.USER)
				.put("OrderNo", orderNo).put("PayNo", "999999999"));
		assertEquals(0, refused.getInt("Status"));
		assertEquals("待付款", run.server.orderStatus(PrintShopRun.USER, orderNo));
	}

	@Test
	public void orderTheCouponsCoverCompletesThroughPayNotify() throws Exception {
		// A coupon card and a red packet are both bound and applied, which brings the amount to
		// 0.00.
		OrderConfirmActivity confirm = checkout("BY2020", "HB200");
		chooseCoupon(confirm, R.id.rl_activityOrderConfirm_couponcard_layout);
		chooseCoupon(confirm, R.id.rl_activityOrderConfirm_bribery_money_layout);
		assertEquals("¥0.00", text(confirm, R.id.textView_activityOrderConfirm_money));

		confirm.findViewById(R.id.button_activityOrderConfirm_sure).performClick();
		run.settle();
		// Nothing is left to pay, so the host's pay screen is never reached and payment stays
		// null.
		assertNull(run.host.payment);
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialogCustom_message);
		assertEquals("自动支付成功", message.getText().toString());
		JSONObject orders = run.call("GetMyOrdersReq", new JSONObject().put("UserID", PrintShopRun.USER)
				.put("OrderType", "2").put("Ofor", "and_woyun"));
		// OrderList is a string holding an array of groups, and each group's own OrderList is
		// another string holding its orders. Two parses reach the first order.
		JSONObject order = new org.json.JSONArray(new org.json.JSONArray(orders.getString("OrderList"))
				.getJSONObject(0).getString("OrderList")).getJSONObject(0);
		assertEquals("待发货", order.getString("Status"));
		// The completed order carries "999999999" as its AlipayNo.
		assertEquals("999999999", order.getString("AlipayNo"));
	}

	@Test
	public void goingBackFromTheAddressListKeepsTheChosenAddress() throws Exception {
		OrderConfirmActivity confirm = checkout();
		confirm.findViewById(R.id.rl_activityOrderConfirm_userInfo).performClick();
		SelectAddrActivity select = run.next(SelectAddrActivity.class);
		ListView addresses = (ListView) select.findViewById(R.id.listView_activitySelectAddr);
		addresses.getAdapter().getView(1, null, addresses).findViewById(R.id.button_adapterAddr_click).performClick();
		run.returnResult(confirm, select);

		confirm.findViewById(R.id.rl_activityOrderConfirm_userInfo).performClick();
		select = run.next(SelectAddrActivity.class);
		// Leaving the list with the back button, without choosing, still returns to the confirm
		// screen. The address chosen before, with its 20.00 delivery, must stay.
		select.findViewById(R.id.button_activityBase_backBtn).performClick();
		run.returnResult(confirm, select);
		assertEquals("新疆维吾尔自治区乌鲁木齐市天山区人民路2号", text(confirm, R.id.textView_activityOrderConfirm_acceptAddress));
		assertEquals("快递送货上门:¥20.00", text(confirm, R.id.textView_activityOrderConfirm_psModeContent));
	}

	/** Two addresses (the first one the default), coupons bound, prints in the cart, then the cart's pay button. */
	private OrderConfirmActivity checkout(String... coupons) throws Exception {
		// Addresses are added before the cart is opened, so the confirm screen finds the default
		// one. The coupon codes are bound one by one through BindCouponCodeReq.
		PPtakeMainActivity home = run.enterShop();
		run.addAddress("1", "101", "10101", "建国路1号");
		run.addAddress("31", "3101", "310101", "人民路2号");
		for (String code : coupons) {
			run.call("BindCouponCodeReq", new JSONObject().put("UserID", PrintShopRun.USER).put("CouponCode", code));
		}
		run.addToCart("1", "601", 0, "cloud-a", "cloud-b");
		home.findViewById(R.id.button_activityBase_trolleyBtn).performClick();
		ShoppingCartActivity cart = run.next(ShoppingCartActivity.class);
		// The pay button is pressed through run.tapGuarded rather than performClick.
		run.tapGuarded(cart.findViewById(R.id.button_activityShoppingCart_payCart));
		return run.next(OrderConfirmActivity.class);
	}

	/** Opens the coupon card or red packet list and takes its first usable coupon. */
	private void chooseCoupon(OrderConfirmActivity confirm, int layout) {
		confirm.findViewById(layout).performClick();
		CouponCodeListAcitiviy list = run.next(CouponCodeListAcitiviy.class);
		ListView coupons = (ListView) list.findViewById(R.id.lv_couponcode_list);
		// The first coupon follows the list's header rows, so its position is
		// getHeaderViewsCount().
		PrintShopRun.clickItem(coupons, coupons.getHeaderViewsCount());
		run.returnResult(confirm, list);
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
