package com.unicom.wocloud.activity;

import android.os.Bundle;

import com.evberia.wocloud.R;
import com.unicom.wocloud.utils.SystemBarTintManager;

/**
 * Base of the screens with a title bar: tints the status bar in the app colour.
 */
public class WoCloudStausLabelBaseActivity extends WoCloudBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs inside a subclass's super.onCreate, before the subclass sets its layout.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.main_color);
    }
}
