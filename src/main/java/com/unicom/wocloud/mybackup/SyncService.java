/*
 * Synchronizes the local GreenDao folder and file tables with the server in four stages chained
 * through handler messages: folder ids, folder content, file ids, file content. Each id stage
 * pulls a change list from MediaApi.mediaSync, inserts bare rows for new ids, deletes removed ids
 * and marks updated rows with the tenant id "Update". Each content stage then fetches details for
 * pending rows in batches of up to 2000 until none remain. A timestamp of "0" means a full sync,
 * which empties each table first and is the only case that reports progress. Outcomes go out as
 * EBSync_event on EventBus, and the service stops itself on success or error.
 */
package com.unicom.wocloud.mybackup;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.apis.FolderApi;
import com.evberia.wocloud.android.lib.apis.MediaApi;
import com.evberia.wocloud.android.lib.pojos.files.GetAllFilesResult;
import com.evberia.wocloud.android.lib.pojos.folders.GetAllFoldersResult;
import com.evberia.wocloud.android.lib.pojos.medias.MediaSyncResult;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.database.daos.FolderDao;
import com.unicom.wocloud.events.EBSync_event;
import com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource;
import com.unicom.wocloud.utils.DataTool;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * Started service only, since onBind returns null. onStartCommand begins at most one run at a
 * time, and the handler calls stopSelf when that run succeeds or fails.
 */
public class SyncService extends Service {

    /**
     * Intent extra carrying the sync timestamp string. When it is absent or empty, the run falls
     * back to "0", a full sync.
     */
    public static final String EXTRA_TIMESTAMP = "extra_timestamp";

    private final String TAG = "tempb";

    /**
     * Each checkFolderContent or checkFileContent round takes at most this many pending rows and
     * sends all their ids in one request.
     */
    private final int LIMIT_SIZE = 2000;
    /**
     * Ids per IN clause when deleting by folder or file id, so large delete lists run in chunks of
     * 200.
     */
    private final int LIMIT_DELETE_SIZE = 200;
    /**
     * Bare id rows written per insertOrReplaceInTx transaction.
     */
    private final int LIMIT_INSERT_SIZE = 2000;
    /**
     * Ids per database lookup when marking existing rows as pending.
     */
    private final int LIMIT_UPDATE_SIZE = 500;
    /**
     * Set when a run starts and cleared on success, on error and in onDestroy. While it is true,
     * further start commands are ignored.
     */
    private boolean isSyncing = false;

    private FolderDao mFolderDao;
    private FileDao mFileDao;

    /**
     * Pending-row queries built in onCreate. A row is pending when its name (true_name for files)
     * is null or empty, or its tenant id is "Update". New rows from the id stages match because
     * only their id is set, and marked rows match through "Update". The id stages count them, and
     * the content stages fetch them in batches.
     */
    private QueryBuilder<Folder> mFolderContentQB;
    private QueryBuilder<File> mFileContentQB;

    /**
     * Created while the service is being constructed, so its messages run on that thread's looper.
     * The stage work itself runs on RxJava io threads.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * "0" requests a full sync. Any other value is passed to mediaSync unchanged.
     */
    private String mSyncTimeStamp = "0";
    /**
     * Totals and pending counts used for progress. The id stages set them from count() queries,
     * and each content round lowers the pending count by the size of the batch it takes.
     */
    private long mFolderCount = 0;
    private long mFolderUnLoadedCount = 0;
    private long mFileCount = 0;
    private long mFileUnLoadedCount = 0;

