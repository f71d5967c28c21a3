package com.brivara.digitalprint.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivara.digitalprint.R;

/**
 * A web page of the shop (an ad, a product's details, the about and disclaimer pages): the title
 * comes in "productTitle", the address in "productUrl". Links open inside the page.
 */
public class ProductInfoActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_productinfo);
		setBackRelativeLayoutVisibility(true);
		String title = getIntent().getStringExtra("productTitle");
		setTitle(title == null ? "" : title);
		webView = (WebView) findViewById(R.id.webView_activityProductInfo);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("productUrl");
		// Without "productUrl" the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void backToParent(View view) {
		// Back walks the page history first; the screen closes only when no earlier page is left.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finish();
		}
	}
}
