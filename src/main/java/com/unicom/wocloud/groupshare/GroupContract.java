/*
 * Defines the view and presenter contract for the group list screen. The presenter loads group
 * pages, looks up members, checks a group id and module flags, then drives the view through its
 * list-update, progress-dialog, toast, permission and group-detail navigation methods. The view
 * also exposes its Context and an isActive flag.
 */
package com.unicom.wocloud.groupshare;

import android.content.Context;

import com.unicom.wocloud.BasePresenter;
import com.unicom.wocloud.BaseView;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.util.List;

public interface GroupContract {
    interface View extends BaseView<Presenter> {

        void updateListView();

        void setListDataSet(List<Group> datalist);

        void showGroupDetailActivity(String groupId);

        Context getMyContext();

        boolean isActive();

        void requestPermission(PermissionCode code, int type);

        void displayProgressDialog(boolean display, String messgage);

        void displayToast(String result);
    }

    interface Presenter extends BasePresenter {

        void start(int requestType, boolean isInit);

        void getMoudlesEnable();

        void loadGroupData(int isNextpage);

        void getGroupMemberById(String groupId);

        void checkGroupValidate(String groupid);
    }
}
