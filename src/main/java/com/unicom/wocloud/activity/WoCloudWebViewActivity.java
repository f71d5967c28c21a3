/*
 * Shows the web page named by the "url" extra under the "titleStr" title, falling back to "网页".
 * Without a url nothing is set up, and when offline only the no-connection prompt appears and no
 * page loads. Every link is intercepted: the marker URL closes with RESULT_OK, two configured
 * prefixes load in place, a third goes to a mail app, and the rest are dropped. The page is
 * revealed at 80 percent progress.
 */
package com.unicom.wocloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import java.util.List;

/**
 * 网页加载页面
 * 
 */
public class WoCloudWebViewActivity extends Activity implements View.OnClickListener {
	/**
	 * Assigned only in initView, so it stays null when the url extra is missing; onDestroy checks
	 * for that.
	 */
	private WebView mWebView;
	private LinearLayout mBack;
	private Context mContext;
	private ProgressBar mProgressBar;
	private RelativeLayout mNavigationLayout;
	private TextView mPrompt;
	private TextView mHeadTv;
	private NetworkStatus networkStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_load);
		mContext = this;
		networkStatus = new NetworkStatus(mContext);
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		String titleStr = intent.getStringExtra("titleStr");
		// Without a url even the back button gets no listener, and only system back closes the
		// screen.
		if (!StringUtil.isNullOrEmpty(url)) {
			initView(url, titleStr);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView(String url, String titleStr) {
		mWebView = (WebView) findViewById(R.id.load_webView);
		mProgressBar = (ProgressBar) findViewById(R.id.load_progressBar);
		mNavigationLayout = (RelativeLayout) findViewById(R.id.navigation_page);
		mPrompt = (TextView) findViewById(R.id.prompt);
		mBack = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
		mBack.setOnClickListener(this);
		// Offline, the WebView is never configured or loaded, and the progress bar is hidden
		// beside the prompt.
		if (!networkStatus.isConnected()) {
			mPrompt.setText(R.string.embed_browser_no_connection);
			mProgressBar.setVisibility(View.INVISIBLE);
		} else {
			mHeadTv = (TextView) findViewById(R.id.head_title_text);
			if (!StringUtil.isNullOrEmpty(titleStr)) {
				mHeadTv.setText(titleStr);
			} else {
				mHeadTv.setText("网页");
			}
			WebSettings webSettings = mWebView.getSettings();
			// A cached copy is used even if stale; the network is used only when nothing is
			// cached.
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

		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL containing the configured marker closes the screen with RESULT_OK instead of
				// loading. This check runs before the scheme checks below.
				if (url.contains(getString(R.string.url_contain_chars))) {
					setResult(RESULT_OK);
					finish();
				} else if (url.startsWith(getString(R.string.url_start_chars1))
						|| url.startsWith(getString(R.string.url_start_chars2))) {
					view.loadUrl(url);

				} else if (url.startsWith(getString(R.string.url_start_chars3))) {
					Uri uri = Uri.parse(url);

					// The package manager check makes sure some app can take ACTION_SENDTO before
					// starting it, and a failed start is swallowed.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
					List<ResolveInfo> CouldHandleMail = getPackageManager()
							.queryIntentActivities(emailIntent,
									PackageManager.MATCH_DEFAULT_ONLY);
					if (CouldHandleMail.size() > 0) {
						try {
							startActivity(emailIntent);

						} catch (Exception e) {

						}
					}
				}
				// Returning true on every path means the WebView never navigates by itself; only
				// the explicit loadUrl above continues browsing.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// Any certificate error cancels the load, leaving that page blank.
				handler.cancel();
			}

		});

		VdsAgent.setWebChromeClient(mWebView, new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// Progress runs 0 to 100, so at 85 the page is shown and the loading layout hidden
				// even though loading continues; repeated calls just set the same visibility.
				if (newProgress >= 80) {
					mWebView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.GONE);
					mNavigationLayout.setVisibility(View.GONE);
				}
			}

		});

		mWebView.loadUrl(url);

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this,v);
		switch (v.getId()) {
		case R.id.activity_cancel_imageview:
			finish();
			mWebView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back always closes the screen and never steps back through the WebView history.
		finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mWebView != null) {
			mWebView.setVisibility(View.GONE);
		}
	}
}