    /**
     * Stage machine. Each message starts one stage, and each stage ends by sending the next
     * message, or the same one again for the next content batch.
     */
    private static class MyHandler extends Handler {
        static final int MSG_CHECK_FOLDER_ID = 100;
        static final int MSG_CHECK_FOLDER_CONTENT = 101;
        static final int MSG_CHECK_FILE_ID = 102;
        static final int MSG_CHECK_FILE_CONTENT = 103;
        static final int MSG_SYNC_SUCCESS = 104;
        static final int MSG_SYNC_ERROR = 105;
        /**
         * Holds the service weakly, so queued messages do not keep it reachable.
         */
        private final WeakReference<SyncService> mWeakRef;
        MyHandler(SyncService ref) {
            mWeakRef = new WeakReference<SyncService>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SyncService ref = mWeakRef.get();
            switch (msg.what) {
                case MSG_CHECK_FOLDER_ID:
                    // A new run resets all counters before the folder id stage fills them again;
                    // progress 1 is the first report.
                    ref.mFolderCount = 0;
                    ref.mFolderUnLoadedCount = 0;
                    ref.mFileCount = 0;
                    ref.mFileUnLoadedCount = 0;
                    ref.sendSyncProgress(1);
                    ref.checkFolderID();
                    break;
                case MSG_CHECK_FOLDER_CONTENT: {
                    // Folder content is reported from 5 to 30, with the loaded share of folders
                    // scaled to 25. For example, 100 folders with 60 pending give 40 / 100 * 25 =
                    // 10, so 15 is sent. With a zero count the double division yields NaN, which
                    // the int cast turns into 0.
                    int tmp = (int) (((ref.mFolderCount - ref.mFolderUnLoadedCount) * 1.0 / ref.mFolderCount) * 25);
                    ref.sendSyncProgress(5 + tmp);
                    ref.checkFolderContent();
                }
                    break;
                case MSG_CHECK_FILE_ID:
                    // The file id stage is reported as 30; the file content stage then reports
                    // from 45 upward.
                    ref.sendSyncProgress(30);
                    ref.checkFileID();
                    break;
                case MSG_CHECK_FILE_CONTENT: {
                    // File content spans 45 to 100, with the loaded share of files scaled to 55.
                    // For example, 5000 files with 3000 pending give 2000 / 5000 * 55 = 22, so 67
                    // is sent.
                    int tmp = (int) (((ref.mFileCount - ref.mFileUnLoadedCount) * 1.0 / ref.mFileCount) * 55);
                    ref.sendSyncProgress(45 + tmp);
                    ref.checkFileContent();
                }
                    break;
                case MSG_SYNC_SUCCESS: {
                    ref.sendSyncProgress(100);
                    ref.isSyncing = false;
                    // On success, true is stored under "mybackup_slow_sync_status", event 0 is
                    // posted and the service stops.
                    DataTool.setShareData("mybackup_slow_sync_status", true);
                    EventBus.getDefault().post(new EBSync_event(0));
                    ref.stopSelf();
                }
                    break;
                case MSG_SYNC_ERROR:
                    // The failing listener posts its own error event, so this branch only clears
                    // the flag, stores false and stops the service.
                    ref.isSyncing = false;
                    DataTool.setShareData("mybackup_slow_sync_status", false);
                    ref.stopSelf();
                    break;
                default:
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The DAOs and both pending queries are set up once per service instance and reused by
        // every run.
        mFolderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        mFileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
        mFolderContentQB = mFolderDao.queryBuilder()
                .whereOr(FolderDao.Properties.Name.isNull(),
                        FolderDao.Properties.Name.eq(""), FolderDao.Properties.Tenantid.eq("Update"));
        mFileContentQB = mFileDao.queryBuilder()
                .whereOr(FileDao.Properties.True_name.isNull(),
                        FileDao.Properties.True_name.eq(""), FileDao.Properties.Tenantid.eq("Update"));
        isSyncing = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, "SyncService onStartCommand");
        // A start command arriving mid-run still returns START_STICKY but changes nothing.
        if (!isSyncing) {
            isSyncing = true;
            // A null intent, as a sticky restart delivers, leaves the timestamp as it was. In a
            // fresh instance that value is "0", so such a restart does a full sync.
            if (intent != null) {
                mSyncTimeStamp = intent.getStringExtra(EXTRA_TIMESTAMP);
            }
            if (TextUtils.isEmpty(mSyncTimeStamp)) {
                mSyncTimeStamp = "0";
            }
            // The run starts on the handler's thread, not inside this call.
            mHandler.sendEmptyMessage(MyHandler.MSG_CHECK_FOLDER_ID);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isSyncing = false;
        Log.v(TAG, "SyncService onDestroy");
    }

    /**
     * Folder id stage. It asks mediaSync for the change list of type "208" and applies its new,
     * deleted and updated folder ids. It then makes sure a folder with Ftype "H" exists, counts
     * the pending rows and hands over to the folder content stage.
     */
    private void checkFolderID() {
        Observable<MediaSyncResult> observable = Observable.create(new ObservableOnSubscribe<MediaSyncResult>() {

            @Override
            public void subscribe(@NonNull final ObservableEmitter<MediaSyncResult> e) throws Exception {
                Log.v(TAG, "网络获取FolderID");
                // Bridges the callback API into the Observable: success emits one result, and a
                // null result is routed to onError with code 404. The emitter never completes or
                // errors, so the stage moves on only from the consumer.
                MediaApi.getInstance().mediaSync(mSyncTimeStamp, "208", new MediaApi.MediaSyncListener() {

                    @Override
                    public void onSuccess(MediaSyncResult result) {
                        if (result != null) {
                            e.onNext(result);
                        } else {
                            onError(404, "返回结果为空");
                        }
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        // A failure ends the run through MSG_SYNC_ERROR and posts event 1 carrying
                        // the code and message.
                        Log.v(TAG, "获取FolderID异常：" + errcode + " , " + errmsg);
                        mHandler.sendEmptyMessage(MyHandler.MSG_SYNC_ERROR);
                        EBSync_event event = new EBSync_event(1);
                        event.setErrcode(errcode);
                        event.setErrmsg(errmsg);
                        EventBus.getDefault().post(event);
                    }
                });
            }
        });

        Consumer<MediaSyncResult> observer = new Consumer<MediaSyncResult>() {

            @Override
            public void accept(MediaSyncResult result) throws Exception {
                // Runs on an io thread in a fixed order: full-sync wipe, then inserts, deletes and
                // updates. So an id listed both as new and as deleted ends up absent, and an id
                // listed as new and updated ends up pending.
                Log.v(TAG, "开始处理FolderID");
                // 先清空，入库
                if (mSyncTimeStamp.equals("0")) {
                    mFolderDao.deleteAll();
                    Log.v(TAG, "清空Folder表完成");
                }
                MediaSyncResult.Change cFolder = result.getBfolder();
                // 新增到本地
                List<String> tempids = cFolder.getN();
                // Each new id becomes a row holding only its folder id, which makes it match the
                // pending query. Rows are flushed every 2000, with the remainder after the loop;
                // for example, 4500 ids give writes of 2000, 2000 and 500.
                if (tempids != null && !tempids.isEmpty()) {
                    String id;
                    Folder f;
                    List<Folder> folderList = new ArrayList<>(0);
                    for (int i = 0; i < tempids.size(); i++) {
                        id = tempids.get(i);
                        f = new Folder();
                        f.setFolderid(id);
                        folderList.add(f);
                        if (folderList.size() == LIMIT_INSERT_SIZE) {
                            // 插入数据库
                            mFolderDao.insertOrReplaceInTx(folderList);
                            folderList.clear();
                        }
                    }
                    if (!folderList.isEmpty()) {
                        mFolderDao.insertOrReplaceInTx(folderList);
                    }
                }
                // 删除本地
                tempids = cFolder.getD();
                // Deleted ids are removed by folder id in IN-clause chunks of 200, with a last
                // partial chunk after the loop.
                if (tempids != null && !tempids.isEmpty()) {
                    List<String> ids = new ArrayList<>(0);
                    for (int i = 0; i < tempids.size(); i++) {
                        ids.add(tempids.get(i));
                        if (ids.size() == LIMIT_DELETE_SIZE) {
                            // 按folderid删除
                            mFolderDao.queryBuilder().where(FolderDao.Properties.Folderid.in(ids))
                                    .buildDelete().executeDeleteWithoutDetachingEntities();
                            ids.clear();
                        }
                    }
                    if (!ids.isEmpty()) {
                        mFolderDao.queryBuilder().where(FolderDao.Properties.Folderid.in(ids))
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                    }
                }
                // 本地更新
                tempids = cFolder.getU();
                // Updated folders are not fetched here. The matching local rows are only marked
                // pending, 500 ids per lookup, and the content stage refreshes them.
                if (tempids != null && !tempids.isEmpty()) {
                    List<String> ids = new ArrayList<>(0);
                    for (int k = 0; k < tempids.size(); k++) {
                        ids.add(tempids.get(k));
                        if (ids.size() == LIMIT_UPDATE_SIZE) {
                            // 查询数据库，更新记录
                            updateLocal(ids);
                            ids.clear();
                        }
                    }
                    if (!ids.isEmpty()) {
                        // 查询数据库，更新记录
                        updateLocal(ids);
                    }
                }
                // 没有隐私空间，插入隐私空间记录
                List<Folder> fs = mFolderDao.queryRaw("where Ftype = ?", "H");
                // When no folder has Ftype "H", a local placeholder is inserted. Its non-empty
                // name and its tenant id other than "Update" keep it out of the pending query, so
                // it is never sent to getFoldersInfo, but it still counts in mFolderCount. After a
                // full sync's wipe it is recreated.
                if (fs != null && fs.isEmpty()) {
                    Folder folder = new Folder();
                    folder.setFolderid("folderid");
                    folder.setmChecked(false);
                    folder.setTenantid("ten");
                    folder.setLeaf("leaf");
                    folder.setAppid("appid");
                    folder.setUserid("userid");
                    folder.setName("隐私空间");
                    folder.setParentid("-1");
                    folder.setFtype("H");
                    folder.setLastmod("" + SystemClock.currentThreadTimeMillis());
                    folder.setInner_shared_status("inner");
                    folder.setIsPrivacy("true");
                    folder.setPrivacyLoaded("false");
                    mFolderDao.insert(folder);
                }
                Log.v(TAG, "处理FolderID完成，继续处理FolderContent");
                // Counted only after all writes of the stage, to serve as the base for folder
                // content progress.
                mFolderCount = mFolderDao.count();
                mFolderUnLoadedCount = mFolderContentQB.count();
                Log.v(TAG, "处理FolderID完成，= " + mFolderCount + " , 剩余 = " + mFolderUnLoadedCount);
                mHandler.sendEmptyMessage(MyHandler.MSG_CHECK_FOLDER_CONTENT);
            }

            // Sets tenant id "Update" on every local folder whose id is in the list and saves them
            // in one transaction. Ids with no local row are skipped, and an empty lookup writes
            // nothing.
            private void updateLocal(List<String> ids) {
                List<Folder> folders = mFolderDao.queryBuilder().where(FolderDao.Properties.Folderid.in(ids)).list();
                for (int i = 0; folders != null && i < folders.size(); i++) {
                    folders.get(i).setTenantid("Update");
                }
                if (folders != null && !folders.isEmpty()) {
                    mFolderDao.updateInTx(folders);
                }
            }
        };

        // Both the subscription and the consumer run on io threads, keeping database and network
        // work off the handler's thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Folder content stage, one batch per call. It takes up to 2000 pending rows, requests their
     * details with getFoldersInfo, writes the returned folders and sends MSG_CHECK_FOLDER_CONTENT
     * again. When no pending rows remain it completes and moves to the file id stage.
     */
    private void checkFolderContent() {
        // Ids of the current batch. subscribe fills it before the request, and onNext reads it to
        // find folders the server did not return.
        final List<String> folderid = new ArrayList<>(0);
        Observable<GetAllFoldersResult> observable = Observable.create(new ObservableOnSubscribe<GetAllFoldersResult>() {

            @Override
            public void subscribe(@NonNull final ObservableEmitter<GetAllFoldersResult> e) throws Exception {
                // 从待处理Folder查询一批，进行处理
                List<Folder> folderList = mFolderContentQB.limit(LIMIT_SIZE).list();
                // Lowered as soon as a batch is taken, so the next progress report counts this
                // batch as loaded.
                mFolderUnLoadedCount -= folderList.size();
                // An empty batch means nothing is pending, so the emitter completes and the
                // observer's onComplete starts the file stages.
                if (!folderList.isEmpty()) {
                    folderid.clear();
                    for (int i = 0; i < folderList.size(); i++) {
                        folderid.add(folderList.get(i).getFolderid());
                    }
                    FolderApi.getInstance().getFoldersInfo(folderid, new FolderApi.GetAllFoldersListener() {

                        @Override
                        public void onSuccess(GetAllFoldersResult result) {
                            if (result != null) {
                                e.onNext(result);
                            } else {
                                onError(404, "返回结果为空");
                            }
                        }

                        @Override
                        public void onError(int errcode, String errmsg) {
                            // A failure, including a null result, ends the run through
                            // MSG_SYNC_ERROR and posts event 2 with the code and message.
                            Log.v(TAG, "获取FolderContent异常：" + errcode + " , " + errmsg);
                            mHandler.sendEmptyMessage(MyHandler.MSG_SYNC_ERROR);
                            EBSync_event event = new EBSync_event(2);
                            event.setErrcode(errcode);
                            event.setErrmsg(errmsg);
                            EventBus.getDefault().post(event);
                        }

                    });
                } else {
                    // 没有数据，直接调到下一步
                    e.onComplete();
                }
            }

        });

        Observer<GetAllFoldersResult> observer = new Observer<GetAllFoldersResult>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull GetAllFoldersResult result) {
                Log.v(TAG, "开始处理FolderContent");
                List<com.evberia.wocloud.android.lib.pojos.folders.Folder> remoteFolders = result.getFolders();
                List<Folder> localFolders = new ArrayList<>(0);
                MyBackupRemoteDataSource.remoteFolderToLocalFolder(remoteFolders, localFolders);
                // Converted remote folders replace their local rows in one transaction.
                mFolderDao.insertOrReplaceInTx(localFolders);
                // Rows of this batch that the server did not return are removed, so they do not
                // stay pending.
                List<String> missing = new ArrayList<>(folderid);
                // The loop ends only when the pending query returns nothing, so each round must
                // take its rows out of the pending set. Rewritten rows leave it if they now carry
                // a name and a tenant id other than "Update"; unreturned ones leave through the
                // delete below. For example, batch [a, b, c] with a and c returned leaves missing
                // [b].
                for (int i = 0; i < localFolders.size(); i++) {
                    missing.remove(localFolders.get(i).getFolderid());
                }
                // Deletes run over sublists of 200; 450 missing ids give chunks [0,200), [200,400)
                // and [400,450).
                for (int i = 0; i < missing.size(); i += LIMIT_DELETE_SIZE) {
                    mFolderDao.queryBuilder().where(FolderDao.Properties.Folderid.in(
                            missing.subList(i, Math.min(i + LIMIT_DELETE_SIZE, missing.size()))))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                Log.v(TAG, "处理FolderContent完成，继续处理FileID");
                // Loops back for the next batch through the handler, which first reports progress.
                mHandler.sendEmptyMessage(MyHandler.MSG_CHECK_FOLDER_CONTENT);
            }

            // Failures reach the run through the listener's MSG_SYNC_ERROR path; the emitter is
            // never given an error.
            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                // Event 3 marks the end of the folder stages, and the file id stage follows.
                EventBus.getDefault().post(new EBSync_event(3));
                mHandler.sendEmptyMessage(MyHandler.MSG_CHECK_FILE_ID);
            }
        };

        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * File id stage. It applies the same change-list handling as the folder stage to four change
     * groups, getBvideo, getBmusic, getBpicture and getBfile, requested with the types
     * "201,202,203,204". It then stores the response time and counts pending files.
     */
    private void checkFileID() {
        Observable<MediaSyncResult> observable = Observable.create(new ObservableOnSubscribe<MediaSyncResult>() {

            @Override
            public void subscribe(@NonNull final ObservableEmitter<MediaSyncResult> e) throws Exception {
                Log.v(TAG, "网络获取FileID");
                MediaApi.getInstance().mediaSync(mSyncTimeStamp, "201,202,203,204", new MediaApi.MediaSyncListener() {

                    @Override
                    public void onSuccess(MediaSyncResult result) {
                        if (result != null) {
                            e.onNext(result);
                        } else {
                            onError(404, "返回结果为空");
                        }
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        // A failure ends the run through MSG_SYNC_ERROR and posts event 4.
                        Log.v(TAG, "获取FileID异常：" + errcode + " , " + errmsg);
                        mHandler.sendEmptyMessage(MyHandler.MSG_SYNC_ERROR);
                        EBSync_event event = new EBSync_event(4);
                        event.setErrcode(errcode);
                        event.setErrmsg(errmsg);
                        EventBus.getDefault().post(event);
                    }
                });
            }
        });

        Observer<MediaSyncResult> observer = new Observer<MediaSyncResult>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            // Each group goes through the same three passes as folders: new, then deleted, then
            // updated. The shared list is cleared between groups so one group's ids are not
            // applied again with the next. For updates, both the U and B lists of a group are
            // marked pending.
            @Override
            public void onNext(@NonNull MediaSyncResult result) {
                Log.v(TAG, "开始处理FileID");
                // 先清空，入库
                if (mSyncTimeStamp.equals("0")) {
                    // In a full sync the file table is emptied first, so afterwards it holds only
                    // the ids this result lists as new.
                    mFileDao.deleteAll();
                    Log.v(TAG, "清空File表完成");
                }
                MediaSyncResult.Change cVideo = result.getBvideo();
                MediaSyncResult.Change cMusic = result.getBmusic();
                MediaSyncResult.Change cPicture = result.getBpicture();
                MediaSyncResult.Change cFile = result.getBfile();
                // 新增到本地
                List<String> fileids = new ArrayList<>(0);
                List<String> tmpids = cVideo.getN();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                addToLocal(fileids);
                fileids.clear();
                tmpids = cMusic.getN();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                addToLocal(fileids);
                fileids.clear();
                tmpids = cPicture.getN();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                addToLocal(fileids);
                fileids.clear();
                tmpids = cFile.getN();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                addToLocal(fileids);
                fileids.clear();
                // 删除本地的
                tmpids = cVideo.getD();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                removeID(fileids);
                fileids.clear();
                tmpids = cPicture.getD();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                removeID(fileids);
                fileids.clear();
                tmpids = cMusic.getD();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                removeID(fileids);
                fileids.clear();
                tmpids = cFile.getD();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                removeID(fileids);
                fileids.clear();
                //需要同时更新的，get('u')和get('b')
                tmpids = cVideo.getU();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                tmpids = cVideo.getB();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                updateID(fileids);
                fileids.clear();
                tmpids = cMusic.getU();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                tmpids = cMusic.getB();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                updateID(fileids);
                fileids.clear();
                tmpids = cPicture.getU();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                tmpids = cPicture.getB();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                updateID(fileids);
                fileids.clear();
                tmpids = cFile.getU();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                tmpids = cFile.getB();
                if (tmpids != null && !tmpids.isEmpty()) {
                    fileids.addAll(tmpids);
                }
                updateID(fileids);
                // 记录本次同步时间
                DataTool.setShareData("mybackup_last_sync_date2", result.getResponse_time());
                // Before this call the response time has been saved under
                // "mybackup_last_sync_date2". The emitter emits one item and never completes, so
                // onComplete is called directly; it counts pending files and starts the file
                // content stage.
                onComplete();
            }

            // Splits the ids into lookups of 500 and marks the matching file rows pending through
            // updateLocal. A null or empty list does nothing.
            private void updateID(List<String> fileids) {
                if (fileids != null && !fileids.isEmpty()) {
                    Log.v(TAG, "updateID = " + fileids.size());
                    List<String> ids = new ArrayList<>(0);
                    for (int k = 0; k < fileids.size(); k++) {
                        ids.add(fileids.get(k));
                        if (ids.size() == LIMIT_UPDATE_SIZE) {
                            // 查询数据库，更新记录
                            updateLocal(ids);
                            ids.clear();
                        }
                    }
                    if (!ids.isEmpty()) {
                        // 查询数据库，更新记录
                        updateLocal(ids);
                    }
                    Log.v(TAG, "updateID OK");
                }
            }

            // Sets tenant id "Update" on every local file whose id is in the list and saves them
            // in one transaction. Ids with no local row are skipped.
            private void updateLocal(List<String> ids) {
                List<File> files = mFileDao.queryBuilder().where(FileDao.Properties.Fileid.in(ids)).list();
                for (int i = 0; files != null && i < files.size(); i++) {
                    files.get(i).setTenantid("Update");
                }
                if (files != null && !files.isEmpty()) {
                    mFileDao.updateInTx(files);
                }
            }

            // Deletes file rows by id in IN-clause chunks of 200, with the remainder after the
            // loop. A null or empty list does nothing.
            private void removeID(List<String> fileids) {
                if (fileids != null && !fileids.isEmpty()) {
                    Log.v(TAG, "removeID = " + fileids.size());
                    List<String> ids = new ArrayList<>(0);
                    for (int i = 0; i < fileids.size(); i++) {
                        ids.add(fileids.get(i));
                        if (ids.size() == LIMIT_DELETE_SIZE) {
                            // 按fileid删除
                            mFileDao.queryBuilder().where(FileDao.Properties.Fileid.in(ids))
                                    .buildDelete().executeDeleteWithoutDetachingEntities();
                            ids.clear();
                        }
                    }
                    if (!ids.isEmpty()) {
                        mFileDao.queryBuilder().where(FileDao.Properties.Fileid.in(ids))
                                .buildDelete().executeDeleteWithoutDetachingEntities();
                    }
                    Log.v(TAG, "removeID OK");
                }
            }

            // Inserts one bare row per id, holding only the file id so it matches the pending
            // query, in transactions of up to 2000 rows.
            private void addToLocal(List<String> fileids) {
                if (fileids != null && !fileids.isEmpty()) {
                    List<File> ids = new ArrayList<>(0);
                    String id;
                    File f;
                    for (int i = 0; i < fileids.size(); i++) {
                        id = fileids.get(i);
                        f = new File();
                        f.setFileid(id);
                        ids.add(f);
                        if (ids.size() == LIMIT_INSERT_SIZE) {
                            // 入库
                            Log.v(TAG, "addToLocal = " + ids.size());
                            mFileDao.insertOrReplaceInTx(ids);
                            Log.v(TAG, "addToLocal OK");
                            ids.clear();
                        }
                    }
                    if (!ids.isEmpty()) {
                        Log.v(TAG, "addToLocal = " + ids.size());
                        mFileDao.insertOrReplaceInTx(ids);
                        Log.v(TAG, "addToLocal OK");
                    }
                }
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                Log.v(TAG, "处理FileID完成，继续处理FileContent");
                // Counted only after all writes of the stage, to serve as the base for file
                // content progress.
                mFileCount = mFileDao.count();
                mFileUnLoadedCount = mFileContentQB.count();
                Log.v(TAG, "处理FileID完成，= " + mFileCount + " , 剩余 = " + mFileUnLoadedCount);
                mHandler.sendEmptyMessage(MyHandler.MSG_CHECK_FILE_CONTENT);
            }
        };

        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * File content stage, mirroring the folder content stage. Each call handles one batch of up to
     * 2000 pending files, with details from getFilesInfo. It loops through MSG_CHECK_FILE_CONTENT
     * until nothing is pending, then sends MSG_SYNC_SUCCESS.
     */
    private void checkFileContent() {
        // Ids of the current batch, shared between subscribe and onNext as in the folder content
        // stage.
        final List<String> ids = new ArrayList<>(0);
        Observable<GetAllFilesResult> observable = Observable.create(new ObservableOnSubscribe<GetAllFilesResult>() {

            @Override
            public void subscribe(@NonNull final ObservableEmitter<GetAllFilesResult> e) throws Exception {
                // 从待处理File查询一批，进行处理
                List<File> fileList = mFileContentQB.limit(LIMIT_SIZE).list();
                // Lowered before the request, so the next progress report treats this batch as
                // loaded.
                mFileUnLoadedCount -= fileList.size();
                if (!fileList.isEmpty()) {
                    ids.clear();
                    for (int i = 0; i < fileList.size(); i++) {
                        ids.add(fileList.get(i).getFileid());
                    }
                    FileApi.getInstance().getFilesInfo(ids, new FileApi.GetAllFilesListener() {

                        @Override
                        public void onSuccess(GetAllFilesResult result) {
                            if (result != null) {
                                e.onNext(result);
                            } else {
                                onError(404, "返回结果为空");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // A failure, including a null result, ends the run through
                            // MSG_SYNC_ERROR and posts event 5.
                            Log.v(TAG, "获取FileContent异常：" + code + " , " + msg);
                            mHandler.sendEmptyMessage(MyHandler.MSG_SYNC_ERROR);
                            EBSync_event event = new EBSync_event(5);
                            event.setErrcode(code);
                            event.setErrmsg(msg);
                            EventBus.getDefault().post(event);
                        }

                    });
                } else {
                    // No pending files are left, so completion finishes the run.
                    e.onComplete();
                }
            }

        });

        Observer<GetAllFilesResult> observer = new Observer<GetAllFilesResult>() {

            @Override
            public void onSubscribe(@NonNull Disposable d) {

            }

            @Override
            public void onNext(@NonNull GetAllFilesResult result) {
                Log.v(TAG, "开始处理FileContent");
                List<com.evberia.wocloud.android.lib.pojos.files.File> remoteFiles = result.getFiles();
                List<File> localFiles = new ArrayList<>(0);
                MyBackupRemoteDataSource.remoteFileToLocalFile(remoteFiles, localFiles);
                // Returned files replace their local rows in one transaction. Ids missing from the
                // reply are deleted below in chunks of 200, so the next round does not fetch them
                // again.
                mFileDao.insertOrReplaceInTx(localFiles);
                // Rows of this batch that the server did not return are removed, as for folders.
                List<String> missing = new ArrayList<>(ids);
                for (int i = 0; i < localFiles.size(); i++) {
                    missing.remove(localFiles.get(i).getFileid());
                }
                for (int i = 0; i < missing.size(); i += LIMIT_DELETE_SIZE) {
                    mFileDao.queryBuilder().where(FileDao.Properties.Fileid.in(
                            missing.subList(i, Math.min(i + LIMIT_DELETE_SIZE, missing.size()))))
                            .buildDelete().executeDeleteWithoutDetachingEntities();
                }
                Log.v(TAG, "处理FileContent完成");
                // Next batch goes through the handler, which updates progress first.
                mHandler.sendEmptyMessage(MyHandler.MSG_CHECK_FILE_CONTENT);
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                Log.v(TAG, "FileContent同步完成");
                // Final message of a successful run, leading to progress 100 and a stored success
                // status.
                mHandler.sendEmptyMessage(MyHandler.MSG_SYNC_SUCCESS);
            }
        };

        observable.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Progress is posted only during a full sync, as event 6 carrying the percentage in the error
     * code field; incremental runs report none.
     */
    private void sendSyncProgress(int progress) {
        if (mSyncTimeStamp.equals("0")) {
            EBSync_event event = new EBSync_event(6);
            event.setErrcode(progress);
            EventBus.getDefault().post(event);
        }
    }

}
