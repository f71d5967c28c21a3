package com.unicom.wocloud.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.unicom.wocloud.activity.WocloudSettingLockerActivity;
import com.unicom.wocloud.locker.view.LockActivity;
import com.unicom.wocloud.utils.DataTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app lock: its setting screen turns the lock on with a new passcode through the lock screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    @Test
    public void leavingTheLockScreenLeavesTheLockOffAndTheSwitchUsable() {
        WocloudSettingLockerActivity settings = Robolectric.buildActivity(WocloudSettingLockerActivity.class).setup().get();
        settings.findViewById(R.id.setting_locker_switch_imageview).performClick();
        Intent first = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(0, first.getIntExtra("type", -1));
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, first).setup().get();
        lock.onBackPressed();
        shadowOf(settings).receiveResult(first, Activity.RESULT_CANCELED, null);
        assertFalse(DataTool.getShareData("isLocker", true));
        assertFalse(settings.findViewById(R.id.setting_locker_switch_imageview).isSelected());

        // the first tap after leaving only clears the left-screen mark; the next one sets a passcode again
        settings.findViewById(R.id.setting_locker_switch_imageview).performClick();
        assertEquals(null, shadowOf(settings).getNextStartedActivityForResult());
        settings.findViewById(R.id.setting_locker_switch_imageview).performClick();
        assertEquals(0, shadowOf(settings).getNextStartedActivityForResult().intent.getIntExtra("type", -1));
    }

    /** Sets the passcode through the setting screen, as a person does: switch on, passcode twice. */
    static void setPasscode(String passcode) {
        WocloudSettingLockerActivity settings = Robolectric.buildActivity(WocloudSettingLockerActivity.class).setup().get();
        settings.findViewById(R.id.setting_locker_switch_imageview).performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        LockActivity lock = Robolectric.buildActivity(LockActivity.class, started.intent).setup().get();
        enter(lock, passcode);
        enter(lock, passcode);
        assertTrue(lock.isFinishing());
        shadowOf(settings).receiveResult(started.intent, shadowOf(lock).getResultCode(), null);
        assertTrue(DataTool.getShareData("isLocker", false));
        assertTrue(settings.findViewById(R.id.setting_locker_switch_imageview).isSelected());
        assertTrue(settings.findViewById(R.id.setting_update_locker_relativelayout).isEnabled());
    }

    static String enter(LockActivity lock, String passcode) {
        ((EditText) lock.findViewById(R.id.lock_passcode)).setText(passcode);
        lock.findViewById(R.id.lock_ok).performClick();
        return ((TextView) lock.findViewById(R.id.lock_message)).getText().toString();
    }
}
