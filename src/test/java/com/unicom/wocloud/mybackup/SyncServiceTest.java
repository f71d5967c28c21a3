package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.database.daos.FolderDao;
import com.unicom.wocloud.events.EBSync_event;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The sync service merges the stand-in's change lists (N new, U changed, D deleted) into the
 * greenDAO tables: a full sync from "0", then an incremental one from the time the first gave.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {

    private CloudFiles files;
    /**
     * Filled by the EventBus subscriber and polled by sync; it is cleared at the start of each
     * sync.
     */
    private final List<Integer> events = new ArrayList<>();
    private ServiceController<SyncService> running;

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000011", "secret11");
        // A fresh default bus keeps subscribers left from earlier tests from receiving these
        // events.
        Services.freshEventBus();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        files.cloud.stop();
    }

    @Subscribe
    public void onSync(EBSync_event e) {
        // Only event numbers 0, 1, 2, 4 and 5 are kept, so the wait in sync ends only when one of
        // these arrives.
        if (e.getEventNum() == 0 || e.getEventNum() == 1 || e.getEventNum() == 2 || e.getEventNum() == 4 || e.getEventNum() == 5) {
            events.add(e.getEventNum());
        }
    }

    private void sync(String since) {
        events.clear();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SyncService.class).putExtra(SyncService.EXTRA_TIMESTAMP, since);
        // held as the system holds a running service
        running = Robolectric.buildService(SyncService.class, i).create().startCommand(0, 1);
        CloudStandIn.waitFor(() -> !events.isEmpty());
        // The first recorded event must be 0; any other kept number arriving first fails the test
        // with this message.
        assertEquals("sync ends well", Integer.valueOf(0), events.get(0));
    }

    private static Folder folder(String id) {
        List<Folder> l = GreenDaoHelper.getInstance().getDaoSession().getFolderDao().queryBuilder().where(FolderDao.Properties.Folderid.eq(id)).list();
        // Returns the first row with that server id, or null, so assertNull can show a row is
        // gone.
        return l.isEmpty() ? null : l.get(0);
    }

    private static File file(String id) {
        List<File> l = GreenDaoHelper.getInstance().getDaoSession().getFileDao().queryBuilder().where(FileDao.Properties.Fileid.eq(id)).list();
        return l.isEmpty() ? null : l.get(0);
    }

    @Test
    public void fullThenIncrementalSyncMergesNewChangedAndDeleted() throws Exception {
        String docs = files.folder("Docs", "-1");
        String inner = files.folder("Inner", docs);
        String keep = files.file("keep.txt", docs, "keep".getBytes(StandardCharsets.UTF_8), "204");
        String gone = files.file("gone.txt", "-1", "gone".getBytes(StandardCharsets.UTF_8), "204");

        sync("0");
        assertEquals("Docs", folder(docs).getName());
        assertEquals(docs, folder(inner).getParentid());
        assertEquals("keep.txt", file(keep).getTrue_name());
        assertEquals(docs, file(keep).getPid());
        assertEquals("gone.txt", file(gone).getTrue_name());
        // The time this sync kept is read back to start the next one; 10 digits mean whole
        // seconds.
        String since = DataTool.getShareData("mybackup_last_sync_date2", "");
        assertTrue("the sync time is kept, in seconds", since.length() == 10);

        // The sleep puts the changes below at least one whole second after since, which has only
        // second precision.
        Thread.sleep(1100);
        files.renameFolder(docs, "Papers");
        files.delete(gone);
        String added = files.file("new.txt", inner, "new".getBytes(StandardCharsets.UTF_8), "204");
        String music = files.folder("Music", "-1");

        sync(since);
        assertEquals("U: renamed", "Papers", folder(docs).getName());
        assertNull("D: deleted", file(gone));
        assertEquals("N: new file with its content", "new.txt", file(added).getTrue_name());
        assertEquals(inner, file(added).getPid());
        assertEquals("N: new folder", "Music", folder(music).getName());
        assertEquals("untouched rows stay", "keep.txt", file(keep).getTrue_name());
    }

    @Test
    public void pendingRowsTheServerNoLongerHoldsAreDroppedAndTheSyncEnds() throws Exception {
        files.folder("Docs", "-1");
        sync("0");
        String since = DataTool.getShareData("mybackup_last_sync_date2", "");
        // id-only rows, as the id step leaves them, for a folder and a file deleted on the server
        Folder f = new Folder();
        f.setFolderid("880001");
        GreenDaoHelper.getInstance().getDaoSession().getFolderDao().insert(f);
        File g = new File();
        g.setFileid("880002");
        GreenDaoHelper.getInstance().getDaoSession().getFileDao().insert(g);

        // The incremental sync must remove both rows the server no longer holds and still end with
        // event 0, which sync checks.
        sync(since);
        assertNull(folder("880001"));
        assertNull(file("880002"));
    }
}
