/*
 * Declares the contract between the backup screen's presenter and its view; the interfaces below
 * contain only method signatures. The Presenter offers actions named footView_ for the foot bar's
 * delete, favorite, rename, move, share, download and privacy actions. The View's
 * setFootViewStatus takes the same arguments, in the same order, as FootView.setState.
 */
package com.unicom.wocloud.mybackup;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;

import com.evberia.wocloud.android.lib.pojos.banner.GetActivityBannerResult;
import com.evberia.wocloud.android.lib.pojos.privacy.GetInfoResult;
import com.unicom.wocloud.BasePresenter;
import com.unicom.wocloud.BaseView;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.mybackup.data.ItemDataSet;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.view.WoCloudMyBackupHeadView;

import java.util.List;

public interface MyBackupContract {

    /**
     * Presenter side of the contract, on top of whatever BasePresenter declares.
     */
    public interface Presenter extends BasePresenter {

        void checkDeviceFolder();

        void onVideoUploadPresenter();
        void onPhotoUploadPresenter();
        void onCreameUploadPresenter();
        void onFileUploadPresenter();

        String getCurrentFolderId();

        String getCurrentFolderName();
        /**
         * 是否全部选中
         */
        void selectAllorNone(boolean isAll);
        /**
         * 清除搜索内容
         */
        void clearCache();
        /**
         * 加载不同类型的内容
         */
        void loadContentByType(String type);

        void getUserInfo();

        /**
         * Flat list position, used when items are not grouped by time.
         */
        void onItemClick(int position);

        void chooseOneItem(String folderId);

        /**
         * Returns File entities from the database layer for the timeline pictures.
         */
        List<File> getTimelinePicIds();



        void onCheckItem(int position);
        boolean isRenameFolder();
        boolean isGroup();
        boolean isPrivacy();

        void newFolder(String name);

        void loadTimeLinePicture();

        boolean onBackKeyPressed();

        /**
         * Timeline items are addressed by group and child index, unlike the single position used
         * by onItemClick and onCheckItem.
         */
        void onItemClickTimeline(int groupPosition, int childPosition);

        void onCheckItemTimeline(int groupPosition, int childPosition);

        void privacyGetMedia(String folderId);

        void sortName();

        void sortTime();

        void getActivityBanner();

        void isShowActiveMovedIcon();

        void start(String folderId);

        boolean isFavorite(String selectID);

        GetInfoResult getPrivacyInfo();

        void syncFolderFileFavo(boolean isSuccess);

        void search(String s);

        String getOldName();

        void footView_moveToPrivacy();

        List<File> getCheckedFile();
        void footView_delete();//删除
        void footView_favorite();//收藏或取消收藏
        /**
         * Returns a boolean result, unlike the other footView_ actions, which return nothing.
         */
        boolean footView_rename(String newName);//重命名
        /**
         * Takes a target path and a flag; how isOld is interpreted is up to the implementation.
         */
        void footView_move(String toPath, boolean isOld);
        List<File> getCurrentFolderAllPictures();

        void footView_share();

        /**
         * Takes a Context, unlike the other footView_ actions.
         */
        void footView_download(Context context);
    }

    /**
     * View side; BaseView is parameterised with this contract's Presenter.
     */
    public interface View extends BaseView<Presenter> {


        void onVideoUploadView();
        void onPhotoUploadView();
        void onCreameUploadView();
        void onFileUploadView();
        void updateListView();

        void displayRedPage(boolean isShow, String path, String menuName,String text,String name);

        void setTitleName(String title);

        void setListDataSet(ItemDataSet set);

        void displayToast(String toast);

        boolean isCheckMode();

        /**
         * Head state together with a count, passed to WoCloudMyBackupHeadView.HeadState.
         */
        void setHeadViewStatus(WoCloudMyBackupHeadView.HeadState st, int count);

        /**
         * The arguments follow FootView.setState: state, favorite flag, then the two folder flags.
         */
        void setFootViewStatus(FootView.FootState state,boolean isKeeped,boolean hasPfolder,boolean hasDfolder);

        void setMainBottomView(LinearLayout view);

        void showPreviewPopup(File file);

        void showDialogDownLoad(File file);

        void setCheckMode(boolean b);
        //**
        // 展示
        // 时间轴的数据
        //
        void setTimeLineListDataSet(List<List<File>> timeLineList);

        void privacyNotExist();

        void pushRecyclerViewPosiont();

        void restoreRecyclerViewPosition();

        void setScrollToPositionZero();

        void getResultActivityBanners(GetActivityBannerResult result);

        void displayProgressDialog(boolean isShow,String type);

        void privacyOpenValidateActivity();

        void showPreviewVideo(MediaMeta fileLook);

        void startZipActivity(String fileId, String fileName);

        void startOtherAppToShow(String localUrl, Uri parse);

        void clearSearchTextView();

        void sendSNS(String path, String fileType, String shareUrl, Bitmap bitmap2);

        Context getMyContext();

        /**
         * Takes a PermissionCode and an int argument.
         */
        void requestPermission(PermissionCode uploadPhoto, int paramsInt);

        boolean isActive();
    }


}
