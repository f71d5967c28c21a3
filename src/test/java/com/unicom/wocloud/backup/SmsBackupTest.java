package com.unicom.wocloud.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.widget.TextView;

import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.toolsetting.smsbackup.AutoBackupSMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTelephony;

import java.util.ArrayList;
import java.util.List;

/**
 * SMS backup: the device's messages go to the cloud (type 207) and come back from it, with the app
 * taking the default-SMS-app role for the restore and handing it back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsBackupTest {

    private static final String SYSTEM_SMS_APP = "com.android.messaging";

    private Backups phone;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        phone = new Backups("13800000022");
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SYSTEM_SMS_APP);
    }

    @After
    public void tearDown() {
        app.finishAll();
        phone.stop();
    }

    @Test
    public void messagesAreBackedUpAndRestored() {
        phone.addSms("10010", "本月话费余额 12.5 元", 1500000000000L);
        phone.addSms("13900000003", "晚上一起吃饭？", 1500000600000L);
        Activity screen = app.launch(AutoBackupSMSActivity.class);
        phone.await(app, () -> "2".equals(text("backup_contact_local_txt")) && "0".equals(text("backup_contact_cloud_txt")));

        app.click("backup_contact_backup_img");
        phone.await(app, () -> app.toasts().contains("备份完成") && "2".equals(text("backup_contact_cloud_txt")));

        phone.app.getContentResolver().delete(Uri.parse("content://sms"), null, null);
        app.click("contact_backupremotesms_lay");
        Intent asked = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        phone.await(app, () -> app.outside().size() == 1);
        assertTrue(app.outside().get(0).contains(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT));
        // the person accepts: the app is now the default SMS app
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(screen.getPackageName());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
        phone.await(app, () -> app.toasts().contains("短信恢复完成"));
        assertEquals("[10010 本月话费余额 12.5 元, 13900000003 晚上一起吃饭？]", messages().toString());

        // a second later the role is handed back to the system's SMS app
        app.advance(1000);
        assertEquals(2, app.outside().size());
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private List<String> messages() {
        List<String> list = new ArrayList<>();
        Cursor c = phone.app.getContentResolver().query(Uri.parse("content://sms"), new String[]{"address", "body"},
                null, null, "date");
        while (c.moveToNext()) {
            list.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        return list;
    }
}
