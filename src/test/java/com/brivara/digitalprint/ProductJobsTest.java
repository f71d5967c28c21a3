/*
 * Takes each kind of product, calendar, wood, LOMO, photograph, ID photo and gift, from its home
 * button to a single cart line, with pictures made by the run and handed back through run.pick.
 * Tabbed product screens are opened by name through open, edit screens wait in
 * waitForChosenPictures until every ImageSelectionOperation picture is downloaded, and pages with
 * a loading dialog wait in waitForPictures. Each cart test ends in onlyCartLine, which requires
 * exactly one line. One test instead restarts the print server on a catalogue without kinds 3 and
 * 4 and checks the calendar and wood pages show no tabs.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.calendar.CalendarProductActivity;
import com.brivara.digitalprint.activity.calendar.CalendarProductEditActivity;
import com.brivara.digitalprint.activity.calendar.CalendarProductInfoActivity;
import com.brivara.digitalprint.activity.gifts.GiftsProductActivity;
import com.brivara.digitalprint.activity.gifts.GiftsProductInfoActivity;
import com.brivara.digitalprint.activity.idphoto.IDPhotoChooseCountryActivity;
import com.brivara.digitalprint.activity.idphoto.IDPhotoProductActivity;
import com.brivara.digitalprint.activity.idphoto.IDPhotoProductInfoActivity;
import com.brivara.digitalprint.activity.lomo.LomoProductActivity;
import com.brivara.digitalprint.activity.lomo.LomoProductEditActivity;
import com.brivara.digitalprint.activity.lomo.LomoProductInfoActivity;
import com.brivara.digitalprint.activity.photograph.PhotographProductActivity;
import com.brivara.digitalprint.activity.photograph.PhotographProductInfoActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.activity.wood.WoodProductActivity;
import com.brivara.digitalprint.activity.wood.WoodProductPreviewActivity;
import com.brivara.digitalprint.bean.ShoppingCartBean;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.ImageSelectionOperation;
import com.brivara.digitalprint.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.print.PrintServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Each product from its page to the cart, with a cloud picture (made for the run)
 * handed back by the host's picker and uploaded to the print server.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

	@Rule
	public final PrintShopRun run = new PrintShopRun();
	/**
	 * A fresh folder per test holds the reduced catalogue and the restarted server's data.
	 */
	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void deskCalendarGoesFromItsPageToTheCart() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_calendar).performClick();
		CalendarProductActivity list = run.next(CalendarProductActivity.class);
		open(list, "简约台历");
		CalendarProductInfoActivity page = run.next(CalendarProductInfoActivity.class);
		assertEquals("¥39.00", text(page, R.id.textView_activityCalendarProductInfo_couponPrice));
		page.findViewById(R.id.button_activityCalendarProductInfo_begin).performClick();
		// The calendar asks the picker for 13 pictures, and 13 are handed back.
		assertEquals(13, run.host.pickerMax);
		String[] pictures = new String[13];
		for (int i = 0; i < pictures.length; i++) {
			pictures[i] = run.cloudPicture("cloud-c" + i, 900, 600);
		}
		run.pick(pictures);
		CalendarProductEditActivity edit = run.next(CalendarProductEditActivity.class);
		// The edit screen gets its pictures after it opens, so the add button is tapped only once
		// all 13 report a finished download.
		waitForChosenPictures();
		edit.findViewById(R.id.button_activityCalendarProductEdit_addShoppingCart).performClick();
		// The add is confirmed in the dialog it shows, and waitForNextScreen lets the cart open.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogCustom_positive).performClick();
		run.waitForNextScreen();

		ShoppingCartBean line = onlyCartLine();
		assertEquals("C1", line.getProductID());
		assertEquals(13, line.getPhotoList().length());
		// The calendar line carries 白色 in its gift size field.
		assertEquals("白色", line.getGiftSize());
		// getFinalPrice of SPrice gives the 39.00 the page showed as ¥39.00.
		assertEquals("39.00", StringUtils.getFinalPrice(line.getSPrice()));
	}

	@Test
	public void deskCalendarWithTooFewPicturesKeepsAnEmptyMonthForEachMissingOne() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_calendar).performClick();
		open(run.next(CalendarProductActivity.class), "简约台历");
		run.next(CalendarProductInfoActivity.class).findViewById(R.id.button_activityCalendarProductInfo_begin)
				.performClick();
		// 11 pictures, two short of the 13 the calendar takes.
		String[] pictures = new String[11];
		for (int i = 0; i < pictures.length; i++) {
			pictures[i] = run.cloudPicture("cloud-f" + i, 900, 600);
		}
		run.pick(pictures);
		run.next(CalendarProductEditActivity.class);
		// The selection keeps 13 entries with only 11 picked, and the last one, index 12, reports
		// isNullType.
		assertEquals(13, ImageSelectionOperation.getCount());
		assertEquals(true, ImageSelectionOperation.getImageBean(12).isNullType());
	}

	@Test
	public void calendarAndWoodPagesWithNothingOnSaleShowNoTabs() throws Exception {
		// The server's own catalogue file, read as UTF-8 JSON.
		JSONObject catalogue = new JSONObject(new String(Files.readAllBytes(new File(PrintServer.CATALOGUE).toPath()),
				StandardCharsets.UTF_8));
		JSONArray products = catalogue.getJSONArray("Products");
		JSONArray others = new JSONArray();
		for (int i = 0; i < products.length(); i++) {
			String kind = products.getJSONObject(i).getString("Kind");
			// Kinds 3 and 4 are dropped; wood lines carry type 3, and with both gone neither the
			// calendar nor the wood page has a product.
			if (!kind.equals("3") && !kind.equals("4")) {
				others.put(products.getJSONObject(i));
			}
		}
		File file = folder.newFile("catalogue.json");
		Files.write(file.toPath(), catalogue.put("Products", others).toString().getBytes(StandardCharsets.UTF_8));
		// The running server is stopped, then a new one started on port 0 so it takes any free
		// port, with its own data folder and the reduced catalogue.
		run.server.stop();
		run.server = PrintServer.start(0, folder.newFolder("data"), file);
		// The new port must be stored under PREF_SERVER; commit writes it synchronously, before
		// enterShop runs.
		run.app.getSharedPreferences(PPtakeManager.PREFS, Context.MODE_PRIVATE).edit()
				.putString(PPtakeManager.PREF_SERVER, "http://127.0.0.1:" + run.server.port()).commit();

		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_calendar).performClick();
		CalendarProductActivity calendars = run.next(CalendarProductActivity.class);
		// No children in the tab group means no tabs were built.
		assertEquals(0, ((ViewGroup) calendars.findViewById(R.id.rg_activityCalendarProduct_tabLayout)).getChildCount());
		home.findViewById(R.id.button_activityPPtakeMain_center_wood).performClick();
		WoodProductActivity woods = run.next(WoodProductActivity.class);
		assertEquals(0, ((ViewGroup) woods.findViewById(R.id.rg_wood_tabLayout)).getChildCount());
	}

	@Test
	public void woodPrintGoesFromItsPageToTheCart() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_wood).performClick();
		WoodProductActivity list = run.next(WoodProductActivity.class);
		// Item 0 of the wood grid is 方形木版画, the name the cart line shows.
		PrintShopRun.clickItem((GridView) list.findViewById(R.id.grid_wood_viewpager), 0);
		WoodProductPreviewActivity page = run.next(WoodProductPreviewActivity.class);
		// The price is read only once the page's picture loading dialog is gone.
		waitForPictures();
		assertEquals("¥49.00", text(page, R.id.textView_activityWoodProductPreview_sale));

		page.findViewById(R.id.button_activityWoodProductPreview_choosePicture).performClick();
		assertEquals("wood", run.host.pickerProduct);
		run.pick(run.cloudPicture("cloud-w", 1200, 800));
		waitForPictures();
		// This add is not confirmed in a dialog; settling lets the cart open.
		run.tapGuarded(page.findViewById(R.id.button_activityWoodProductPreview_addShoppingCart));
		run.settle();

		ShoppingCartBean line = onlyCartLine();
		assertEquals("方形木版画", line.getProductName());
		assertEquals("3", line.getProductType());
		assertEquals(1, line.getPhotoList().length());
	}

	@Test
	public void lomoCardsGoFromTheirPageToTheCart() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_lomo).performClick();
		LomoProductActivity list = run.next(LomoProductActivity.class);
		open(list, "LOMO卡片(2张)");
		LomoProductInfoActivity page = run.next(LomoProductInfoActivity.class);
		page.findViewById(R.id.button_activityLomoProductInfo_selectPic).performClick();
		// The 2-card LOMO product asks the picker for exactly 2 pictures.
		assertEquals(2, run.host.pickerMax);
		run.pick(run.cloudPicture("cloud-l1", 800, 1200), run.cloudPicture("cloud-l2", 1200, 800));
		LomoProductEditActivity edit = run.next(LomoProductEditActivity.class);
		waitForChosenPictures();
		edit.findViewById(R.id.button_activityLomoProductEdit_addShopping).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogCustom_positive).performClick();
		run.waitForNextScreen();

		ShoppingCartBean line = onlyCartLine();
		assertEquals("L1", line.getProductID());
		assertEquals(2, line.getPhotoList().length());
		assertEquals("9.90", StringUtils.getFinalPrice(line.getSPrice()));
	}

	@Test
	public void photographGoesFromItsPageToTheCart() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_photoGraph).performClick();
		PhotographProductActivity list = run.next(PhotographProductActivity.class);
		open(list, "儿童写真套餐");
		PhotographProductInfoActivity page = run.next(PhotographProductInfoActivity.class);
		assertEquals("¥199.00", text(page, R.id.textView_activityPhotographProductInfo_couponPrice));
		page.findViewById(R.id.button_activityPhotographProductInfo_addShoppingCart).performClick();
		run.settle();
		// The photograph product takes no pictures; one tap adds it to the cart.
		assertEquals("X1", onlyCartLine().getProductID());
	}

	@Test
	public void idPhotoOfACountryGoesFromItsPageToTheCart() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_idphoto).performClick();
		IDPhotoProductActivity list = run.next(IDPhotoProductActivity.class);
		open(list, "签证照");
		IDPhotoChooseCountryActivity countries = run.next(IDPhotoChooseCountryActivity.class);
		// Row 1 of the country list opens 日本签证照, whose line has id ID2-JP.
		PrintShopRun.clickItem((ListView) countries.findViewById(R.id.listView_activityIDPhotoChooseCountry), 1);
		IDPhotoProductInfoActivity page = run.next(IDPhotoProductInfoActivity.class);
		assertEquals("日本签证照", text(page, R.id.textView_activityIDPhotoProductInfo_name));
		page.findViewById(R.id.button_activityIDPhotoProductInfo_selectPic).performClick();
		// the host's picker (ServerAlbumsActivity) allows one picture for its "idPhoto" product
		assertEquals("idPhoto", run.host.pickerProduct);
		// No edit screen follows; the one picked picture goes straight to a cart line.
		run.pick(run.cloudPicture("cloud-id", 700, 900));

		ShoppingCartBean line = onlyCartLine();
		assertEquals("ID2-JP", line.getProductID());
		assertEquals("7", line.getProductType());
		assertEquals("20.00", StringUtils.getFinalPrice(line.getSPrice()));
	}

	@Test
	public void giftGoesFromItsPageToTheCartWithItsPictureInItsTemplate() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		home.findViewById(R.id.button_activityPPtakeMain_center_gifts).performClick();
		GiftsProductActivity list = run.next(GiftsProductActivity.class);
		open(list, "照片马克杯");
		GiftsProductInfoActivity page = run.next(GiftsProductInfoActivity.class);
		page.findViewById(R.id.button_activityGiftsProductInfo_selectPic).performClick();
		run.pick(run.cloudPicture("cloud-g", 1200, 900));

		ShoppingCartBean line = onlyCartLine();
		assertEquals("G1", line.getProductID());
		assertEquals(1, line.getPhotoList().length());
		// The line's PhotoID must equal the photoid of the first image slot on the template's
		// first page, tying the upload to its place.
		String photoId = line.getPhotoList().getJSONObject(0).getString("PhotoID");
		JSONObject place = new JSONObject(line.getTemplateInfo()).getJSONArray("pages").getJSONObject(0)
				.getJSONArray("userimgs").getJSONObject(0);
		assertEquals(photoId, place.getString("photoid"));
	}

	/** Taps a product of this name on a product tabs screen. */
	private void open(android.app.Activity list, String productName) {
		// The grid showing that name is found in the screen's whole view tree, then the item's
		// position within it.
		GridView grid = PrintShopRun.gridShowing(list.getWindow().getDecorView(), productName);
		PrintShopRun.clickItem(grid, PrintShopRun.positionOf(grid, productName));
	}

	/** The cart the product went to, and its one line. */
	private ShoppingCartBean onlyCartLine() {
		ShoppingCartActivity cart = run.next(ShoppingCartActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.listView_activityShoppingCart);
		HeaderViewListAdapter lines = (HeaderViewListAdapter) list.getAdapter();
		// Counted on the wrapped adapter, so header and footer views are not taken for lines.
		assertEquals(1, lines.getWrappedAdapter().getCount());
		return (ShoppingCartBean) lines.getWrappedAdapter().getItem(0);
	}

	/** Waits until the edit screen has every chosen picture on the device. */
	private void waitForChosenPictures() {
		run.waitFor("the chosen pictures", () -> {
			// The first picture not yet downloaded ends the check with false; with no pictures
			// selected the wait ends at once.
			for (int i = 0; i < ImageSelectionOperation.getCount(); i++) {
				if (!ImageSelectionOperation.getImageBean(i).isDownloadSuccess()) {
					return false;
				}
			}
			return true;
		});
	}

	/** Waits until the page's picture loading dialog is gone. */
	private void waitForPictures() {
		run.waitFor("the pictures", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// A missing dialog counts as gone, as does one no longer showing; the run is settled
			// afterwards.
			return d == null || !d.isShowing();
		});
		run.settle();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
