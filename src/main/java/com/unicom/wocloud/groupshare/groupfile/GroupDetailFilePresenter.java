/*
 * Drives the group file screen: it loads one group and its shared files from the local database,
 * shows them, and turns user actions into repository calls, previews, downloads or dialogs.
 * start(groupid) has to run first, because it sets the current group and the file list that almost
 * every other method reads. Data moves from the repository into the local database, is then
 * re-read by loadAllGroupFile into mDataSet, and is handed to the view. The checked flag on each
 * GroupFile in mDataSet is the only selection state. Selection methods change it,
 * updateFootHeadViewStatus turns it into a footer mode, and the batch actions (delete, download,
 * dump) collect the checked rows from it.
 */
package com.unicom.wocloud.groupshare.groupfile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.VODApi;
import com.evberia.wocloud.android.lib.pojos.vod.GetVedioPlayUrlResult;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.Group;
import com.unicom.wocloud.database.daos.GroupDao;
import com.unicom.wocloud.database.daos.GroupFile;
import com.unicom.wocloud.database.daos.GroupFileDao;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.groupshare.data.GroupDataSourceContract;
import com.unicom.wocloud.groupshare.data.GroupRepository;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.view.WoCloudGroupSpaceFootView;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter between the group file view and GroupRepository; it also queries the GreenDao session
 * directly for the group row and the file list.
 */
public class GroupDetailFilePresenter implements GroupDetailFileContract.Presenter {

    private final GroupRepository mRepository;

    private final GroupDetailFileContract.View mView;

    /**
     * Set only in start(groupid) when the group row exists; backupToGroup, deleteGroupShared,
     * dumpGroupShare and quickSync read its group id.
     */
    private Group mCurrGroup = null;
    /**
     * Replaced wholesale on every reload with date-descending rows for the current group; stays
     * null until the first load, so view positions index straight into it.
     */
    private List<GroupFile> mDataSet = null;

    /**
     * checkNotNull rejects a missing collaborator, and the view is then told to use this
     * presenter.
     */
    public GroupDetailFilePresenter(@NonNull GroupRepository repository,
                                    @NonNull GroupDetailFileContract.View view) {
        mRepository = Utils.checkNotNull(repository, "GroupRepository cannot be null");
        mView = Utils.checkNotNull(view, "GroupDetailFileContract.View cannot be null!");
        mView.setPresenter(this);
    }

    /**
     * No-argument start does nothing; the screen is started through start(groupid).
     */
    @Override
    public void start() {

    }

    /**
     * If no group row matches, nothing happens: no title, no list, and mCurrGroup stays null. The
     * cached path needs both a non-empty local file table and a stored last-sync date. For
     * example, cached rows with an empty date still trigger a full sync.
     */
    @Override
    public void start(String groupid) {

        List<Group> groups = GreenDaoHelper.getInstance().getDaoSession().getGroupDao()
                .queryBuilder().where(GroupDao.Properties.Groupid.eq(groupid)).list();
        if (!groups.isEmpty()) {
            mCurrGroup = groups.get(0);
            mView.setGroupTitle(mCurrGroup.getGroup_name());
            String lastLoadedDate = DataTool.getShareData("groupfile_last_sync_date"
                    + groupid, "");
            if (!mRepository.isGroupFileEmpty(groupid)
                    && !TextUtils.isEmpty(lastLoadedDate)) {
                loadAllGroupFile(groupid);
                quickSync();
            } else {
                syncGroupFile(groupid);
            }
        }
    }

    /**
     * Full sync under a progress dialog. On success the list is re-read from the database before
     * the dialog closes; on failure only a toast with the server message appears.
     */
    private void syncGroupFile(final String groupid) {
        mView.displayProgressDialog(true, "请稍后...");
        mRepository.syncGroupFile(groupid, new GroupDataSourceContract.ExcuteCallback() {
            @Override
            public void onSuccess() {
                loadAllGroupFile(groupid);
                mView.displayProgressDialog(false, "");
            }

            @Override
            public void onError(int errcode, String errmsg) {
                mView.displayProgressDialog(false, "");
                mView.displayToast("获取文件失败：" + errmsg);
            }
        });
    }

