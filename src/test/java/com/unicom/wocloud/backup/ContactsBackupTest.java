/*
 * Drives the contacts backup screens from start to finish. Each test adds contacts to the device
 * and backs them up from AutoBackupContactActivity, then restores them from
 * ShowContactListActivity by overwriting (覆盖) or merging (合并) and reads the contacts store back.
 * backUpTwoContacts and restore hold the click sequences the tests share. After every click,
 * phone.await waits for a screen count or a toast before the next step. contacts() turns the store
 * into sorted strings, so the order in which contacts were inserted never affects an assertion.
 */
package com.unicom.wocloud.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.toolsetting.contactbackup.AutoBackupContactActivity;
import com.unicom.wocloud.toolsetting.contactbackup.ShowContactListActivity;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Contacts backup: the device's contacts go to the cloud as a vCard (type 205) and come back from
 * it into the contacts store.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsBackupTest {

    private Backups phone;
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        // Each test gets a new Backups for this number; tearDown finishes the app's screens before
        // stopping it.
        phone = new Backups("13800000021");
    }

    @After
    public void tearDown() {
        app.finishAll();
        phone.stop();
    }

    @Test
    public void contactsAreBackedUpAndRestored() {
        backUpTwoContacts();
        // Deleting every raw contact empties the device, so any contact found afterwards came from
        // the restore; "覆盖完成" is the overwrite's done toast.
        phone.device.app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        restore("覆盖");
        phone.await(app, () -> app.toasts().contains("覆盖完成"));
        // contacts() sorts the "number name" strings, so the expected list runs by number:
        // 13900000001 before 13900000002.
        assertEquals(Arrays.asList("13900000001 王小明", "13900000002 李丽"), contacts());
    }

    @Test
    public void aMergeKeepsTheDevicesContactsAndAddsOnlyTheMissingOnes() {
        backUpTwoContacts();
        // Finds the raw contact behind 李丽's number so that only she is deleted, while 王小明 stays
        // and 张三, who was never backed up, is added.
        Cursor li = phone.device.app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.Data.RAW_CONTACT_ID}, ContactsContract.CommonDataKinds.Phone.NUMBER + " = ?",
                new String[]{"13900000002"}, null);
        li.moveToFirst();
        phone.device.app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI,
                ContactsContract.RawContacts._ID + " = ?", new String[]{li.getString(0)});
        li.close();
        phone.device.addContact("三", "张", "13900000009");
        restore("合并");
        phone.await(app, () -> app.toasts().contains("合并完成"));
        // The merge has to bring 李丽 back, keep 张三, who is only on the device, and not add a second
        // 王小明, which leaves exactly these three.
        assertEquals(Arrays.asList("13900000001 王小明", "13900000002 李丽", "13900000009 张三"), contacts());
    }

    @Test
    public void aMergeDoesNotDoubleAContactWithoutFamilyName() {
        // A contact with a null family name stays on the device through backup and merge, so a
        // final count of 1 shows the merge matched it to its backed-up copy.
        phone.device.addContact("阿福", null, "13900000003");
        app.launch(AutoBackupContactActivity.class);
        phone.await(app, () -> "1".equals(text("backup_contact_local_txt")));
        app.click("backup_contact_backup_img");
        phone.await(app, () -> app.toasts().contains("备份完成") && "1".equals(text("backup_contact_cloud_txt")));
        app.click("backup_contact_recovery_rel");
        app.waitForScreen(ShowContactListActivity.class);
        phone.await(app, () -> "1个联系人".equals(text("tvCount")));
        app.click("ivrestore");
        app.click("合并");
        phone.await(app, () -> app.toasts().contains("合并完成"));
        assertEquals(1, contacts().size());
    }

    @Test
    public void aBackupThatEndsWhileTheRestoreScreenShowsDoesNotBlockTheNext() {
        phone.device.addContact("阿福", null, "13900000003");
        app.launch(AutoBackupContactActivity.class);
        phone.await(app, () -> "1".equals(text("backup_contact_local_txt")));
        app.click("backup_contact_backup_img");
        // The restore screen opens right after backup is pressed, without waiting for "备份完成", so
        // the backup ends while that screen is showing.
        app.click("backup_contact_recovery_rel");
        app.waitForScreen(ShowContactListActivity.class);
        // This test treats the stored "last_backup_contact_data" value turning non-empty as the
        // sign that the backup has ended.
        phone.await(app, () -> !DataTool.getShareData("last_backup_contact_data", "").isEmpty());
        app.back();
        app.waitForScreen(AutoBackupContactActivity.class);
        app.click("backup_contact_backup_img");
        // Back on the backup screen, a second press must not bring the toast saying a backup task
        // is still running.
        assertFalse(app.toasts().contains("有正在进行的备份任务"));
    }

    /** Backs up the device's two contacts from the contacts backup screen. */
    private void backUpTwoContacts() {
        phone.device.addContact("小明", "王", "13900000001");
        phone.device.addContact("丽", "李", "13900000002");
        app.launch(AutoBackupContactActivity.class);
        // Requires 2 on the device and 0 in the cloud before pressing backup, so the later cloud
        // count of 2 can only come from this backup.
        phone.await(app, () -> "2".equals(text("backup_contact_local_txt")) && "0".equals(text("backup_contact_cloud_txt")));
        app.click("backup_contact_backup_img");
        phone.await(app, () -> app.toasts().contains("备份完成") && "2".equals(text("backup_contact_cloud_txt")));
    }

    /** Restores the backup from the list screen, overwriting (覆盖) or merging (合并). */
    private void restore(String how) {
        app.click("backup_contact_recovery_rel");
        app.waitForScreen(ShowContactListActivity.class);
        // Waits until the list shows the backup's 2 contacts before pressing restore; the button
        // text given as how is then clicked in the choice that follows.
        phone.await(app, () -> "2个联系人".equals(text("tvCount")));
        app.click("ivrestore");
        app.click(how);
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** The device's contacts as "number name", sorted. */
    private List<String> contacts() {
        List<String> list = new ArrayList<>();
        // Reads one row per phone number, so a contact restored twice shows up as a repeated
        // string.
        Cursor c = phone.device.app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME},
                null, null, null);
        while (c.moveToNext()) {
            list.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        Collections.sort(list);
        return list;
    }
}
