package com.unicom.wocloud.testing;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.unicom.wocloud.backup.DeviceTables;
import com.unicom.wocloud.mybackup.SyncService;
import com.unicom.wocloud.transferlist.UDTaskWorkService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephony;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Shared test helper standing in for the phone around the app: its own stores (media store, SMS,
 * contacts: DeviceTables), the permissions the app asks for granted, Wi-Fi on, an SD card, the
 * system running the transfer and sync services that the app starts, and the person answering
 * when the app asks to become, or stop being, the default SMS app (yes, unless refusesSmsRole).
 */
public final class Phone {

    /** The system's own SMS app, the default one until the app takes the role */
    public static final String SYSTEM_SMS_APP = "com.android.messaging";

    public final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int startId;
    private AppDriver screensSeen;
    private int roleRequestsSeen;
    /** Whether the person says no when the app asks to become the default SMS app */
    public boolean refusesSmsRole;

    public Phone() {
        DeviceTables.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        connect(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SYSTEM_SMS_APP);
    }

    /** Puts the phone on Wi-Fi or on mobile data (ConnectivityManager.TYPE_*), and tells the apps. */
    public void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Does what the system does for the app between two looks at the screen. */
    public void run(AppDriver screens) {
        if (screens != screensSeen) {
            // the app was started again: its requests are counted afresh
            screensSeen = screens;
            roleRequestsSeen = 0;
        }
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
        for (; roleRequestsSeen < screens.outside().size(); roleRequestsSeen++) {
            Activity top = screens.top();
            if (top != null && screens.outside().get(roleRequestsSeen).contains(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)) {
                boolean toTheApp = !app.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(app));
                boolean yes = !(toTheApp && refusesSmsRole);
                if (yes) {
                    ShadowTelephony.ShadowSms.setDefaultSmsPackage(toTheApp ? app.getPackageName() : SYSTEM_SMS_APP);
                }
                shadowOf(top).receiveResult(new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT),
                        yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            }
        }
    }

    /**
     * The person's finger on the shown text of the top screen: the click goes to the nearest view
     * around it that takes clicks, or to its row of a list or grid.
     */
    public static void tap(AppDriver screens, String text) {
        View v = find(screens.top().getWindow().getDecorView(), text);
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at " + text + " on the screen:\n" + screens.screen());
        }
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

    public void stop() {
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
    }

    /** Adds a contact with a name and a mobile number to the phone's contacts. */
    public void addContact(String given, String family, String mobile) {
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

    /** Adds a received text message to the phone's messages. */
    public void addSms(String address, String body, long date) {
        ContentValues sms = new ContentValues();
        sms.put("address", address);
        sms.put("body", body);
        sms.put("date", date);
        sms.put("type", 1);
        sms.put("read", 1);
        app.getContentResolver().insert(Uri.parse("content://sms"), sms);
    }

    /** Makes a photo or video file on the SD card and adds it to the media store ("images" or "video"). */
    public File addMedia(String kind, String album, String name, byte[] bytes) throws IOException {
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

    /** Some content for a person trying the app: photos in two albums, a video, contacts, messages. */
    public void addSamples() throws IOException {
        Random random = new Random(1);
        for (String[] m : new String[][]{{"images", "DCIM/Camera", "IMG_0001.jpg"}, {"images", "DCIM/Camera", "IMG_0002.jpg"},
                {"images", "Pictures/Screenshots", "shot.png"}, {"video", "DCIM/Camera", "VID_0001.mp4"}}) {
            byte[] bytes = new byte[20000 + random.nextInt(40000)];
            random.nextBytes(bytes);
            addMedia(m[0], m[1], m[2], bytes);
        }
        addContact("小明", "王", "13900000001");
        addContact("丽", "李", "13900000002");
        addSms("10010", "本月话费余额 12.5 元", 1500000000000L);
        addSms("13900000003", "晚上一起吃饭？", 1500000600000L);
    }
}
