/*
 * Shows one group's shared files as a pull-to-refresh list. GetGroupRun reads the rows from the
 * local database on a worker thread and hands them to a main-thread Handler, which rebuilds mList
 * (the list the adapter also holds) and adds matching upload tasks through reComputeData. Checked
 * items drive the footer and header state through setBackupBottomVisible and setFootState. The
 * footer can download the checked items, open the dump screen with them, or delete them. Each
 * upload entry and each download first calls requestPermission, and requestPermissionResult then
 * runs the real action for that request code. Event-center callbacks start a sync after adds and
 * deletes, and a successful sync reloads the list.
 */
package com.unicom.wocloud.groupshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.duowan.mobile.netroid.NetroidError;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.LocalPhotoAlbumActivity;
import com.unicom.wocloud.activity.WoCloudGroupShareDumpActivity;
import com.unicom.wocloud.activity.WoCloudLocalMediaActivity;
import com.unicom.wocloud.activity.WoCloudPhotoViewActivity;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.WoDataResultCommon;
import com.unicom.wocloud.database.entity.GroupShare;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WocloudUploadDialog;
import com.unicom.wocloud.fragment.GroupSpaceFragment;
import com.unicom.wocloud.fragment.WoCloudBaseFragment;
import com.unicom.wocloud.obj.group.GroupShareBean;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.result.BaseResult;
import com.unicom.wocloud.result.FileDeleteResult;
import com.unicom.wocloud.result.FileRenameResult;
import com.unicom.wocloud.result.GroupGetFriendsResult;
import com.unicom.wocloud.result.GroupShareSaveResult;
import com.unicom.wocloud.result.GroupSharedDeleteResult;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.permission.PermissionRequestCode;
import com.unicom.wocloud.view.GroupPreviewPopWindow;
import com.unicom.wocloud.view.WoCloudGroupSpaceFootView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GroupSpaceFragment_new extends WoCloudBaseFragment implements WocloudUploadDialog.onUpLoadFileLinstener, View.OnClickListener, WoCloudGroupSpaceFootView.FootClickCallBack {
    /**
     * Request code for the camera intent. onActivityResult matches on it to find the photo at
     * mCameraFilePath.
     */
    private static final int TAKEPHOTO = 7;
    /**
     * Backing list shared by reference with GroupSpaceRecyclerAdapter. It is only cleared and
     * refilled, never reassigned, so the adapter always sees the same instance. Check state lives
     * on each bean, and every selection scan in this class walks this list.
     */
    private List<GroupShareBean> mList = new ArrayList<GroupShareBean>();
    private GroupSpaceRecyclerAdapter mRecyclerAdapter = null;
    private RecyclerView mRecyclerView = null;
    /**
     * Created and registered in onCreate and removed in onDestroy. The null check keeps a second
     * onCreate on the same instance from registering a second listener.
     */
    private MyWocloudEventCallbackCommon mCallback = null;
    private WocloudUploadDialog uploadDialog;
    private Context mContext;
    /**
     * Set through initParams. It filters the database query and the upload tasks, and it is passed
     * to every upload, dump and delete call, so it must be set before onViewCreated starts the
     * first GetGroupRun.
     */
    private String mGroupID;
    private String mOwnerID;
    private LinearLayout group_space_nodata;
    private PtrClassicFrameLayout ptrFrame;
    /**
     * Static, so every instance shares these values. They are passed as folder extras to the
     * photo, video and local-file pickers, while the camera result in onActivityResult reads
     * GroupSpaceFragment's fields instead.
     */
    public static String folderId = "-1";
    public static String folderName = "沃家云盘";
    /**
     * Path the camera writes to. uploadCamera sets it before starting the camera,
     * onSaveInstanceState saves it and onCreate restores it, so a recreated fragment can still
     * find the captured photo.
     */
    public String mCameraFilePath = null;
    private WoCloudGroupSpaceFootView footView;
    /**
     * Rebuilt from mList on every showPreviewPopup call.
     */
    List<GroupShareBean> listData_preview = new ArrayList<>();
    /**
     * The upload buttons popup. It is built lazily in showUploadView together with mUploadPopDis,
     * a full-screen layer shown beneath it, and the two are dismissed together.
     */
    private PopupWindow mUploadPop;

    private PopupWindow mUploadPopDis;
    /**
     * Bean chosen in the preview. It is held across the asynchronous permission request so that
     * savePic can still read it once permission is granted.
     */
    private GroupShareBean saveBean;
    /**
     * Host activity, cast in both onAttach(Activity) and onActivityCreated, so hosting this
     * fragment in any other activity throws ClassCastException.
     */
    private GroupDetailActivity act;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("tempa", "GroupSpaceFragment_new onCreate = " + savedInstanceState + " , mCallback = " + mCallback);
        // Registering only when no callback exists prevents duplicate event deliveries into this
        // fragment.
        if(null == mCallback)
        {
            mCallback = new MyWocloudEventCallbackCommon();
            WoCloudEventCenter.getInstance().addListener(mCallback);
        }
        if (savedInstanceState != null) {
            mCameraFilePath = savedInstanceState.getString("camerafilepath");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("tempa", "GroupSpaceFragment_new onCreateView");
        return inflater.inflate(R.layout.wocloud_group_space_new, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Assigns only on the first attach; onActivityCreated overwrites the field again anyway.
        if(null == act)
            act = (GroupDetailActivity)activity;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        act =(GroupDetailActivity) getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is used for intents, dialogs and the layout manager.
        mContext = context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two request codes are handled here. TAKEPHOTO checks the captured file and hands it on,
        // and 55 comes back from the dump screen that clickShare opens.
        switch (requestCode) {

            case TAKEPHOTO:
                Log.e("tempa", "TAKEPHOTO path = " + mCameraFilePath);
                // The path can be null if the camera was never started from this fragment; a path
                // whose file was never written is caught by the exists check below.
                if (mCameraFilePath == null) {
                    WoCloudUtils.displayToast("拍照文件保存失败");
                    return;
                }
                File file = new File(mCameraFilePath);
                if (!file.exists()) {
                    WoCloudUtils.displayToast("拍照文件保存失败");
                    return;
                }
                // Passes the photo path and group id to WoCloudPhotoViewActivity with isFromGroup
                // set. This fragment does no upload work of its own for the captured photo.
                Intent intent = new Intent(mContext,
                        WoCloudPhotoViewActivity.class);
                intent.putExtra("foldorName", GroupSpaceFragment.folderName);
                intent.putExtra("folderId", GroupSpaceFragment.folderId);
                intent.putExtra("photoPath", mCameraFilePath);
                intent.putExtra("isFromGroup", true);
                intent.putExtra("groupId", mGroupID);
                startActivity(intent);
                break;
            // Matches the startActivityForResult call in clickShare. The selection is cleared
            // whatever resultCode the dump screen returns.
            case 55:
                clearCheck();
                break;
            default:
                break;
        }

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("tempa", "GroupSpaceFragment_new onViewCreated");
        ptrFrame = (PtrClassicFrameLayout)view.findViewById(R.id.ptr_frame);
        ptrFrame.setLastUpdateTimeRelateObject(this);
        // Allows a pull only when the list is scrolled to the top. A refresh requests a sync, and
        // the list reloads later through the sync callbacks, handlerSyncResult and message 136,
        // which ends the spinner.
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                WoCloudEventCenter.getInstance().syncByType(SyncType.GROUPSHARE);
                // Fallback that stops the refresh spinner after 10 * 1000 ms, which is 10 seconds,
                // in case no sync result ever arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrFrame.refreshComplete();
                    }
                }, 10 * 1000);

            }
        });
        // The adapter receives this fragment and mList itself, so in-place changes to mList
        // followed by notifyDataSetChanged are all it needs.
        mRecyclerAdapter = new GroupSpaceRecyclerAdapter(this, act, mList);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        group_space_nodata = (LinearLayout)view.findViewById(R.id.group_space_nodata);
        // Tapping the empty view hides it and requests a sync. The progress dialog closes after 2
        // seconds whatever happens, and handler message 136 shows the empty view again if the
        // reload is still empty.
        group_space_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act.showProgressDialog("正在刷新群组分享");
                group_space_nodata.setVisibility(View.GONE);
                WoCloudEventCenter.getInstance().syncByType(SyncType.GROUPSHARE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        act.hideProgressDialog();
                    }
                }, 2 * 1000);
            }
        });
        footView = (WoCloudGroupSpaceFootView)view.findViewById(R.id.footview);
        // The footer starts hidden, and this fragment receives its download, share and delete
        // clicks.
        footView.setState(WoCloudGroupSpaceFootView.FootState.HIDEN);
        footView.setCallBack(this);
        // The dialog opened here is closed by handler message 116 once GetGroupRun has loaded the
        // database rows off the main thread.
        act.showProgressDialog("正在获取文件信息");
        new Thread(new GetGroupRun(116)).start();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the event center from calling into a destroyed fragment, and nulling
        // the field lets a later onCreate register a fresh callback.
        if(null != mCallback)
        {
            WoCloudEventCenter.getInstance().removeListener(mCallback);
            mCallback = null;
        }
        Log.e("tempa", "GroupSpaceFragment_new onDestroy");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first clears an active selection and only finishes the host when nothing is
        // checked. It returns true in both cases so the key is consumed, and other keys go to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean has_select = false;
            for (int i = 0; i < mList.size(); i++) {
                GroupShareBean bean = mList.get(i);
                if (bean.isChecked()) {
                    has_select = true;
                    break;
                }
            }
            Log.v("tempa", "onKeyDown = " + has_select);
            if (has_select)
                clearCheck();
            else {
                if(null != act)
                    act.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.e("tempa", "onSaveInstanceState");
        // Keeps the camera target path across process or configuration loss; onCreate reads it
        // back under the same key.
        outState.putString("camerafilepath", mCameraFilePath);
    }

    private void SelectCancel() {
    }

    @Override
    public void onClick(View v) {
        // Handles buttons from the upload popup. Each case closes both popups and then starts the
        // permission request for its upload type.
        switch (v.getId()) {
            case R.id.creame_up:
                isDisView();
                onCreamaUpload();
                break;
            case R.id.photo_up:
                isDisView();
                onPhotoUpload();
                break;
            case R.id.video_up:
                isDisView();
                onVideoUpload();
                break;
            case R.id.layout_file:
                isDisView();
                onFileUpload();
                break;
            case R.id.localfile_up:
                isDisView();
                onLocalFileUpload();
                break;
        }
    }

    private void isDisView(){
        // Both popups are created together in showUploadView, so either both exist or neither
        // does.
        if(mUploadPopDis!=null && mUploadPop!=null){
            mUploadPopDis.dismiss();
            mUploadPop.dismiss();
        }
    }

    @Override
    public void clickDownload() {
        // Only requests storage permission. requestPermissionResult calls clickDown on
        // CLOUD_STORAGE_DOWNLOAD when it is granted.
        requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD);
    }

    private void clickDown(){
        // On confirm, downloads start only when a network is connected. When wait_wifi_env returns
        // true, the user chooses through the non-wifi dialog between type "2" (no) and type "1"
        // (yes). Otherwise the tasks keep whatever data type TaskUtil gave them. newTask reads the
        // checked flags, so it must run before clearCheck resets them.
        WoCloudDefaultDialog.OnClickDefaultLinstener linstener = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOtherClickLintener() {
                clearCheck();
            }

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOkClickLintener() {
                if (!PhoneBaseUtil.isConnectingToInternet(getContext())) {
                    // Offline: only a toast is shown, and the selection is left as it was.
                    Toast.makeText(getContext(), R.string.embed_browser_no_connection, Toast.LENGTH_SHORT).show();
                } else {
                    if (TaskUtil.wait_wifi_env(getContext())) {
                        View.OnClickListener no_listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                newTask(false, true);
                                clearCheck();
                            }
                        };
                        View.OnClickListener yes_listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                newTask(true, true);
                                clearCheck();
                            }
                        };
                        WoCloudUtils.showNonWifiDialog(act, no_listener, yes_listener);
                    } else {
                        newTask(false, false);
                        clearCheck();
                    }
                }
            }

            @Override
            public void onCancelClickLintener() {
                clearCheck();
            }
        };
        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(mContext, R.style.dialog,
                "是否下载选中的文件?", true, linstener);
        dialog.show();
    }
    @Override
    public void clickShare() {
        // Collects the group-share ids of the checked beans (getGroupShare().getId(), while
        // clickDel uses the bean's own getId). If reading any id throws, only a failure toast is
        // shown. Otherwise the dump screen is opened with request code 55, which onActivityResult
        // uses to clear the selection.
        Log.v("tempa", "点击了转存按钮");
        List<String> ids = new ArrayList<String>();
        Boolean isError = false;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChecked()) {
                try {
                    ids.add(mList.get(i).getGroupShare().getId());
                } catch (Exception e) {
                    isError = true;
                }
            }
        }
        if(!isError) {
            Intent newIntent = new Intent(mContext, WoCloudGroupShareDumpActivity.class);
            newIntent.putExtra("meta", (Serializable) ids);
            newIntent.putExtra("groupid", mGroupID);
            startActivityForResult(newIntent, 55);
        }else
        {
            Toast.makeText(mContext, "转存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void clickDel() {
        // On confirm, the checked bean ids are collected before clearCheck resets the flags. The
        // progress dialog stays up until deleteGroupSharedResult or httpExceptionError hides it.
        WoCloudDefaultDialog.OnClickDefaultLinstener l = new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onOtherClickLintener() {
                clearCheck();
            }

            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOkClickLintener() {
                List<String> ids = new ArrayList<String>();
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).isChecked()) {
                        ids.add(mList.get(i).getId());
                    }
                }
                act.showProgressDialog("数据处理中...");
                WoCloudEventCenter.getInstance().deleteGroupShared(ids, mGroupID);
                clearCheck();
            }

            @Override
            public void onCancelClickLintener() {
                clearCheck();
            }
        };
        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(mContext, R.style.dialog,
                "确认删除吗?", true, l);
        dialog.show();
    }
    /**
     * Unchecks every bean and hides the footer. The count of 0 makes setFootState set the header
     * tag to upload.
     */
    private void clearCheck(){
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setChecked(false);
        }

        mRecyclerAdapter.notifyDataSetChanged();
        setFootState(WoCloudGroupSpaceFootView.FootState.HIDEN, 0);
    }
    /**
     * Sets every bean to the same checked state. setBackupBottomVisible then works out the footer
     * and sets the header again from the real count, so with an empty list even "select all" ends
     * on the upload tag.
     */
    public void checkAllOrNoneItem(boolean is_select_all){
        for (int i = 0; i < mList.size(); i++) {
            mList.get(i).setChecked(is_select_all);
        }

        if(act != null) {
            if (is_select_all) {
                act.setHeaderTextTag(getString(R.string.select_none), "tag_select_none");
            } else {
                act.setHeaderTextTag(getString(R.string.upload), "tag_upload");
            }
        }

        mRecyclerAdapter.notifyDataSetChanged();
        setBackupBottomVisible();
    }
    /**
     * Removes the deleted rows from the local database by key, then requests a sync whose result
     * reloads the list through handlerSyncResult.
     */
    protected void handlerDeleteGroupSharedResult(String groupId, List<String> delIdList){
        String[] ids =  delIdList.toArray(new String[delIdList.size()]);
        WoCloudEventCenter.getInstance().dataAgent().deleteByKey_GroupShare(ids);
        WoCloudEventCenter.getInstance().syncByType(SyncType.GROUPSHARE);
    }
    /**
     * syncType is only logged (0 for a fast sync, 1 for a slow one). On success the list is
     * reloaded from the database with code 136; on failure only the error toast is shown, and the
     * pull spinner waits for its 10-second fallback.
     */
    protected void handlerSyncResult(BaseResult<?, ?> result, int syncType){
        Log.d("yinxs", "handlerSyncResult syncType = " + syncType + " result = " + result.isRequestSuccess());
        if(result.isRequestSuccess())
        {
            new Thread(new GetGroupRun(136)).start();
        }
        else
        {
            WoCloudUtils.displayToast(result.getErrorString());
        }
    }
    public void showUploadDialog(View view){
        showUploadView(view);
    }
    private void showUploadView(View v) {
        // Both popups are built once and reused. The dismiss listener closes the dim layer
        // whenever the upload popup goes away, for example on an outside touch.
        if (mUploadPop == null) {
            View uploadView = LayoutInflater.from(getContext()).inflate(
                    R.layout.upload_dialog_group_new, null);
            mUploadPop = new PopupWindow(uploadView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, false);

            mUploadPop.setBackgroundDrawable(new BitmapDrawable());
            mUploadPop.setFocusable(true);
            mUploadPop.setOutsideTouchable(true);
            mUploadPop.setAnimationStyle(R.style.ficationDialog);
            initUploadAttr(uploadView);
            mUploadPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mUploadPopDis.dismiss();
                    mUploadPop.dismiss();
                }
            });
        }
        if (mUploadPopDis == null){
            View disView = LayoutInflater.from(getContext()).inflate(R.layout.activity_dis, null);
            mUploadPopDis = new PopupWindow(disView, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, false);
            mUploadPopDis.setBackgroundDrawable(new BitmapDrawable());
            mUploadPopDis.setFocusable(true);
            mUploadPopDis.setOutsideTouchable(true);
        }
        // The dim layer is shown first, so the upload popup opened next sits above it; both are
        // anchored below v.
        mUploadPopDis.showAsDropDown(v, 0, 0);
        mUploadPop.showAsDropDown(v,0,0);
    }


    private void initUploadAttr(View v) {
        // Registers this fragment as the click listener for the popup's views; onClick then
        // dispatches by view id.
        final ImageView mCameraUp, mPhotoUp, mVideoUp, mNewFolderUp;
        LinearLayout mLin;
        LinearLayout mFileLayout;
        mCameraUp = (ImageView) v.findViewById(R.id.creame_up);
        mPhotoUp = (ImageView) v.findViewById(R.id.photo_up);
        mVideoUp = (ImageView) v.findViewById(R.id.video_up);
        mNewFolderUp = (ImageView) v.findViewById(R.id.newfolder_up);
        mLin = (LinearLayout) v.findViewById(R.id.up_lin);
        mFileLayout = (LinearLayout) v.findViewById(R.id.layout_file);
        ImageView localFile = (ImageView)v.findViewById(R.id.localfile_up);
        mCameraUp.setOnClickListener(this);
        mPhotoUp.setOnClickListener(this);
        mVideoUp.setOnClickListener(this);
        mFileLayout.setOnClickListener(this);
        mNewFolderUp.setOnClickListener(this);
        mLin.setOnClickListener(this);
        localFile.setOnClickListener(this);
    }

    @Override
    public void showPreviewPopup(MediaMeta meta) {
        listData_preview.clear();
        for(int i=0;i<mList.size();i++)
        {
            GroupShareBean meta_temp = mList.get(i);

            Task task = meta_temp.getTask();
            if(null == task ||
                    task.getPosition().equals(task.getSize()) )
            {
                String mediaType = meta_temp.getmediaType();
                if(mediaType != null && mediaType.equals(SyncType.valueOfTypeString(SyncType.PIC)))
                {
                    listData_preview.add(meta_temp);
                }
            }
        }

        if (previewPopWindow == null)
        {
            initPreviewPopWindow();
        }
        previewPopWindow.setDatas(listData_preview, meta);
        previewPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(null != act)
                    act.setUpdateStatus(-1);
            }
        });
        if(null != act) {
            act.setUpdateStatus(Color.parseColor("#373737"));
        }
        // Anchored to the list view with gravity 0 at offset 0, 0.
        previewPopWindow.showAtLocation(mRecyclerView, 0, 0, 0);
    }
    private GroupPreviewPopWindow previewPopWindow;
    private void initPreviewPopWindow()
    {
        // The save callback keeps the bean and requests storage permission.
        // requestPermissionResult calls savePic on GROUP_STORAGE_PREVIEW_SAVE.
        previewPopWindow = new GroupPreviewPopWindow(act, new GroupPreviewPopWindow.GroupPreviewSaveCallback() {
            @Override
            public void onPreviewSave(GroupShareBean bean) {
                saveBean = bean;
                requestPermission(PermissionCode.WRITE_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_PREVIEW_SAVE);
            }
        });
    }
    private void savePic(){
        // Does nothing when saveBean is null. If the target file already exists, only its path is
        // shown. When online, the wifi choice works as in clickDown but for this single bean; when
        // offline, a toast is shown.
        boolean is_connecting_internet = PhoneBaseUtil
                .isConnectingToInternet(WoCloudApplication.i()
                        .getApplicationContext());
        if (saveBean != null) {
            String path = saveBean.getFilePath();
            File file = new File(path);
            if (file.exists()) {
                WoCloudUtils.displayToast("照片已存在 " + path);
            } else if (is_connecting_internet) {
                if (TaskUtil.wait_wifi_env(getContext())) {
                    View.OnClickListener no_listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            newTask(saveBean, false, true);
                        }
                    };
                    View.OnClickListener yes_listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            newTask(saveBean, true, true);
                        }
                    };

                    WoCloudUtils.showNonWifiDialog(act, no_listener, yes_listener);
                } else {
                    newTask(saveBean, false, false);
                }
            } else {
                WoCloudUtils.displayToast(getString(R.string.embed_browser_no_connection));
            }
        }
    }

    // download data type: "1" waits for wifi, "2" uses any network
    private void newTask(GroupShareBean groupShareBean, boolean is_wait_for_wifi, boolean is_active) {
        // With is_active false the data type is left as TaskUtil.GroupDLTask set it. The task is
        // submitted as a one-element array.
        Task task = TaskUtil.GroupDLTask(groupShareBean);
        if (is_active) {
            if (is_wait_for_wifi)
                task.setDownload_data_type("1");
            else
                task.setDownload_data_type("2");
        }
        WoCloudEventCenter.getInstance().downloadOrUploadTask(new Task[]{task});
    }

    private void newTask(boolean is_wait_for_wifi, boolean is_active) {
        // Builds one task per checked bean and submits them all in a single call; with nothing
        // checked, an empty array is passed.
        List<Task> tasks = new ArrayList<Task>();
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isChecked()) {

                GroupShareBean bean = mList.get(i);
                Task task = TaskUtil.GroupDLTask(bean);
                if (is_active) {
                    if (is_wait_for_wifi)
                        task.setDownload_data_type("1");
                    else
                        task.setDownload_data_type("2");
                }
                tasks.add(task);
            }
        }

        WoCloudEventCenter.getInstance().downloadOrUploadTask(tasks.toArray(new Task[tasks.size()]));
    }
    public void notifyDataChanged()
    {
        // The adapter exists only after onViewCreated, so callers may use this earlier without
        // effect.
        if(mRecyclerAdapter != null) {
            mRecyclerAdapter.notifyDataSetChanged();
        }
    }
    public void reComputeData(){

        // Loads the current user's tasks without blocking the caller. Each task that matches
        // action 102, category "1", done 301 and this group id is put at the top of mList unless
        // its id is already there, and the adapter is refreshed once at the end. It runs after
        // every rebuild so those tasks show again.
        WoCloudEventCenter.getInstance().dataAgent().getTaskAsync(AppInitializer.getUserId() + "" , new WoDataResultCommon(){

            @Override
            public void getTaskList(List<Task> list) {
                // re-insert finished upload tasks that belong to this group
                for (Task task : list) {
                    String groupJson = task.getGroupjson();
                    if (null == groupJson)
                        continue;
                    if (task.getAction().equalsIgnoreCase(String.valueOf(102)) &&
                            task.getTask_category().equalsIgnoreCase("1") &&
                            task.getDone().equalsIgnoreCase(String.valueOf(301)) &&
                            groupJson.equalsIgnoreCase(mGroupID)
                            ) {
                        insertNewUploadTaskBean(task);
                    }
                }
                mRecyclerAdapter.notifyDataSetChanged();
            }
        });
    }
    public void updateNewUploadTask(Task task){

        // Shows the list and hides the empty view as well, because the first upload into an empty
        // group must make the list visible.
        insertNewUploadTaskBean(task);
        if(group_space_nodata.getVisibility() !=  View.GONE)
            group_space_nodata.setVisibility(View.GONE);
        if(ptrFrame.getVisibility() != View.VISIBLE)
            ptrFrame.setVisibility(View.VISIBLE);
        mRecyclerAdapter.notifyDataSetChanged();
    }

    protected void insertNewUploadTaskBean(Task task){

        // Deduplicates by task id against the bean ids. For example, a task with id "abc" is
        // skipped when a bean with id "abc" is already listed. A task with a null id never matches
        // and is always inserted.
        boolean is_have_data = false;
        String beanId = task.getId();
        for (int i = 0; i < mList.size(); i++) {
            if (null != beanId && beanId.equals(mList.get(i).getId())) {
                is_have_data = true;
                break;
            }
        }

        if(!is_have_data) {
            GroupShareBean bean = new GroupShareBean(task);
            mList.add(0, bean);
        }
    }
    public String getDate(long time){
        // Formats epoch milliseconds as "yyyy-MM-dd HH:mm:ss" in the device's default locale and
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date dt = new Date(time);
        String stringDate = sdf.format(dt);
        return stringDate;
    }
    /**
     * One inner list per group returned by the database query. It is assigned only on the
     * handler's thread, in GetGroupRun's posted runnable, right before the message that reads it.
     */
    private List<List<GroupShareBean>> temporaryListData = new ArrayList<List<GroupShareBean>>();
    // 116: initial load, 136: reload after a sync
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what)
            {
                // Flattens the groups in order, so groups [[a,b],[c]] give mList [a,b,c]. It then
                // calls reComputeData and switches between the list and the empty view by size.
                case 116:
                    act.hideProgressDialog();
                    if(null != act){
                        act.show_tip_cover();
                    }
                    mList.clear();
                    for(int i=0;i<temporaryListData.size();i++)
                    {
                        for(int j=0;j<temporaryListData.get(i).size();j++)
                        {
                            mList.add(temporaryListData.get(i).get(j));
                        }
                    }

                    reComputeData();
                    if (mList.size() > 0)
                    {
                        group_space_nodata.setVisibility(View.GONE);
                        act.hideProgressDialog();
                        ptrFrame.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        group_space_nodata.setVisibility(View.VISIBLE);
                        act.hideProgressDialog();
                        ptrFrame.setVisibility(View.GONE);
                    }
                    break;
                // Same rebuild as 116. It also ends the pull-to-refresh and resets the footer and
                // header to an unselected state with count 0.
                case 136:
                    ptrFrame.refreshComplete();
                    setFootState(WoCloudGroupSpaceFootView.FootState.HIDEN, 0);
                    if(null != act){
                        act.show_tip_cover();
                    }
                    mList.clear();
                    for(int i=0;i<temporaryListData.size();i++)
                    {
                        for(int j=0;j<temporaryListData.get(i).size();j++)
                        {
                            mList.add(temporaryListData.get(i).get(j));
                        }
                    }

                    reComputeData();
                    if (mList.size() > 0)
                    {
                        group_space_nodata.setVisibility(View.GONE);
                        act.hideProgressDialog();
                        ptrFrame.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        group_space_nodata.setVisibility(View.VISIBLE);
                        act.hideProgressDialog();
                        ptrFrame.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * flag is the handler message code (116 or 136) that decides which branch of handleMessage
     * processes the loaded rows.
     */
    private class GetGroupRun implements Runnable{

        private int flag = 0;
        GetGroupRun(int handlerCode)
        {
            flag = handlerCode;
        }

        @Override
        public void run() {
            // Blocking database query for this group, run on the worker thread so the main thread
            // is not held up.
            List<List<GroupShare>> list = WoCloudEventCenter.getInstance().dataAgent().queryGroupSharedGroupByDateAndOwnerid(mGroupID);
            // The worker builds its own list. The main thread swaps it into temporaryListData
            // and then sends the message the handler reads it on.
            final List<List<GroupShareBean>> data = new ArrayList<List<GroupShareBean>>();
            for (int i = 0; i < list.size(); i++) {
                data.add(GroupShareBean.getGroupShareBeanList(list.get(i)));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    temporaryListData = data;
                    handler.sendEmptyMessage(flag);
                }
            });
        }
    }

    public void initParams(String mGroupID, String mOwnerID) {
        this.mGroupID = mGroupID;
        this.mOwnerID = mOwnerID;
    }
    /**
     * Every httpExceptionError hides the progress dialog, which ends any pending delete or refresh
     * dialog. A successful add starts a group-share sync, while rename and delete results only
     * redraw the list or show the error.
     */
    private class MyWocloudEventCallbackCommon extends WocloudEventCallbackCommon{
        @Override
        public void httpExceptionError(BaseRequest request, NetroidError error, String message){
            act.hideProgressDialog();
        }
        @Override
        public void addGroupShareResult(GroupShareSaveResult result) {
            if (result.isRequestSuccess()) {
                WoCloudEventCenter.getInstance().syncByType(SyncType.GROUPSHARE);
            }
        }

        @Override
        public void renameFileResult(FileRenameResult result) {
            if (result.isRequestSuccess()) {
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }

        }
        @Override
        public void deleteFileResult(FileDeleteResult result) {
            act.hideProgressDialog();
            if (result.isRequestSuccess()) {
                if (mRecyclerAdapter != null) {
                    mRecyclerAdapter.notifyDataSetChanged();
                }
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }

        @Override
        public void taskOnFinish(Task task) {
        }
        @Override
        public void fastSyncResult(BaseResult<?, ?> result, SyncType type) {
            // Fast and slow results take the same path to handlerSyncResult, and results for other
            // sync types are ignored.
            if(type == SyncType.GROUPSHARE) {
                handlerSyncResult(result, 0);
            }

        }
        @Override
        public void slowSyncResult(BaseResult<?, ?> result, SyncType type) {
            if(type == SyncType.GROUPSHARE) {
                handlerSyncResult(result, 1);
            }
        }

        @Override
        public void deleteGroupSharedResult(GroupSharedDeleteResult result) {
            // On success, the local rows for the ids the server deleted are removed, then a resync
            // follows.
            act.hideProgressDialog();
            if (result.isRequestSuccess()) {
                handlerDeleteGroupSharedResult(result.getGroupId(), result.getDelIdList());
            } else {
                WoCloudUtils.displayToast(result.getErrorString());
            }
        }
    }

    @Override
    public void onCreamaUpload() {
        requestPermission(PermissionCode.CAMERA, PermissionRequestCode.GROUP_CAMERA_SPACE);
    }

    @Override
    public void onPhotoUpload() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_UPLOAD_PHOTO);
    }

    @Override
    public void onVideoUpload() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_UPLOAD_VIDEO);
    }

    @Override
    public void onFileUpload() {
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.GROUP_STORAGE_UPLOAD_FILE);
    }

    @Override
    public void onNewfloadUplaod() {
        // Opens the cloud disk view at folder "-1" with the group id, the same intent that
        // uploadFile builds.
        Intent intent = new Intent(act, CloudDiskViewActivity_new.class);
        intent.putExtra("folderId", "-1");
        intent.putExtra("groupId", mGroupID);
        startActivity(intent);
    }
    private void onLocalFileUpload(){
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, PermissionRequestCode.CLOUD_STORAGE_FILE);
    }

    private void uploadFile() {
        Intent intent = new Intent(act, CloudDiskViewActivity_new.class);
        intent.putExtra("folderId", "-1");
        intent.putExtra("groupId", mGroupID);
        startActivity(intent);
    }

    private void uploadCamera() {
        // Targets DCIM/WoCloud/<yyyyMMddHHmmss>.jpg and creates the folder if it is missing. If
        // mkdirs fails, the camera is not started and no message is shown.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "WoCloud");
        boolean success = true;
        if (!storageDir.exists()) {
            success = storageDir.mkdirs();
        }

        if (success) {
            File outFile = new File(storageDir, timeStamp + ".jpg");
            // Stored before the camera starts so that onActivityResult, or a restored instance,
            // can find the file.
            mCameraFilePath = outFile.getAbsolutePath();
            Uri uri = Uri.fromFile(outFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, TAKEPHOTO);
        }
    }

    private void uploadPhoto() {
        // Opens the local photo album filtered to pictures, with the static folder values and this
        // group id so the selection is uploaded into the group.
        Intent intent = new Intent(act,
                LocalPhotoAlbumActivity.class);
        intent.putExtra("foldorName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.PIC));
        intent.putExtra("isFromGroup", true);
        intent.putExtra("groupid", mGroupID);
        startActivity(intent);
    }

    private void uploadVideo() {
        // Same extras as uploadPhoto, but opens the local media screen filtered to videos.
        Intent intent = new Intent(act,
                WoCloudLocalMediaActivity.class);
        intent.putExtra("foldorName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.VIDEO));
        intent.putExtra("isFromGroup", true);
        intent.putExtra("groupid", mGroupID);
        startActivity(intent);
    }

    private void uploadLocalFile() {
        // Opens the group local-file picker with the file media type and this group id.
        Intent intent = new Intent(mContext,
                GroupShareLocalFileActivity.class);
        intent.putExtra("foldorName", folderName);
        intent.putExtra("folderId", folderId);
        intent.putExtra("isFromGroup", true);
        intent.putExtra("groupid", mGroupID);
        intent.putExtra("mediatype", SyncType.valueOfTypeString(SyncType.FILE));
        startActivity(intent);
    }
    public void refreshView(GroupGetFriendsResult result){
        // Only failures have an effect, showing the error; a successful result changes nothing
        // here.
        if(!result.isRequestSuccess())
        {
            WoCloudUtils.displayToast(result.getErrorString());
        }
    }
    public void setBackupBottomVisible(){

        boolean isSave = false;
        boolean isDelet = false;
        int itemCountChecked = 0;
        for (int i = 0; i < mList.size(); i++) {
            GroupShareBean bean = mList.get(i);
            if (bean.isChecked()) {
                itemCountChecked++;
                if (bean.getOwnerid().equals(AppInitializer.getUserId() + "")){
                    isDelet = true;
                }else {
                    isSave = true;
                }
            }
        }

        if (isDelet && isSave){
            setFootState(WoCloudGroupSpaceFootView.FootState.DOWNLOAD, itemCountChecked);
        }else if (isDelet){
            setFootState(WoCloudGroupSpaceFootView.FootState.DOWNLOAD_DELETE,itemCountChecked);
        }else if (isSave){
            setFootState(WoCloudGroupSpaceFootView.FootState.DOWNLOAD_SAVE,itemCountChecked);
        }else {
            setFootState(WoCloudGroupSpaceFootView.FootState.HIDEN, itemCountChecked);
        }
    }
    private void setFootState(WoCloudGroupSpaceFootView.FootState state, int itemCountChecked){
        // The flag passed is true exactly when state is HIDEN.
        if (act != null){
            act.showOrHideFootBar(!(state != WoCloudGroupSpaceFootView.FootState.HIDEN));
        }

        if(act != null) {
            // The header tag follows the count. For example, 0 of 5 gives upload, 5 of 5 gives
            // select_none, and 2 of 5 gives select_all.
            if (itemCountChecked == 0) {
                act.setHeaderTextTag(getString(R.string.upload), "tag_upload");
            } else if (itemCountChecked == mList.size()) {
                act.setHeaderTextTag(getString(R.string.select_none), "tag_select_none");
            } else {
                act.setHeaderTextTag(getString(R.string.select_all), "tag_select_all");
            }
        }
        footView.setState(state);
    }

    @Override
    public void requestPermissionResult(int requestCode, boolean success) {
        super.requestPermissionResult(requestCode, success);
        switch (requestCode) {
            case PermissionRequestCode.CLOUD_STORAGE_FILE://本地文件上传
                if (success) {
                    uploadLocalFile();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;

            case PermissionRequestCode.CLOUD_STORAGE_DOWNLOAD://下载


                if (success) {
                    clickDown();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }

                break;
            case PermissionRequestCode.GROUP_STORAGE_PREVIEW_SAVE://预览下载
                if (success) {
                    savePic();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.GROUP_CAMERA_SPACE://照相
                if (success) {
                    uploadCamera();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.GROUP_STORAGE_UPLOAD_PHOTO://照片
                if (success) {
                    uploadPhoto();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.GROUP_STORAGE_UPLOAD_VIDEO://视频
                if (success) {
                    uploadVideo();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;
            case PermissionRequestCode.GROUP_STORAGE_UPLOAD_FILE://文件
                if (success) {
                    uploadFile();
                } else {
                    WoCloudUtils.displayToast(PermissionRequestCode.getMessage(requestCode));
                }
                break;

        }
    }
}
