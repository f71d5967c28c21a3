/*
 * Declares callback-based loading and counting of upload/download TransTask records, a getCache
 * accessor, and bulk start, pause and delete-checked operations. LoadCallback and ExcuteCallback
 * also carry an error code and message, while GetCountCallback reports only success.
 */
package com.unicom.wocloud.transferlist.data;

import com.unicom.wocloud.database.daos.TransTask;

import java.util.List;

/**
 * 上传下载TransTask数据源数据存取的接口。可以由具体类实现，也可以代理实现。
 *
 */

public interface UDTaskDataSourceContract {

    void loadTransTask(LoadCallback callback);

    void loadHistory(LoadCallback callback);

    void getTransTaskCount(GetCountCallback callback);

    List<TransTask> getCache();

    void startAll();

    void pauseAll();

    void deleteCheck(boolean isTransTaskMod);

    interface LoadCallback {
        void onLoaded(List<TransTask> tasks);
        void onError(int errorCode, String errorMessage);
    }

    interface ExcuteCallback {
        void onSuccess();
        void onError(int errorCode, String errorMessage);
    }

    interface GetCountCallback {
        void onSuccess(long result);
    }

}
