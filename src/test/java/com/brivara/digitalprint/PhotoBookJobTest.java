/*
 * Walks a photo book from the home screen's photo book grid: product page, cover (a cloud picture
 * and a title typed in a dialog), ten page pictures, the turning preview, and the confirmation
 * that puts it in the cart. The cart line is then checked for product, photo count and cover text.
 * A second test opens the product page for a template id the server lacks and checks the refusal
 * and that begin then starts nothing. The screens keep their state in static fields, which the
 * test reads directly.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookCoverActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookProductInfoActivity;
import com.brivara.digitalprint.activity.photobook.PhotoBookTemplatePreviewActivity;
import com.brivara.digitalprint.activity.shopping.ShoppingCartActivity;
import com.brivara.digitalprint.adapter.PhotoBookCoverAdapter;
import com.brivara.digitalprint.bean.ShoppingCartBean;
import com.brivara.digitalprint.view.PageWidget;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A photo book from its product page: the template's size, style and pages, the cover
 * (a picture and its text), the pages' pictures and their turning preview (PageWidget).
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBookJobTest {

	@Rule
	public final PrintShopRun run = new PrintShopRun();

	@Test
	public void photoBookIsMadeFromTemplateCoverAndPages() throws Exception {
		PPtakeMainActivity home = run.enterShop();
		PrintShopRun.clickItem((GridView) home.findViewById(R.id.gridView_activityPPtakeMain_PhotoBook), 0);
		PhotoBookProductInfoActivity product = run.next(PhotoBookProductInfoActivity.class);
		product.findViewById(R.id.button_activityPB_Pdinfo_begin).performClick();

		PhotoBookCoverActivity cover = run.next(PhotoBookCoverActivity.class);
		// The cover adapter keeps its picture and edit views in static maps by page and slot; slot
		// 0 of page 0 is clicked before run.pick supplies its picture.
		PhotoBookCoverAdapter.poLiMap.get(0).get(0).performClick();
		run.settle();
		run.pick(run.cloudPicture("cloud-cover", 1200, 1000));
		// The picture arrives asynchronously, so the test waits until the slot's entry is no
		// longer of null type.
		run.waitFor("the cover picture", () -> !PhotoBookCoverActivity.list_image_map.get(0).get(0).isNullType());
		PhotoBookCoverAdapter.poLieditMap.get(0).get(0).performClick();
		run.settle();
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(input).getView()).setText("2024 旅行");
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		run.settle();
		assertEquals("2024 旅行", PhotoBookCoverActivity.editTextMap.get(0));

		cover.findViewById(R.id.button_activityPhotoBookCover_next).performClick();
		// The next button asks the picker for at most 10 pictures, and exactly 10 are picked, one
		// per page.
		assertEquals(10, run.host.pickerMax);
		String[] pages = new String[10];
		for (int i = 0; i < pages.length; i++) {
			pages[i] = run.cloudPicture("cloud-p" + i, 1000, 1000);
		}
		run.pick(pages);
		PhotoBookTemplatePreviewActivity preview = run.next(PhotoBookTemplatePreviewActivity.class);
		assertEquals(10, PhotoBookTemplatePreviewActivity.real_bookPage_map.size());

		// the help page's button starts the preview: the PageWidget turns the book spread by spread
		preview.findViewById(R.id.helpbtn_template_preview).performClick();
		run.waitFor("the turning preview", () -> preview.findViewById(R.id.relativeLayout_activity_pBInPage_sure)
				.getVisibility() == View.VISIBLE);
		// The progress bar reaching 100 shows that the preview ran through every spread.
		assertEquals(100, ((ProgressBar) preview.findViewById(R.id.pb_progressbar)).getProgress());
		// the preview ends on the first spread, and the page left after its last turn shows it (not the back)
		View shown = ((PageWidget) preview.findViewById(R.id.pagewidget)).getNextViewTranscript();
		assertEquals(View.VISIBLE, shown.findViewById(R.id.rel_right).getVisibility());

		preview.findViewById(R.id.button_activityPBCover_sure).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialogCustom_positive).performClick();
		run.waitForNextScreen();
		ShoppingCartActivity cart = run.next(ShoppingCartActivity.class);
		ListView list = (ListView) cart.findViewById(R.id.listView_activityShoppingCart);
		ShoppingCartBean line = (ShoppingCartBean) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()
				.getItem(0);
		assertEquals("B1", line.getProductID());
		// 11 photos on the line: the cover picture plus the 10 pages.
		assertEquals(11, line.getPhotoList().length());
		// The typed title is stored in the first page of the template info, as textvalue of its
		// first ptexts entry.
		JSONObject coverPage = new JSONObject(line.getTemplateInfo()).getJSONArray("pages").getJSONObject(0);
		assertEquals("2024 旅行", coverPage.getJSONArray("ptexts").getJSONObject(0).getString("textvalue"));
	}

	@Test
	public void productPageShowsTheRefusalOfATemplateTheServerDoesNotHave() {
		run.enterShop();
		// BT9 is a template id the server does not have, so the activity is built directly with
		// that extra instead of through the grid.
		Intent open = new Intent(run.app, PhotoBookProductInfoActivity.class).putExtra("TemplateID", "BT9");
		PhotoBookProductInfoActivity product = Robolectric.buildActivity(PhotoBookProductInfoActivity.class, open)
				.setup().get();
		run.settle();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_dialogCustom_message);
		assertEquals("模板不存在: BT9", message.getText().toString());
		// nothing was chosen, so the begin button starts no cover
		product.findViewById(R.id.button_activityPB_Pdinfo_begin).performClick();
		// No started activity is left queued on the application, so begin opened nothing.
		assertNull(shadowOf(run.app).getNextStartedActivity());
	}
}
