/*
 * Shows a product's details: the name and prices come from intent extras, and the info page loads
 * from ProductInfoURL in a zoomable WebView.
 */
package com.brivara.digitalprint.activity.shopping;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.StringUtils;

public class ShoppingPhotographPreviewActivity extends BaseActivity {
	public static final String TAG = ShoppingPhotographPreviewActivity.class.getSimpleName();
	
	private WebView mWebView;
	private TextView nameTextView, priceTextView, couponPriceTextView;
	
	private String productName;
	private String price;
	private String couponPrice;
	private String productInfoURL;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_shoppingphotographpreview);
		setTitle("产品信息");
		
		productName = getIntent().getStringExtra("ProductName");
		price = getIntent().getStringExtra("Price");
		couponPrice = getIntent().getStringExtra("CouponPrice");
		productInfoURL = getIntent().getStringExtra("ProductInfoURL");
		
		mWebView = (WebView) findViewById(R.id.webView_activityShoppingPhotographPreview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setUseWideViewPort(true);
		
		// Together with the wide viewport, this very small initial scale makes the page start
		// zoomed out as far as the WebView allows.
		mWebView.setInitialScale(1);
		mWebView.loadUrl(productInfoURL);
		
		// Returning true for every URL stops link clicks from navigating inside the WebView; only
		// tel: links leave it, handed to whatever app handles ACTION_VIEW for them, and all other
		// links are ignored.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) { 
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri .parse(url)); 
					startActivity(intent); 
				} 
				return true;
			};
		});
		
		nameTextView = (TextView) findViewById(R.id.textView_activityShoppingPhotographPreview_name);
		nameTextView.setText(productName);
		
		// The list price is drawn struck through, while the coupon price is shown plainly; both
		// are formatted by StringUtils.getFinalPrice and prefixed with Global.SYMBOL.
		priceTextView = (TextView) findViewById(R.id.textView_activityShoppingPhotographPreview_price);
		priceTextView.setText(Global.SYMBOL + StringUtils.getFinalPrice(price));
		priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG );
		
		couponPriceTextView = (TextView) findViewById(R.id.textView_activityShoppingPhotographPreview_couponPrice);
		couponPriceTextView.setText(Global.SYMBOL + StringUtils.getFinalPrice(couponPrice));
		
		setBackRelativeLayoutVisibility(true);
	}
	
	@Override
	public void backToParent(View view) {
		finish();
	}

}
