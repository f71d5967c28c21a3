package com.unicom.wocloud.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.AndroidWebviewVipActivity;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.vip.VipPayActivity;
import com.unicom.wocloud.vip.VipPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web screens open the pages their callers pass. */
@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = MeScreens.signedIn();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void vipPrivilegesPageOpensAndItsOkLeadsToThePackages() {
        VipPreviewActivity preview = Robolectric.setupActivity(VipPreviewActivity.class);
        preview.findViewById(R.id.bt_vipinfo).performClick();
        Intent open = MeScreens.started(preview);
        assertEquals(AndroidWebviewVipActivity.class.getName(), open.getComponent().getClassName());

        AndroidWebviewVipActivity web = Robolectric.buildActivity(AndroidWebviewVipActivity.class, open).setup().get();
        assertEquals(RequestURL.SERVERIP + "/webclient/wap/details/index.html",
                shadowOf((WebView) web.findViewById(R.id.load_webView)).getLastLoadedUrl());
        assertEquals("会员特权", MeScreens.text(web.getWindow().getDecorView(), R.id.head_title_text));

        shadowOf(preview).receiveResult(open, Activity.RESULT_OK, null);
        assertEquals(VipPayActivity.class.getName(), MeScreens.started(preview).getComponent().getClassName());
    }
}