    /**
     * The position comes from the adapter, which was given mDataSet itself, so indexes line up as
     * long as the list has not been reloaded since.
     */
    @Override
    public void onItemClick(int position) {
        GroupFile file = mDataSet.get(position);
        handleFileClick(file);
    }

    /**
     * A local copy counts as complete only when the stored size string equals the file length
     * written as a decimal. A 2048-byte file with size "2048" opens locally, while 2047 bytes
     * falls through to preview or download. The path uses only the file name, so two group files
     * with the same name share one local path.
     */
    private void handleFileClick(GroupFile file) {
        String mediaPath = Constants.BACKUP_FILESAVE_PATH + File.separator
                + file.getName();
        File localFile = new File(mediaPath);
        boolean isFileExit = localFile.exists();
        boolean isFileComplete = false;
        if (isFileExit && file.getSize().equals(localFile.length() + "")) {
            isFileComplete = true;
        }
        if (isFileComplete) {
            openMyFiles(localFile, file);
        } else {
            // A false result, including unknown or unhandled types, makes the view offer a
            // download instead.
            boolean isSuccessPreview = previewMediaObject(file);
            if (isSuccessPreview == false) {
                mView.showDialogDownLoad(file);
            }
        }
    }

    /**
     * Returns true when it took over the click (picture popup, any video path, or any archive
     * path) and false otherwise. A null file or a null media type shows a toast and still returns
     * false, so the download dialog follows. The music branch leaves the result false.
     */
    private boolean previewMediaObject(GroupFile file) {
        boolean previewed = false;
        if (file == null) {
            mView.displayToast("不支持此格式文件");
        } else {
            String mediaName = file.getName();
            String nameType = WoCloudUtils.getMediaType(mediaName);
            LogUtil.d("tempa", "previewMediaObject nameType=>" + nameType);
            if (nameType == null) {
                mView.displayToast("不支持此格式文件");
            } else if (nameType.equalsIgnoreCase("picture")) {
                mView.showPreviewPopup(file);
                previewed = true;
            } else if (nameType.equalsIgnoreCase("video")) {
                // The online flag chooses between fetching a VOD play URL and streaming the file
                // URL to an external player.
                if (Constants.OpenOnlineVideo) {
                    String vodEnableStatus = DataTool.getShareData("vod_enable_status", "");
                    String vodEnableMessage = DataTool.getShareData("vod_enable_message", "");
                    // A stored status of "0" shows an announcement dialog with the stored message
                    // instead of playing. Its listener is the no-op field below, so the dialog
                    // only informs.
                    if (!StringUtil.isNullOrEmpty(vodEnableStatus) && vodEnableStatus.equals("0")) {
                        Context myContext = mView.getMyContext();
                        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(myContext,
                                R.style.dialog, "\t\t" + vodEnableMessage, true, false,
                                "系统公告", 6.0F, onClickDefaultLinstener);
                        dialog.show();
                    } else {
                        showPreviewVideo(file);
                    }
                } else {
                    showLocalPreviewVideo(file);
                }
                previewed = true;
            } else if (nameType.equalsIgnoreCase("music")) {
            } else if (nameType.contains("rar") || nameType.contains("zip")) {
                // Archives are always treated as handled, even when a size-limit dialog blocks
                // them.
                previewed = true;
                final Context myContext = mView.getMyContext();
                // The per-user unzip limit defaults to -1, which disables the check; the file size
                // string must parse as a long. With a limit of 104857600 and a 200 MB archive, the
                // limit dialog appears; otherwise the zip viewer opens.
                Long unZipVIPSize = Long.parseLong(DataTool.getShareData(
                        "unzip_limit" + AppInitializer.getUserId(), "-1"));
                Long mZipSize = Long.parseLong(file.getSize());
                if (unZipVIPSize != -1 && mZipSize > unZipVIPSize) {
                    String size = WoCloudUtils.getFormatSize(unZipVIPSize);
                    String vip = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
                    // VIP level "2" users get a plain notice; everyone else gets an upgrade offer
                    // whose confirm button opens VipPreviewActivity.
                    if (vip.equals("2")) {
                        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(myContext,
                                R.style.wocloud_dialog, "解压文件大小超过" + size + "限制", false,
                                new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                                    @Override
                                    public void onOtherClickLintener() {

                                    }

                                    @Override
                                    public void onTouchOutsideLintener() {

                                    }

                                    @Override
                                    public void onOkClickLintener() {

                                    }

                                    @Override
                                    public void onCancelClickLintener() {

                                    }
                                }
                        );
                        // Both flags force the user to leave through a button rather than back or
                        // an outside tap.
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouch(false);
                        dialog.show();
                    } else {
                        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(myContext,
                                R.style.wocloud_dialog, "解压文件大小超过" + size + "限制,开通白金会员尊享超大权限，点击开通了解详情", "取消", "开通",
                                new WoCloudDefaultDialog.OnClickDefaultLinstener() {
                                    @Override
                                    public void onOkClickLintener() {
                                        myContext.startActivity(new Intent(myContext, VipPreviewActivity.class));
                                    }

                                    @Override
                                    public void onCancelClickLintener() {

                                    }

                                    @Override
                                    public void onOtherClickLintener() {

                                    }

                                    @Override
                                    public void onTouchOutsideLintener() {

                                    }
                                }
                        );
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouch(false);
                        dialog.show();
                    }
                } else {
                    mView.startZipActivity(file.getFileid(), file.getName(), file.getGroupid(), file.getShareid());
                }
            }


        }
        return previewed;
    }

    /**
     * Builds a direct download URL carrying the current access token and hands it to an outside
     * app by the MIME type derived from the file extension; a null type only shows a toast.
     */
    private void showLocalPreviewVideo(GroupFile file) {
        String type = WoCloudUtils.getMediaTypeForEnd(file.getName());
        if (type == null) {
            mView.displayToast("不支持此格式文件");
        } else {
            String url = RequestURL.SERVERIP + "/sapi/media/bvideo?action=download&id=" +
                    file.getFileid() + "&access-token=" + WoCloudNetManager.getInstance().getAccessToken();
            mView.startOtherAppToShow(type, Uri.parse(url));
        }
    }

    /**
     * Asynchronous: the progress dialog opens before the request and closes in either callback.
     */
    private void showPreviewVideo(final GroupFile file) {
        mView.displayProgressDialog(true, "获取播放地址...");
        VODApi.getInstance().getVedioPlayUrl(file.getFileid(), file.getOwnerid(), new
                VODApi.GetVedioPlayUrlListener() {
                    @Override
                    public void onSuccess(GetVedioPlayUrlResult result) {
                        // On success the dialog is closed only if the view is still active, but
                        // the result is still acted on afterwards.
                        if (mView.isActive()) {
                            mView.displayProgressDialog(false, "");
                        }
                        // Only a result type of "6" is treated as playable; any other type shows
                        // the server tips, or a fixed message when the tips are empty.
                        if (!result.getType().equals("6")) {
                            String tip = result.getTips();
                            if (TextUtils.isEmpty(tip)) {
                                tip = "无法获取播放地址";
                            }
                            mView.displayToast(tip);
                        } else {
                            // The player gets a MediaMeta holding the file id, name and returned
                            // URL.
                            MediaMeta meta = new MediaMeta();
                            meta.setId(file.getFileid());
                            meta.setName(file.getName());
                            meta.setViewurl(result.getUrl());
                            mView.showPreviewVideo(meta);
                        }
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        mView.displayProgressDialog(false, "");
                        mView.displayToast("无法获取播放地址");
                    }
                });
    }

    /**
     * Shared no-op listener for the announcement dialog shown when online video is switched off.
     */
    private WoCloudDefaultDialog.OnClickDefaultLinstener onClickDefaultLinstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
        @Override
        public void onOkClickLintener() {

        }

        @Override
        public void onCancelClickLintener() {

        }

        @Override
        public void onOtherClickLintener() {

        }

        @Override
        public void onTouchOutsideLintener() {

        }
    };

    /**
     * Opens a file whose local copy is already complete. The type checks run in order: unknown
     * type, the contact-card name, archives, "sms", and then everything else by MIME type.
     */
    private void openMyFiles(File file, GroupFile groupFile) {
        // Used for the VIP-level notice, which has nothing to do on any button.
        final WoCloudDefaultDialog.OnClickDefaultLinstener noOpListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

            @Override
            public void onOkClickLintener() {

            }

            @Override
            public void onCancelClickLintener() {

            }

            @Override
            public void onOtherClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }
        };
        // The upgrade offer's confirm button opens the VIP page.
        WoCloudDefaultDialog.OnClickDefaultLinstener vipListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

            @Override
            public void onOkClickLintener() {
                Context mContext = mView.getMyContext();
                mContext.startActivity(new Intent(mContext, VipPreviewActivity.class));
            }

            @Override
            public void onCancelClickLintener() {
            }

            @Override
            public void onOtherClickLintener() {

            }

            @Override
            public void onTouchOutsideLintener() {

            }
        };

        // The type here comes from the local file name, which handleFileClick built from the group
        // file name.
        String mediaName = file.getName();
        String nameType = WoCloudUtils.getMediaType(mediaName);
        if (nameType == null) {
            mView.displayToast("不支持此格式文件");
        } else if (mediaName.equals("通讯录.cards")) {

        } else if (nameType.contains("rar") || nameType.contains("zip")) {
            final Context myContext = mView.getMyContext();
            // Same size rule as in previewMediaObject, with the size read from the group file
            // record rather than the local file.
            Long unZipVIPSize = Long.parseLong(DataTool.getShareData("unzip_limit" + AppInitializer.getUserId(), "-1"));
            Long mZipSize = Long.parseLong(groupFile.getSize());
            if (unZipVIPSize != -1 && mZipSize > unZipVIPSize) {
                String size = WoCloudUtils.getFormatSize(unZipVIPSize);
                String vip = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
                if (vip.equals("2")) {
                    WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(myContext,
                            R.style.wocloud_dialog, "解压文件大小超过" + size + "限制", false, noOpListener);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouch(false);
                    dialog.show();
                } else {
                    WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(myContext,
                            R.style.wocloud_dialog, "解压文件大小超过" + size + "限制，开通白金会员尊享超大权限，点击开通了解详情", "取消", "开通", vipListener);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouch(false);
                    dialog.show();
                }
            } else {
                mView.startZipActivity(groupFile.getFileid(), groupFile.getName(), groupFile.getGroupid(), groupFile.getShareid());
            }
        } else if (nameType.equals("sms")) {

        } else {
            String type = WoCloudUtils.getMIMEType(file);
            if (type == null) {
                mView.displayToast("不支持此格式文件");
            } else {
                Uri uri = Uri.fromFile(file);
                mView.startOtherAppToShow(type, uri);
            }
        }
    }

    /**
     * The null check covers clicks that arrive before the first load. Every selection change
     * refreshes the list and then recomputes the footer.
     */
    @Override
    public void onCheckItem(int position) {
        if (mDataSet != null) {
            mDataSet.get(position).setmChecked(!mDataSet.get(position).ismChecked());
            mView.updateListView();
            updateFootHeadViewStatus();
        }
    }

    /**
     * Marks every row; a no-op until data is loaded.
     */
    @Override
    public void selectAll() {
        if (mDataSet != null) {
            for (int i = 0; i < mDataSet.size(); i++) {
                mDataSet.get(i).setmChecked(true);
            }
            mView.updateListView();
            updateFootHeadViewStatus();
        }
    }

    /**
     * Clears every row; loadAllGroupFile also calls this after each reload, so a fresh list always
     * starts unselected.
     */
    @Override
    public void selectNone() {
        if (mDataSet != null) {
            for (int i = 0; i < mDataSet.size(); i++) {
                mDataSet.get(i).setmChecked(false);
            }
            mView.updateListView();
            updateFootHeadViewStatus();
        }
    }

    /**
     * Not part of the presenter contract; it only forwards the layout to the view.
     */
    public void setGroupBottomView(LinearLayout view) {
        mView.setGroupBottomLin(view);
    }

    /**
     * Shares the given ids into the current group and reloads the list on success.
     */
    @Override
    public void backupToGroup(List<String> ids) {
        mView.displayProgressDialog(true, "请稍后...");
        mRepository.createGroupShare(mCurrGroup.getGroupid(), ids, new GroupDataSourceContract.ExcuteCallback() {
            @Override
            public void onSuccess() {
                loadAllGroupFile(mCurrGroup.getGroupid());
                mView.displayProgressDialog(false, "");
            }

            @Override
            public void onError(int errcode, String errmsg) {
                mView.displayProgressDialog(false, "");
                try {
                    // The error text is read as JSON with an err_message field. If it does not
                    // parse, only a stack trace is printed and no toast appears.
                    String errMessage = new JSONObject(errmsg).getString("err_message");
                    mView.displayToast("创建共享失败：" + errMessage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Share ids are parsed from strings to longs. With no checked rows there is no request and no
     * dialog.
     */
    @Override
    public void deleteGroupShared() {
        List<Long> ids = new ArrayList<Long>(0);
        for (int i = 0; i < mDataSet.size(); i++) {
            GroupFile file = mDataSet.get(i);
            if (file.ismChecked()) {
                ids.add(Long.parseLong(file.getShareid()));
            }
        }
        if (!ids.isEmpty()) {
            mView.displayProgressDialog(true, "请稍后...");
            mRepository.deleteGroupShared(mCurrGroup.getGroupid(), ids, new GroupDataSourceContract.ExcuteCallback() {
                @Override
                public void onSuccess() {
                    loadAllGroupFile(mCurrGroup.getGroupid());
                    mView.displayProgressDialog(false, "");
                    // Both outcomes leave check mode; only success reloads, which also clears the
                    // checks.
                    mView.setCheckMode(false);
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    mView.displayProgressDialog(false, "");
                    mView.displayToast("删除共享失败：" + errmsg);
                    mView.setCheckMode(false);
                }
            });
        }
    }

    /**
     * One download task is built per checked row and the whole list goes to the transfer helper,
     * even when it is empty. The selection is not cleared afterwards.
     */
    @Override
    public void download() {
        List<TransTask> tasks = new ArrayList<TransTask>(0);
        for (int i = 0; i < mDataSet.size(); i++) {
            GroupFile file = mDataSet.get(i);
            if (file.ismChecked()) {
                TransTask temptask = new TransTask();
                temptask.setFileid(file.getFileid());
                temptask.setName(file.getName());
                temptask.setTotlesize(file.getSize());
                temptask.setCreateTime(System.currentTimeMillis() + "");
                // New tasks start with status "N", action "GD" and zero bytes finished; the task's
                // group field holds the file owner's id.
                temptask.setStatus("N");
                temptask.setAction("GD");
                temptask.setGroupid(file.getOwnerid());
                temptask.setFinishedSize("0");
                // The task path holds an 80x80 thumbnail URL for the file, keyed by file id and
                // owner id.
                String thumbnails = RequestURL.SERVERIP + "/v4/download/files/" + file.getFileid()
                        + "/thumbnails?thumbnail=80x80&userid=" + file.getOwnerid();
                temptask.setPath(thumbnails);
                temptask.setTypestr(WoCloudUtils.getMediaType(file.getName()));
                tasks.add(temptask);
            }
        }
        UDTaskWorkServiceHelper.getInstance().addNewGroupDownloadTask(tasks);
    }

    /**
     * folderid must parse as a long. The request is sent whatever the number of checked rows.
     * Success only shows a toast: the list is not reloaded and the selection stays.
     */
    @Override
    public void dumpGroupShare(String folderid) {
        List<Long> shareids = new ArrayList<Long>(0);
        for (int i = 0; i < mDataSet.size(); i++) {
            GroupFile file = mDataSet.get(i);
            if (file.ismChecked()) {
                shareids.add(Long.parseLong(file.getShareid()));
            }
        }
        mView.displayProgressDialog(true, "请稍后...");
        mRepository.dumpGroupShare(mCurrGroup.getGroupid(), Long.parseLong(folderid), shareids,
                new GroupDataSourceContract.ExcuteCallback() {
                    @Override
                    public void onSuccess() {
                        mView.displayProgressDialog(false, "");
                        mView.displayToast("转存共享成功");
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        mView.displayProgressDialog(false, "");
                        try {
                            // Errors are read as JSON with err_message, the same as in
                            // backupToGroup.
                            String errMessage = new JSONObject(errmsg).getString("err_message");
                            mView.displayToast("转存共享失败：" + errMessage);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Pre-check before folder choice for a dump. The count limit is tested before the total-size
     * limit, so at most one message is built, and -1 in either stored limit turns that check off.
     * With a count limit of 10 and 12 checked rows, the count message wins. With 5 checked rows
     * totalling 3 GB against a 2 GB limit, the size message appears.
     */
    @Override
    public void checkDumpShare() {
        List<Long> shareids = new ArrayList<Long>(0);
        double fileSize = 0;
        for (int i = 0; i < mDataSet.size(); i++) {
            GroupFile file = mDataSet.get(i);
            if (file.ismChecked()) {
                shareids.add(Long.parseLong(file.getShareid()));
                // Sizes are summed into a double and compared with the stored limit parsed as a
                // double.
                fileSize += Long.parseLong(file.getSize());
            }
        }
        String vipType = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
        boolean vip2 = vipType.equals("2");
        int groupShareCount = Integer.parseInt(DataTool.getShareData("group_share_file_count"
                + AppInitializer.getUserId(), "-1"));
        String groupShareeSingleSize = DataTool.getShareData("group_share_file_size"
                + AppInitializer.getUserId(), "-1");
        String message = "";
        if (groupShareCount != -1 && shareids.size() > groupShareCount) {
            if (!vipType.equals("2")) {
                message = "单次转存文件数量超过"
                        + groupShareCount + "个限制，开通白金会员尊享超大权限，点击开通了解详情";
            } else {
                message = "单次转存文件数量超过"
                        + groupShareCount + "个限制";
            }
        } else if (!groupShareeSingleSize.equals("-1")
                && fileSize > Double.parseDouble(groupShareeSingleSize)) {
            String size = WoCloudUtils.getFormatSize(Long.parseLong(groupShareeSingleSize));
            if (!vipType.equals("2")) {
                message = "单次转存文件总量超过"
                        + size + "限制，开通白金会员尊享超大权限，点击开通了解详情";
            } else {
                message = "单次转存文件总量超过"
                        + size + "限制";
            }
        }
        // Any message means a limit was hit, so the VIP dialog appears with the level-2 flag;
        // otherwise the folder chooser opens.
        if (!TextUtils.isEmpty(message)) {
            mView.displayVipDialog(vip2, message);
        } else {
            mView.showChooseFolderActivity();
        }
    }

    /**
     * Filters mDataSet to picture-type rows in list order and returns a fresh list, so the
     * caller's changes to the list do not touch mDataSet.
     */
    @Override
    public List<GroupFile> getAllPictures() {
        List<GroupFile> files = new ArrayList<GroupFile>(0);
        for (int i = 0; i < mDataSet.size(); i++) {
            GroupFile file = mDataSet.get(i);
            String mediaName = file.getName();
            String nameType = WoCloudUtils.getMediaType(mediaName);
            if (!StringUtil.isNullOrEmpty(nameType) && nameType.equalsIgnoreCase("picture")) {
                files.add(file);
            }
        }
        return new ArrayList<GroupFile>(files);
    }

    /**
     * Incremental sync from the stored last-sync date for the current group, so mCurrGroup must
     * already be set; the list reloads on success.
     */
    @Override
    public void quickSync() {
        mView.displayProgressDialog(true, "请稍后...");
        final String groupid = mCurrGroup.getGroupid();
        String lastLoadedDate = DataTool.getShareData("groupfile_last_sync_date" + groupid, "");
        mRepository.quickSync(groupid, lastLoadedDate, "2",
                new GroupDataSourceContract.ExcuteCallback() {
                    @Override
                    public void onSuccess() {
                        loadAllGroupFile(groupid);
                        mView.displayProgressDialog(false, "");
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        mView.displayProgressDialog(false, "");
                        mView.displayToast("同步失败：" + errmsg);
                    }
                });
    }

    /**
     * The first back press with checked rows clears them and consumes the key. With nothing
     * checked but check mode on, it leaves check mode. Otherwise it returns false so the caller
     * handles back.
     */
    @Override
    public boolean onBackKeyPressed() {
        boolean result = false;
        if (mDataSet != null && !mDataSet.isEmpty()) {
            for (int i = 0; i < mDataSet.size(); i++) {
                if (mDataSet.get(i).ismChecked()) {
                    result = true;
                    mDataSet.get(i).setmChecked(false);
                }
            }
        }
        boolean handled = false;
        if (result) {
            mView.updateListView();
            updateFootHeadViewStatus();
            handled = true;
        } else if (mView.isCheckMode()) {
            mView.setCheckMode(false);
            handled = true;
        }
        return handled;
    }

    /**
     * The upload entry points forward straight to the matching view methods.
     */
    @Override
    public void onCreameUploadPresenter() {
        mView.onCreameUploadView();
    }

    @Override
    public void onPhotoUploadPresenter() {
        mView.onPhotoUploadView();
    }

    @Override
    public void onVideoUploadPresenter() {
        mView.onVideoUploadView();
    }

    @Override
    public void onBackupUploadPresenter() {
        mView.onBackupUploadView();
    }

    /**
     * Sorts the checked rows by comparing each owner id with the stored user id. One own file plus
     * one other user's file gives DOWNLOAD; only own files give DOWNLOAD_DELETE; only others' give
     * DOWNLOAD_SAVE; none gives HIDEN. The checked and total counts go along in every case.
     */
    private void updateFootHeadViewStatus() {
        boolean isDownloadDelete = false;
        boolean isDownloadSave = false;
        int checkedCount = 0;// 选中的数量
        String userid = DataTool.getShareData("userinfo_userid", "");
        for (int i = 0; i < mDataSet.size(); i++) {
            GroupFile file = mDataSet.get(i);
            if (file.ismChecked()) {
                checkedCount = checkedCount + 1;
                if (userid.equals(file.getOwnerid())) {
                    isDownloadDelete = true;
                } else {
                    isDownloadSave = true;
                }
            }
        }
        int total = mDataSet.size();
        if (isDownloadDelete && isDownloadSave) {
            mView.setFootState(WoCloudGroupSpaceFootView.FootState.DOWNLOAD,
                    checkedCount, total);
        } else if (isDownloadDelete) {
            mView.setFootState(WoCloudGroupSpaceFootView.FootState.DOWNLOAD_DELETE,
                    checkedCount, total);
        } else if (isDownloadSave) {
            mView.setFootState(WoCloudGroupSpaceFootView.FootState.DOWNLOAD_SAVE,
                    checkedCount, total);
        } else {
            mView.setFootState(WoCloudGroupSpaceFootView.FootState.HIDEN,
                    checkedCount, total);
        }
    }

    /**
     * Re-reads the group's files newest first and replaces mDataSet. selectNone then clears the
     * checks and resets the footer, and the list is pushed only while the view is active.
     */
    private void loadAllGroupFile(final String groupid) {
        mDataSet = GreenDaoHelper.getInstance().getDaoSession()
                .getGroupFileDao().queryBuilder().where(GroupFileDao.Properties.Groupid.eq(groupid))
                .orderDesc(GroupFileDao.Properties.Date).list();
        selectNone();
        if (mView.isActive()) {
            mView.setListDataSet(mDataSet);
        }
    }

}
