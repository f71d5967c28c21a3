package com.unicom.wocloud.backup;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.provider.ContactsContract;

import com.unicom.wocloud.activity.WoCloudStartActivity;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.DaoSession;
import com.unicom.wocloud.mybackup.SyncService;
import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.transferlist.UDTaskWorkService;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.DataTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Test helper standing in for the phone around the backup jobs: a user signed in on the cloud
 * server stand-in, the device's stores (DeviceTables), the permissions granted, Wi-Fi on, and the
 * system running the transfer and sync services that the screens start. The transfer helper is
 * set up as the main screen does.
 */
final class Backups {

    final Application app = RuntimeEnvironment.getApplication();
    final CloudStandIn cloud;
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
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
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UDTaskWorkServiceHelper.getInstance().init(app);
        // the app's database outlives a test: tasks and files of an earlier one would be taken for these
        DaoSession db = GreenDaoHelper.getInstance().getDaoSession();
        db.getTransTaskDao().deleteAll();
        db.getFileDao().deleteAll();
        db.getFolderDao().deleteAll();
    }

    /** Runs the screens and the transfer and sync services they start until the condition holds. */
    void await(AppDriver screens, final CloudStandIn.Condition condition) {
        screens.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedService()) != null) {
                String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
                Class<? extends Service> type = name.equals(SyncService.class.getName()) ? SyncService.class
                        : name.equals(UDTaskWorkService.class.getName()) ? UDTaskWorkService.class : null;
                if (type != null) {
                    ServiceController<? extends Service> service = services.get(name);
                    if (service == null) {
                        service = Robolectric.buildService(type, i).create();
                        services.put(name, service);
                    }
                    service.withIntent(i).startCommand(0, ++startId);
                }
            }
            return condition.holds();
        });
    }

    void stop() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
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

    /** Makes a photo or video file for the run and adds it to the media store ("images" or "video"). */
    File addMedia(String kind, String album, String name, byte[] bytes) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), album);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        app.getContentResolver().insert(Uri.parse("content://media/external/" + kind + "/media"), row);
        return file;
    }

    /**
     * Starts the app from its launcher (the user signs in by itself) and waits until the files tab
     * has synced and made the device folder, then goes past the first start's backup prompt.
     */
    void startApp(AppDriver screens) {
        screens.launch(WoCloudStartActivity.class);
        screens.waitForScreen(MainActivity.class);
        await(screens, () -> !"-1".equals(DataTool.getShareData("auto_backup_photo_folderid", "-1"))
                && shows(screens, "auto_backup_dialog_into_button"));
        screens.click("auto_backup_dialog_into_button");
    }

    /** Whether the view is on the screen (on its dialog on top, if one shows). */
    static boolean shows(AppDriver screens, String id) {
        try {
            screens.view(id);
            return true;
        } catch (AssertionError notShown) {
            return false;
        }
    }

    /** Taps the row of the top screen's list that shows this text, where a finger on it lands. */
    static void tapRow(AppDriver screens, String text) {
        View row = find(screens.top().getWindow().getDecorView(), text);
        while (row != null && !row.hasOnClickListeners()) {
            row = row.getParent() instanceof View ? (View) row.getParent() : null;
        }
        if (row == null) {
            throw new AssertionError("no row " + text + " on the screen:\n" + screens.screen());
        }
        row.performClick();
        screens.settle();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
