/*
 * Shows one album or frame product received as a JSON string in the "ProductInfo" extra. It loads
 * the product's info URL in a WebView and shows the list price struck through beside the coupon
 * price. The add-to-cart button stores the product name and id in Global.selectedPrintProduct. If
 * Global.userInfo is set, it adds to the cart at once. Otherwise it starts login and adds to the
 * cart from loginComplete.
 */
package com.brivara.digitalprint.activity.photograph;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.brivara.digitalprint.R;
import com.brivara.digitalprint.activity.BaseActivity;
import com.brivara.digitalprint.bean.PhotographProductBean;
import com.brivara.digitalprint.bean.SelectedPrintProdctuBean;
import com.brivara.digitalprint.interfaces.OnLoginListener;
import com.brivara.digitalprint.manager.AddShoppingCartManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.PPtakeLog;
import com.brivara.digitalprint.utils.SDKTools;
import com.brivara.digitalprint.utils.StringUtils;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影集相框产品详情页面
 */
public class PhotographProductInfoActivity extends BaseActivity { 
	public static final String TAG = PhotographProductInfoActivity.class.getSimpleName();

	private PhotographProductBean productBean;
	private Button addShopping;
	private TextView nameTextView;
	private TextView priceTextView;
	private TextView couponPriceTextView;
	private WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_photographproductinfo);
		setTitle("产品信息");

		try {
			JSONObject object = new JSONObject(getIntent().getStringExtra(
					"ProductInfo"));
			// If parsing fails, productBean stays unset, yet the code below uses it.
			productBean = new PhotographProductBean(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mWebView = (WebView) findViewById(R.id.webView_activityPhotographProductInfo);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		// With wide view port on, an initial scale of 1 percent makes the page open zoomed out.
		mWebView.setInitialScale(1);

		mWebView.loadUrl(productBean.getProductInfoURL());

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// tel: links are handed to the system as ACTION_VIEW. Because true is returned for
				// every URL, no link ever loads inside the WebView.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(url));
					startActivity(intent);
				}
				return true;
			}
		});

		addShopping = (Button) findViewById(R.id.button_activityPhotographProductInfo_addShoppingCart);
		addShopping.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The shared selected-product bean is created on first use and overwritten with
				// this product's name and id on each tap.
				if (Global.selectedPrintProduct == null) {
					Global.selectedPrintProduct = new SelectedPrintProdctuBean();
				}
				Global.selectedPrintProduct.setProductName(productBean
						.getProductname());
				Global.selectedPrintProduct.setProductID(productBean
						.getProductid());

				// A logged-in user adds to the cart at once; otherwise loginListener finishes the
				// add after login.
				if (Global.userInfo != null) {
					addShoppingCart();
				} else {
					SDKTools.setOnLoginListener(loginListener);
					SDKTools.loginToSystem(PhotographProductInfoActivity.this);		
				}
			}
		});

		nameTextView = (TextView) findViewById(R.id.textView_activityPhotographProductInfo_name);
		nameTextView.setText(productBean.getProductname());

		priceTextView = (TextView) findViewById(R.id.textView_activityPhotographProductInfo_price);
		priceTextView.setText(Global.SYMBOL
				+ StringUtils.getFinalPrice(productBean.getPrice()));
		// The strike-through flag marks this as the old price next to the coupon price.
		priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		couponPriceTextView = (TextView) findViewById(R.id.textView_activityPhotographProductInfo_couponPrice);
		couponPriceTextView.setText(Global.SYMBOL
				+ StringUtils.getFinalPrice(productBean.getCouponprice()));
		setBackRelativeLayoutVisibility(true);
	}

	@Override
	public void backToParent(View view) {
		finish();

	}

	/**
	 * 添加到购物车
	 */
	private void addShoppingCart() {
		PPtakeLog.e(TAG, "addShoppingCart");
		AddShoppingCartManager manager = new AddShoppingCartManager(
				this);
		// The value 9 is passed through to AddShoppingCartManager.
		manager.addShoppingCart(9);
	}
	
	/**
	 * 登录的回调函数
	 */
	private OnLoginListener loginListener = new OnLoginListener() {
		
		@Override
		public void loginComplete(String userInfo) {
			Log.e(TAG, "loginListener : " + userInfo);
			try {
				// The login reply is stored as the global user info before adding to the cart; if
				// it is not valid JSON, nothing is added.
				Global.userInfo = new JSONObject(userInfo);
				addShoppingCart();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}; 
}
