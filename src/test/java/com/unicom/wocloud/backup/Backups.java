package com.unicom.wocloud.backup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;

import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.DaoSession;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.transferlist.UDTaskWorkService;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;

/**
 * Test helper standing in for the phone around the backup jobs: a user signed in on the cloud
 * server stand-in, the device's stores (DeviceTables), the permissions granted, Wi-Fi on, and the
 * system running the transfer service that the screens start. The transfer helper is set up as
 * the main screen does.
 */
final class Backups {

    final Application app = RuntimeEnvironment.getApplication();
    final CloudStandIn cloud;
    private ServiceController<UDTaskWorkService> transfer;
    private int startId;

    Backups(String user) throws IOException {
        cloud = CloudStandIn.start();
        cloud.pointApp();
        cloud.register(user, "secret" + user.substring(user.length() - 2));
        cloud.signIn(user, "secret" + user.substring(user.length() - 2));
        DeviceTables.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UDTaskWorkServiceHelper.getInstance().init(app);
        // the app's database outlives a test: tasks and files of an earlier one would be taken for these
        DaoSession db = GreenDaoHelper.getInstance().getDaoSession();
        db.getTransTaskDao().deleteAll();
        db.getFileDao().deleteAll();
        db.getFolderDao().deleteAll();
    }

    /** Runs the screens and the transfer service's start commands until the condition holds. */
    void await(AppDriver screens, final CloudStandIn.Condition condition) {
        screens.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(UDTaskWorkService.class.getName())) {
                    if (transfer == null) {
                        transfer = Robolectric.buildService(UDTaskWorkService.class, i).create();
                    }
                    transfer.withIntent(i).startCommand(0, ++startId);
                }
            }
            return condition.holds();
        });
    }

    void stop() {
        if (transfer != null) {
            transfer.destroy();
        }
        cloud.stop();
    }

    /** Adds a contact with a name and a mobile number to the device's contacts. */
    void addContact(String given, String family, String mobile) {
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, (String) null);
        Uri rawUri = app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw);
        long id = Long.parseLong(rawUri.getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, family + given);
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, given);
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, family);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, mobile);
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, phone);
    }

    /** Adds a received text message to the device's messages. */
    void addSms(String address, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", date);
        sms.put("type", 1);
        sms.put("read", 1);
        app.getContentResolver().insert(Uri.parse("content://sms"), sms);
    }
}
