/*
 * Pairs a task-list screen with its presenter: the presenter loads either the current transfer
 * tasks or the history and hands the list to the view, and the view shows short messages and
 * reports whether it is still active.
 */
package com.unicom.wocloud.transferlist;

import android.content.Context;

import com.unicom.wocloud.BasePresenter;
import com.unicom.wocloud.BaseView;
import com.unicom.wocloud.database.daos.TransTask;

import java.util.List;

/**
 * 任务管理的Contract
 */
public interface UDTaskContract {
    interface View extends BaseView<Presenter>{

        void displayToast(String msg);

        /**
         * 返回界面是否仍处于活动状态
         */
        boolean isActive();

        /**
         * Receives the whole list to show; UDTaskPresenter calls it after both the transfer-list
         * and history loads.
         */
        void setListDataSet(List<TransTask> transTasks);
    }

    interface Presenter extends BasePresenter{
        void getTransTaskCount();

        /**
         * 加载任务列表
         */
        void start(boolean isTransTask);

        /**
         * 开始所有任务
         */
        void startAll();

        /**
         * 暂停任务
         */
        void pauseAll();

        /**
         * 删除选中的任务
         */
        void deleteCheck(boolean isTransTaskMod);

        /**
         * The position is resolved by the presenter against its own task data, so it must index
         * the list most recently shown.
         */
        void onItemClick(Context context,int position);
    }
}
