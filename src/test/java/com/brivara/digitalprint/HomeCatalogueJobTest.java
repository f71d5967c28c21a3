/*
 * Drives the shop from its home screen through a PrintShopRun rule, which supplies the entered
 * home activity, the local print server and each newly started screen. The test reads the photo
 * print and wood grids' adapters to check the catalogue the server sent. It then taps the ad pager
 * and follows the product page it opens back to the server over HTTP, so that page must really be
 * served.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.activity.ProductInfoActivity;
import com.brivara.digitalprint.bean.ProductBean;
import com.brivara.digitalprint.view.ADViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The print entry opens the home page with the server's catalogue and ads; an ad opens its
 * product page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeCatalogueJobTest {

	@Rule
	public final PrintShopRun run = new PrintShopRun();

	@Test
	public void homeShowsCatalogueAndAnAdOpensItsProductPage() throws Exception {
		PPtakeMainActivity home = run.enterShop();

		GridView prints = (GridView) home.findViewById(R.id.gridView_activityPPtakeMain_PhotoPrint);
		// Two photo print products are expected; item 1 is the 6寸 one, and its price is read from
		// a freshly inflated row view rather than a row on screen.
		assertEquals(2, prints.getAdapter().getCount());
		assertEquals("6寸", ((ProductBean) prints.getAdapter().getItem(1)).getProductName());
		TextView price = (TextView) prints.getAdapter().getView(1, null, prints)
				.findViewById(R.id.textView_adapterProductGrid_price);
		assertEquals("¥0.89", price.getText().toString());
		GridView wood = (GridView) home.findViewById(R.id.gridView_activityPPtakeMain_WoodCut);
		assertEquals("方形木版画", ((ProductBean) wood.getAdapter().getItem(0)).getProductName());

		ADViewPager ads = (ADViewPager) home.findViewById(R.id.viewPager_activityPPtakeMain);
		assertEquals(2, ads.getAdapter().getCount());
		// A down and an up at the same point 50 ms apart make a tap rather than a swipe, so the ad
		// shown first is opened, and it leads to P6.
		long now = SystemClock.uptimeMillis();
		ads.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ads.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		ProductInfoActivity page = run.next(ProductInfoActivity.class);
		String url = shadowOf((WebView) page.findViewById(R.id.webView_activityProductInfo)).getLastLoadedUrl();
		// Only the prefix is pinned; whatever query follows the page name is left free.
		assertTrue(url, url.startsWith("http://127.0.0.1:" + run.server.port() + "/print/info/P6.html?"));

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, conn.getResponseCode());
		try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token.
			String html = s.useDelimiter("\\A").next();
			assertTrue(html, html.contains("6寸") && html.contains("¥0.89"));
		}
	}
}
