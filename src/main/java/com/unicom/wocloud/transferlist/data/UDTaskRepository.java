/*
 * Serves the TransTask data contract straight from the greenDAO TransTaskDao as a lazily created
 * singleton. Both loads apply one action filter with opposite status filters, and each replaces a
 * single shared cache list that is also handed to the callback. startAll, pauseAll and deleteCheck
 * then act on that cache, write back to the database, and notify UDTaskWorkServiceHelper or post
 * TransTaskChanged. Everything runs synchronously on the caller's thread.
 */
package com.unicom.wocloud.transferlist.data;

import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.daos.TransTaskDao;
import com.unicom.wocloud.events.TransTaskChanged;
import com.unicom.wocloud.mybackup.data.source.local.MyBackupLocalDataSource;
import com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 上传下载TransTask数据存取接口实现
 *
 */
public class UDTaskRepository implements UDTaskDataSourceContract {

    private static UDTaskRepository INSTANCE = null;

    private MyBackupRemoteDataSource mRemoteDataSource;
    private MyBackupLocalDataSource mLocalDataSource;

    private boolean mCacheIsDirty = false;
    /**
     * Null until a load runs; startAll, pauseAll and deleteCheck call size() on it, so a load must
     * come first.
     */
    private List<TransTask> mItemDataSetCache;

    private UDTaskRepository() {
    }

    /**
     * After destroyInstance, the next call builds a new instance whose cache is null.
     */
    public static UDTaskRepository getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UDTaskRepository();
        }
        return INSTANCE;
    }

    public static void destroyInstance() {
        INSTANCE = null;
    }

    @Override
    public void loadTransTask(LoadCallback callback) {
        TransTaskDao dao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();

        // Excludes the listed actions and the statuses C, M and A, oldest first; getTransCount
        // uses the same conditions, so its count matches this list's size.
        List<TransTask> result = dao.queryBuilder().where(TransTaskDao.Properties.Action.notIn("AUP", "AUV", "AUC", "AUS", "CD", "SD", "WOPU"),
                TransTaskDao.Properties.Status.notIn("C", "M", "A")
        ).orderAsc(TransTaskDao.Properties.CreateTime).list();

        // The callback gets the cache itself, so flags the caller sets on these items, such as the
        // checked flag, are what deleteCheck reads.
        mItemDataSetCache = new ArrayList<>(result);
        callback.onLoaded(mItemDataSetCache);
    }

    @Override
    public void loadHistory(LoadCallback callback) {
        TransTaskDao dao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();

        // The status condition is inverted to only C, M or A, newest first.
        List<TransTask> result = dao.queryBuilder().where(TransTaskDao.Properties.Action.notIn("AUP", "AUV", "AUC", "AUS", "CD", "SD", "WOPU"),
                TransTaskDao.Properties.Status.in("C", "M", "A")
        ).orderDesc(TransTaskDao.Properties.CreateTime).list();

        mItemDataSetCache = new ArrayList<>(result);
        callback.onLoaded(mItemDataSetCache);
    }

    @Override
    public void getTransTaskCount(GetCountCallback callback) {
        getTransCount(callback);

    }

    public static void getTransCount(GetCountCallback callback) {
        TransTaskDao dao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        // Loads every matching row just to take its size, widened from int to long.
        List<TransTask> temp = dao.queryBuilder().where(TransTaskDao.Properties.Action.notIn("AUP", "AUV", "AUC", "AUS", "CD", "SD", "WOPU"),
                TransTaskDao.Properties.Status.notIn("C", "M", "A")
        ).list();
        callback.onSuccess(temp.size());
    }

    @Override
    public List<TransTask> getCache() {
        return mItemDataSetCache;
    }

    @Override
    public void startAll() {
        TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        int len = mItemDataSetCache.size();
        for (int i = 0; i < len; i++) {
            TransTask task = mItemDataSetCache.get(i);
            // C, M and A are left alone; any other status becomes N with its message cleared, so
            // P, C, E become N, C, N.
            if (!(task.getStatus().equals("C") || task.getStatus().equals("M")
                    || task.getStatus().equals("A"))) {
                task.setStatus("N");
                task.setStatusMsg("");
            }
        }
        // Writes the whole cache in one transaction, unchanged rows included, before refreshing.
        transTaskDao.updateInTx(mItemDataSetCache);

        UDTaskWorkServiceHelper.getInstance().refresh();
    }

    @Override
    public void pauseAll() {
        TransTaskDao transTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();
        int len = mItemDataSetCache.size();
        for (int i = 0; i < len; i++) {
            TransTask task = mItemDataSetCache.get(i);
            if (!(task.getStatus().equals("C") || task.getStatus().equals("M")
                    || task.getStatus().equals("A"))) {
                task.setStatus("P");
                task.setStatusMsg("");
            }
        }
        // Persists first, then posts the change event, then stops the running task.
        transTaskDao.updateInTx(mItemDataSetCache);

        EventBus.getDefault().post(new TransTaskChanged());
        UDTaskWorkServiceHelper.getInstance().stopTask();
    }

    @Override
    public void deleteCheck(boolean isTransTaskMod) {
        TransTaskDao udTaskDao = GreenDaoHelper.getInstance().getDaoSession().getTransTaskDao();

        int len = mItemDataSetCache.size();
        for (int i = 0; i < len; i++) {
            TransTask task = mItemDataSetCache.get(i);
            if (task.ismChecked()) {

                udTaskDao.delete(task);

                // Work is stopped only in task mode and only for status S; several such tasks call
                // stopTask more than once.
                if (isTransTaskMod && task.getStatus().equals("S")) {
                    //删除的任务正在执行中，停止task
                    UDTaskWorkServiceHelper.getInstance().stopTask();
                }
            }
        }

        // Posted once after the loop, even if nothing was checked.
        EventBus.getDefault().post(new TransTaskChanged());
    }

}
