/*
 * Drives the shop's cart screens through PrintShopRun. Lines are added, and the cart is opened
 * from the home screen's trolley button. Each test then changes a number or deletes a line and
 * checks both the shown total and the cart the server returns through GetShoppingCartListReq. The
 * helpers at the end build the starting carts, take a line out on the server behind the screen's
 * back, and read the server cart and the total text. run.settle lets pending work finish before
 * each check.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingPrintDetailActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingWoodPreviewActivity;
import com.brivara.digitalprint.model.NativeImageLoader;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The cart lists what was added, a line's number changes on the server, and the selected
 * line is deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CartJobTest {

	/**
	 * JUnit makes a new test instance for each test method, so each test gets its own
	 * PrintShopRun.
	 */
	@Rule
	public final PrintShopRun run = new PrintShopRun();

	@Test
	public void cartListsChangesNumbersAndDeletes() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		// Two lines: product 601 with two cloud photos and product W1 with one.
		run.addToCart("1", "601", 0, "cloud-a", "cloud-b");
		run.addToCart("3", "W1", 1, "cloud-c");
		home.findViewById(R.id.button_activityBase_trolleyBtn).performClick();
		ShoppingCartActivity cart = run.next(ShoppingCartActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.listView_activityShoppingCart);
		// The list wraps its adapter to add a header, so lines are read from the wrapped adapter,
		// where position 0 is the first cart line.
		ListAdapter lines = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, lines.getCount());
		assertEquals("50.98", total(cart));

		// The add button on the first line raises the total by 1.98 (50.98 to 52.96), and the
		// server's copy shows that line's second photo at PhotoNum 2.
		lines.getView(0, null, list).findViewById(R.id.button_adapterShoppingCart_add).performClick();
		run.settle();
		assertEquals("52.96", total(cart));
		JSONArray stored = cartOnServer();
		assertEquals("2", new JSONArray(stored.getJSONObject(0).getString("PhotoList")).getJSONObject(1)
				.getString("PhotoNum"));

		// Both lines start out selected: this button takes W1 out of the selection. So 3.96 is the
		// print line alone (52.96 minus 49.00 for W1), and the delete below removes the still
		// selected print line, leaving W1.
		lines.getView(1, null, list).findViewById(R.id.button_adapterShoppingCart_select).performClick();
		run.settle();
		assertEquals("3.96", total(cart));
		cart.findViewById(R.id.button_activityShoppingCart_header_navigation_delCart).performClick();
		// The delete asks for confirmation in a custom dialog, and only its positive button
		// carries it out.
		View sure = ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogCustom_positive);
		sure.performClick();
		run.settle();
		// The adapter is the same object read at the start, so its count follows the deletion; the
		// server agrees with one line, W1.
		assertEquals(1, lines.getCount());
		stored = cartOnServer();
		assertEquals(1, stored.length());
		assertEquals("W1", stored.getJSONObject(0).getString("ProductID"));
	}

	@Test
	public void woodPreviewOpensWhenItsPhotoCannotBeFetched() throws Exception {
		// The W1 line's next button opens the wood preview, which must stay open even though its
		// photo cannot be fetched.
		PPtakeMainActivity home = run.enterShop();
		run.addToCart("3", "W1", 1, "cloud-c");
		home.findViewById(R.id.button_activityBase_trolleyBtn).performClick();
		ShoppingCartActivity cart = run.next(ShoppingCartActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.listView_activityShoppingCart);
		ListAdapter lines = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		lines.getView(0, null, list).findViewById(R.id.button_adapterShoppingCart_next).performClick();
		ShoppingWoodPreviewActivity preview = run.next(ShoppingWoodPreviewActivity.class);
		// the stand-in answers 404 for a cloud picture's PhotoURL: the loader answers null
		Field executor = NativeImageLoader.class.getDeclaredField("executor");
		executor.setAccessible(true);
		ThreadPoolExecutor loader = (ThreadPoolExecutor) executor.get(NativeImageLoader.getInstance());
		run.waitFor("the picture loader", () -> loader.getActiveCount() == 0 && loader.getQueue().isEmpty());
		run.settle();
		assertFalse(preview.isFinishing());
	}

	@Test
	public void doneOnAMixedNumberKeepsEachPhotosNumber() throws Exception {
		// getChildAt counts header rows too, so the first cart line sits at index
		// getHeaderViewsCount().
		ListView list = (ListView) mixedPrintLine().findViewById(R.id.listView_activityShoppingCart);
		EditText number = (EditText) list.getChildAt(list.getHeaderViewsCount())
				.findViewById(R.id.editText_adapterShoppingCart_num);
		// A line whose photos are ordered 1 and 2 shows 1+. Pressing Done without an edit must not
		// write that text over each photo, so the server keeps 1 and 2.
		assertEquals("1+", number.getText().toString());
		number.onEditorAction(EditorInfo.IME_ACTION_DONE);
		run.settle();
		JSONArray photos = new JSONArray(cartOnServer().getJSONObject(0).getString("PhotoList"));
		assertEquals("1", photos.getJSONObject(0).getString("PhotoNum"));
		assertEquals("2", photos.getJSONObject(1).getString("PhotoNum"));
	}

	@Test
	public void plusOnAClearedPhotoNumberRefillsItFromThatPhoto() throws Exception {
		ListView list = (ListView) mixedPrintLine().findViewById(R.id.listView_activityShoppingCart);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.button_adapterShoppingCart_next).performClick();
		ShoppingPrintDetailActivity detail = run.next(ShoppingPrintDetailActivity.class);
		ListView photos = (ListView) detail.findViewById(R.id.listView_activityShoppingPrintDetail);
		EditText first = (EditText) photos.getChildAt(0).findViewById(R.id.editText_adapterShoppingPrintDetail_num);
		// The first photo's number is emptied, and a tap (ACTION_UP at 0,0) on the second photo's
		// field comes between that and the plus. The expected 1 is the first photo's own stored
		// number, not the other photo's 2.
		first.setText("");
		long t = SystemClock.uptimeMillis();
		photos.getChildAt(1).findViewById(R.id.editText_adapterShoppingPrintDetail_num)
				.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		photos.getChildAt(0).findViewById(R.id.bt_add).performClick();
		assertEquals("1", first.getText().toString());
	}

	@Test
	public void aRefusedNumberKeepsTheLineAsItWas() throws Exception {
		// The total is read before anything changes, so the check after the refusal compares
		// against the unchanged line.
		ShoppingCartActivity cart = onePhotoLine();
		ListView list = (ListView) cart.findViewById(R.id.listView_activityShoppingCart);
		String before = total(cart);
		// the server refuses the line's new number
		takeTheLineOutElsewhere();
		EditText number = (EditText) list.getChildAt(list.getHeaderViewsCount())
				.findViewById(R.id.editText_adapterShoppingCart_num);
		// The row is looked up again after settle rather than reusing number. It must show 1
		// again, not the typed 5, and the total must be as before.
		number.setText("5");
		number.onEditorAction(EditorInfo.IME_ACTION_DONE);
		run.settle();
		assertEquals(before, total(cart));
		assertEquals("1", ((EditText) list.getChildAt(list.getHeaderViewsCount())
				.findViewById(R.id.editText_adapterShoppingCart_num)).getText().toString());
	}

	@Test
	public void aRefusedDetailEditKeepsTheLineAsItWas() throws Exception {
		ShoppingCartActivity cart = onePhotoLine();
		ListView list = (ListView) cart.findViewById(R.id.listView_activityShoppingCart);
		String before = total(cart);
		list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.button_adapterShoppingCart_next).performClick();
		ShoppingPrintDetailActivity detail = run.next(ShoppingPrintDetailActivity.class);
		ListView photos = (ListView) detail.findViewById(R.id.listView_activityShoppingPrintDetail);
		// The plus raises the first photo's number on the detail screen only; nothing is sent
		// until the right text button below.
		photos.getChildAt(0).findViewById(R.id.bt_add).performClick();
		// the server refuses the photo's new number
		takeTheLineOutElsewhere();
		// Pressed after the line is gone on the server, so the edit it sends is refused;
		// returnResult then hands the detail screen's result back to the cart.
		detail.findViewById(R.id.textView_activityBase_rightText).performClick();
		run.returnResult(cart, detail);
		assertEquals(before, total(cart));
	}

	/** A print line whose two photos are ordered once and twice, in the cart. */
	private ShoppingCartActivity mixedPrintLine() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		run.addToCart("1", "601", 0, "cloud-a", "cloud-b");
		JSONObject line = cartOnServer().getJSONObject(0);
		JSONArray photos = new JSONArray(line.getString("PhotoList"));
		photos.getJSONObject(1).put("PhotoNum", "2");
		// The second photo is set to 2 directly on the server before the cart opens, so the cart
		// screen loads the mixed line. PhotoList is sent as a JSON string inside the request, the
		// same form in which the cart list returns it.
		run.call("EditShoppingCartReq", new JSONObject().put("ShoppingCartList", new JSONArray().put(new JSONObject()
				.put("UserID", PrintShopRun.USER).put("ShoppingCartID", line.getString("ShoppingCartID"))
				.put("PhotoList", photos.toString())).toString()));
		home.findViewById(R.id.button_activityBase_trolleyBtn).performClick();
		return run.next(ShoppingCartActivity.class);
	}

	/** A print line of one photo, in the cart. */
	private ShoppingCartActivity onePhotoLine() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		run.addToCart("1", "601", 0, "cloud-a");
		home.findViewById(R.id.button_activityBase_trolleyBtn).performClick();
		return run.next(ShoppingCartActivity.class);
	}

	/** Takes the cart's first line out on the server, as another device would. */
	private void takeTheLineOutElsewhere() throws Exception {
		// The delete request keys the line by CartID, filled with the ShoppingCartID read from the
		// server's cart.
		run.call("DelShoppingCartReq", new JSONObject().put("UserID", PrintShopRun.USER)
				.put("CartID", cartOnServer().getJSONObject(0).getString("ShoppingCartID")));
	}

	/**
	 * ShoppingCartList comes back as a JSON string inside the response and is parsed into an array
	 * here.
	 */
	private JSONArray cartOnServer() throws Exception {
		return new JSONArray(run.call("GetShoppingCartListReq", new JSONObject().put("UserID", PrintShopRun.USER))
				.getString("ShoppingCartList"));
	}

	private static String total(ShoppingCartActivity cart) {
		// Totals are compared as the shown text, such as 50.98.
		return ((TextView) cart.findViewById(R.id.textView_activityShoppingCart_activityPrice)).getText().toString();
	}
}
