package com.unicom.wocloud.backup;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.unicom.wocloud.testing.AppDriver;
import com.unicom.wocloud.toolsetting.contactbackup.AutoBackupContactActivity;
import com.unicom.wocloud.toolsetting.contactbackup.ShowContactListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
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
        phone = new Backups("13800000021");
    }

    @After
    public void tearDown() {
        app.finishAll();
        phone.stop();
    }

    @Test
    public void contactsAreBackedUpAndRestored() {
        phone.addContact("小明", "王", "13900000001");
        phone.addContact("丽", "李", "13900000002");
        app.launch(AutoBackupContactActivity.class);
        phone.await(app, () -> "2".equals(text("backup_contact_local_txt")) && "0".equals(text("backup_contact_cloud_txt")));

        app.click("backup_contact_backup_img");
        phone.await(app, () -> app.toasts().contains("备份完成"));
        // the cloud count is asked of the server after the toast: wait for its answer
        phone.await(app, () -> "2".equals(text("backup_contact_cloud_txt")));

        phone.app.getContentResolver().delete(ContactsContract.RawContacts.CONTENT_URI, null, null);
        app.click("backup_contact_recovery_rel");
        app.waitForScreen(ShowContactListActivity.class);
        phone.await(app, () -> "2个联系人".equals(text("tvCount")));
        app.click("ivrestore");
        app.click("覆盖");
        phone.await(app, () -> app.toasts().contains("覆盖完成"));
        assertEquals(java.util.Arrays.asList("13900000001 王小明", "13900000002 李丽"), contacts());
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** The device's contacts as "number name", sorted. */
    private List<String> contacts() {
        List<String> list = new ArrayList<>();
        Cursor c = phone.app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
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
