/*
 * Runs the phone-switch flow with both phones inside one app. The receiving side starts from
 * ChoseTargetActivity, goes to ServerQRcodeActivity, and later reaches TransferStatusActivity and
 * TransferManagerActivity. The sending side scans the code in WoCloudTwoDimensionalActivity and
 * picks content in TransferManagerActivity. Every opened screen is recorded in screens so tearDown
 * can close them all. MeScreens.started reads the intent a screen launched, and that intent is
 * what opens the next screen. The test's own waitFor moves the main looper's clock forward and
 * sleeps briefly, so delayed steps come due while the transfer runs. oldPhoneData fills the
 * content providers, joinHotspot sets the Wi-Fi state, and readCode decodes the shown QR code.
 * Together they stand in for the parts of the two phones that exist outside the app.
 */
package com.unicom.wocloud.me;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.unicom.wocloud.activity.WoCloudTwoDimensionalActivity;
import com.unicom.wocloud.backup.DeviceTables;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.wlan_file.ChoseTargetActivity;
import com.unicom.wocloud.wlan_file.ChoseVideoListActivity;
import com.unicom.wocloud.wlan_file.FileEntity;
import com.unicom.wocloud.wlan_file.ServerQRcodeActivity;
import com.unicom.wocloud.wlan_file.TransferManagerActivity;
import com.unicom.wocloud.wlan_file.TransferStatusActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Phone switch: the new phone opens its hotspot and shows its QR code; the old phone, joined to
 * that hotspot, sends a photo, its contacts and its messages; the new phone receives them. Both
 * phones are this one app on this machine: the device's Wi-Fi (Robolectric's) puts the old phone
 * on the hotspot's network as 127.0.0.2, so the hotspot's own address (.1 of that network) is the
 * loopback address where the new phone's server listens.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSwitchTest {

    /**
     * Holds each activity controller in the order opened; tearDown reverses it so the newest
     * screen is paused, stopped and destroyed first.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA);
        // External storage is mounted, since the photo and the received files live there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the new phone has room: 4 GB free on its storage
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // Another package is the default SMS app at first, which leads the result screen to ask to
        // become the SMS app before importing messages.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging"); // the phone's messages app
        // Sets a fixed ANDROID_ID so every run sees the same device ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789");
        DeviceTables.install();
        PhoneMedia.install();
    }

    @After
    public void tearDown() {
        Collections.reverse(screens);
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        return c.get();
    }

    /**
     * Runs the app until the condition holds: its clock moves on as it waits, so that the screens'
     * delayed steps (a second before connecting, half a second before sending) come due.
     */
    private static void waitFor(CloudStandIn.Condition condition) {
        // Gives up after 60000 ms of wall-clock time.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Each round advances the main looper's clock by 100 ms and runs what comes due. The
            // 20 ms real sleep lets other threads make progress between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever was posted while the condition was being checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** What the old phone holds: a photo, a contact, a message. */
    private File oldPhoneData() throws Exception {
        ContentResolver cr = app.getContentResolver();
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        dir.mkdirs();
        File photo = new File(dir, "IMG_0001.jpg");
        // A 64 by 48 bitmap filled with one colour is written as a JPEG at quality 90; the test
        // later compares the bytes received against this file.
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff2e7d32);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues image = new ContentValues();
        image.put(MediaStore.MediaColumns.DATA, photo.getPath());
        image.put(MediaStore.MediaColumns.DISPLAY_NAME, photo.getName());
        image.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        image.put(MediaStore.MediaColumns.SIZE, photo.length());
        // The media row keeps DATE_MODIFIED in seconds, so lastModified's milliseconds are divided
        // by 1000.
        image.put(MediaStore.MediaColumns.DATE_MODIFIED, photo.lastModified() / 1000);
        cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);

        ContentValues account = new ContentValues();
        account.put(ContactsContract.RawContacts.ACCOUNT_NAME, "phone");
        // The name row and the phone row both refer to this raw contact id, so the provider sees
        // one contact, 张三, with one mobile number.
        long raw = ContentUris.parseId(cr.insert(ContactsContract.RawContacts.CONTENT_URI, account));
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        name.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        name.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, "张三");
        name.put(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, "三");
        name.put(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "张");
        cr.insert(ContactsContract.Data.CONTENT_URI, name);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "13900001111");
        phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        cr.insert(ContactsContract.Data.CONTENT_URI, phone);

        // One message from 10010 with read set to 1; its body is the text searched for later in
        // the received file and in the inbox.
        ContentValues sms = new ContentValues();
        sms.put("address", "10010");
        sms.put("body", "您的话费余额为 50 元");
        sms.put("date", System.currentTimeMillis());
        sms.put("type", 1);
        sms.put("read", 1);
        cr.insert(Uri.parse("content://sms/"), sms);
        return photo;
    }

    /** The old phone's Wi-Fi joins the hotspot: it is on the hotspot's network as 127.0.0.2. */
    private void joinHotspot(String ssid) throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.2"));
        shadowOf(info).setNetworkId(7);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0200007f; // 127.0.0.2, as the Wi-Fi gives addresses (low byte first)
        // Written in the same low-byte-first order as ipAddress.
        dhcp.gateway = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // A scan result with the hotspot's SSID makes the hotspot appear among the networks in
        // range.
        ScanResult seen = new ScanResult();
        seen.SSID = ssid;
        shadowOf(wifi).setScanResults(Collections.singletonList(seen));
    }

    /**
     * The old phone's camera reads the code on the new phone's screen: at the screen's size or,
     * where the reader can't read that one (a few codes aren't read at some sizes), from farther away.
     */
    private static String readCode(ImageView view) throws Exception {
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Tries the shown size first, then 4/5, 3/5 and so on; a 300-pixel-wide code, for example,
        // is tried at 300, 240, 180, 120 and 60. A read failure at 1/5 is rethrown, so the loop
        // ends either with text or with that exception.
        for (int fifths = 5; ; fifths--) {
            int w = shown.getWidth() * fifths / 5;
            int h = shown.getHeight() * fifths / 5;
            // Scaling is done without filtering, which keeps the modules as solid pixels.
            Bitmap code = Bitmap.createScaledBitmap(shown, w, h, false);
            int[] pixels = new int[w * h];
            code.getPixels(pixels, 0, w, 0, 0, w, h);
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                        Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            } catch (com.google.zxing.ReaderException e) {
                if (fifths == 1) {
                    throw e;
                }
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oldPhoneSendsAPhotoContactsAndMessagesToTheNewOne() throws Exception {
        File photo = oldPhoneData();

        // the new phone: "I am the new phone", its hotspot comes up and its code is shown
        ChoseTargetActivity newPhone = open(ChoseTargetActivity.class, new Intent(app, ChoseTargetActivity.class));
        // Tapping "new phone" makes ChoseTargetActivity start ServerQRcodeActivity, and that
        // intent opens the receiver.
        newPhone.findViewById(R.id.file_chose_target_new).performClick();
        ServerQRcodeActivity receiver = open(ServerQRcodeActivity.class, MeScreens.started(newPhone));
        // Sends the hotspot state broadcast by hand, with wifi_state 13; the code view is then
        // polled until a drawable is set.
        app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", 13));
        waitFor(() -> ((ImageView) receiver.findViewById(R.id.file_server_qrcode_view)).getDrawable() != null);
        String code = readCode((ImageView) receiver.findViewById(R.id.file_server_qrcode_view));
        // The code's JSON carries the hotspot's SSID under "wifi", and the receiver's label shows
        // it after "已开启WIFI: ".
        String ssid = com.alibaba.fastjson.JSON.parseObject(code).getString("wifi");
        assertEquals("已开启WIFI: " + ssid, text(receiver, R.id.file_server_qrcode_wifiname));

        // the old phone: "I am the old phone", it scans that code and joins the hotspot
        ChoseTargetActivity oldPhone = open(ChoseTargetActivity.class, new Intent(app, ChoseTargetActivity.class));
        oldPhone.findViewById(R.id.file_chose_target_old).performClick();
        WoCloudTwoDimensionalActivity scanner = open(WoCloudTwoDimensionalActivity.class, MeScreens.started(oldPhone));
        assertEquals("扫码建立连接", text(scanner, R.id.title));
        MeScreens.showToCamera(scanner, code);
        // The scanner finishes after reading the code and passes the whole code text on as
        // "wifiInfo".
        waitFor(scanner::isFinishing);
        Intent scanned = MeScreens.started(scanner);
        assertEquals(code, scanned.getStringExtra("wifiInfo"));
        // The hotspot is joined before the sender screen opens, so the Wi-Fi state is already in
        // place when that screen starts.
        joinHotspot(ssid);
        TransferManagerActivity sender = open(TransferManagerActivity.class, scanned);
        // The sender is ready once its title asks to choose content and its counts show the one
        // contact (1个) and the one message (1条) from oldPhoneData.
        waitFor(() -> "选择传输内容".equals(text(sender, R.id.head_title_text))
                && "1个".equals(text(sender, R.id.file_manager_item_contact_count))
                && "1条".equals(text(sender, R.id.file_manager_item_sms_count)));
        // By now the receiver has started TransferStatusActivity, which shows the old phone
        // reached the new phone's server.
        Intent receiving = MeScreens.started(receiver);
        assertEquals(TransferStatusActivity.class.getName(), receiving.getComponent().getClassName());

        sender.findViewById(R.id.file_manager_item_contact).performClick();
        sender.findViewById(R.id.file_manager_item_sms).performClick();
        // Ticking pictures starts the album picker, marked with "wlanFile"; the photo's folder,
        // DCIM/Camera, is returned as the one chosen album.
        sender.findViewById(R.id.file_manager_item_pic).performClick();
        Intent albums = MeScreens.started(sender);
        assertTrue(albums.getBooleanExtra("wlanFile", false));
        shadowOf(sender).receiveResult(albums, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("album", new ArrayList<>(Collections.singletonList(photo.getParent()))));
        // The confirm button text changes to start with "确定传输(" once the choice is counted.
        waitFor(() -> text(sender, R.id.file_manager_sure).startsWith("确定传输("));
        sender.findViewById(R.id.file_manager_sure).performClick();
        open(TransferStatusActivity.class, MeScreens.started(sender)); // the old phone's progress screen starts the sending

        // "发送完成" in the title means the old phone finished sending.
        waitFor(() -> "发送完成".equals(text(sender, R.id.head_title_text)));
        // The lambda cannot assign a local variable, so the found intent is kept in an
        // AtomicReference.
        AtomicReference<Intent> results = new AtomicReference<>();
        waitFor(() -> {
            // Reads the receiver's started intents one by one until one targets
            // TransferManagerActivity; any other intents are consumed and dropped.
            for (Intent i = MeScreens.started(receiver); i != null && results.get() == null; i = MeScreens.started(receiver)) {
                if (TransferManagerActivity.class.getName().equals(i.getComponent().getClassName())) {
                    results.set(i); // the new phone's result screen
                }
            }
            return results.get() != null;
        });
        Intent result = results.get();
        assertEquals("s", result.getStringExtra("from"));
        List<FileEntity> received = (List<FileEntity>) result.getSerializableExtra("transferResult");
        // Three entities: the photo, the contacts file and the messages file.
        assertEquals(3, received.size());

        File store = new File(Environment.getExternalStorageDirectory(), "WoCloudWlan");
        // Received files land in WoCloudWlan under 图片 for pictures, 联系人 for contacts and 短信 for
        // messages; the photo must match byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(store, "图片/IMG_0001.jpg").toPath()));
        File[] contacts = new File(store, "联系人").listFiles();
        assertEquals(1, contacts.length);
        String vcard = new String(Files.readAllBytes(contacts[0].toPath()), "UTF-8");
        assertTrue(vcard, vcard.contains("13900001111"));
        File[] messages = new File(store, "短信").listFiles();
        assertEquals(1, messages.length);
        assertTrue(new String(Files.readAllBytes(messages[0].toPath()), "UTF-8").contains("您的话费余额为 50 元"));

        // the new phone's result screen; that phone holds no contacts or messages of its own yet
        app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        app.getContentResolver().delete(Uri.parse("content://sms/"), null, null);
        TransferManagerActivity done = open(TransferManagerActivity.class, result);
        // Opening the received intent gives the "接收完成" screen, whose counts read 1 picture (1张), 1
        // contact and 1 message.
        assertEquals("接收完成", text(done, R.id.head_title_text));
        assertEquals("1张", text(done, R.id.file_manager_item_pic_count));
        assertEquals("1个", text(done, R.id.file_manager_item_contact_count));
        assertEquals("1条", text(done, R.id.file_manager_item_sms_count));

        // the new phone imports them: the contact at once, the messages once it is the SMS app
        Cursor people = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?", new String[]{"13900001111"}, null);
        // requery reruns the query on each round, so the wait passes once the imported number
        // shows up exactly once.
        waitFor(() -> people.requery() && people.getCount() == 1);
        // Instead of importing messages right away, the result screen asks to become the default
        // SMS app.
        Intent becomeSmsApp = MeScreens.started(done);
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, becomeSmsApp.getAction());
        // This app becomes the default SMS package before the OK result is delivered, so the
        // screen then finds it may write messages.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(done).receiveResult(becomeSmsApp, Activity.RESULT_OK, null);
        Cursor inbox = app.getContentResolver().query(Uri.parse("content://sms/"), null, "body = ?",
                new String[]{"您的话费余额为 50 元"}, null);
        // The inbox must end up with exactly one message with the sent body.
        waitFor(() -> inbox.requery() && inbox.getCount() == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void oldPhoneUnticksAVideoItHadChosen() {
        FileEntity video = new FileEntity();
        video.name = "VID_0001.mp4";
        video.size = "1.00KB";
        video.numSize = 1024;
        // The video starts out selected, so the list opens with one item, 1.00KB, already chosen.
        video.selected = true;
        // as the old phone's choice screen opens the video list (file_manager_item_video)
        ChoseVideoListActivity screen = open(ChoseVideoListActivity.class, new Intent(app, ChoseVideoListActivity.class)
                .putExtra("video", new ArrayList<>(Collections.singletonList(video))));
        // The button text reflects the selection: one item of 1.00KB gives "确定(1个 1.00KB)", and no
        // selection leaves "确定" alone.
        assertEquals("确定(1个 1.00KB)", text(screen, R.id.wlan_file_video_lay_surebtn));
        ((ListView) screen.findViewById(R.id.listitem)).getChildAt(0).findViewById(R.id.file_chose_list_item_checked).performClick();
        assertEquals("确定", text(screen, R.id.wlan_file_video_lay_surebtn));
        screen.findViewById(R.id.wlan_file_video_lay_surebtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The returned list still holds the video, but with selected cleared by the untick.
        assertFalse(((List<FileEntity>) shadowOf(screen).getResultIntent().getSerializableExtra("video")).get(0).selected);
    }
}
