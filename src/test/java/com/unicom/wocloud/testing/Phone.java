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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephony;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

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
    /**
     * Counts across all started services, so that every start gets a new id, as the system gives
     * it.
     */
    private int startId;
    private AppDriver screensSeen;
    /**
     * Index into screens.outside(): how many of the app's requests to outside activities have
     * already been handled.
     */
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
        // The system's app owns the SMS role until the app asks for it.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(SYSTEM_SMS_APP);
    }

    /** Puts the phone on Wi-Fi or on mobile data (ConnectivityManager.TYPE_*), and tells the apps. */
    public void connect(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast lets the app's receivers react to the network change.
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
        // Drains every queued service start. Only the sync and transfer services are run; all
        // others, and intents without a component, are dropped.
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String name = i.getComponent() == null ? "" : i.getComponent().getClassName();
            Class<? extends Service> type = name.equals(SyncService.class.getName()) ? SyncService.class
                    : name.equals(UDTaskWorkService.class.getName()) ? UDTaskWorkService.class : null;
            if (type != null) {
                // One controller per service. Later starts reach the same running instance through
                // startCommand, as they do on a phone.
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(type, i).create();
                    services.put(name, service);
                }
                service.withIntent(i).startCommand(0, ++startId);
            }
        }
        // Each request is handled once. Requests that are not role changes, and those made while
        // no screen is on top, are counted but get no answer.
        for (; roleRequestsSeen < screens.outside().size(); roleRequestsSeen++) {
            Activity top = screens.top();
            if (top != null && screens.outside().get(roleRequestsSeen).contains(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT)) {
                // If the app is not yet the default, the request is to take the role. Otherwise it
                // is to hand the role back to the system's app.
                boolean toTheApp = !app.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(app));
                // refusesSmsRole only affects taking the role; giving it back is always accepted.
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
     * Lets the framework's media player play the sounds the app hands it, as a phone does (the
     * player knows no sound under Robolectric until told of it): the only one, the scanner's raw
     * beep, lasts 0.12 s. The tests put the phone on vibrate instead.
     */
    public void playsSounds() {
        // Every source is given the same info: 120 ms long, with no delay before it is prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120, 0));
    }

    /**
     * The person's finger on the shown text of the top screen, its dialogs or a popup window (or on
     * the first shown view with that layout id, such as a picture): the click goes to the nearest
     * view around it that takes clicks, or to its row of a list or grid. "ROW > ID|TEXT" is the
     * view with layout id ID, or the text TEXT, in the row of a list that shows ROW (a button or
     * check box that each row has, such as a saved address's).
     */
    public static void tap(AppDriver screens, String text) {
        // Splits at the first " > " only: "A > B > C" gives the row "A" and the target "B > C".
        String[] path = text.split(" > ", 2);
        View v = null;
        // The first root that contains the text wins; later roots are not used.
        for (View root : screens.roots()) {
            v = v != null ? v : find(root, path[0]);
        }
        // The layout id is only tried when no shown text matches.
        if (v == null && id(path[0]) != 0) {
            v = screens.view(path[0]);
        }
        if (path.length > 1) {
            // Climbs up to the row, meaning the view directly inside the list. If there is no such
            // list, v becomes null and the tap fails below.
            while (v != null && !(v.getParent() instanceof AdapterView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            // Within the row, a layout id is tried first and then the text.
            View inRow = v == null || id(path[1]) == 0 ? null : v.findViewById(id(path[1]));
            v = inRow != null ? inRow : v == null ? null : find(v, path[1]);
        }
        // Walks upward to the first view with a click listener, or stops at the row, which is
        // clicked through its list. Reaching the top with neither leaves v null.
        for (; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                break;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                // False means the list has no item click listener.
                if (!list.performItemClick(v, position, list.getItemIdAtPosition(position))) {
                    throw new AssertionError("the row of " + text + " takes no click: name a view in it, tap ROW > ID|TEXT");
                }
                break;
            }
        }
        if (v == null) {
            throw new AssertionError("nothing to tap at " + text + " on the screen:\n" + screens.screen());
        }
        screens.settle();
    }

    private static int id(String name) {
        Application app = RuntimeEnvironment.getApplication();
        return app.getResources().getIdentifier(name, "id", app.getPackageName());
    }

    private static View find(View v, String text) {
        // Matches only a shown TextView whose whole text is equal. The search is depth first and
        // returns the first match.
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
        // A null account name makes this a contact stored on the phone only.
        raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, (String) null);
        Uri rawUri = app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw);
        long id = Long.parseLong(rawUri.getLastPathSegment());
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, id);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        // Family name first and no space: "王" and "小明" give "王小明".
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
        // Type 1 is a message in the inbox, meaning received; read 1 marks it as already read.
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
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        // The media store keeps these dates in seconds.
        row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        app.getContentResolver().insert(Uri.parse("content://media/external/" + kind + "/media"), row);
        return file;
    }

    /**
     * Some content for a person trying the app: photos in three albums (real pictures, so that the
     * cloud can make their thumbnails and the print shop edit them; a desk calendar takes thirteen),
     * a video, contacts, messages.
     */
    public void addSamples() throws IOException {
        addMedia("images", "DCIM/Camera", "IMG_0001.jpg", picture(1600, 1200, 1, "jpg"));
        addMedia("images", "DCIM/Camera", "IMG_0002.jpg", picture(1200, 1600, 2, "jpg"));
        addMedia("images", "Pictures/Screenshots", "shot.png", picture(720, 1280, 3, "png"));
        // Eleven trip photos plus the three above make fourteen pictures, enough for a
        // thirteen-page calendar. They use seeds 4 to 14.
        for (int i = 1; i <= 11; i++) {
            addMedia("images", "Pictures/Trip", String.format("TRIP_%02d.jpg", i), picture(1200, 900, 3 + i, "jpg"));
        }
        // Random bytes with a fixed seed, so the file is the same in every run.
        byte[] video = new byte[45000];
        new Random(1).nextBytes(video);
        addMedia("video", "DCIM/Camera", "VID_0001.mp4", video);
        addContact("小明", "王", "13900000001");
        addContact("丽", "李", "13900000002");
        addSms("10010", "本月话费余额 12.5 元", 1500000000000L);
        addSms("13900000003", "晚上一起吃饭？", 1500000600000L);
    }

    /**
     * A landscape (sky, sun, hills) in the colours of its seed, with a camera's grain, as a JPEG or
     * PNG; drawn pixel by pixel, so it is made headless anywhere.
     */
    private static byte[] picture(int width, int height, int seed, String format) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Random grain = new Random(seed);
        // HSBtoRGB only uses the fractional part of the hue, so for seed 4, 1.08 acts as 0.08.
        float hue = seed * 0.27f;
        // The sun sits at 2/6, 3/6 or 4/6 of the width, depending on seed % 3. Its radius is a
        // tenth of the shorter side, 120 for 1600×1200.
        int sunX = width * (2 + seed % 3) / 6;
        int sunY = height / 4;
        int sunR = Math.min(width, height) / 10;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The horizon lies near 62% of the height, shifted by two waves of ±8% and ±3%.
                // Since y grows downward, y > hill is ground.
                double hill = height * (0.62 + 0.08 * Math.sin(x * 6.0 / width + seed) + 0.03 * Math.sin(x * 23.0 / width));
                int rgb;
                if (y > hill) {
                    rgb = Color.HSBtoRGB(hue + 0.3f, 0.6f, 0.75f - 0.35f * (y - (float) hill) / height);
                } else if ((x - sunX) * (x - sunX) + (y - sunY) * (y - sunY) < sunR * sunR) {
                    rgb = Color.HSBtoRGB(0.13f, 0.5f, 1f);
                } else {
                    rgb = Color.HSBtoRGB(hue + 0.55f, 0.2f + 0.5f * y / height, 0.95f);
                }
                // Grain of −6 to +6, added equally to all three channels and clamped to 0–255.
                int n = grain.nextInt(13) - 6;
                int r = Math.max(0, Math.min(255, (rgb >> 16 & 0xff) + n));
                int g = Math.max(0, Math.min(255, (rgb >> 8 & 0xff) + n));
                int b = Math.max(0, Math.min(255, (rgb & 0xff) + n));
                img.setRGB(x, y, r << 16 | g << 8 | b);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
