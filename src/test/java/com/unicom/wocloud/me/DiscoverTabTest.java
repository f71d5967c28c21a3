package com.unicom.wocloud.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.AndroidWebviewActivity;
import com.unicom.wocloud.fragment.WoCloudDiscoverFragment;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.testing.CloudStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Discover tab: the campaigns the server holds; a tap opens the campaign's page in the web screen. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTabTest {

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
    public void campaignsAreListedAndOneOpensInTheWebScreen() {
        String page = cloud.url() + "/campaigns/autumn.html";
        cloud.server.addCampaign("秋季抽奖", "上传照片赢流量", cloud.url() + "/campaigns/autumn.png", page);
        cloud.server.addCampaign("新用户礼包", "注册即送空间", cloud.url() + "/campaigns/gift.png", cloud.url() + "/gift.html");

        WoCloudDiscoverFragment tab = MeScreens.show(WoCloudDiscoverFragment.newInstance());
        tab.refreshData(); // what the main screen does when the tab is chosen
        final RecyclerView list = (RecyclerView) tab.getView().findViewById(R.id.recyclerView);
        // The fetch is asynchronous, so the test polls until both added campaigns are in the
        // adapter.
        CloudStandIn.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The empty-list placeholder has to be hidden once campaigns exist.
        assertEquals(View.GONE, tab.getView().findViewById(R.id.not_lotter).getVisibility());

        // row() lays the list out at 720×1280 first; without a layout pass, findViewByPosition
        // finds no view.
        View first = MeScreens.row(list, 0);
        assertEquals("秋季抽奖", MeScreens.text(first, R.id.adapter_lottery_txt_title));
        assertEquals("上传照片赢流量", MeScreens.text(first, R.id.adapter_lottery_txt_content));
        first.performClick();

        Intent open = MeScreens.started(tab.getActivity());
        assertEquals(AndroidWebviewActivity.class.getName(), open.getComponent().getClassName());
        // For example, with token "abc" this expects cloud.url() +
        // "/campaigns/autumn.html?token=abc".
        String url = page + "?token=" + WoCloudNetManager.getInstance().getAccessToken();
        assertEquals(url, open.getStringExtra("url"));

        AndroidWebviewActivity web = Robolectric.buildActivity(AndroidWebviewActivity.class, open).setup().get();
        // The shadow records the URL passed to the WebView's last load call.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.load_webView)).getLastLoadedUrl());
        assertEquals("秋季抽奖", MeScreens.text(web.getWindow().getDecorView(), R.id.head_title_text));
    }
}
