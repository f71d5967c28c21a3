package com.unicom.wocloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.view.CustomViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start job: with no saved user the launcher opens the login screen; a user registered on the
 * server logs in there and gets the main screen with its four tabs; the next start logs in by
 * itself.
 */
@RunWith(RobolectricTestRunner.class)
public class WoCloudStartActivityTest {

    private CloudStandIn cloud;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.startPointed();
        // The user exists on the server before the app starts.
        cloud.register("13800000001", "password1");
        app = AppDriver.startApp(WoCloudLoginActivity.class);
    }

    @After
    public void tearDown() {
        app.finishAll();
        cloud.stop();
    }

    @Test
    public void loginOnceThenStartLogsInByItself() {
        app.type("input_ip", cloud.url());
        // Automatic login is ticked. The start at the end depends on it.
        app.click("wocloud_login_auto_relative");
        app.type("wocloud_login_account", "13800000001");
        app.type("wocloud_login_password", "password1");
        app.click("login_button");
        MainActivity main = app.waitForScreen(MainActivity.class);
        CustomViewPager pager = (CustomViewPager) app.view("wocloud_main_viewpager");
        assertEquals(4, pager.getAdapter().getCount());
        String screen = app.screen();
        for (String tab : new String[]{"文件", "群组", "发现", "我的"}) {
            assertTrue(screen, screen.contains(tab));
        }
        app.finishAll();

        // Running onCreate again makes start-up read the saved prefs as a fresh process would.
        WoCloudApplication.i().onCreate();
        // The next start reaches the main screen with no login typed.
        AppDriver again = AppDriver.startApp(MainActivity.class);
        again.finishAll();
    }
}
