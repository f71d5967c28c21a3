package com.unicom.wocloud.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
    public void vipPrivilegesPageOpensAndItsOkLeadsToThePackages() throws Exception {
        VipPreviewActivity preview = Robolectric.setupActivity(VipPreviewActivity.class);
        preview.findViewById(R.id.bt_vipinfo).performClick();
        Intent open = MeScreens.started(preview);
        assertEquals(AndroidWebviewVipActivity.class.getName(), open.getComponent().getClassName());

        AndroidWebviewVipActivity web = Robolectric.buildActivity(AndroidWebviewVipActivity.class, open).setup().get();
        // The screen loads the details page under SERVERIP, not a URL from the intent.
        assertEquals(RequestURL.SERVERIP + "/webclient/wap/details/index.html",
                shadowOf((WebView) web.findViewById(R.id.load_webView)).getLastLoadedUrl());
        assertEquals("会员特权", MeScreens.text(web.getWindow().getDecorView(), R.id.head_title_text));

        // the page as the stand-in serves it, and its close link (the marker url_contain_chars) followed
        // the way the screen's WebView hands a tapped link to its client
        WebView view = (WebView) web.findViewById(R.id.load_webView);
        URL address = new URL(shadowOf(view).getLastLoadedUrl());
        // The "\\A" delimiter makes the whole stream a single token, so next() returns the entire
        // page.
        String page = new Scanner(address.openStream(), "UTF-8").useDelimiter("\\A").next();
        // Group 1 is the full href value of the first link whose address contains the marker text.
        Matcher close = Pattern.compile("href=\"([^\"]*" + web.getString(R.string.url_contain_chars) + "[^\"]*)\"").matcher(page);
        assertTrue(close.find());
        // A relative href is resolved against the page's own address before it is passed to the
        // client.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, new URL(address, close.group(1)).toString());
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        // the screen's result, handed to the caller as the system does when the screen closes
        shadowOf(preview).receiveResult(open, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // An OK result from the web screen leads the preview screen to start the purchase screen.
        assertEquals(VipPayActivity.class.getName(), MeScreens.started(preview).getComponent().getClassName());
    }
}
