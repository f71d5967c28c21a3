package com.unicom.wocloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The server setting saved from the login screen (pref ipTestInpute) is applied at start, so the
 * SDK's calls reach that server; the token of a login lands in the pref the screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class WoCloudApplicationTest {

    private CloudStandIn cloud;

    @Before
    public void setUp() throws Exception {
        cloud = CloudStandIn.start();
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    @Test
    public void savedServerSettingCarriesTheLogin() throws Exception {
        cloud.pointApp();
        assertEquals(cloud.url(), RequestURL.SERVERIPIPV6);
        assertEquals(cloud.url() + "/v4/", WoCloudSDK.getmHelper().getServerIPAddress());
        assertEquals(cloud.url() + "/", WoCloudSDK.getmHelper().getServerRootAddress());

        cloud.register("13800000001", "password1");
        cloud.signIn("13800000001", "password1");
        // The screens read this pref, so an empty token means the login never reached the app.
        assertFalse(DataTool.getShareData("pre_user_login_token", "").isEmpty());
    }
}
