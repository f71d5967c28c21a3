package com.misarel.android.av;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;

public class MoreAppsActivity extends Activity {
	
    private WebView mWebView;
    private ProgressDialog progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AvR.layout.com_bangcel_android_av_more_apps_activity);
		
		String url = "http://www.apps.example/recommend/index.html";
	    mWebView = (WebView) findViewById(AvR.id.snsWebview);
	    // Fully transparent, so the page draws over the layout's own background instead of
	    // the default white.
	    mWebView.setBackgroundColor(Color.TRANSPARENT);  
	    mWebView.loadUrl(url);
	}

}
