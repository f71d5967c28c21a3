/*
 * Chooses a photo print's size, brand and material on SelectPrintSizeMaterialActivity, then sends
 * pictures through the host's picker and checks the cart line and what the server stored. Choices
 * are made with PrintShopRun.clickItem by position, or by performItemClick on a laid-out child
 * when the choice must be the one on screen. The second test checks that a new size or brand
 * resets the later choices, so the cart gets the new size's first brand and material.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.print.SelectPrintSizeMaterialActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.bean.ShoppingCartBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Photo prints. Size, brand and material are chosen, the host's picker hands back two
 * cloud pictures (made for the run), each is uploaded with its full-frame crop, and the prints
 * land in the cart at the material's price.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPrintJobTest {

	@Rule
	public final PrintShopRun run = new PrintShopRun();

	@Test
	public void sizeMaterialAndTwoPicturesMakeACartLine() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_print).performClick();
		SelectPrintSizeMaterialActivity choose = run.next(SelectPrintSizeMaterialActivity.class);

		// Position 1 of the size grid is 6寸, as the size name checked below shows.
		PrintShopRun.clickItem((GridView) choose.findViewById(R.id.gridView_activitySelectPrintSizeMaterial_Size), 1);
		// With a size chosen the material choices can still be scrolled on screen, whole.
		run.settle();
		GridView materials = (GridView) choose.findViewById(R.id.gridView_activitySelectPrintSizeMaterial_Material);
		// A rectangle of the grid's full bounds, with immediate true, asks the scrolling parents
		// to bring the whole grid into view at once.
		materials.requestRectangleOnScreen(new Rect(0, 0, materials.getWidth(), materials.getHeight()), true);
		run.settle();
		View material = materials.getChildAt(0);
		assertNotNull("no material choice is laid out", material);
		Rect shown = new Rect();
		// The first material is wholly visible only if its visible rectangle is as tall as the
		// view itself.
		assertTrue(material.getGlobalVisibleRect(shown) && shown.height() == material.getHeight());
		// 6寸's second brand is laid out in the brand grid, and chosen by a tap on it.
		GridView brands = (GridView) choose.findViewById(R.id.gridView_activitySelectPrintSizeMaterial_BrandCategory);
		View kodak = null;
		// Only laid-out children are searched, so the brand must be on screen; if several match,
		// the last one wins.
		for (int i = 0; i < brands.getChildCount(); i++) {
			if (PrintShopRun.texts(brands.getChildAt(i)).contains("柯达数码")) {
				kodak = brands.getChildAt(i);
			}
		}
		assertNotNull("6寸's brand 柯达数码 is not shown", kodak);
		// The tap goes through the grid's own item click with the position that view holds, as a
		// user's tap would.
		brands.performItemClick(kodak, brands.getPositionForView(kodak), 0);
		PrintShopRun.clickItem((GridView) choose.findViewById(R.id.gridView_activitySelectPrintSizeMaterial_Material),
				0);
		assertEquals("6寸", text(choose, R.id.textView_activitySelectPrintSizeMaterial_sizeName));
		assertEquals("¥0.89", text(choose, R.id.textView_activitySelectPrintSizeMaterial_couponPrice));

		run.tapGuarded(choose.findViewById(R.id.button_activitySelectPrintSizeMaterial_sure));
		assertEquals("photo", run.host.pickerProduct);
		// One landscape (1200×900) and one portrait (900×1200) picture, so both orientations are
		// uploaded.
		run.pick(run.cloudPicture("cloud-a", 1200, 900), run.cloudPicture("cloud-b", 900, 1200));

		ShoppingCartActivity cart = run.next(ShoppingCartActivity.class);
		ListView lines = (ListView) cart.findViewById(R.id.listView_activityShoppingCart);
		// Footer views are not counted; the line itself is item 0.
		assertEquals(1, lines.getAdapter().getCount() - lines.getFooterViewsCount());
		ShoppingCartBean line = (ShoppingCartBean) lines.getAdapter().getItem(0);
		assertEquals("柯达", line.getBrand());
		assertEquals("光面", line.getMaterial());
		assertEquals(2, line.getPhotoList().length());
		// 1.78 is the two prints at 0.89 each.
		assertEquals("1.78", text(cart, R.id.textView_activityShoppingCart_activityPrice));

		JSONObject stored = run.call("GetShoppingCartListReq", new JSONObject().put("UserID", PrintShopRun.USER));
		JSONObject photo = new JSONArray(new JSONArray(stored.getString("ShoppingCartList")).getJSONObject(0)
				.getString("PhotoList")).getJSONObject(0);
		// The first photo's crop fields, IsCut 1 and Cw 1.0, are read back from the server's
		// stored cart rather than the app.
		assertEquals("1", photo.getString("IsCut"));
		assertEquals("1.0", photo.getString("Cw"));
	}

	@Test
	public void aNewBrandOrSizeStartsAtItsFirstBrandAndMaterial() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_print).performClick();
		SelectPrintSizeMaterialActivity choose = run.next(SelectPrintSizeMaterialActivity.class);
		GridView sizes = (GridView) choose.findViewById(R.id.gridView_activitySelectPrintSizeMaterial_Size);

		// 6寸 富士 绒面, then 6寸's second brand 柯达, which has one material
		PrintShopRun.clickItem(sizes, 1);
		// Material 1 and then brand 1 move away from the first choices, so the reset on the size
		// change below can be seen.
		PrintShopRun.clickItem((GridView) choose.findViewById(R.id.gridView_activitySelectPrintSizeMaterial_Material), 1);
		PrintShopRun.clickItem((GridView) choose.findViewById(R.id.gridView_activitySelectPrintSizeMaterial_BrandCategory), 1);
		assertEquals("¥0.89", text(choose, R.id.textView_activitySelectPrintSizeMaterial_couponPrice));
		// 5寸 has one brand
		PrintShopRun.clickItem(sizes, 0);
		// 5寸 has one brand, and its first material's price replaces the ¥0.89 of 柯达.
		assertEquals("¥0.79", text(choose, R.id.textView_activitySelectPrintSizeMaterial_couponPrice));

		run.tapGuarded(choose.findViewById(R.id.button_activitySelectPrintSizeMaterial_sure));
		run.pick(run.cloudPicture("cloud-s", 1200, 900));
		ShoppingCartActivity cart = run.next(ShoppingCartActivity.class);
		ShoppingCartBean line = (ShoppingCartBean) ((ListView) cart.findViewById(R.id.listView_activityShoppingCart))
				.getAdapter().getItem(0);
		// The line takes 5寸's first brand and material, not the choices made under 6寸.
		assertEquals("富士", line.getBrand());
		assertEquals("光面", line.getMaterial());
		// One picture at 0.79.
		assertEquals("0.79", text(cart, R.id.textView_activityShoppingCart_activityPrice));
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
