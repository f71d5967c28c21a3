package com.unicom.wocloud.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.WoCloudStartActivity;
import com.unicom.wocloud.activity.WocloudSettingLockerActivity;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.locker.view.LockActivity;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.utils.DataTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app lock: its setting screen turns the lock on with a new passcode through the lock screen;
 * the next start asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void leavingTheLockScreenLeavesTheLockOffAndTheSwitchUsable() {
        WocloudSettingLockerActivity settings = Robolectric.buildActivity(WocloudSettingLockerActivity.class).setup().get();
        settings.findViewById(R.id.setting_locker_switch_imageview).performClick();
        // The switch starts the lock screen for a result, and the shadow records that intent
        // instead of running it.
        Intent first = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(0, first.getIntExtra("type", -1));
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, first).setup().get();
        lock.onBackPressed();
        // Robolectric does not pass the result back by itself, so the cancel that back-press
        // produces is delivered to the settings screen here.
        shadowOf(settings).receiveResult(first, Activity.RESULT_CANCELED, null);
        // The default is true, so false here proves that false was stored; a missing pref would
        // read as true.
        assertFalse(DataTool.getShareData("isLocker", true));
        assertFalse(settings.findViewById(R.id.setting_locker_switch_imageview).isSelected());

        // the first tap after leaving only clears the left-screen mark; the next one sets a passcode again
        settings.findViewById(R.id.setting_locker_switch_imageview).performClick();
        // Null means no screen was started this time.
        assertEquals(null, shadowOf(settings).getNextStartedActivityForResult());
        settings.findViewById(R.id.setting_locker_switch_imageview).performClick();
        assertEquals(0, shadowOf(settings).getNextStartedActivityForResult().intent.getIntExtra("type", -1));
    }

    @Test
    public void aPasscodeSetInTheSettingGuardsTheNextStart() throws Exception {
        Backups phone = new Backups("13800000051");
        try {
            AppDriver app = new AppDriver();
            app.launch(WocloudSettingLockerActivity.class);
            app.click("setting_locker_switch_imageview");
            app.waitForScreen(LockActivity.class);
            // The passcode is entered twice, to set it and then to confirm it.
            app.type("lock_passcode", "2580");
            app.click("lock_ok");
            app.type("lock_passcode", "2580");
            app.click("lock_ok");
            app.waitForScreen(WocloudSettingLockerActivity.class);
            assertTrue(app.view("setting_locker_switch_imageview").isSelected());
            app.finishAll();

            // Running the application's onCreate again stands for a fresh start, so the saved lock
            // is read anew.
            WoCloudApplication.i().onCreate();
            AppDriver next = new AppDriver();
            next.launch(WoCloudStartActivity.class);
            next.waitForScreen(LockActivity.class);
            next.type("lock_passcode", "1111");
            next.click("lock_ok");
            // A wrong passcode shows this message and keeps the lock screen on top.
            assertEquals("密码错误，请重新输入", ((TextView) next.view("lock_message")).getText().toString());
            assertTrue(next.top() instanceof LockActivity);
            next.type("lock_passcode", "2580");
            next.click("lock_ok");
            next.waitForScreen(MainActivity.class);
            next.finishAll();
        } finally {
            phone.stop();
        }
    }
}
