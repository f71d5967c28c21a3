/*
 * Runs the SMS backup screen end to end under Robolectric: messages are put into the device's SMS
 * provider, backed up with a click, partly deleted, then restored, and the provider rows and the
 * intents the app sent out are checked. A second test refuses the default-SMS role and checks that
 * nothing is written back. A third asks the package manager for the receivers, service and
 * activity that the role needs. setUp builds a new Backups before each test, and tearDown finishes
 * the driver's screens before stopping it.
 */
package com.unicom.wocloud.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.Phone;
import com.unicom.wocloud.toolsetting.smsbackup.AutoBackupSMSActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * SMS backup: the device's messages go to the cloud (type 207) and come back from it, with the app
 * taking the default-SMS-app role for the restore and handing it back afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsBackupTest {

    /**
     * Recreated in setUp for each test; its device field is where the tests add, delete and query
     * messages and set the role refusal.
     */
    private Backups phone;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        phone = new Backups("13800000022");
    }

    @After
    public void tearDown() {
        app.finishAll();
        phone.stop();
    }

    @Test
    public void messagesAreBackedUpAndRestored() {
        // The two dates are 600000 ms (ten minutes) apart, so messages(), which sorts by date,
        // lists 10010 first.
        phone.device.addSms("10010", "本月话费余额 12.5 元", 1500000000000L);
        phone.device.addSms("13900000003", "晚上一起吃饭？", 1500000600000L);
        app.launch(AutoBackupSMSActivity.class);
        // The backup only starts once the screen counts both local messages and shows none in the
        // cloud.
        phone.await(app, () -> "2".equals(text("backup_contact_local_txt")) && "0".equals(text("backup_contact_cloud_txt")));

        app.click("backup_contact_backup_img");
        // The cloud counter has to reach 2 along with the toast, so both messages were uploaded.
        phone.await(app, () -> app.toasts().contains("备份完成") && "2".equals(text("backup_contact_cloud_txt")));

        // one message is lost; the restore brings it back and leaves the other one single
        phone.device.app.getContentResolver().delete(Uri.parse("content://sms"), "address = ?", new String[]{"10010"});
        // At this point only the 10010 message is missing from the provider.
        app.click("contact_backupremotesms_lay");
        // the app asks to become the default SMS app (the person says yes), restores, and a second
        // later hands the role back to the system's SMS app
        phone.await(app, () -> app.toasts().contains("短信恢复完成"));
        // Exactly two rows, oldest first: the lost one is back, and a third row would mean the
        // kept message was written a second time.
        assertEquals("[10010 本月话费余额 12.5 元, 13900000003 晚上一起吃饭？]", messages().toString());
        // Before the clock moves, the only intent sent outside the app is the request to change
        // the default SMS app.
        assertEquals(1, app.outside().size());
        assertTrue(app.outside().get(0).contains(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT));
        // Advancing the driver's clock by 1000 ms lets the delayed hand-back run, which adds the
        // second outgoing intent.
        app.advance(1000);
        phone.await(app, () -> app.outside().size() == 2);
        // Once the role is handed back, the system's SMS app is the default again.
        assertEquals(Phone.SYSTEM_SMS_APP, Telephony.Sms.getDefaultSmsPackage(phone.device.app));
    }

    @Test
    public void nothingIsRestoredWhileTheRoleIsRefused() {
        phone.device.addSms("10010", "本月话费余额 12.5 元", 1500000000000L);
        app.launch(AutoBackupSMSActivity.class);
        // One seeded message, so both counters are expected to read "1".
        phone.await(app, () -> "1".equals(text("backup_contact_local_txt")));
        app.click("backup_contact_backup_img");
        phone.await(app, () -> "1".equals(text("backup_contact_cloud_txt")));

        // A null selection deletes every message, so any row found afterwards can only have come
        // from a restore.
        phone.device.app.getContentResolver().delete(Uri.parse("content://sms"), null, null);
        phone.device.refusesSmsRole = true;
        app.click("contact_backupremotesms_lay");
        // With the role refused, the restore stops at this message instead of writing to the
        // provider.
        phone.await(app, () -> app.toasts().contains("请设置当前应用为默认短信应用再进行短信恢复"));
        // The provider stays empty and the default SMS app is still the system one.
        assertEquals("[]", messages().toString());
        assertEquals(Phone.SYSTEM_SMS_APP, Telephony.Sms.getDefaultSmsPackage(phone.device.app));
    }

    /** What the system asks of an app before it may become the default SMS app. */
    @Test
    public void theManifestHoldsWhatTheDefaultSmsRoleNeeds() {
        PackageManager pm = phone.device.app.getPackageManager();
        String pkg = phone.device.app.getPackageName();
        // Each query is limited to the app's own package, so get(0) is this app's component; if
        // nothing matches, get(0) throws instead of failing the assertion.
        List<ResolveInfo> sms = pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.SMS_DELIVER_ACTION).setPackage(pkg), 0);
        assertEquals(Manifest.permission.BROADCAST_SMS, sms.get(0).activityInfo.permission);
        // The MMS receiver is matched on the WAP push deliver action together with the MMS MIME
        // type, so only a filter that names that type is found.
        List<ResolveInfo> mms = pm.queryBroadcastReceivers(new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION)
                .setType("application/vnd.wap.mms-message").setPackage(pkg), 0);
        assertEquals(Manifest.permission.BROADCAST_WAP_PUSH, mms.get(0).activityInfo.permission);
        // The respond-via-message service is looked up with an smsto URI and must require
        // SEND_RESPOND_VIA_MESSAGE.
        List<ResolveInfo> respond = pm.queryIntentServices(new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE,
                Uri.parse("smsto:10010")).setPackage(pkg), 0);
        assertEquals(Manifest.permission.SEND_RESPOND_VIA_MESSAGE, respond.get(0).serviceInfo.permission);
        // For the SENDTO activity only its presence is checked, not a permission.
        assertFalse(pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10010")).setPackage(pkg), 0).isEmpty());
    }

    private String text(String id) {
        // Reads a counter on the screen by view id; the waits compare it as a string such as "2".
        return ((TextView) app.view(id)).getText().toString();
    }

    private List<String> messages() {
        List<String> list = new ArrayList<>();
        // Only address and body are read, ordered by the date column, and each row becomes
        // "address body".
        Cursor c = phone.device.app.getContentResolver().query(Uri.parse("content://sms"), new String[]{"address", "body"},
                null, null, "date");
        while (c.moveToNext()) {
            list.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        return list;
    }
}
