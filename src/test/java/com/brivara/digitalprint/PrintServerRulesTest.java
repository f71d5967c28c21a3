/*
 * Drives a print-shop server through the PrintShopRun rule and sends requests the way checkout
 * does. The @Before step enters the shop and adds one address. order gathers every cart ID and the
 * first address into a CreateOrderReq, and payNotify reports an order as paid. Both return the
 * JSON reply, whose Status is 1 on success and 0 on refusal.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;

import com.brivara.digitalprint.bean.OrderResultInfoBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The rules the checkout and the requests rest on: money kept in whole fen, the mark of an order
 * with nothing to pay (and that only such an order may be reported paid by the shop), and how
 * requests that can't be read are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintServerRulesTest {

	/**
	 * JUnit makes a new test instance, and so a new rule, for each test.
	 */
	@Rule
	public final PrintShopRun run = new PrintShopRun();

	@Before
	public void enterShop() throws Exception {
		run.enterShop();
		run.addAddress("1", "101", "10102", "中关村大街1号");
	}

	@Test
	public void orderFeeIsCheckedInWholeFen() throws Exception {
		// three prints at 0.99: 3 x 0.99 is 2.97 exactly in fen (2.9699999999999998 as doubles)
		run.addToCart("1", "601", 0, "cloud-a", "cloud-b", "cloud-c");
		// A fee one fen above the cart total is refused, and so is a negative fee.
		assertEquals(0, order("2.98", "8.00").getInt("Status"));
		assertEquals(0, order("-0.01", "8.00").getInt("Status"));
		// Exactly 2.97 passes, which shows the server compares whole fen rather than doubles.
		JSONObject created = order("2.97", "8.00");
		assertEquals(1, created.getInt("Status"));
		JSONObject result = new JSONArray(created.getString("OrderList")).getJSONObject(0);
		// The created order echoes both fees in yuan with two decimals.
		assertEquals("2.97", result.getString("Fee"));
		assertEquals("8.00", result.getString("SendFee"));
	}

	@Test
	public void onlyAnOrderWithNothingToPayIsReportedPaidByTheShop() throws Exception {
		run.addToCart("1", "601", 0, "cloud-a");
		OrderResultInfoBean free = new OrderResultInfoBean(
				new JSONArray(order("0.00", "0").getString("OrderList")).getJSONObject(0));
		// the module reads fee 0 with a send fee of 1 fen as "nothing to pay"
		assertEquals(0, free.getFeeInt());
		// The send fee reads as 1 fen even though "0" was sent.
		assertEquals(1, free.getSendFeeInt());
		// The first notify for the free order succeeds and moves it to awaiting shipment; the
		// repeat below is refused.
		assertEquals(1, payNotify(free.getOrderno()).getInt("Status"));
		assertEquals("待发货", run.server.orderStatus(PrintShopRun.USER, free.getOrderno()));
		assertEquals(0, payNotify(free.getOrderno()).getInt("Status"));

		run.addToCart("1", "602", 0, "cloud-b");
		String paid = new JSONArray(order("1.29", "0").getString("OrderList")).getJSONObject(0).getString("OrderNo");
		// An order with a real fee can't be reported paid by the shop, so it stays awaiting
		// payment.
		assertEquals(0, payNotify(paid).getInt("Status"));
		assertEquals("待付款", run.server.orderStatus(PrintShopRun.USER, paid));
	}

	@Test
	public void unreadableRequestsAreRefusedTheWayTheParsersRead() throws Exception {
		// This raw POST sends a truncated envelope, and the server answers with HTTP 400 instead
		// of an SMPM reply.
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + run.server.port()
				+ "/print/HttpReq").openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write("<SMPM><MessageType>GetCartNumReq</MessageType>".getBytes("UTF-8"));
		}
		assertEquals(400, conn.getResponseCode());

		// A PhotoList that isn't valid JSON gets a Status 0 reply that names the field.
		JSONObject refused = run.call("AddShoppingCartReq", new JSONObject().put("UserID", PrintShopRun.USER)
				.put("ProductID", "601").put("ProductType", "1").put("PhotoList", "[{\"PhotoID\":"));
		assertEquals(0, refused.getInt("Status"));
		assertEquals("PhotoList格式错误", refused.getString("ErrorMsg"));
		// An unknown message type is refused with Status 0 too.
		assertEquals(0, run.call("GetNoSuchThingReq", new JSONObject()).getInt("Status"));
	}

	/** The whole cart ordered to the address, as checkout sends it. */
	private JSONObject order(String orderFee, String sendFee) throws Exception {
		JSONObject user = new JSONObject().put("UserID", PrintShopRun.USER);
		// The cart is read fresh so that every item currently in it is ordered.
		JSONArray cart = new JSONArray(run.call("GetShoppingCartListReq", user).getString("ShoppingCartList"));
		String ids = "";
		for (int i = 0; i < cart.length(); i++) {
			// The IDs are joined with commas, so two items with IDs a and b give "a,b".
			ids += (i == 0 ? "" : ",") + cart.getJSONObject(i).getString("ShoppingCartID");
		}
		String addrId = new JSONArray(run.call("GetUserAddrListReq", user).getString("AddrList")).getJSONObject(0)
				.getString("AddrID");
		// user is copied through its text so the order fields don't land on the shared object.
		return run.call("CreateOrderReq", new JSONObject(user.toString()).put("Memo", "").put("OrderFee", orderFee)
				.put("AddrID", addrId).put("CouponCode", "").put("Ccontent", "").put("Acontent", "")
				.put("ShoppingCartID", ids).put("CartNum", "[]").put("SendModenum", "1").put("SendFee", sendFee)
				.put("Domain", "and_woyun"));
	}

	/**
	 * Only the order number varies; every notify sends the same pay number.
	 */
	private JSONObject payNotify(String orderNo) throws Exception {
		return run.call("PayNotifyReq", new JSONObject().put("UserID", PrintShopRun.USER).put("OrderNo", orderNo)
				.put("PayNo", "999999999"));
	}
}
