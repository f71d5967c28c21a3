/*
 * Opens the print shop through the host's entry point while the saved print-server address points
 * at a loopback port where nothing listens. It then checks the home page's title, trolley and
 * product grid. It waits for the shop's requests to fail and expects exactly four toasts, with the
 * page still open.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brivara.digitalprint.activity.PPtakeMainActivity;
import com.brivara.digitalprint.manager.PPtakeManager;
import com.brivara.digitalprint.model.Global;
import com.brivara.digitalprint.utils.SDKTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

/**
 * The host's print entry opens the shop's home page; with no print server listening, its four
 * requests (catalogue, ads, cart count, coupon count) fail and each failure is reported, without a
 * crash.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintShopEntryTest {

	@Test
	public void printEntryOpensHomePageThatSurvivesAnUnreachableServer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Binding to port 0 gets a free port, and closing it at once leaves a port where
		// connections are refused rather than answered by some other service.
		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		// Written with commit() before the entry call, so the address is in place when the shop
		// reads its server setting.
		app.getSharedPreferences(PPtakeManager.PREFS, Context.MODE_PRIVATE).edit()
				.putString(PPtakeManager.PREF_SERVER, "http://127.0.0.1:" + closedPort).commit();

		SDKTools.showPPTakeWith(app, "1001", "woyun_notoken");

		// Robolectric records the started intent instead of launching it, so the test checks its
		// target and builds the home screen from that same intent itself.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PPtakeMainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("1001", Global.userInfo.getString("UserID"));
		PPtakeMainActivity home = Robolectric.buildActivity(PPtakeMainActivity.class, started).setup().get();
		assertEquals("沃云冲印", ((TextView) home.findViewById(R.id.textView_activityBase_title)).getText().toString());
		assertEquals(View.VISIBLE, home.findViewById(R.id.relativelayout_activityBase_trolley).getVisibility());
		assertNotNull(home.findViewById(R.id.gridView_activityPPtakeMain_PhotoPrint));

		// The failures arrive from background work, so the loop sleeps and drains the main looper
		// until four toasts appear or 20 seconds pass. The exact count then also catches a fifth.
		long deadline = System.currentTimeMillis() + 20000;
		while (ShadowToast.shownToastCount() < 4 && System.currentTimeMillis() < deadline) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(4, ShadowToast.shownToastCount());
		// Failed requests must leave the home page open rather than closing it.
		assertFalse(home.isFinishing());
	}
}
