/*
 * Shows a web page whose address arrives with a push notification. Each onResume asks PushManager
 * for a notification bundle, copies its "extras" into a JSON object and reads "url" and
 * "url_title" into fields that persist across resumes. Whenever a url is held, initView binds the
 * views and either shows a no-connection prompt or configures the WebView and passes the url to
 * initWebViewListener, which sets the link rules and progress handling and starts the load.
 * onCreate must run first because initView uses the networkStatus created there.
 */
package com.unicom.wocloud.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.wo.android.push.PushManager;

import java.util.List;
import java.util.Set;

public class WoCloudWoPushActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

	private ProgressBar mProgressBar;
	private WebView mWebView;
	private TextView mPrompt;
	private TextView mHeadTv;
	private NetworkStatus networkStatus;
	private LinearLayout mBack;
	private RelativeLayout mNavigationLayout;
	private Context mContext;
	/**
	 * Kept between resumes, so a later onResume without a notification bundle reloads the last
	 * pushed url.
	 */
	String pushUrl;
	String pushUrlTitle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wopush);
		networkStatus = new NetworkStatus(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String url,String title) {
		mWebView = (WebView) findViewById(R.id.load_webView);
		mProgressBar = (ProgressBar) findViewById(R.id.load_progressBar);
		mNavigationLayout = (RelativeLayout) findViewById(R.id.navigation_page);
		mPrompt = (TextView) findViewById(R.id.prompt);
		mBack = (LinearLayout)findViewById(R.id.activity_cancel_imageview);
		
		mBack.setOnClickListener(this);
		// The no-connection prompt is shown when isConnected() returns false; only the other branch
		// sets up and loads the WebView.
		if (!this.networkStatus.isConnected()) {
			mPrompt.setText(R.string.embed_browser_no_connection);
			mProgressBar.setVisibility(View.INVISIBLE);
		} else {
			mHeadTv = (TextView) findViewById(R.id.head_title_text);
			if(!StringUtil.isNullOrEmpty(title)){
				mHeadTv.setText(title);
			}else{
				// Fallback header used when the push carried no title or an empty one.
				mHeadTv.setText("网页");
			}
			WebSettings webSettings = mWebView.getSettings();
			// A cached copy is used whenever one exists, even a stale one, and the network is used
			// only when there is none.
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			webSettings.setJavaScriptEnabled(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setLoadsImagesAutomatically(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setBuiltInZoomControls(true);
			mWebView.requestFocus();
			initWebViewListener(url);
		}
	}

	private void initWebViewListener(String url) {
		this.mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Checks run in this order, so a url that matches both the close rule and a prefix
				// rule closes the activity instead of loading.
				if (url.contains(getString(R.string.url_contain_chars))) {
					WoCloudWoPushActivity.this.finish();
				} else if (url.startsWith(getString(R.string.url_start_chars1))
						|| url.startsWith(getString(R.string.url_start_chars2))) {
					// Matching pages load inside this same WebView rather than in an outside
					// browser.
					view.loadUrl(url);
				} else if (url.startsWith(getString(R.string.url_start_chars3))) {
					Uri uri = Uri.parse(url);
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
					// The sendto intent starts only when at least one app can handle it, and any
					// exception from starting it is dropped.
					List<ResolveInfo> availableSoft = getPackageManager().queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
					if (availableSoft.size() > 0) {
						try {
							startActivity(emailIntent);
						} catch (Exception e) {
						}
					}
				}
				// Returning true means the WebView never follows a link by itself, so a url
				// matching none of the rules above does nothing.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load on any certificate error, so such a page is never
				// shown.
				handler.cancel();
			}
		});
		
		WebChromeClient chromeClient = new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// From 80 percent onward the page is revealed and the progress bar and navigation
				// layout are hidden; below that the views are left as they are.
				if (newProgress >= 80) {
					mWebView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					mNavigationLayout.setVisibility(View.GONE);
				}
			}
		};
		VdsAgent.setWebChromeClient(this.mWebView, chromeClient); 
		this.mWebView.loadUrl(url);
	}
	
	
	
	public static void updateClientId(final String clientId) {
		if (LogUtil.ISDEUG) {
		}

	}

	public static void updateNotification(final String content) {
		if (LogUtil.ISDEUG) {
		}

	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			// The WebView is hidden as well as the activity being finished, so its content does
			// not stay on screen while the activity closes.
			this.finish();
			mWebView.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi") @Override
	protected void onResume() {
		super.onResume();
		// A null bundle means there is no notification data, and the url from an earlier resume is
		// used instead.
		Bundle bundle = PushManager.onActivityStarted(this);
		if (bundle != null) {
			if (LogUtil.ISDEUG) {
				VdsAgent.showToast(Toast.makeText(this, String.format("Activity start by notification %s", bundle.getString("content", "")), Toast.LENGTH_SHORT));
			}
			Bundle expands = bundle.getBundle("extras");
			JSONObject fromJObject = new JSONObject();
			Set<String> keys = expands.keySet();
			for (String key : keys) {
				// Each extra is converted with JSON.toJSON; a key that fails is skipped and the
				// rest are still copied.
				try {
					fromJObject.put(key, JSON.toJSON(expands.get(key)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			try {
				pushUrl = fromJObject.getString("url");
				pushUrlTitle=fromJObject.getString("url_title");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// When no url was ever received, or it is empty, the view is not set up and nothing loads.
		if(!StringUtil.isNullOrEmpty(pushUrl)){
			initView(pushUrl,pushUrlTitle);
		}
	}
}
