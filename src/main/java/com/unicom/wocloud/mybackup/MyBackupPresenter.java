/*
 * Drives the backup file browser: it takes item clicks, selection, sorting, search and footer
 * actions from the view, asks the repository for data, and pushes results back through the view
 * interface. Selection state lives on two caches: the repository's ItemDataSet for the folder
 * list, and mTimeLineCache for the date-grouped picture timeline. Most footer actions read the
 * repository cache first and use the timeline only when that cache is null. Folder navigation
 * keeps two parallel stacks of parent ids and names so a back press can reload the parent. Loads
 * run on the RxJava io scheduler and report on the main thread, and a loading flag blocks folder
 * clicks until the load ends.
 */
package com.unicom.wocloud.mybackup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.evberia.wocloud.android.lib.apis.BannerApi;
import com.evberia.wocloud.android.lib.apis.OuterShareApi;
import com.evberia.wocloud.android.lib.apis.PrivacyApi;
import com.evberia.wocloud.android.lib.apis.VODApi;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityBannerResult;
import com.evberia.wocloud.android.lib.pojos.banner.GetActivityResult;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareRequest;
import com.evberia.wocloud.android.lib.pojos.outershare.GetOuterShareResult;
import com.evberia.wocloud.android.lib.pojos.privacy.GetInfoResult;
import com.evberia.wocloud.android.lib.pojos.users.UserInfoResult;
import com.evberia.wocloud.android.lib.pojos.vod.GetVedioPlayUrlResult;
import com.unicom.wocloud.Utils;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.FileDao;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.database.daos.FolderDao;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.mybackup.data.ItemDataSet;
import com.unicom.wocloud.mybackup.data.source.MyBackupDataSourceContract;
import com.unicom.wocloud.mybackup.data.source.MyBackupRepository;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.view.WoCloudMyBackupHeadView;
import com.unicom.wocloud.vip.VipPreviewActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to user actions from the UI, retrieves the data and updates the view.
 */
public class MyBackupPresenter implements MyBackupContract.Presenter {

    //All global vars
    private String mCurrentFolderId = "-1";  //当前文件夹id，"-1" 表示沃家云盘根目录
    /**
     * Title of the folder now shown; each load re-reads it from the shared "folder_name" value,
     * which callers write before they navigate.
     */
    private String mCurrentFolderName = "沃家云盘";
    /**
     * Stack of folder ids pushed each time a subfolder is entered and popped by onBackKeyPressed;
     * a popped "-1" means the parent is the root.
     */
    private Stack<String> mBackTrace = new Stack<String>();
    /**
     * Names pushed and popped in step with mBackTrace; if only one stack were changed, back
     * navigation would pair ids with the wrong titles.
     */
    private Stack<String> mBackTraceName = new Stack<String>();
    /**
     * Set only by the success callback of handleClickPrivacy and handed out by getPrivacyInfo;
     * stays null until that request has succeeded once.
     */
    private GetInfoResult mPrivacyInfoResult = null;  //隐私空间相关信息
    /**
     * Set true only after privacyGetMedia loads successfully, and cleared only when back
     * navigation reaches the root id "-1"; sort, search, create, delete and sync all branch on it.
     */
    private boolean mIsPrivacy = false;  //是否是隐私空间类型，如果是则不用查找数据库
    /**
     * Passed to every repository load and to the private-space query; sortName and sortTime switch
     * it between "name" and "time", and later loads keep it.
     */
    private String mOrderBy = "time";    // 默认按时间排序
    /**
     * loadTimeLinePicture overwrites this with "picture", and later folder loads then keep that
     * filter.
     */
    private String mViewByType = ""; //"picture","video","music","mms","doc","other"; 平时都是空字符串
    private String mSearchStr = "";  //平时为空字符串，需要搜索时设置该变量
    /**
     * Day groups of picture Files, newest first, used in timeline mode; null otherwise. Only
     * loadTimeLinePicture fills it and only clearCache nulls it.
     */
    private List<List<File>> mTimeLineCache;

    /**
     * 加载数据较慢，为避免加载中重复跳转，定义此变量
     * 调用 loadContentInOnePlace 时赋值 true，加载结束后，在回调函数中赋值 false.
     * 在 onItemClick 函数中，加载中不允许进行文件夹跳转。
     */
    private boolean mIsLoadingContent = false;

    /**
     * One-shot flag set by back navigation; the next successful load restores the saved list
     * scroll position and then resets it.
     */
    private boolean mIsFolderBack = false;
    /**
     * One-shot flag set after a folder is entered; the next successful load scrolls the list to
     * the top and then resets it.
     */
    private boolean mIsClickFolder = false;

