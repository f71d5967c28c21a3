/*
 * Drives the Files tab's presenter end to end against a local cloud account (files) and background
 * services (services), with a RecordingView (shown) capturing everything the presenter sends to
 * its view. Each test seeds folders and files in the cloud and opens the tab so a first full sync
 * runs. It then calls presenter actions and waits for the view's next list before asserting on row
 * names, the title, toasts or the cloud's record of an item. The shared field shown.list is nulled
 * before each action and polled by services.await, so an assertion never reads a list left over
 * from an earlier action.
 */
package com.unicom.wocloud.mybackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.database.daos.FolderDao;
import com.unicom.wocloud.mybackup.data.ItemDataSet;
import com.unicom.wocloud.mybackup.data.source.MyBackupDataSourceContract;
import com.unicom.wocloud.mybackup.data.source.MyBackupRepository;
import com.unicom.wocloud.mybackup.data.source.local.MyBackupLocalDataSource;
import com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource;
import com.unicom.wocloud.utils.DataTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The Files tab's jobs through its presenter and repository, wired as the main screen wires them
 * (the tab's fragment waits on the QR scanner screens of another part): browse after sync, open a
 * folder, sort, timeline and search; new folder (with its name checks), rename, move, favourite
 * and delete, each holding on the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FilesPresenterTest {

    private CloudFiles files;
    private Services services;
    /**
     * Tests null one of its fields (list or timeline) and then poll until the presenter fills it
     * again.
     */
    private RecordingView shown;
    private MyBackupPresenter presenter;

    @Before
    public void setUp() throws Exception {
        files = CloudFiles.signedIn("13800000017", "secret17");
        services = new Services();
        shown = new RecordingView();
        // The presenter is made fresh for each test, over the repository that
        // MyBackupRepository.getInstance returns for the remote source and a local source on the
        // Robolectric application.
        MyBackupRepository repository = MyBackupRepository.getInstance(MyBackupRemoteDataSource.getInstance(),
                MyBackupLocalDataSource.getInstance(RuntimeEnvironment.getApplication()));
        presenter = new MyBackupPresenter(repository, shown.view);
    }

    @After
    public void tearDown() {
        services.stop();
        files.cloud.stop();
    }

    /** Opening the tab: the first time a full sync runs, and the tab lists the root when it ends. */
    private void openTab() {
        presenter.start();
        // The first start only begins the sync; the saved flag turning true marks its end, and
        // only after that is the list worth reading.
        services.await(() -> DataTool.getShareData("mybackup_slow_sync_status", false));
        // Nulled so that the await below passes only on the list this second start sends, not on
        // one sent during the sync.
        shown.list = null;
        presenter.start(presenter.getCurrentFolderId());
        services.await(() -> shown.list != null);
    }

    /**
     * Clears the list, runs the action and blocks until the view receives a new one, so the action
     * must be one that ends by showing a list.
     */
    private void await(Runnable action) {
        shown.list = null;
        action.run();
        services.await(() -> shown.list != null);
    }

    /**
     * Gives a row's position as the presenter counts rows: folders first, then files. With folders
     * [privacy space, Docs] and files [beach.jpg, zebra.txt], zebra.txt is 2 + 1 = 3.
     */
    private int indexOf(String name) {
        ItemDataSet s = shown.list;
        for (int i = 0; i < s.getmFolders().size(); i++) {
            if (name.equals(s.getmFolders().get(i).getName())) {
                return i;
            }
        }
        for (int i = 0; i < s.getmFiles().size(); i++) {
            // Folders are matched by getName, files by getTrue_name.
            if (name.equals(s.getmFiles().get(i).getTrue_name())) {
                return s.getmFolders().size() + i;
            }
        }
        throw new AssertionError(name + " not in " + shown.names());
    }

    @Test
    public void browseAfterSyncOpenSortTimelineAndSearch() throws Exception {
        // Items whose parent is "-1" are the ones listed at the top level after openTab.
        String docs = files.folder("Docs", "-1");
        files.file("inside.txt", docs, "in".getBytes(StandardCharsets.UTF_8), "204");
        files.file("zebra.txt", "-1", "z".getBytes(StandardCharsets.UTF_8), "204");
        // The sleep gives beach.jpg a later time than zebra.txt, so the newest-first order puts
        // beach.jpg ahead.
        Thread.sleep(1100);
        files.file("beach.jpg", "-1", "jpg".getBytes(StandardCharsets.UTF_8), "201");

        openTab();
        assertEquals("the privacy space, the folders, then the files newest first", "隐私空间,Docs,beach.jpg,zebra.txt", shown.names());

        // By name, beach.jpg still comes before zebra.txt, so this order cannot be told from the
        // time order; sortTime then brings the time order back before the next row index is taken.
        await(() -> presenter.sortName());
        assertEquals("隐私空间,Docs,beach.jpg,zebra.txt", shown.names());
        await(() -> presenter.sortTime());

        // Taken only now, because a row's index depends on the sort in force.
        int docsRow = indexOf("Docs");
        await(() -> presenter.onItemClick(docsRow));
        assertEquals("inside.txt", shown.names());
        assertEquals("Docs", shown.title);
        await(() -> presenter.onBackKeyPressed());
        assertEquals("沃家云盘", shown.title);

        await(() -> presenter.search("zeb"));
        assertEquals("zebra.txt", shown.names());
        // The empty query brings back the unfiltered list before the timeline is loaded.
        await(() -> presenter.search(""));

        // The timeline has its own field and its own wait, because loadTimeLinePicture does not
        // send a list.
        shown.timeline = null;
        presenter.loadTimeLinePicture();
        services.await(() -> shown.timeline != null);
        // Of the three files, only beach.jpg appears, in a single group.
        assertEquals(1, shown.timeline.size());
        assertEquals("beach.jpg", shown.timeline.get(0).get(0).getTrue_name());
    }

    @Test
    public void folderAndFileOperationsHoldOnTheCloud() throws Exception {
        String notes = files.file("notes.txt", "-1", "notes".getBytes(StandardCharsets.UTF_8), "204");
        String photo = files.file("cat.jpg", "-1", "cat".getBytes(StandardCharsets.UTF_8), "201");
        openTab();

        await(() -> presenter.newFolder("Work"));
        assertEquals("创建成功", shown.toasts.get(shown.toasts.size() - 1));
        // The new folder is read from the local database to get its folder id, which the move
        // below needs.
        Folder work = GreenDaoHelper.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Name.eq("Work")).unique();
        assertTrue(shown.names().contains("Work"));

        // Each footer action works on the item chosen just before it, picked by its cloud id.
        presenter.chooseOneItem(notes);
        // Only the base name is given; the cloud record shows the extension kept, giving plan.txt.
        await(() -> presenter.footView_rename("plan"));
        assertEquals("plan.txt", files.details(notes).getString("true_name"));
        assertTrue(shown.names().contains("plan.txt"));

        presenter.chooseOneItem(notes);
        await(() -> presenter.footView_move(work.getFolderid(), false));
        assertEquals(work.getFolderid(), files.details(notes).getString("pid"));
        // After the move, notes is gone from the top-level list and Work is listed among the
        // folders.
        assertEquals("隐私空间,Work,cat.jpg", shown.names());

        presenter.chooseOneItem(photo);
        // the list is shown again once the favourite holds; a later list must not be this one
        await(() -> presenter.footView_favorite());
        assertEquals("Y", files.details(photo).getString("mark_status"));

        presenter.chooseOneItem(photo);
        await(() -> presenter.footView_delete());
        assertEquals("DELETED", files.details(photo).getString("status"));
        assertEquals("隐私空间,Work", shown.names());
        // a delete ends with the device folder checked (made with its backup folders when missing)
        services.await(() -> !DataTool.getShareData("auto_backup_video_folderid", "").isEmpty());
    }

    @Test
    public void aFailedUserInfoRequestIsReported() {
        // With the cloud's server stopped, getUserInfo's request fails, and the test passes only
        // when onError hands over a non-null message.
        files.cloud.server.stop();
        AtomicReference<String> error = new AtomicReference<>();
        MyBackupRepository.getInstance(MyBackupRemoteDataSource.getInstance(),
                MyBackupLocalDataSource.getInstance(RuntimeEnvironment.getApplication()))
                .getUserInfo(new MyBackupDataSourceContract.UserInfoCallback() {
                    @Override
                    public void onSuccess(UserInfoResult result) {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        error.set(errorMessage);
                    }
                });
        services.await(() -> error.get() != null);
    }

    @Test
    public void newFolderNamesAreChecked() throws Exception {
        files.folder("Taken", "-1");
        openTab();
        // Each refused name adds one toast, in call order: empty, containing '/', and a copy of
        // the seeded Taken.
        presenter.newFolder("");
        presenter.newFolder("a/b");
        presenter.newFolder("Taken");
        assertEquals("名称为空", shown.toasts.get(0));
        assertEquals("含有特殊字符*？\\/|<>\":请重新输入", shown.toasts.get(1));
        assertEquals("文件夹名已存在，请重新命名", shown.toasts.get(2));
        // Exactly one folder row whose Ftype is not "H", the synced Taken, shows that none of the
        // three calls stored a folder.
        assertEquals("nothing was made", 1, GreenDaoHelper.getInstance().getDaoSession().getFolderDao().queryBuilder()
                .where(FolderDao.Properties.Ftype.notEq("H")).count());
    }
}
