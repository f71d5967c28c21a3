/*
 * Declares the two interfaces that connect the group-file screen's presenter and view. The
 * presenter side takes user actions: opening a group by id, item clicks and checks, select all or
 * none, download, upload entry points, dumping or deleting shares, quick sync and the back key.
 * The view side exposes what the presenter may drive: toasts, progress and VIP dialogs, the file
 * list and check mode, previews, activity launches, permission requests, the group title and the
 * footer counts. Neither interface holds state; any call order lives in the classes that implement
 * them.
 */
package com.unicom.wocloud.groupshare.groupfile;

import android.content.Context;
import android.net.Uri;
import android.widget.LinearLayout;

import com.unicom.wocloud.BasePresenter;
import com.unicom.wocloud.BaseView;
import com.unicom.wocloud.database.daos.GroupFile;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.view.WoCloudGroupSpaceFootView;

import java.util.List;

public interface GroupDetailFileContract {
    /**
     * Operations on this side receive user input. Positions passed to onItemClick and onCheckItem
     * are indexes into the list last handed to the view through setListDataSet.
     */
    interface Presenter extends BasePresenter {
        void start(String groupId);

        void onItemClick(int position);

        void onCheckItem(int position);

        void selectAll();

        void selectNone();

        void download();

        List<GroupFile> getAllPictures();

        void backupToGroup(List<String> backupList);

        void dumpGroupShare(String fileIds);

        void deleteGroupShared();

        void onPhotoUploadPresenter();

        void onCreameUploadPresenter();

        void onVideoUploadPresenter();

        void onBackupUploadPresenter();

        boolean onBackKeyPressed();

        void quickSync();

        void checkDumpShare();
    }

    /**
     * Operations on this side carry no logic of their own. isActive and isCheckMode let the
     * presenter ask about the screen's state before it updates it.
     */
    interface View extends BaseView<Presenter> {
        void displayToast(String message);

        void showPreviewPopup(GroupFile groupFile);

        void setListDataSet(List<GroupFile> groupFiles);

        void updateListView();

        void setCheckMode(boolean isMode);

        void showDialogDownLoad(GroupFile item);

        void displayProgressDialog(boolean flag, String msg);

        void startOtherAppToShow(String mimeType, Uri fileUri);

        void startZipActivity(String folderId, String folderName, String zipTempPath, String targetServerPath);

        void onPhotoUploadView();

        void onCreameUploadView();

        void onBackupUploadView();

        void onVideoUploadView();

        void showChooseFolderActivity();

        void showPreviewVideo(MediaMeta mediaFileItem);

        void setGroupTitle(String title);

        boolean isCheckMode();

        void setFootState(WoCloudGroupSpaceFootView.FootState loading, int mImageNum, int mVideoNum);

        boolean isActive();

        void displayVipDialog(boolean b, String toString);

        Context getMyContext();

        void requestPermission(PermissionCode code, int code1);

        void setGroupBottomLin(LinearLayout groupShareBottomLin);
    }
}
