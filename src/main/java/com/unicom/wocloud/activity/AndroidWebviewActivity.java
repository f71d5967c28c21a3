package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * Web page screen opened by the splash ad, campaigns and account activation: the page of extra
 * "url" under the title of extra "urltitle", shown by WoCloudWebViewActivity (which reads the
 * title from "titleStr").
 */
public class AndroidWebviewActivity extends WoCloudWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // An explicit titleStr wins; urltitle is only the fallback, copied before super.onCreate
        // reads it.
        if (intent.getStringExtra("titleStr") == null) {
            intent.putExtra("titleStr", intent.getStringExtra("urltitle"));
        }
        super.onCreate(savedInstanceState);
    }
}