    /**
     * Listener for the video-service notice dialog; none of its four callbacks trigger any
     * presenter action.
     */
    private WoCloudDefaultDialog.OnClickDefaultLinstener onClickDefaultLinstener
            = new WoCloudDefaultDialog.OnClickDefaultLinstener() {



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
     * No-op listener for limit dialogs shown to users who get no upgrade offer (vip level "2").
     */
    private WoCloudDefaultDialog.OnClickDefaultLinstener emptyListener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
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
     * Listener for dialogs that offer a membership upgrade: OK opens VipPreviewActivity, and the
     * other callbacks do nothing.
     */
    private WoCloudDefaultDialog.OnClickDefaultLinstener listen = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
        @Override
        public void onOkClickLintener() {

            // The context is fetched when the button is pressed instead of being stored, so it
            // comes from the view as it is at that moment.
            Context mContext = mMyBackupView.getMyContext();
            Intent it = new Intent(mContext, VipPreviewActivity.class);
            mContext.startActivity(it);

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
     * Source of all list data and owner of the ItemDataSet cache whose Folder and File objects
     * carry the checked flags this class toggles.
     */
    @NonNull
    private final MyBackupRepository mRepository;
    @NonNull
    private final MyBackupContract.View mMyBackupView;

    /**
     * checkNotNull rejects a null argument with the given message; the presenter then registers
     * itself on the view, and this is done only after both fields are assigned, so view callbacks
     * find them set.
     */
    public MyBackupPresenter(@NonNull MyBackupRepository myBackupRepository, @NonNull MyBackupContract.View myBackupView) {
        mRepository = Utils.checkNotNull(myBackupRepository, "mybackupRepository cannot be null");
        mMyBackupView = Utils.checkNotNull(myBackupView, "mybackupView cannot be null!");
        mMyBackupView.setPresenter(this);

    }



    /**
     * Opens the root folder, id "-1", through the sync-or-load decision in start(String).
     */
    @Override
    public void start() {
        Log.v("tempa","MyBackupPresenter start");
        start("-1");
    }

    /**
     * loadContentInOnePlace：加载界面数据集，主要是为了精简其他函数。
     * @param folderId 文件夹id
     * @param viewType 类型
     * @param orderBy 排序方式
     * @param searchKey 搜索关键字
     * @param needShowProgressingActivity 是否显示progressDialog
     */
    private void loadContentInOnePlace(final String folderId, final String viewType, final String orderBy, final String searchKey, final boolean needShowProgressingActivity){
        // 正式文件加载开始，此标志标记为true
        mIsLoadingContent = true;

        // Folder navigation passes false here, so it shows no dialog; the type, sort and search
        // actions pass true.
        if(needShowProgressingActivity && mMyBackupView.isActive()){
            mMyBackupView.displayProgressDialog(true,"正在加载请稍后...");
        }

        // Set before the asynchronous load so getCurrentFolderId already reports the target folder
        // while the load is still running.
        mCurrentFolderId = folderId;
        // For the root, the shared name is reset first so the title read on the next line is the
        // root title and not the last subfolder's name.
        if(folderId.equals("-1")){
            DataTool.setShareData("folder_name","沃家云盘");
        }
        // onItemClick and onBackKeyPressed write the destination name to "folder_name" before
        // calling here, so this read picks up the new folder's title.
        mCurrentFolderName = DataTool.getShareData("folder_name","沃家云盘");

        //保存当前文件夹信息
        DataTool.setShareData("current_folderid",folderId);
        // Folder id and name are kept in shared data as well, which lets them outlive this
        // presenter instance.
        DataTool.setShareData("folder_name",mCurrentFolderName);

        // The repository call is wrapped in an Observable so it runs on the io scheduler while the
        // result is delivered on the main thread. A load failure is passed on through onError.
        Observable<ItemDataSet> observable = Observable.create(new ObservableOnSubscribe<ItemDataSet>() {
            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<ItemDataSet> e) throws Exception {
                // The emitter only ever receives onNext or onError and never onComplete; each load
                // builds a new Observable, so one subscription carries exactly one outcome.
                mRepository.loadContentInOnePlace(folderId, viewType, orderBy, searchKey,new MyBackupDataSourceContract.LoadCallback() {
                    @Override
                    public void onLoaded(ItemDataSet dataset) {
                        // 数据加载结束，此标志标记为false
                        mIsLoadingContent = false;

                        // The flag is cleared before the value is emitted, so a folder click
                        // becomes possible again even before the consumer has drawn the new list.
                        e.onNext(dataset);
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        e.onError(new Exception(errmsg));
                    }
                });
            }
        });

        // Runs on the main thread. It shows the data first and then applies the scroll flags.
        // Example: after a back press mIsFolderBack is true, so the saved position is restored and
        // the flag cleared, and a later sort reload does not restore it again.
        Consumer<ItemDataSet> observer = new Consumer<ItemDataSet>() {
            @Override
            public void accept(ItemDataSet dataset) throws Exception {
                handleLoadedContent(dataset, folderId, mCurrentFolderName);
                if(mIsFolderBack){
                    mMyBackupView.restoreRecyclerViewPosition();
                    mIsFolderBack = false;
                }


                if(mIsClickFolder){
                    mMyBackupView.setScrollToPositionZero();
                    mIsClickFolder = false;
                }

            }
        };

        // subscribeOn puts the subscribe body, and so the start of the repository call, on an io
        // thread; observeOn delivers both consumers on the main thread where the view may be
        // touched. The returned Disposable is not kept.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer, new Consumer<Throwable>() {
                    // On failure the loading flag is cleared so folder clicks work again and the
                    // dialog is closed; the view keeps its old list and gets no message.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoadingContent = false;
                        if(mMyBackupView.isActive()){
                            mMyBackupView.displayProgressDialog(false,"");
                        }
                    }
                });

    }

    //将加载结果显示到界面上
    private void handleLoadedContent(ItemDataSet dataset,String currentId, String currentName){

        // Id and name are written again here because privacyGetMedia does not set them before its
        // request, unlike loadContentInOnePlace.
        mCurrentFolderId = currentId;
        if(currentId.equals("-1")){
            DataTool.setShareData("folder_name","沃家云盘");
        }
        mCurrentFolderName = currentName;

        //保存当前文件夹信息
        DataTool.setShareData("current_folderid",mCurrentFolderId);
        DataTool.setShareData("folder_name",mCurrentFolderName);

        // Shared data is saved even when the view is inactive; only the UI updates are skipped.
        if(mMyBackupView.isActive()){

            // The root gets the normal header and any subfolder gets the header with a back
            // control; the count 0 means nothing is selected.
            if(mCurrentFolderId.equals("-1")){
                mMyBackupView.setHeadViewStatus(WoCloudMyBackupHeadView.HeadState.NORMAL,0);
            } else {
                mMyBackupView.setHeadViewStatus(WoCloudMyBackupHeadView.HeadState.BACK_FOLDER,0);
            }
            mMyBackupView.displayProgressDialog(false,"");
            mMyBackupView.setListDataSet(dataset);
            mMyBackupView.setTitleName(mCurrentFolderName);
        }
    }

    /**
     * 类型按钮触发函数
     * @param type
     */
    @Override
    public void loadContentByType(String type) {

        // The type stays in mViewByType, so later sort, search and navigation loads keep filtering
        // by it; this load always shows the progress dialog.
        mViewByType = type;
        loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, true);
    }


    /* 进入指定文件夹：
     * 已同步过且本地数据库有数据时，直接从本地加载；否则启动同步
     */
    @Override
    public void start(String folderid) {

        // Loads from the local database only if a last sync date is stored, the slow sync status
        // flag is true and the repository reports folders. Otherwise it syncs with a dialog.
        // Example: on a first run the date is empty, so syncFolderFileFavo(true) starts a full
        // sync with timestamp "0".
        mCurrentFolderId = folderid;

        String lastLoadedDate = DataTool.getShareData("mybackup_last_sync_date2","");
        boolean slowSync = DataTool.getShareData("mybackup_slow_sync_status",false);
        if( !TextUtils.isEmpty( lastLoadedDate )
                && slowSync
                && !mRepository.isFolderEmpty() ) {

            loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, true);
        } else {
            syncFolderFileFavo(true);
        }

    }


    /**
     * 列表项被点击
     * 处于选择模式时，切换该项的选中状态
     * 如果是folder，则进入该folder
     * 如果是文件，已下载完整则直接打开，否则预览或提示下载
     *
     * @param position
     */
    @Override
    public void onItemClick(int position) {

            // With no cached data set the click is ignored.
            ItemDataSet items = mRepository.getCache();
            if (items != null) {

                //在选择模式处于打开状态
                Map<String, List<String>> ids = getSelectedMediaIds();
                // Selection mode is detected from the checked flags, not from the view's check
                // mode. While any item is checked, a click toggles that item instead of opening
                // it.
                if (!ids.get("selectedFolderIds").isEmpty() || !ids.get("selectedFileIds").isEmpty()) {

                    //隐私空间文件夹不让选择
                    if(position < items.getmFolders().size()){
                        // Folders take the first positions and files follow. Example: with 3
                        // folders, position 4 is file index 1.
                        Folder folder = items.getmFolders().get(position);
                        if("H".equals(folder.getFtype())){
                            return ;
                        }
                    }
                    onCheckItem(position);
                    return;
                }
                // A folder click opens the folder unless a load is still running.
                if (position < items.getmFolders().size()) {      //选择的是文件夹
                    Folder folder = items.getmFolders().get(position);
                    Log.v("tempa","name = "+folder.getName());
                    //判断加载状态，加载中，则不让点击
                    if(mIsLoadingContent){
                        // The guard uses mIsLoadingContent, which the load callbacks reset; the
                        // click is refused without touching the stacks.
                        mMyBackupView.displayToast("正在加载数据");
                    } else {
                        // The current folder is pushed before navigating so back returns here; the
                        // push also happens for the private folder before its password is checked.
                        mBackTrace.push(mCurrentFolderId);
                        mBackTraceName.push(mCurrentFolderName);

                        // The destination name is written first so the next load, local or
                        // private, takes it as the title.
                        DataTool.setShareData("folder_name",folder.getName());

                        //如果点击了隐私文件夹，则验证是否已经输入了正确的密码
                        if ("H".equals(folder.getFtype())) {
                            // The private folder loads no list here; handleClickPrivacy fetches
                            // the space info and opens the validation screen.
                            handleClickPrivacy();
                        } else {
                            // Inside the private space subfolders are queried with the private
                            // token, not loaded from the local database.
                            if (mIsPrivacy) {
                                privacyGetMedia(folder.getFolderid());
                            } else {
                                // Entering a folder drops any search, so the new folder shows its
                                // full list, and the view's search box is emptied to match.
                                mSearchStr = "";
                                mMyBackupView.clearSearchTextView();

                                // Navigation passes false for the dialog flag, so no progress
                                // dialog is shown.
                                loadContentInOnePlace(folder.getFolderid(), mViewByType, mOrderBy, mSearchStr ,false);
                            }
                        }

                        // These run after the load is started; the result comes back later through
                        // the main-thread scheduler, so the consumer sees both the flag and the
                        // saved scroll position.
                        mIsClickFolder = true;
                        mMyBackupView.pushRecyclerViewPosiont();
                    }
                } else {           //选择的是文件
                    // The file index is the position minus the folder count, the inverse of the
                    // layout described above.
                    int datapos = position - items.getmFolders().size();
                    File meta = items.getmFiles().get(datapos);
                    handleFileClick(meta);
                }
            }

    }

    /**
     * 处理文件点击,可在Timeline模块调用。
     * @param meta
     */
    private void handleFileClick(File meta) {

        //首先检查是否存在结果
        String filePath = Constants.BACKUP_FILESAVE_PATH+java.io.File.separator+meta.getTrue_name();
        // The local copy sits in the backup save directory under the file's true name.
        java.io.File file = new java.io.File(filePath);
        boolean isFileExit = file.exists();
        boolean isFileComplete = false;

        if(isFileExit){
            // Completeness is a string comparison of the server size with the local length.
            // Example: object_size "2048" and a file length of 2048 opens the file locally; a
            // length of 1000 counts as partial.
            if(meta.getObject_size().equals(""+file.length())){
                isFileComplete = true;
            }
        }

        if (isFileComplete) {
            openMyFiles(file,meta);
        } else {
            // Without a complete local copy the file is previewed; if preview returns false the
            // user is offered a download.
            boolean isSuccessPreview = previewMediaObject(meta);
            //没有预览成功时，需要下载该文件
            if(!isSuccessPreview){
                mMyBackupView.showDialogDownLoad(meta);
            }
        }
    }


    /**
     * 预览图片、视频、压缩包；其他类型返回false
     * @param meta
     */
    private boolean previewMediaObject(File meta) {

        // Returns whether the click was handled. For a null meta or an unknown type it shows a
        // toast and returns false, so handleFileClick also offers a download. Music returns false
        // and goes to download.
        boolean isPreviewed = false;
        if (meta == null) {
            mMyBackupView.displayToast("不支持此格式文件");
            return isPreviewed;
        }
        String mediaName = meta.getTrue_name();
        String nameType = WoCloudUtils.getMediaType(mediaName);
        LogUtil.d("tempa","previewMediaObject nameType=>"+nameType);
        if (nameType == null) {
            mMyBackupView.displayToast("不支持此格式文件");
            return isPreviewed;
        }
        // Pictures open in the view's preview popup.
        if (nameType.equalsIgnoreCase("picture")) {
            mMyBackupView.showPreviewPopup(meta);
            isPreviewed = true;
        } else if (nameType.equalsIgnoreCase("video")) {
            // Constants.OpenOnlineVideo chooses between in-app online playback and handing a
            // stream URL to another app.
            if(Constants.OpenOnlineVideo) {
                //视频，检查是否现阶段可以预览，不可以就显示提示信息，是可以，那就在线播放
                //vod_enable_status = 0 vod_enable_message= 提示信息。
                String vodEnableStatus = DataTool.getShareData("vod_enable_status","");
                String vodEnableMessage = DataTool.getShareData("vod_enable_message","");
                // With stored status "0", the stored message is shown in a notice dialog and
                // nothing plays; with an empty or any other status the video plays.
                if(!StringUtil.isNullOrEmpty(vodEnableStatus)){
                    if(vodEnableStatus.equals("0")){
                        Context mContext = mMyBackupView.getMyContext();
                        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(
                                mContext,
                                com.evberia.wocloud.R.style.dialog,
                                "\t\t"+vodEnableMessage,
                                true,false,"系统公告", 6.0F, onClickDefaultLinstener);
                        dialog.show();
                    } else {
                        showPreviewVideo(meta);
                    }
                } else {
                    showPreviewVideo(meta);
                }
            } else {
                showLocalPreviewVideo(meta);
            }

            // True even when only the notice dialog appeared, so the caller offers no download.
            isPreviewed = true;
        } else if (nameType.equalsIgnoreCase("music")) {
            isPreviewed = false;
        } else if (nameType.contains("rar") || nameType.contains("zip")){
            // Archives count as handled before the size check, so a refusal for size also
            // suppresses the download offer.
            isPreviewed = true;

            Context mContext = mMyBackupView.getMyContext();

            // The unzip limit is read per user id, and the default "-1" skips the check; parseLong
            // needs both the stored limit and object_size to be numeric strings.
            Long unZipVIPSize = Long.parseLong(DataTool.getShareData("unzip_limit" + AppInitializer.getUserId(), "-1"));
            Long mZipSize = Long.parseLong(meta.getObject_size());
            if(unZipVIPSize != -1) {
                // Example: a limit of 104857600 and an archive of 200000000 bytes shows a refusal
                // dialog and returns without opening the archive.
                if(mZipSize > unZipVIPSize) {
                   String size = WoCloudUtils.getFormatSize(unZipVIPSize);
                    String vip = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
                    //"2" 为白金会员，无需再提示开通
                    if (vip.equals("2")) {
                        WoCloudDefaultDialog wocloudDialog = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.wocloud_dialog,
                                "解压文件大小超过" + size + "限制", false,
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
                                });
                        // The dialog cannot be cancelled by back or by touching outside, so a
                        // button must be pressed.
                        wocloudDialog.setCancelable(false);
                        wocloudDialog.setCanceledOnTouch(false);
                        wocloudDialog.show();
                    } else {
                        WoCloudDefaultDialog wocloudDialog = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.wocloud_dialog,
                                "解压文件大小超过" + size + "限制,开通白金会员尊享超大权限，点击开通了解详情", "取消", "开通",
                                listen);
                        wocloudDialog.setCancelable(false);
                        wocloudDialog.setCanceledOnTouch(false);
                        wocloudDialog.show();
                    }
                    return isPreviewed;
                }
            }
            // Within the limit, or with no limit, the archive screen opens with the file id and
            // name.
            mMyBackupView.startZipActivity(meta.getFileid(),meta.getTrue_name());
        }

        return isPreviewed;
    }

    /**	说明：开放视频预览给第三方,是调用多媒体管理器，在线播放视频
     * @param meta
     */
    private void showLocalPreviewVideo(File meta) {
        // The type is derived from the name's ending; null means no app mapping and gives a toast.
        String type = WoCloudUtils.getMediaTypeForEnd(meta.getTrue_name());
        if (type == null) {
            mMyBackupView.displayToast("不支持此格式文件");
        } else {
            // The stream URL combines the server address, the "bvideo" media path, the file id and
            // the stored login token as a query parameter, and the view passes it to another app.
            String url = RequestURL.SERVERIP+"/sapi/media/"+"bvideo"+"?action=download" + "&id=" + meta.getFileid() + "&access-token="
                    + DataTool.getShareData("pre_user_login_token", "");
            mMyBackupView.startOtherAppToShow(type, Uri.parse(url));
        }
    }

    /**	说明：沃家云盘内的在线视频播放
     * @param meta
     */
    private void showPreviewVideo(final File meta) {

        // The dialog covers the URL request; success hides it only while the view is active.
        mMyBackupView.displayProgressDialog(true,"获取播放地址...");

        mRepository.getVedioPlayUrl(meta.getFileid(), "", new VODApi.GetVedioPlayUrlListener() {
            @Override
            public void onSuccess(GetVedioPlayUrlResult result) {
                if(mMyBackupView.isActive()){
                    mMyBackupView.displayProgressDialog(false,"");
                }
                // Any result type other than "6" is reported as not playable yet. The tip falls
                // back from the server's tips to a progress text and then to a generic message.
                // Example: empty tips with process "45" gives the transcoding text ending in
                // "45%".
                if(!result.getType().equals("6")){//视频转码中，给用户提示
                    String tip = result.getTips();
                    String process = result.getProcess();
                    if (TextUtils.isEmpty(tip)) {
                        if(!StringUtil.isNullOrEmpty(process)){
                            tip = "视频转码进行中...当前进度:"+process+"%";
                        }else{
                            tip = "无法获取播放地址";
                        }
                    }

                    mMyBackupView.displayToast(tip);
                    mMyBackupView.displayProgressDialog(false,"");
                } else {
                    // A MediaMeta is built for the in-app player carrying the id, name, returned
                    // play URL and the video type string.
                    MediaMeta metaself = new MediaMeta();
                    metaself.setId(meta.getFileid());
                    metaself.setName(meta.getTrue_name());
                    metaself.setViewurl(result.getUrl());
                    metaself.setMediatype(SyncType.valueOfTypeString(SyncType.VIDEO));

                    mMyBackupView.showPreviewVideo(metaself);
                }

            }

            @Override
            public void onError(int errcode, String errmsg) {
                // On error the dialog is hidden whether or not the view is active.
                mMyBackupView.displayToast("无法获取播放地址");
                mMyBackupView.displayProgressDialog(false,"");

            }
        });

    }


    /**
     * 调用第三方软件，进行打开本地文件
     * @param myFile
     * @param meta
     */
    private void openMyFiles(java.io.File myFile, File meta) {
        // The type comes from the local file name.
        String mediaName = myFile.getName();
        String nameType = WoCloudUtils.getMediaType(mediaName);
        if (nameType == null) {
            mMyBackupView.displayToast("不支持此格式文件");
            return;
        }
        // The contact card backup file named "通讯录.cards" is skipped without a message.
        if (mediaName.equals("通讯录.cards")) {
            return;
        }
        // Archives repeat the unzip size check from previewMediaObject, but the member-level
        // refusal uses the shared no-op emptyListener.
        if (nameType.contains("rar") || nameType.contains("zip")) {

            Context mContext = mMyBackupView.getMyContext();
            //判断文件大小，超过解压限制时不允许解压
            Long unZipVIPSize = Long.parseLong(DataTool.getShareData("unzip_limit" + AppInitializer.getUserId(), "-1"));
            // Example: with no stored limit the value is -1, so the check is skipped and the
            // archive screen opens.
            Long mZipSize = Long.parseLong(meta.getObject_size());

            if (unZipVIPSize != -1) {
                if (mZipSize > unZipVIPSize) {
                    String size = WoCloudUtils.getFormatSize(unZipVIPSize);
                    String vip = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
                    if (vip.equals("2")) {
                        WoCloudDefaultDialog wocloudDialog = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.wocloud_dialog,
                                "解压文件大小超过" + size + "限制", false,emptyListener);
                        wocloudDialog.setCancelable(false);
                        wocloudDialog.setCanceledOnTouch(false);
                        wocloudDialog.show();
                    } else {
                        WoCloudDefaultDialog wocloudDialog = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.wocloud_dialog,
                                "解压文件大小超过" + size + "限制，开通白金会员尊享超大权限，点击开通了解详情", "取消", "开通",
                                listen);
                        wocloudDialog.setCancelable(false);
                        wocloudDialog.setCanceledOnTouch(false);
                        wocloudDialog.show();
                    }
                    return;
                }
            }

            mMyBackupView.startZipActivity(meta.getFileid(), meta.getTrue_name());
            return;
        } else if (nameType.equals("sms")) {
            return;
        } else {
            // Other files open in an external app chosen by MIME type; a null type gives a toast.
            String type = WoCloudUtils.getMIMEType(myFile);

            if (type == null) {
                mMyBackupView.displayToast("不支持此格式文件");
                return;
            }

            // A file Uri of the local copy is passed to the view together with the MIME type.
            Uri uri = Uri.fromFile(myFile);
            mMyBackupView.startOtherAppToShow(type, uri);
        }

    }

    /**
     * 点击隐私空间：从网络获取隐私空间的相关信息，并缓存隐私空间编号
     */
    private void handleClickPrivacy() {

        // On success the result is kept for getPrivacyInfo and the space id is saved as
        // "privacy_folderid", which footView_moveToPrivacy reads later; then the validation screen
        // opens.
        mMyBackupView.displayProgressDialog(true, "正在获取隐私空间信息");
        mRepository.getPrivacyInfo(new PrivacyApi.GetInfoListener(){
            @Override
            public void onSuccess(GetInfoResult result) {
                mPrivacyInfoResult = result;
                DataTool.setShareData("privacy_folderid", result.getId());
                if (mMyBackupView.isActive()) {
                    mMyBackupView.displayProgressDialog(false, "");
                    mMyBackupView.privacyOpenValidateActivity();
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {

                // Code 100 leads to the view's not-exist handling; every other code gives a retry
                // toast.
                switch (errcode) {
                    case 100:    //隐私空间不存在
                        if (mMyBackupView.isActive()) {
                            mMyBackupView.displayProgressDialog(false, "");
                            mMyBackupView.privacyNotExist();
                        }
                        break;
                    default:
                        if (mMyBackupView.isActive()) {
                            mMyBackupView.displayProgressDialog(false, "");
                            mMyBackupView.displayToast("获取隐私空间信息失败，请稍后重试");
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onCheckItem(int position) {

        // Toggles the checked flag on the cached objects themselves, so the adapter shows it after
        // updateListView.
        ItemDataSet items = mRepository.getCache();
        if (items != null) {

            // Positions below the folder count are folders; the private folder (type "H") is
            // refused with a toast and nothing is refreshed.
            if (position < items.getmFolders().size()) {
                //选择的是文件夹
                Folder folder = items.getmFolders().get(position);
                if("H".equals(folder.getFtype())){
                    mMyBackupView.displayToast("不能选择隐私空间");
                    return;
                }
                folder.setmChecked(!folder.ismChecked());
            } else {
                //选择的是文件
                int datapos = position - items.getmFolders().size();
                // The file index is the position minus the folder count.
                File meta = items.getmFiles().get(datapos);
                meta.setmChecked(!meta.ismChecked());
            }

            //刷新更新list界面，表明多选
            mMyBackupView.updateListView();

            //刷新底下栏位按钮
            updateFootHeadViewStatus();

        }
    }

    /**
     * 刷新底下状态栏的方法，判断是否有选择元素、收藏文件还是一般文件；是否多选
     */
    private void updateFootHeadViewStatus(){

        // Counts checked items across cached folders and files. isNoFavorite becomes true when any
        // checked file has an empty or "N" mark, the same rule footView_favorite uses to choose
        // between adding and removing favourites. Callers reach this only with a non-null
        // repository cache.
        boolean isFolder = false,isNoFavorite = false,isFile = false;
        int checkedNumber = 0;

        //选中了固定类型的文件夹（D、S、G、W、C、X）
        boolean fixedFolderChecked = false;
        //选中了普通文件夹
        boolean normalFolderChecked = false;

        //循环判断改动，特别是收藏的按钮状态是否应该改变
        ItemDataSet items = mRepository.getCache();
        List<Folder> folders = items.getmFolders();
        List<File> files = items.getmFiles();
        for(int i = 0; i < folders.size(); i++){
            Folder folder = folders.get(i);
            if(folder.ismChecked()){
                checkedNumber++;
                isFolder = true;

                // Types D, S, G, W, C and X count as fixed folders.
                if("D".equals(folder.getFtype()) || "S".equals(folder.getFtype())|| "G".equals(folder.getFtype())|| "W".equals(folder.getFtype())
                        ||"C".equals(folder.getFtype())|| "X".equals(folder.getFtype())){
                    fixedFolderChecked = true;
                }

                // Any other type, including the empty string, counts as a normal folder, so one
                // selection can set both flags.
                if((!"D".equals(folder.getFtype()) && !"S".equals(folder.getFtype())
                        && !"G".equals(folder.getFtype())&& !"W".equals(folder.getFtype())
                        &&!"C".equals(folder.getFtype())&& !"X".equals(folder.getFtype()))
                        ||"".equals(folder.getFtype())){
                    normalFolderChecked = true;
                }
            }
        }

        for(int i = 0; i < files.size(); i++){
            File meta = files.get(i);
            if(meta.ismChecked()){
                checkedNumber++;
                isFile = true;
                // Only files affect the favourite state; folders never set isNoFavorite.
                if(TextUtils.isEmpty(meta.getMark_status()) || meta.getMark_status().equals("N")){
                    isNoFavorite = true;
                }
            }
        }

        // Example: one "D" folder and one file marked "N" gives count 2 and MORE_HAS_FOLDER_FILE,
        // with the favourite flag true, normal false and fixed true.
        if(checkedNumber > 1){
            if(isFolder){
                if(isFile){
                    mMyBackupView.setFootViewStatus(FootView.FootState.MORE_HAS_FOLDER_FILE,isNoFavorite,normalFolderChecked,fixedFolderChecked);
                }else {
                    mMyBackupView.setFootViewStatus(FootView.FootState.MORE_HAS_FOLDER,false,normalFolderChecked,fixedFolderChecked);
                }
            }else {
                mMyBackupView.setFootViewStatus(FootView.FootState.MORE_HAS_FILE,isNoFavorite,false,false);
            }
        }else if(checkedNumber == 1){
            if(isFolder){
                mMyBackupView.setFootViewStatus(FootView.FootState.SINGLE_HAS_FLODER,isNoFavorite,normalFolderChecked,fixedFolderChecked);
            }else {
                mMyBackupView.setFootViewStatus(FootView.FootState.SINGLE_HAS_FILE,isNoFavorite,false,false);
            }
        }else {
            // With nothing checked the footer is hidden, but the header below is still put in
            // SELECT state with count 0.
            mMyBackupView.setFootViewStatus(FootView.FootState.HIDEN,isNoFavorite,normalFolderChecked,fixedFolderChecked);
        }
        //只有在这个函数里改变主页的按钮状态，以便于函数调用
        mMyBackupView.setHeadViewStatus(WoCloudMyBackupHeadView.HeadState.SELECT,checkedNumber);
    }
    /**
     * 时间线模式下刷新底下状态栏，判断是否有选择元素、收藏文件还是一般文件；是否多选
     */
    private void updateFootHeadViewStatusTimeline(){
        // Timeline entries are all files, so both folder flags are always false here.
        if(mTimeLineCache != null){
            boolean isNoFavorite = false;
            int checkedNumber = 0;

            //循环判断改动，特别是收藏的按钮状态是否应该改变
            for(int i = 0; i < mTimeLineCache.size(); i++) {
                for(int k = 0;k< mTimeLineCache.get(i).size();k++) {
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){
                        checkedNumber++;
                        // An empty or "N" mark counts as not a favourite.
                        if(TextUtils.isEmpty(meta.getMark_status()) || meta.getMark_status().equals("N")){
                            isNoFavorite = true;
                        }
                    }
                }
            }

            // Footer state depends only on the count: more than one, exactly one, or none.
            if(checkedNumber > 1){
                mMyBackupView.setFootViewStatus(FootView.FootState.MORE_HAS_FILE,isNoFavorite,false,false);
            }else if(checkedNumber == 1){
                mMyBackupView.setFootViewStatus(FootView.FootState.SINGLE_HAS_FILE,isNoFavorite,false,false);
            }else {
                mMyBackupView.setFootViewStatus(FootView.FootState.HIDEN,isNoFavorite,false,false);
            }

            mMyBackupView.setHeadViewStatus(WoCloudMyBackupHeadView.HeadState.SELECT,checkedNumber);
        }
    }

    @Override
    public boolean onBackKeyPressed() {

        // Back is handled in priority order: first clear any selection, then leave check mode,
        // then go up one folder. A true result means the key was consumed.
        boolean result = false;
        if (mRepository.getCache() != null) {
            //退出所有选择状态。刷新列表\刷新header、footbutton

            ItemDataSet items = mRepository.getCache();
            if (items == null) {
                return false;
            }
            List<Folder> folders = items.getmFolders();
            List<File> files = items.getmFiles();

            // When the repository cache exists, only it is cleared; the timeline is examined only
            // when that cache is null.
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).ismChecked()) {
                    result = true;
                    folders.get(i).setmChecked(false);
                }
            }

            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).ismChecked()) {
                    result = true;
                    files.get(i).setmChecked(false);
                }
            }
        } else if (mTimeLineCache != null){

            for(int i = 0; i < mTimeLineCache.size() ; i++){
                for(int k = 0;k<mTimeLineCache.get(i).size();k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){
                        result = true;
                        meta.setmChecked(false);
                    }
                }
            }
        }

        // If anything was unchecked, the list and footer are refreshed and the key is consumed
        // without navigating.
        if (result) {
            mMyBackupView.updateListView();

            //刷新底下栏位按钮
            if(mTimeLineCache != null){
                updateFootHeadViewStatusTimeline();
            } else {
                if(null != mRepository.getCache()){
                      updateFootHeadViewStatus();
                }
            }
            return true;
        } else {
            // With nothing checked but check mode still on, only check mode is turned off.
            if (mMyBackupView.isCheckMode()) {
                mMyBackupView.setCheckMode(false);
                return true;
            }
        }

        // Both stacks must hold entries. Example: root → A → B leaves ids ["-1", "A"]; back from B
        // reloads A, and back from A reloads the root and leaves the private space.
        if (!mBackTrace.isEmpty() && !mBackTraceName.isEmpty()) {
            String parentId = mBackTrace.pop();
            String parentName;
            // For the root the fixed title is used and the stored name is popped anyway to keep
            // the two stacks in step.
            if (parentId.equals("-1")) {
                parentName = "沃家云盘";
                mBackTraceName.pop();
            } else {
                parentName = mBackTraceName.pop();
            }
            DataTool.setShareData("folder_name",parentName);
            Log.v("tempa","mCurrentFolderId = "+mCurrentFolderId+" , parentId = "+parentId);
            // When the current folder is already the root, the popped entries are dropped and
            // false is returned so the caller handles the key.
            if(!mCurrentFolderId.equals("-1")){
                mIsFolderBack = true;

                // Reaching the root ends private mode, so the root is loaded from local data.
                if(parentId.equals("-1")){  //回到沃家云盘根目录时，退出隐私空间
                    mIsPrivacy = false;
                }

                // Inside the private space the parent is queried with the private token; otherwise
                // it is loaded locally with the current type, sort and search.
                if(mIsPrivacy){
                    privacyGetMedia(parentId);
                } else {
                    loadContentInOnePlace(parentId, mViewByType, mOrderBy, mSearchStr, false);
                }
                return true;
            }

        }

        // Nothing was cleared and no parent is left, so the caller's default back handling
        // applies.
        return false;
    }

    @Override
    public boolean isFavorite(String fileId) {

        // Forwards the favourite check for one file id to the repository.
        return mRepository.isFavorite(fileId);
    }


    /**
     * -------------------------   sortName()/sortTime()/search()区分平常模式和隐私空间模式  ---------------------------------------
     */
    @Override
    public void sortName() {

        // The order is stored before branching so later loads keep it.
        mOrderBy = "name";

        if (mIsPrivacy) {
            // Private data is not in the local database, so the cached lists are sorted in place,
            // case-insensitively by name, and handed to the view. This path expects a non-null
            // cache.
            ItemDataSet items = mRepository.getCache();
            List<Folder> folders = items.getmFolders();
            if(folders.size() > 1){
                // Lists of zero or one element are left as they are.
                Collections.sort(folders, new Comparator<Folder>() {
                    public int compare(Folder arg0, Folder arg1) {
                        return arg0.getName().compareToIgnoreCase(arg1.getName());
                    }
                });
            }
            List<File> files = items.getmFiles();
            if(files.size() > 1){
                Collections.sort(files, new Comparator<File>() {
                    public int compare(File arg0, File arg1) {
                        return arg0.getTrue_name().compareToIgnoreCase(arg1.getTrue_name());
                    }
                });
            }

            if (mMyBackupView.isActive()) {
                mMyBackupView.setListDataSet(items);
            }
        } else {
            loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, true);
        }

    }

    @Override
    public void sortTime() {

        // As in sortName, private data is reordered in memory and other data is reloaded with
        // "time".
        mOrderBy = "time";

        if (mIsPrivacy) {
            ItemDataSet items = mRepository.getCache();
            List<Folder> folders = items.getmFolders();
            if(folders.size() > 1){
                // Swapping the arguments gives newest first when lastmod strings are compared.
                // Example: "1600" sorts before "1500".
                Collections.sort(folders, new Comparator<Folder>() {
                    public int compare(Folder arg0, Folder arg1) {
                        return arg1.getLastmod().compareToIgnoreCase(arg0.getLastmod());
                    }
                });
            }
            List<File> files = items.getmFiles();
            if(files.size() > 1){
                Collections.sort(files, new Comparator<File>() {
                    public int compare(File arg0, File arg1) {
                        return arg1.getLastmod().compareToIgnoreCase(arg0.getLastmod());
                    }
                });
            }

            if (mMyBackupView.isActive()) {
                mMyBackupView.setListDataSet(items);
            }
        } else {
            loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, true);
        }

    }

    @Override
    public void search(String key) {

        // The key is kept for later sort and reload calls until a folder click clears it.
        mSearchStr = key;

        Log.v("tempa","search = "+key);

        // The private branch re-runs the token query for the current folder with the new key.
        if (mIsPrivacy) {
            Log.v("tempa","search mCurrentFolderId = "+mCurrentFolderId);
            privacyGetMedia(mCurrentFolderId);
        } else {
            loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, true);
        }

    }


    /**
     * 创建逻辑文件夹，平常、隐私空间两种情况类似
     * @param name
     */
    @Override
    public void newFolder(final String name) {

        // Checks run in order: empty name, forbidden characters, then an exact, case-sensitive
        // duplicate among cached folders; the first failure shows a toast and stops.
        if(TextUtils.isEmpty(name)){
            mMyBackupView.displayToast("名称为空");
            return ;
        }

        if(!WoCloudUtils.StringFilter(name)){
            mMyBackupView.displayToast("含有特殊字符*？\\/|<>\":请重新输入");
            return ;
        }

        // The duplicate check covers only the cached folders, and the cache must be non-null.
        List<Folder> folders = mRepository.getCache().getmFolders();
        for(int i = 0;i < folders.size();i++){
            if(folders.get(i).getName().equals(name)){
                mMyBackupView.displayToast("文件夹名已存在，请重新命名");
                return ;
            }
        }

        // Folders are created with type "P" under the current folder; success reloads without a
        // dialog, through the token query inside the private space.
        mRepository.createFolder(name, mCurrentFolderId, "P", mIsPrivacy,new MyBackupDataSourceContract.CreateFolderCallback() {
            @Override
            public void onSuccess(String folderId) {
                mMyBackupView.displayToast("创建成功");
                if (mIsPrivacy) {
                    privacyGetMedia(mCurrentFolderId);
                } else {
                    loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, false);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                mMyBackupView.displayToast("创建失败");
            }
        });

    }

    /**
     *  更新数据：隐私空间重新加载，否则启动同步服务
     */
    @Override
    public void syncFolderFileFavo(boolean showProgress) {
        // The dialog shown here is not closed by this method; the later load or the sync result is
        // left to close it.
        if(showProgress){
            mMyBackupView.displayProgressDialog(true,"正在加载请稍后...");
        }

        // The private space has no sync service, so its repository data is refreshed and it is
        // queried again.
        if (mIsPrivacy) {
            mRepository.refreshPrivacy();
            privacyGetMedia(mCurrentFolderId);
        }
        else {
            // Same conditions as start(String): a stored date, slow sync status true and a
            // non-empty repository give an incremental sync from that date.
            String lastLoadedDate = DataTool.getShareData("mybackup_last_sync_date2", "");
            boolean slowSyncStatus = DataTool.getShareData("mybackup_slow_sync_status", false);
            if (!TextUtils.isEmpty(lastLoadedDate)
                    && slowSyncStatus
                    && !mRepository.isFolderEmpty()) {

                //从上次同步的时间戳开始增量同步
                Intent startServiceIntent = new Intent(mMyBackupView.getMyContext(), SyncService.class);
                // SyncService receives the last sync date as "extra_timestamp".
                startServiceIntent.putExtra("extra_timestamp", lastLoadedDate);
                mMyBackupView.getMyContext().startService(startServiceIntent);
            } else {
                //全量同步
                Intent startServiceIntent = new Intent(mMyBackupView.getMyContext(), SyncService.class);
                // Otherwise a full sync is requested with timestamp "0".
                startServiceIntent.putExtra("extra_timestamp", "0");
                mMyBackupView.getMyContext().startService(startServiceIntent);
            }
        }

    }

    @Override
    public void isShowActiveMovedIcon(){
        // Uses the BannerApi singleton directly, not the repository, with the user id from shared
        // data.
        String uid = DataTool.getShareData("userinfo_userid", "");

        BannerApi.getInstance().getActivity(uid, new BannerApi.GetActivityListener() {
            @Override
            public void onSuccess(GetActivityResult result) {
                if(result == null){
                    mMyBackupView.displayRedPage(false,"","","","");
                    return ;
                }
                // A null result or an isView value other than "1" hides the promotion icon.
                if(!result.getIsView().equals("1")){  //判断是否显示
                    mMyBackupView.displayRedPage(false,"","","","");
                    return ;
                }

                //如果显示，则填充
                String iconUrl = result.getImgUrl();
                String targetUrl = result.getUrl();
                String activeTitle = result.getTitle();
                String type = result.getType();

                // With an empty icon URL nothing is sent to the view, so its previous state stays.
                if(!TextUtils.isEmpty(iconUrl)){
                    mMyBackupView.displayRedPage(true,iconUrl,targetUrl,activeTitle,type);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });
    }

    /**
     *  mybackup系列函数
     * @return
     */
    @Override
    public String getCurrentFolderId() {
        return mCurrentFolderId;
    }

    @Override
    public String getCurrentFolderName() {

        // Reads the name from the local Folder table by the current id rather than from
        // mCurrentFolderName; when no row matches it returns an empty string.
        FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
        List<Folder> queryFolderList = folderDao.queryBuilder().
                where(FolderDao.Properties.Folderid.eq(mCurrentFolderId)).list();
        if(queryFolderList != null && !queryFolderList.isEmpty()){
            return queryFolderList.get(0).getName();
        }

        return "";
    }

    /*--------------------------底层分割线，底层是footview函数系列-------------------------*/

    /*
     * 所有文件、文件夹全选
     */
    @Override
    public void selectAllorNone(boolean isSelectAll) {

        // Works on the repository cache if present, otherwise on the timeline, and refreshes list,
        // footer and header.
        if( null != mRepository.getCache()){
            ItemDataSet itemDataSet = mRepository.getCache();
            List<Folder> folders = itemDataSet.getmFolders();
            List<File> files = itemDataSet.getmFiles();

            for (int i = 0; i < folders.size(); i++) {
                //全选时保留隐私文件夹不被选择
                if(!"H".equals(folders.get(i).getFtype())){
                    // The private folder (type "H") is skipped for both select and deselect, so it
                    // never becomes checked.
                    folders.get(i).setmChecked(isSelectAll);
                }
            }

            for (int i = 0; i < files.size(); i++) {
                files.get(i).setmChecked(isSelectAll);
            }

            //刷新更新list界面，表明多选
            mMyBackupView.updateListView();

            //刷新底下栏位按钮
            updateFootHeadViewStatus();
        } else if (mTimeLineCache != null){

            // In timeline mode every picture in every day group gets the same flag.
            for(int i = 0;i< mTimeLineCache.size();i++){
                for(int k = 0;k<mTimeLineCache.get(i).size();k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    meta.setmChecked(isSelectAll);
                }
            }

            //刷新更新list界面，表明多选
            mMyBackupView.updateListView();

            //刷新底下栏位按钮
            updateFootHeadViewStatusTimeline();

        }

    }

    /**
     * 获取重命名显示名称，文件名称去掉后缀
     * @return
     */
    @Override
    public String getOldName() {
        // Returns the first checked folder's name, else the first checked file's name without its
        // last extension, else an empty string. footView_rename uses it to reject an unchanged
        // name.
        if( null != mRepository.getCache()){
            ItemDataSet itemDataSet = mRepository.getCache();
            List<Folder> folders = itemDataSet.getmFolders();
            List<File> files = itemDataSet.getmFiles();

            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).ismChecked()) {
                    return folders.get(i).getName();
                }
            }

            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).ismChecked()) {

                    String true_name = files.get(i).getTrue_name();
                    // Only the text after the last dot is removed. Example: "trip.final.jpg" gives
                    // "trip.final", and "README" stays whole.
                    if(true_name.contains(".")){
                        int index = true_name.lastIndexOf(".");
                        true_name = true_name.substring(0,index);
                    }
                    return true_name;
                }
            }
        } else if (mTimeLineCache != null){

            // The timeline is searched only when the repository cache is null, with the same
            // extension stripping.
            for(int i = 0;i< mTimeLineCache.size();i++){
                for(int k = 0;k<mTimeLineCache.get(i).size();k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){

                        String true_name = meta.getTrue_name();
                        if(true_name.contains(".")){
                            int index = true_name.lastIndexOf(".");
                            true_name = true_name.substring(0,index);
                        }
                        return true_name;
                    }
                }
            }

        }

        return "";
    }


    /*
     * 获得所有选中文件、文件夹
     */
    private Map<String, List<String>> getSelectedMediaIds() {

        // Collects checked folder ids and file ids from the repository cache, which must be
        // non-null.
        List<String> selectedFolderIds = new ArrayList<>(0);
        List<String> selectedFileIds = new ArrayList<>(0);

        ItemDataSet itemDataSet = mRepository.getCache();
        List<Folder> folders = itemDataSet.getmFolders();
        List<File> files = itemDataSet.getmFiles();

        for (int i = 0; i < folders.size(); i++) {
            if (folders.get(i).ismChecked()) {
                selectedFolderIds.add( folders.get(i).getFolderid() );
            }
        }

        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).ismChecked()) {
                selectedFileIds.add( files.get(i).getFileid() );
            }
        }

        // The keys "selectedFolderIds" and "selectedFileIds" are the ones every caller reads; both
        // lists are always present, possibly empty.
        Map<String, List<String>> returnData = new HashMap<String, List<String>>();
        returnData.put("selectedFolderIds", new ArrayList<String>(selectedFolderIds) );
        returnData.put("selectedFileIds", new ArrayList<String>(selectedFileIds) );

        // Each call returns new lists and a new map, so callers can change them without touching
        // the cache.
        return new HashMap<String, List<String>>(returnData);
    }

    @Override
    public List<File> getCurrentFolderAllPictures() {

        //获取当前文件夹下所有图片
        List<File> ids = new ArrayList<File>(0);

        // Cache must be non-null. Because && binds tighter than ||, a file matches with type "201"
        // or with typestr "picture".
        List<File> files = mRepository.getCache().getmFiles();
        for(int i = 0; i < files.size() ; i++){
            File meta = files.get(i);
            if( !TextUtils.isEmpty(meta.getType()) && meta.getType().equals("201")
                  || !TextUtils.isEmpty(meta.getTypestr()) && meta.getTypestr().equals("picture")){
                ids.add(meta);
            }
        }

        return new ArrayList<File>(ids);
    }

    @Override
    public void chooseOneItem(String id) {

        // Unchecks everything and then checks only the file with a matching id; folders cannot be
        // chosen, and an unknown id leaves nothing checked. The view is not refreshed here.
        ItemDataSet itemDataSet = mRepository.getCache();

        List<Folder> folders = itemDataSet.getmFolders();
        List<File> files = itemDataSet.getmFiles();

        for (int i = 0; i < folders.size(); i++) {
            folders.get(i).setmChecked(false);
        }

        for (int i = 0; i < files.size(); i++) {
            files.get(i).setmChecked(false);
            if(files.get(i).getFileid().equals(id)){
                files.get(i).setmChecked(true);
            }
        }
    }

    /**
     * 删除选中的文件、文件夹
     */
    @Override
    public void footView_delete() {

        // The dialog is shown first; each branch closes it in its callbacks.
        if(mMyBackupView.isActive()){
            mMyBackupView.displayProgressDialog(true,"正在操作...");
        }
        //如果是隐私空间，则需要使用隐私令牌删除
        if (mIsPrivacy) {
            handlePrivacyDelete();
        }
        else {
            handleNormalDelete();
        }

    }

    private void handlePrivacyDelete(){

        // An empty token makes getPrivacyToken open validation and return null, and then no
        // request is sent.
        String privacy_token = getPrivacyToken();
        if (!TextUtils.isEmpty(privacy_token)) {
            Map<String, List<String>> ids = getSelectedMediaIds();
            // Deletes checked files and folders in the private space using the token.
            mRepository.deletePrivacyMedia(privacy_token, ids.get("selectedFileIds"), ids.get("selectedFolderIds"), new MyBackupDataSourceContract.ExcuteCallback() {
                @Override
                public void onSuccess() {
                    if (mMyBackupView.isActive()) {
                        mMyBackupView.displayProgressDialog(false, "");
                        mMyBackupView.displayToast("删除成功");
                    }
                    // Success clears the selection, reloads the current private folder and leaves
                    // check mode; errors do this only while the view is active.
                    selectAllorNone(false);
                    privacyGetMedia(mCurrentFolderId);
                    mMyBackupView.setCheckMode(false);
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    if (mMyBackupView.isActive()) {
                        mMyBackupView.displayProgressDialog(false, "");
                        mMyBackupView.displayToast("删除失败");
                        selectAllorNone(false);
                        mMyBackupView.setCheckMode(false);
                    }
                }
            });
        }
    }

    /**
     * 普通的删除
     */
    private void handleNormalDelete() {

        // Empty defaults mean that with neither cache present the repository receives two empty
        // lists.
        List<String> fileids = new ArrayList<>(0);
        List<String> folderids = new ArrayList<String>(0);

        //分为 timeline 和 普通的情况
        if (mRepository.getCache()!= null){
            // The folder view sends both folder and file ids.
            Map<String, List<String>> ids = getSelectedMediaIds();
            fileids = ids.get("selectedFileIds");
            folderids = ids.get("selectedFolderIds");
        } else if (mTimeLineCache != null){
            fileids = getSelectedMediaIdsTimeline();
        }

        mRepository.deleteFolderAndFile(fileids, folderids, new MyBackupDataSourceContract.ExcuteCallback() {
            @Override
            public void onSuccess() {
                if (mMyBackupView.isActive()) {
                    mMyBackupView.displayProgressDialog(false, "");
                    mMyBackupView.displayToast("删除成功");
                }
                selectAllorNone(false);
                // In the folder view the list is reloaded and the device folder is created again
                // through createDeviceFolder with the device model, whose result is ignored. In
                // the timeline the pictures are reloaded.
                if(mRepository.getCache() != null && mTimeLineCache == null){
                    loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy,mSearchStr,false);

                    //删除完成后重新检查设备文件夹
                    mRepository.createDeviceFolder(PhoneBaseUtil.getDeviceModel(), new MyBackupDataSourceContract.ExcuteCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int errcode, String errmsg) {

                        }
                    });
                } else if (mTimeLineCache != null){
                    loadTimeLinePicture();
                }
                mMyBackupView.setCheckMode(false);
            }

            @Override
            public void onError(int errcode, String errmsg) {
                if (mMyBackupView.isActive()) {
                    mMyBackupView.displayProgressDialog(false, "");
                    // The server's error message is shown as it was received.
                    mMyBackupView.displayToast(errmsg);
                    selectAllorNone(false);
                    mMyBackupView.setCheckMode(false);
                }
            }
        });

    }

    @Override
    public boolean isRenameFolder() {

        // True if any cached folder is checked; in timeline mode, with no repository cache, it is
        // always false.
        boolean isRenameFolder = false;

        if( null != mRepository.getCache() ){
            ItemDataSet itemDataSet = mRepository.getCache();
            List<Folder> folders = itemDataSet.getmFolders();

            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).ismChecked()) {
                    isRenameFolder = true;
                    break;
                }
            }
        }

        return isRenameFolder;
    }

    /**
     * 重命名功能，通过EditText方式获得新名称，然后传递新名称过来再处理
     * @param name
     */
    @Override
    public boolean footView_rename(String name) {
        //check是否空
        Log.v("tempa","newName = "+name);
        // Returns false after a toast for an empty name, an unchanged name, forbidden characters,
        // or a folder name over 30 characters; otherwise it sends the request and returns true.
        if(TextUtils.isEmpty(name)){
            mMyBackupView.displayToast("请输入名称");
            return false;
        }

        // The comparison uses the name without extension, the same form getOldName returns.
        if(name.equals(getOldName())){
            mMyBackupView.displayToast("新老名称相同，无需更改");
            return false;
        }

        boolean isRenameFolder = false;
        String renameId = "";

        // The first checked folder takes priority; only if none is checked is the first checked
        // file renamed.
        if( null != mRepository.getCache() ){
            ItemDataSet itemDataSet = mRepository.getCache();
            List<Folder> folders = itemDataSet.getmFolders();
            List<File> files = itemDataSet.getmFiles();

            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).ismChecked()) {
                    isRenameFolder = true;
                    renameId = folders.get(i).getFolderid();
                    break;
                }
            }

            if(!isRenameFolder){
                for (int i = 0; i < files.size(); i++) {
                    if (files.get(i).ismChecked()) {
                        renameId = files.get(i).getFileid();
                        //如果是文件，需要对其加上文件的后缀
                        String oldName = files.get(i).getTrue_name();
                        // The old extension is appended to the input. Example: old "photo.jpg" and
                        // input "beach" gives "beach.jpg".
                        if(oldName.contains(".")){
                            int index = oldName.lastIndexOf(".");
                            name += oldName.substring(index);
                        }
                        break;
                    }
                }
            }

        } else if (mTimeLineCache != null){
            // In the timeline the loop has no break, so renameId ends as the last checked picture.
            for(int i = 0; i< mTimeLineCache.size(); i++){
                for(int k = 0; k<mTimeLineCache.get(i).size(); k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){
                        renameId = meta.getFileid();
                        //如果是文件，需要对其加上文件的后缀
                        String oldName = meta.getTrue_name();
                        if(oldName.contains(".")){
                            int index = oldName.lastIndexOf(".");
                            name += oldName.substring(index);
                        }
                    }
                }
            }
        }

        // Forbidden characters are checked after the extension is added, so the checked name is
        // the full one.
        if(!WoCloudUtils.StringFilter(name)){
            mMyBackupView.displayToast("含有特殊字符*？\\/|<>\":请重新输入");
            return false;
        }

        // The 30-character limit applies only to folders.
        if(isRenameFolder){
            if(name.length() > 30){
                mMyBackupView.displayToast("名称不能超过30个长度字符");
                return false;
            }
        }

        // The shared callback reloads whichever view is current: the token query in the private
        // space, otherwise the folder list or the timeline.
        MyBackupDataSourceContract.ExcuteCallback callback = new MyBackupDataSourceContract.ExcuteCallback() {
            @Override
            public void onSuccess() {
                if (mMyBackupView.isActive()) {
                    mMyBackupView.displayProgressDialog(false, "");
                    mMyBackupView.displayToast("操作成功");
                    if (mIsPrivacy) {
                        privacyGetMedia(mCurrentFolderId);
                    } else {

                        if (null != mRepository.getCache()) {
                            loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, false);
                        } else if (mTimeLineCache != null){
                            loadTimeLinePicture();
                        }
                    }
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                if (mMyBackupView.isActive()) {
                    mMyBackupView.displayProgressDialog(false, "");
                    mMyBackupView.displayToast("重命名失败");
                }
            }
        };

        // The same callback is used for folder and file renames.
        if(isRenameFolder){
            mRepository.renameFolder(renameId,name,callback);
        } else {
            mRepository.renameFile(renameId,name,callback);
        }

        return true;
    }

    @Override
    public void footView_favorite() {

        // Only checked files are collected and folders are ignored. Example: two files marked "Y"
        // and "N" set both as favourites, while all marked "Y" removes all.
        List<String> favFileIds = new ArrayList<>(0);
        boolean isSet = false;
        //有任一选中文件未收藏，则为收藏操作，否则为取消收藏
        if(null !=mRepository.getCache()){
            ItemDataSet itemDataSet = mRepository.getCache();
            List<File> files = itemDataSet.getmFiles();

            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).ismChecked()) {
                    favFileIds.add(files.get(i).getFileid());
                    if(TextUtils.isEmpty(files.get(i).getMark_status()) || files.get(i).getMark_status().equals("N")){
                        isSet = true;
                    }
                }
            }
        } else if (mTimeLineCache != null){
            // The timeline applies the same rule when the repository cache is null.
            for(int i = 0;i< mTimeLineCache.size();i++){
                for(int k = 0;k< mTimeLineCache.get(i).size();k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){
                        favFileIds.add(meta.getFileid());
                        if(TextUtils.isEmpty(meta.getMark_status()) || meta.getMark_status().equals("N")){
                            isSet = true;
                        }
                    }
                }
            }
        }

        if(mMyBackupView.isActive()){
            mMyBackupView.displayProgressDialog(true,"正在操作...");
        }

        // isSet selects between adding and removing favourites; both successes clear the
        // selection, leave check mode and reload.
        if(isSet){

            mRepository.setFileFavorite(favFileIds,new MyBackupDataSourceContract.ExcuteCallback() {
                @Override
                public void onSuccess() {
                    if(mMyBackupView.isActive()){
                        mMyBackupView.displayProgressDialog(false,"");
                        mMyBackupView.displayToast("操作成功");
                        selectAllorNone(false);

                        mMyBackupView.setCheckMode(false);

                        if(null != mRepository.getCache()){
                            loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, false);
                        } else if (mTimeLineCache != null){
                            loadTimeLinePicture();
                        }
                    }
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    // Errors hide the dialog without checking whether the view is active.
                    mMyBackupView.displayProgressDialog(false,"");
                    mMyBackupView.displayToast("收藏文件失败");
                }
            });
        } else {

            mRepository.removeFileFavorite(favFileIds,new MyBackupDataSourceContract.ExcuteCallback() {
                @Override
                public void onSuccess() {
                    if(mMyBackupView.isActive()){
                        mMyBackupView.displayProgressDialog(false,"");
                        mMyBackupView.displayToast("操作成功");
                        selectAllorNone(false);

                        mMyBackupView.setCheckMode(false);

                        if(null != mRepository.getCache()){
                            loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, false);
                        } else if (mTimeLineCache != null){
                            loadTimeLinePicture();
                        }
                    }
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    mMyBackupView.displayProgressDialog(false,"");
                    mMyBackupView.displayToast("取消收藏失败");
                }
            });
        }

    }

    /**
     * 下载选中的文件
     * @param context
     */
    @Override
    public void footView_download(Context context) {

        // Unlike the other footer actions, the timeline is checked first here; the private flag is
        // passed so the download task knows the source.
        if(mTimeLineCache != null){
            UDTaskWorkServiceHelper.getInstance().addNewDownloadTask(getSelectedMediaIdsTimeline(), isPrivacy());
        } else if (null != mRepository.getCache()){

            // Only file ids are queued; checked folders are not downloaded.
            Map<String, List<String>> ids = getSelectedMediaIds();
            UDTaskWorkServiceHelper.getInstance().addNewDownloadTask(ids.get("selectedFileIds"), isPrivacy());
        }
    }

    /**
     * 获取时间线中选中的文件id
     * @return
     */
    private List<String> getSelectedMediaIdsTimeline(){

        // Returns a new list of checked picture ids across all day groups, empty when the timeline
        // is null.
        List<String> result = new ArrayList<String>(0);

        if(mTimeLineCache != null){

            for(int i = 0;i< mTimeLineCache.size();i++){
                for(int k = 0;k<mTimeLineCache.get(i).size();k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){
                        result.add(meta.getFileid());
                    }
                }
            }
        }

        return result;
    }

    /**
     * 分享功能：先获取分享链接，然后进行分享
     */
    @Override
    public void footView_share() {

        // The share name and type depend on the selection: a single picture shares with a
        // thumbnail, a single other file shares under its own name, and folders or several files
        // share under the default name as a folder.
        if(mMyBackupView.isActive()){
            mMyBackupView.displayProgressDialog(true,"正在操作...");
        }

        // tempFile ends as the last checked file, which only matters when exactly one file is
        // checked.
        List<String> files = new ArrayList<>(0);
        List<String> folders = new ArrayList<>(0);
        boolean shareSigleFile = false;
        boolean hasFolder = false;

        //如果是文件夹或者多个文件，分享名称为默认名称;如果是一个文件,分享该文件的名称

        File tempFile = null;

        if(mRepository.getCache() != null){

            List<Folder> fos = mRepository.getCache().getmFolders();
            List<File> fis = mRepository.getCache().getmFiles();

            for(int i = 0;i< fos.size();i++){
                Folder f = fos.get(i);
                if(f.ismChecked()){
                    folders.add(f.getFolderid());
                }
            }

            for(int i = 0;i< fis.size();i++){
                File f = fis.get(i);
                if(f.ismChecked()){
                    files.add(f.getFileid());
                    //如果是分享单个文件，直接用文件类型
                    tempFile = f;
                }
            }
        } else if (mTimeLineCache != null){

            for(int i = 0;i< mTimeLineCache.size();i++){
                for(int k = 0;k<mTimeLineCache.get(i).size();k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){
                        files.add(meta.getFileid());
                        //如果是分享单个文件，直接用文件类型
                        tempFile = meta;
                    }
                }
            }
        }

        //做标志
        if(files.size() == 1){
            // The single-file flag ignores folders; hasFolder takes precedence later when choosing
            // the type.
            shareSigleFile = true;
        }

        if(folders.size() > 0){
            hasFolder = true;
        }

        // The lists are copied into the request together with a fixed share message.
        GetOuterShareRequest request = new GetOuterShareRequest();
        request.setIds(new ArrayList<String>(files));
        request.setFolderids(new ArrayList<String>(folders));
        request.setMessage("沃家云盘分享");

        // Final copies are needed because the anonymous callback captures them.
        final File finalFile = tempFile;
        final boolean singleFile = shareSigleFile;
        final boolean hasFloder = hasFolder;
        mRepository.getOuterShare(request, new OuterShareApi.GetOuterShareListener() {
            @Override
            public void onSuccess(final GetOuterShareResult result) {

                // Only a single file whose typestr equals the picture type string takes the
                // thumbnail path.
                if(singleFile && (finalFile != null && !TextUtils.isEmpty(finalFile.getTypestr())) &&  finalFile.getTypestr().equals(SyncType.valueOfTypeString(SyncType.PIC))){
                    String userid = ""+AppInitializer.getUserId();
                    // The thumbnail URL asks the server for a 200-pixel-wide thumbnail of the
                    // file, with the user id as a query parameter.
                    String pic_url = RequestURL.SERVERIP+"/v4/download/files/"+finalFile.getFileid()+"/thumbnails?thumbnail=200x&userid="+userid;
                    if(mMyBackupView.isActive()){
                        Context context = mMyBackupView.getMyContext();

                        //单张图片分享时附带缩略图
                        Glide.with(context).load(pic_url).asBitmap().listener(new RequestListener<String, Bitmap>() {
                            // If the thumbnail fails to load, the share is still sent, without an
                            // image.
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {//异常捕获
                                Log.v("tempa", "onException = "+e);
                                if(mMyBackupView.isActive()){
                                    mMyBackupView.displayProgressDialog(false, "");
                                    selectAllorNone(false);
                                    mMyBackupView.setCheckMode(false);
                                    mMyBackupView.sendSNS(finalFile.getTrue_name(),result.getUrl(),finalFile.getTypestr(),null);

                                }
                                return false;
                            }

                            // Returning false lets Glide deliver the bitmap to the SimpleTarget
                            // below.
                            @Override
                            public boolean onResourceReady(final Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                Log.v("tempa","onResourceReady = "+resource);
                                return false;
                            }
                        }).centerCrop().into(new SimpleTarget<Bitmap>() {
                            // The center-cropped bitmap is attached to the share.
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                Log.v("tempa","bitmap = "+bitmap);
                                if(mMyBackupView.isActive()){
                                    mMyBackupView.displayProgressDialog(false, "");
                                    selectAllorNone(false);

                                    mMyBackupView.setCheckMode(false);
                                    mMyBackupView.sendSNS(finalFile.getTrue_name(),result.getUrl(),finalFile.getTypestr(),bitmap);
                                }
                            }
                        });
                    }
                } else {
                    //区别是否单一文件
                    if(mMyBackupView.isActive()){
                        mMyBackupView.displayProgressDialog(false, "");
                        selectAllorNone(false);
                        mMyBackupView.setCheckMode(false);

                        String type;
                        String name = "沃家云盘分享";

                        // A folder anywhere in the selection makes the share a folder share with
                        // the default name.
                        if(hasFloder){   //有文件夹，而且还可能是 混合模式 或者 纯净的。
                            type = SyncType.valueOfTypeString(SyncType.FOLDER);
                        } else if(singleFile && finalFile != null) {
                            type = "";
                            name = finalFile.getTrue_name();
                        } else {  //多个文件按文件夹处理
                            type = SyncType.valueOfTypeString(SyncType.FOLDER);
                        }

                        mMyBackupView.sendSNS(name,result.getUrl(),type,null);
                    }
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {

                // Limits are read per user id, and "-1" is the stored default when none is saved.
                String vip = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
                String shareFileCount = DataTool.getShareData("share_file_count_limit" + AppInitializer.getUserId(), "-1");
                String shareFolderCount = DataTool.getShareData("share_folder_count_limit" + AppInitializer.getUserId(), "-1");
                // parseLong needs the stored size limit to be a numeric string.
                String shareFileSize = WoCloudUtils.getFormatSize(Long.parseLong(DataTool.getShareData("share_file_size_limit" + AppInitializer.getUserId(), "-1")));

                Context mContext = mMyBackupView.getMyContext();
                // Level "2" users get a plain notice; others get the upgrade dialog.
                boolean pass = vip.equals("2");//白金会员不再提示开通
                String message = "";

                switch (errcode) {
                    // Code 7 gives a toast and resets the selection.
                    case 7:
                        if(mMyBackupView.isActive()){
                            mMyBackupView.displayProgressDialog(false, "");
                            mMyBackupView.displayToast("获取分享链接失败");
                            selectAllorNone(false);
                            mMyBackupView.setCheckMode(false);
                        }
                        break;
                    // Codes 8, 9 and 16 each show a non-cancelable dialog with the matching limit,
                    // then hide the progress dialog and reset the selection.
                    case 8:    //文件夹数量超出限制
                        message = "单次分享文件夹数量超过"+shareFolderCount+"个限制";
                        if (!vip.equals("2")) {
                            message += "，开通白金会员尊享超大权限，点击开通了解详情";
                        }
                        WoCloudDefaultDialog wocloudDialog1 = null;
                        if (pass) {
                            wocloudDialog1 = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.dialog,
                                    message, false, emptyListener);
                        } else {
                            wocloudDialog1 = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.wocloud_dialog,
                                    message, "取消", "开通", listen);
                        }
                        wocloudDialog1.setCancelable(false);
                        wocloudDialog1.setCanceledOnTouch(false);
                        wocloudDialog1.show();
                        mMyBackupView.displayProgressDialog(false, "");
                        selectAllorNone(false);
                        mMyBackupView.setCheckMode(false);
                        break;
                    case 9:    //文件数量超出限制
                        message = "单次分享文件数量超过"+shareFileCount+"个限制";
                        if (!vip.equals("2")) {
                            message += "，开通白金会员尊享超大权限，点击开通了解详情";
                        }
                        WoCloudDefaultDialog wocloudDialog2 = null;
                        if (pass) {
                            wocloudDialog2 = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.dialog,
                                    message, false, emptyListener);
                        } else {
                            wocloudDialog2 = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.wocloud_dialog,
                                    message, "取消", "开通", listen);
                        }
                        wocloudDialog2.setCancelable(false);
                        wocloudDialog2.setCanceledOnTouch(false);
                        wocloudDialog2.show();
                        mMyBackupView.displayProgressDialog(false, "");
                        selectAllorNone(false);
                        mMyBackupView.setCheckMode(false);
                        break;
                    case 16:    //分享总量超出限制
                        message = "单次分享总量超过"+shareFileSize+"限制";
                        if (!vip.equals("2")) {
                            message += "，开通白金会员尊享超大权限，点击开通了解详情";
                        }
                        WoCloudDefaultDialog wocloudDialog3 = null;
                        if (pass) {
                            wocloudDialog3 = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.dialog,
                                    message, false, emptyListener);
                        } else {
                            wocloudDialog3 = new WoCloudDefaultDialog(mContext, com.evberia.wocloud.R.style.wocloud_dialog,
                                    message, "取消", "开通",listen);
                        }
                        wocloudDialog3.setCancelable(false);
                        wocloudDialog3.setCanceledOnTouch(false);
                        wocloudDialog3.show();
                        mMyBackupView.displayProgressDialog(false, "");
                        selectAllorNone(false);
                        mMyBackupView.setCheckMode(false);
                        break;
                    // Other codes change nothing here.
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void footView_move(final String mDestFolderId, final boolean moveToPrivacy) {
        if(mMyBackupView.isActive()){
            mMyBackupView.displayProgressDialog(true,"正在操作...");
        }

        // Selected ids come from the repository cache if present, else checked timeline pictures
        // as file ids only.
        List<String> folderids = new ArrayList<>(0);
        List<String> fileids = new ArrayList<>(0);

        if(mRepository.getCache() != null){
            Map<String, List<String>> ids = getSelectedMediaIds();
            folderids = ids.get("selectedFolderIds");
            fileids = ids.get("selectedFileIds");
        } else if (mTimeLineCache != null){
            for(int i = 0; i < mTimeLineCache.size() ; i++){
                for(int k = 0;k<mTimeLineCache.get(i).size();k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){
                        fileids.add(meta.getFileid());
                    }
                }
            }
        }

        // Kept final so the success callback can delete exactly the moved files from the local
        // database.
        final List<String> finalFileids = fileids;
        mRepository.moveFoldersAndFiles(mDestFolderId, fileids, folderids, new MyBackupDataSourceContract.ExcuteCallback() {
            @Override
            public void onSuccess() {
                if (mMyBackupView.isActive()) {
                    mMyBackupView.displayProgressDialog(false, "");
                    mMyBackupView.displayToast("移动完成");
                    selectAllorNone(false);

                    //移入隐私空间的文件从本地数据库删除
                    if(moveToPrivacy){
                        // Files moved into the private space are deleted from the local File table
                        // by id, so local queries such as the timeline no longer list them.
                        FileDao filedao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();
                        for(int i = 0;i<finalFileids.size();i++){
                            filedao.queryBuilder()
                                    .where(FileDao.Properties.Fileid.eq(finalFileids.get(i)))
                                    .buildDelete().executeDeleteWithoutDetachingEntities();
                        }
                    }

                    // The current view reloads without a dialog; on error only a toast is shown
                    // and the selection stays.
                    if(null != mRepository.getCache()){
                        loadContentInOnePlace(mCurrentFolderId, mViewByType, mOrderBy, mSearchStr, false);
                    } else if (mTimeLineCache != null){
                        loadTimeLinePicture();
                    }

                    mMyBackupView.setCheckMode(false);
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                if (mMyBackupView.isActive()) {
                    mMyBackupView.displayProgressDialog(false, "");
                    mMyBackupView.displayToast(errmsg);
                }
            }
        });
    }

    @Override
    public void footView_moveToPrivacy() {

        // The private space id comes from "privacy_folderid", which handleClickPrivacy saves.
        String destFolderId = DataTool.getShareData("privacy_folderid", "");
        Log.v("tempa","destFolderId = "+destFolderId);
        // With an id the repository's private data is refreshed and the selection is moved there
        // with moveToPrivacy true.
        if (!TextUtils.isEmpty(destFolderId)) {
            mRepository.refreshPrivacy();
            footView_move(destFolderId, true);
        }
        else {
            // Without an id the selection is dropped and the info fetch starts, which leads to
            // validation.
            selectAllorNone(false);
            mMyBackupView.setCheckMode(false);
            handleClickPrivacy();
        }
    }

    private String getPrivacyToken() {
        // Returns the stored token, or null after opening validation when the stored token is
        // empty; callers stop on an empty result.
        String privacy_token = DataTool.getShareData("privacy_token", "");
        if( TextUtils.isEmpty(privacy_token) ) {
            if(mMyBackupView.isActive()){
                mMyBackupView.privacyOpenValidateActivity();
            }
            //验证之后，再进来
            return null;
        }
        return privacy_token;
    }

    /**
     * 通过隐私令牌，查询隐私空间文件夹列表
     */
    @Override
    public void privacyGetMedia(final String folderid) {
        //隐私令牌为空时，需要重新开启验证界面
        String privacy_token = getPrivacyToken();
        // Nothing is queried unless a token exists and the view is active.
        if(!TextUtils.isEmpty(privacy_token) && mMyBackupView.isActive()){
            mMyBackupView.displayProgressDialog(true,"正在加载数据...");
            // The type filter is passed empty, so the private space ignores mViewByType while
            // still using the current order and search key.
            mRepository.getPrivacyMedia(privacy_token,folderid, "", mOrderBy, mSearchStr, new MyBackupDataSourceContract.LoadCallback() {
                @Override
                public void onLoaded(ItemDataSet dataset) {
                    // Private mode begins only on a successful load.
                    mIsPrivacy = true;
                    Log.v("tempa", "进入隐私空间");
                    // The title comes from shared "folder_name", which callers write before
                    // navigating.
                    handleLoadedContent(dataset, folderid, DataTool.getShareData("folder_name","沃家云盘"));
                }

                @Override
                public void onError(int errcode, String errmsg) {

                    if (mMyBackupView.isActive()) {
                        mMyBackupView.displayProgressDialog(false, "");
                    }
                    String err_code;

                    // For 400 the message is parsed as JSON for "err_code"; other 400 codes are
                    // silent and unparseable text is only printed.
                    switch (errcode) {
                        case 400:
                            try {
                                JSONObject jsonObject = new JSONObject(errmsg);
                                err_code = jsonObject.getString("err_code");
                                switch (err_code) {
                                    case "MED-4000":   // token过期
                                        if (mMyBackupView.isActive()) {
                                            // The stale token is cleared so getPrivacyToken
                                            // reopens validation on the next attempt.
                                            DataTool.setShareData("privacy_token", "");
                                            mMyBackupView.privacyOpenValidateActivity();
                                        }
                                        break;
                                    default:

                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            break;
                        // Any other code gives a failure toast.
                        default:
                            if (mMyBackupView.isActive()) {
                                mMyBackupView.displayToast("获取隐私空间数据失败");
                            }

                            break;
                    }
                }
            });
        }
    }

    @Override
    public boolean isPrivacy() {
        return mIsPrivacy;
    }

    /**
     * 获取个人相关的信息，缓存在本地中
     */
    @Override
    public void getUserInfo() {

        // On success the result is stored through DataTool.updateUserInfo; errors are ignored.
        mRepository.getUserInfo(new MyBackupDataSourceContract.UserInfoCallback() {
            @Override
            public void onSuccess(UserInfoResult result) {
                DataTool.updateUserInfo(result);
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });
    }

    @Override
    public GetInfoResult getPrivacyInfo() {
        // Null until handleClickPrivacy has succeeded.
        return mPrivacyInfoResult;
    }

    /**
     * 判断选中的内容是否属于群组（G 类型）文件夹
     * @return
     */
    @Override
    public boolean isGroup() {

        // True if any selected item belongs to a group ("G" type) folder.
        boolean result = false;

        // In the timeline the parent of each checked file is looked up in the local Folder table.
        if(mTimeLineCache != null){
            List<File> files = new ArrayList<>(0);

            for(int i = 0;i< mTimeLineCache.size();i++){
                for(int k = 0;k<mTimeLineCache.get(i).size();k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){
                        files.add(meta);
                    }
                }
            }

            //监测文件
            if(!files.isEmpty()){
                for(int i = 0;i< files.size();i++){
                    File meta = files.get(i);
                    String pId = meta.getPid();
                    // Files at the root have no parent folder row to check.
                    if(pId.equals("-1")){   //沃家云盘根目录下的文件，跳过
                        continue;
                    }

                    // Example: a checked picture whose parent row has type "G" returns true at
                    // once.
                    FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
                    List<Folder> fs = folderDao.queryBuilder().
                            where(FolderDao.Properties.Folderid.eq(pId)).list();
                    if(!fs.isEmpty()){
                        if("G".equals(fs.get(0).getFtype())){
                            result = true;
                            break;
                        }
                    }
                }
            }
        } else {
            // In the folder view the check is delegated to the repository with the selected ids;
            // with no cache the result stays false.
            if(null !=mRepository.getCache()) {
                Map<String, List<String>> ids = getSelectedMediaIds();
                List<String> files = ids.get("selectedFileIds");
                List<String> folders = ids.get("selectedFolderIds");
                result = mRepository.isGroup(folders, files);
            }
        }

        return result;
    }

    @Override
    public void getActivityBanner() {
        // Passes the banner result straight to the view; errors are ignored.
        mRepository.getActivityBanner(new MyBackupDataSourceContract.ActivityBannerCallback() {
            @Override
            public void onSuccess(GetActivityBannerResult result) {
                mMyBackupView.getResultActivityBanners(result);
            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });
    }

    /**
     * 返回所有选中的文件
     * @return
     */
    @Override
    public List<File> getCheckedFile() {

        // Returns the checked files from the repository cache if present, otherwise from the
        // timeline groups.
        List<File> result = new ArrayList<>(0);
        if(mRepository.getCache()!=null){
            List<File> allfiles = mRepository.getCache().getmFiles();
            for(int i = 0;i< allfiles.size();i++){
                File meta = allfiles.get(i);
                if(meta.ismChecked()){
                    result.add(meta);
                }
            }
        } else if (mTimeLineCache!=null){
            for(int i = 0;i< mTimeLineCache.size();i++){
                for(int k = 0;k<mTimeLineCache.get(i).size();k++){
                    File meta = mTimeLineCache.get(i).get(k);
                    if(meta.ismChecked()){
                        result.add(meta);
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void onCreameUploadPresenter() {
        // Each of these four upload entry points only forwards to the matching view method.
        mMyBackupView.onCreameUploadView();
    }

    @Override
    public void onPhotoUploadPresenter() {
        mMyBackupView.onPhotoUploadView();
    }

    @Override
    public void onVideoUploadPresenter() {
        mMyBackupView.onVideoUploadView();
    }

    @Override
    public void onFileUploadPresenter() {
        mMyBackupView.onFileUploadView();
    }

    @Override
    public void checkDeviceFolder(){

        // Creates the device folder named by the device model; results are ignored.
        mRepository.createDeviceFolder(PhoneBaseUtil.getDeviceModel(), new MyBackupDataSourceContract.ExcuteCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(int errcode, String errmsg) {

            }
        });
    }

    /**
     * 加载时间线图片，按拍摄日期分组
     */
    @Override
    public void loadTimeLinePicture() {

        // The type filter stays "picture" after this call, so later folder loads keep it.
        mViewByType = "picture";
        // Set before the async load, as in loadContentInOnePlace; both consumers clear it.
        mIsLoadingContent = true;
        if(mMyBackupView.isActive()){
            mMyBackupView.displayProgressDialog(true,"正在加载请稍后...");
        }

        // The emitted value is a list of day groups, each a list of picture Files.
        Observable<List<List<File>>> onservable = Observable.create(new ObservableOnSubscribe<List<List<File>>>() {

            @Override
            public void subscribe(@io.reactivex.annotations.NonNull final ObservableEmitter<List<List<File>>> e) throws Exception {

                // The repository load runs first, but its data set is not used; the groups come
                // from the database queries in the callback.
                mRepository.loadContentInOnePlace(mCurrentFolderId, "picture", "time", "", new MyBackupDataSourceContract.LoadCallback() {
                    @Override
                    public void onLoaded(ItemDataSet dataset) {
                        // Example: three pictures taken on two days give two groups.
                        List<List<File>> mDetailList = new ArrayList<>();

                        //排除 T 类型文件夹下子文件夹中的文件
                        String pidCondition = "";

                        // These queries run inside the repository callback, on the thread that
                        // callback uses.
                        FolderDao folderDao = GreenDaoHelper.getInstance().getDaoSession().getFolderDao();
                        // Finds folders whose parent is a "T" type folder; pictures in them are
                        // left out.
                        List<Folder> foldersT = folderDao.queryRaw("where PARENTID in (select FOLDERID from FOLDER where FTYPE = 'T')");

                        // With no such folders the condition stays empty and nothing extra is
                        // excluded.
                        if(foldersT.size() > 0){
                            // The ids are joined with commas without quotes. Example: ids a and b
                            // give " and PID not in (a,b)".
                            pidCondition = " and PID not in (";
                            for(int i = 0;i<foldersT.size();i++){
                                String id = foldersT.get(i).getFolderid();
                                if(i!=foldersT.size()-1){
                                    pidCondition += (id+",");
                                }else {
                                    pidCondition += (id+")");
                                }
                            }
                        }

                        // The File table holds the synced metadata queried below.
                        FileDao fileDao = GreenDaoHelper.getInstance().getDaoSession().getFileDao();

                        //时间线要过滤隐私空间中的文件，按日期分组
                        List<File> list = fileDao.queryRaw(
                                "where TYPESTR = 'picture' "+pidCondition+" and IS_PRIVACY is not 'true' " +
                                         " group by strftime('%Y-%m-%d', datetime(CTIME,'unixepoch', 'localtime'))  order by CTIME desc"
                        );

                        // The first query returns one picture per local calendar day, with CTIME
                        // read as unix seconds, newest first, leaving out private files.
                        List<File> tmplist;
                        // Each representative picture's day is used to fetch all pictures of that
                        // day.
                        for (File meta : list) {

                            // Each day's query repeats the same filters and compares the day
                            // strings built from CTIME.
                            tmplist = fileDao.queryRaw(
                                    "where TYPESTR = 'picture' "+pidCondition+" and IS_PRIVACY is not 'true' " +
                                            " and strftime('%Y-%m-%d', datetime(CTIME,'unixepoch', 'localtime')) = strftime('%Y-%m-%d', datetime("+meta.getCtime()+",'unixepoch', 'localtime')) " +
                                            "order by CTIME desc"
                            );

                            // An empty day produces no group.
                            if(tmplist.size()==0){
                                continue;
                            }

                            mDetailList.add(tmplist);
                        }

                        // This emits exactly once, on success. onError below passes the failure
                        // on, so the error consumer clears mIsLoadingContent and closes the
                        // progress dialog.
                        e.onNext(mDetailList);

                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        e.onError(new Exception(errmsg));
                    }
                });
            }
        });

        // Runs on the main thread. It stores the groups and shows them, setting the header back to
        // normal.
        Consumer<List<List<File>>> consumer = new Consumer<List<List<File>>>() {
            @Override
            public void accept(List<List<File>> lists) throws Exception {

                // Clearing the flag here lets folder clicks through again.
                mIsLoadingContent = false;

                // Footer actions read the repository cache first, so this cache is used only while
                // that cache is null.
                mTimeLineCache = lists;

                mMyBackupView.displayProgressDialog(false,"");
                mMyBackupView.setTimeLineListDataSet(lists);

                // The header returns to normal with count 0 after a timeline load.
                mMyBackupView.setHeadViewStatus(WoCloudMyBackupHeadView.HeadState.NORMAL,0);
            }
        };

        // Same threading as loadContentInOnePlace: work on io, delivery on main; errors clear the
        // flag and the dialog.
        onservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        mIsLoadingContent = false;
                        if(mMyBackupView.isActive()){
                            mMyBackupView.displayProgressDialog(false,"");
                        }
                    }
                });
    }

    @Override
    public void clearCache() {

        // Inner lists are emptied, then the outer list, and the field is set to null; after the
        // repository cache is cleared too, footer actions find no selection.
        if(mTimeLineCache!=null){
            for(int i = 0; i < mTimeLineCache.size(); i++){
                mTimeLineCache.get(i).clear();
            }
            mTimeLineCache.clear();
            mTimeLineCache = null;
        }
        // The repository clears its own ItemDataSet cache.
        mRepository.clearCache();
    }

    @Override
    public void onCheckItemTimeline(int position, int k) {

        // Toggles one picture, with the group given by position and the item by k, and refreshes
        // only the footer and header, not the list.
        if(mTimeLineCache != null){
            File file = mTimeLineCache.get(position).get(k);
            file.setmChecked(!file.ismChecked());
            updateFootHeadViewStatusTimeline();
        }
    }

    @Override
    public void onItemClickTimeline(int position, int k) {
        // Timeline clicks use the same open, preview or download path as list files.
        if(mTimeLineCache != null){
            File file = mTimeLineCache.get(position).get(k);
            handleFileClick(file);
        }
    }

    @Override
    public List<File> getTimelinePicIds() {

        // Flattens all day groups in order into one new list, empty when the timeline is null.
        List<File> result = new ArrayList<>(0);
        if(mTimeLineCache != null){
            for(int i = 0;i< mTimeLineCache.size();i++){
                result.addAll(mTimeLineCache.get(i));
            }
        }

        return result;
    }

    /**
     * Passes the bottom layout straight to the view.
     */
    public void setMainBottomLin(LinearLayout view) {
        mMyBackupView.setMainBottomView(view);
    }
}
