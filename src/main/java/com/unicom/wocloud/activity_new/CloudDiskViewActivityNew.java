/*
 * Lets the user browse cloud-disk folders and pick one or more files, returning their ids to the
 * caller as an activity result. Each folder change or mode switch calls the repository's
 * loadContentInOnePlace with currentFolderId and MyLoadCallback. The callback filters the loaded
 * set, stores it in mItemDataSet and hands it to the RecyclerView adapter, and the click handlers
 * then read that shared set. Entering a folder pushes onto two parallel stacks, and the back
 * button pops them until they are empty. In check mode folders are hidden, files can be toggled,
 * and sharing is checked against per-user count and size limits read from stored data.
 */
package com.unicom.wocloud.activity_new;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.database.daos.File;
import com.unicom.wocloud.database.daos.Folder;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.mybackup.MyBackupRecyclerViewAdapter;
import com.unicom.wocloud.mybackup.data.ItemDataSet;
import com.unicom.wocloud.mybackup.data.source.MyBackupDataSourceContract;
import com.unicom.wocloud.mybackup.data.source.MyBackupRepository;
import com.unicom.wocloud.mybackup.data.source.local.MyBackupLocalDataSource;
import com.unicom.wocloud.mybackup.data.source.remote.MyBackupRemoteDataSource;
import com.unicom.wocloud.obj.backup.LocalMedia;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.vip.VipPreviewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CloudDiskViewActivityNew extends WoCloudStausLabelBaseActivity implements  View.OnClickListener {

    private Context mContext;

    private List<LocalMedia> dataList = new ArrayList<>();


    /**
     * Id requested on the first load. Together with currentFolderName it describes the folder on
     * screen, and both are restored from the back stacks when the user goes back.
     */
    private String currentFolderId = "-1";
    private String currentFolderName = "沃家云盘";

    private String groupId = "";

    private TextView titleView;
    private LinearLayout goback;

    private LinearLayout mIsNullLin;


    private List<LocalMedia> upMediaList = new ArrayList<>();
    private MyBackupRecyclerViewAdapter mRecyclerAdapter = null;
    private RecyclerView mRecyclerView = null;
    /**
     * Parallel stacks that are always pushed and popped together, so they stay the same depth; an
     * entry in mBackTraceName is the title shown with the matching id.
     */
    private Stack<String> mBackTraceId = new Stack<String>();
    private Stack<String> mBackTraceName = new Stack<String>();

    /**
     * Last set handed to the adapter. It stays null until the first onLoaded, so the click
     * handlers that read it assume a load has already completed.
     */
    private ItemDataSet mItemDataSet;

    private MyBackupRepository mRepository;
    private MyLoadCallback mCallback;
    private MyItemOnClickListener mMyItemOnClickListener;

    private ImageView mChooseImg;
    private TextView mChooseStatusText;
    private TextView mChooseCancelText;

    private TextView mChooseShareText;

    /**
     * True while check mode is on. MyLoadCallback reads it to decide whether folders are dropped
     * from the loaded set.
     */
    private boolean isChooseTure = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wocloud_sel_cloud_file_new);
        mContext = CloudDiskViewActivityNew.this;

        groupId = getIntent().getStringExtra("groupId");

        titleView = (TextView) findViewById(R.id.head_middle);
        goback = (LinearLayout) findViewById(R.id.activity_cancel_imageview);
        goback.setOnClickListener(this);

        mIsNullLin = (LinearLayout) findViewById(R.id.null_file);
        mIsNullLin.setVisibility(View.GONE);

        mChooseImg = (ImageView) findViewById(R.id.sel_cloud_file_choose);
        mChooseImg.setVisibility(View.VISIBLE);

        mChooseStatusText = (TextView) findViewById(R.id.choose_status);
        mChooseCancelText = (TextView) findViewById(R.id.choose_cancel);

        mChooseShareText = (TextView) findViewById(R.id.share_to_group);

        mChooseStatusText.setOnClickListener(CloudDiskViewActivityNew.this);
        mChooseCancelText.setOnClickListener(CloudDiskViewActivityNew.this);
        mChooseShareText.setOnClickListener(CloudDiskViewActivityNew.this);

        mRepository = MyBackupRepository.getInstance(MyBackupRemoteDataSource.getInstance(), MyBackupLocalDataSource.getInstance(this));

        mMyItemOnClickListener = new MyItemOnClickListener();
        // The adapter starts with an empty set and is filled later by MyLoadCallback.replaceData.
        mRecyclerAdapter = new MyBackupRecyclerViewAdapter(3, this, new ItemDataSet(), mMyItemOnClickListener);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mRecyclerAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mCallback = new MyLoadCallback();
        // First load, sorted by "name". The result arrives asynchronously or synchronously in
        // MyLoadCallback.onLoaded.
        mRepository.loadContentInOnePlace(currentFolderId, "", "name", "", mCallback);

        mChooseImg.setOnClickListener(this);

        // Start in browse mode: back and choose buttons visible, check-mode controls hidden.
        setStatusUI(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.activity_cancel_imageview:
                // An empty stack means no folder has been entered, so back leaves the activity
                // with RESULT_CANCELED and no data.
                if (mBackTraceId.size() == 0) {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    return;
                }
                // Both stacks are popped in the same step so the id and the title stay paired.
                currentFolderId = mBackTraceId.pop();
                currentFolderName = mBackTraceName.pop();
                titleView.setText(currentFolderName);
                mRepository.loadContentInOnePlace(currentFolderId, "", "name", "", mCallback);
                break;

            case R.id.choose_status:
                setChooseStatus();
                break;

            case R.id.sel_cloud_file_choose:
                // Check mode is set before reloading, so onLoaded sees isChooseTure as true and
                // drops the folders.
                setStatusUI(true);
                mRecyclerAdapter.setCheckMode(true);

                titleView.setText("选择文件");
                mRepository.loadContentInOnePlace(currentFolderId, "", "name", "", mCallback);
                break;

            case R.id.choose_cancel:
                // Leaving check mode reloads the same folder so its folders reappear. The title
                // goes back to the folder name.
                setStatusUI(false);
                mRecyclerAdapter.setCheckMode(false);

                titleView.setText(currentFolderName);
                mRepository.loadContentInOnePlace(currentFolderId, "", "name", "", mCallback);
                break;

            // Sums the sizes of the checked files as parsed longs; for example, sizes "1000" and
            // "2500" give fileSize 3500. A size that is not numeric throws NumberFormatException.
            case R.id.share_to_group: {
                // 分享到群组校验

                List<String> ids = new ArrayList<String>(0);
                double fileSize = 0;
                for (int i = 0; i < mItemDataSet.getmFiles().size(); i++) {
                    if (mItemDataSet.getmFiles().get(i).ismChecked()) {
                        ids.add(mItemDataSet.getmFiles().get(i).getFileid());
                        fileSize += Long.parseLong(mItemDataSet.getmFiles().get(i).getObject_size());
                    }
                }

                // The stored level defaults to "0", and only "2" counts as VIP. Both limits
                // default to "-1", which the checks below treat as no limit.
                String vipStatus = DataTool.getShareData("vip_level" + AppInitializer.getUserId(), "0");
                boolean isVip = vipStatus.equals("2");
                int groupShareFileCountLimit = Integer.parseInt(DataTool.getShareData("group_share_file_count_to_group_limit" + AppInitializer.getUserId(), "-1"));
                String groupShareFileSizeLimit = DataTool.getShareData("group_share_file_size_to_group_limit" + AppInitializer.getUserId(), "-1");


                String errorHint = "";
                // 数量限制
                if (groupShareFileCountLimit != -1 && ids.size() > groupShareFileCountLimit) {
                    if (vipStatus.equals("2")) {
                        errorHint = "单次分享到群组文件数量超过" + groupShareFileCountLimit + "个限制";
                    } else {
                        errorHint = "单次分享到群组文件数量超过" + groupShareFileCountLimit + "个限制，开通白金会员尊享超大权限，点击开通了解详情";
                    }
                } else if (!groupShareFileSizeLimit.equals("-1") && fileSize > Double.parseDouble(groupShareFileSizeLimit)) {
                    String sizeStr = WoCloudUtils.getFormatSize(Long.parseLong(groupShareFileSizeLimit));
                    if (vipStatus.equals("2")) {
                        errorHint = "单次分享到群组文件总量超过" + sizeStr + "限制";
                    }else{
                        errorHint = "单次分享到群组文件总量超过" + sizeStr + "限制，开通白金会员尊享超大权限，点击开通了解详情";
                    }
                }

                // Any limit hit shows the dialog and returns, so the activity stays open with the
                // selection intact.
                if (!TextUtils.isEmpty(errorHint)) {
                    displayVipDialog(isVip, errorHint);
                    return;
                }

                Intent intent = new Intent();
                // The caller reads the chosen file ids from the "ids" extra.
                intent.putStringArrayListExtra("ids", new ArrayList<String>(ids));

                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
            }
        }
    }

    /**
     * Non-VIP users get a two-button dialog whose OK opens VipPreviewActivity. VIP users get a
     * single-message dialog whose listener does nothing. Neither dialog can be dismissed by back
     * or by an outside touch.
     */
    private void displayVipDialog(boolean isVip, String showTxt) {
        WoCloudDefaultDialog.OnClickDefaultLinstener listen = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

            @Override
            public void onOkClickLintener() {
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

        WoCloudDefaultDialog.OnClickDefaultLinstener listen2 = new WoCloudDefaultDialog.OnClickDefaultLinstener() {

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

        WoCloudDefaultDialog showDialog;
        if (!isVip) {
            showDialog = new WoCloudDefaultDialog(mContext, R.style.wocloud_dialog, showTxt, "取消", "开通", listen);
        } else {
            showDialog = new WoCloudDefaultDialog(mContext, R.style.dialog, showTxt, false, listen2);
        }
        showDialog.setCancelable(false);
        showDialog.setCanceledOnTouch(false);
        showDialog.show();
    }

    /**
     * Switches the toolbar between browse mode and check mode. The share button is only hidden
     * here; setTitleNumber shows it once at least one file is checked.
     */
    private void setStatusUI(boolean isStatus) {
        isChooseTure = isStatus;

        if (isStatus) {
            mChooseStatusText.setVisibility(View.VISIBLE);
            mChooseCancelText.setVisibility(View.VISIBLE);

            goback.setVisibility(View.GONE);
            mChooseImg.setVisibility(View.GONE);

        } else {
            mChooseStatusText.setVisibility(View.GONE);
            mChooseCancelText.setVisibility(View.GONE);
            mChooseShareText.setVisibility(View.GONE);

            goback.setVisibility(View.VISIBLE);
            mChooseImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Indexes are adapter positions with all folders first and then all files, so the folder count
     * separates the two ranges.
     */
    private class MyItemOnClickListener implements MyBackupRecyclerViewAdapter.ItemOnClickListener {

        @Override
        public void onItemClick(int index) {


            int foldersize = mItemDataSet.getmFolders().size();
            // Example: with 3 folders, index 2 opens the third folder and index 4 selects file
            // index 1.
            if (index < foldersize) {

                Folder folder = mItemDataSet.getmFolders().get(index);
                currentFolderId = folder.getFolderid();
                titleView.setText(folder.getName());
                // The current name is pushed before currentFolderName is overwritten; swapping
                // these steps would push the new folder's own name. The id pushed is the entered
                // folder's parent id.
                mBackTraceName.push(currentFolderName);
                mBackTraceId.push(folder.getParentid());
                currentFolderName = folder.getName();

                mRepository.loadContentInOnePlace(currentFolderId, "", "name", "", mCallback);
            } else {
                List<String> ids = new ArrayList<String>(0);

                int fileindex = index - foldersize;
                // A plain tap on a file returns only that file and finishes, whatever else is
                // checked.
                File f = mItemDataSet.getmFiles().get(fileindex);
                ids.add(f.getFileid());

                Intent intent = new Intent();
                intent.putStringArrayListExtra("ids", new ArrayList<String>(ids));

                setResult(Activity.RESULT_OK, intent);
                finish();
            }


        }

        @Override
        public void onCheckItem(int index) {
            // Folder positions are rejected with a toast. In check mode the folder list is empty,
            // so every index maps straight to a file.
            if (index < mItemDataSet.getmFolders().size()) {
                WoCloudUtils.displayToast("不能选择文件夹");
            } else {
                int fileIndex = index - mItemDataSet.getmFolders().size();
                File file = mItemDataSet.getmFiles().get(fileIndex);

                // Toggles the file's flag, redraws the list, then recomputes the label, title and
                // share button.
                file.setmChecked(!file.ismChecked());
                mRecyclerAdapter.notifyDataSetChanged();

                setTitleNumber();
            }


        }
    }

    /**
     * Receives every load issued by this activity and is the only place mItemDataSet is replaced.
     */
    private class MyLoadCallback implements MyBackupDataSourceContract.LoadCallback {

        @Override
        public void onLoaded(ItemDataSet dataset) {

            List<Folder> folders = dataset.getmFolders();
            List<File> fileList = dataset.getmFiles();
            // Removes only the first folder whose type is "H". The break stops the index loop
            // right after removal, so later elements are never skipped or misread.
            for (int i = 0; i < folders.size(); i++) {
                Folder f = folders.get(i);
                if ("H".equals(f.getFtype())) {
                    folders.remove(f);
                    break;
                }
            }

            // Shows the empty-state view instead of the list when nothing remains after filtering.
            if (folders.size() == 0 && fileList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                mIsNullLin.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                mIsNullLin.setVisibility(View.GONE);
            }

            /**
             * 选择状态下隐藏文件夹
             */
            if (isChooseTure) {

                // In check mode, emptiness is judged on files alone because folders are about to
                // be dropped.
                if (fileList.size() == 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    mIsNullLin.setVisibility(View.VISIBLE);
                }

                // Builds a new set with no folders but the same file list, so checked flags set
                // later act on the loaded File objects.
                mItemDataSet = new ItemDataSet(new ArrayList<Folder>(0), fileList);
            } else {
                mItemDataSet = dataset;

            }

            mRecyclerAdapter.replaceData(mItemDataSet);
        }

        /**
         * Errors are ignored. The list and mItemDataSet keep their previous contents.
         */
        @Override
        public void onError(int errcode, String errmsg) {
        }
    }

    /**
     * Counts the checked files and updates the toggle label, the share button and the title from
     * that count. Example: 4 files with 4 checked gives "全不选" and "已选择4个". With 0 files, 0 equals
     * 0, so the label also becomes "全不选".
     */
    private void setTitleNumber() {
        int chooseNumber = 0;
        for (int i = 0; i < mItemDataSet.getmFiles().size(); i++) {
            if (mItemDataSet.getmFiles().get(i).ismChecked()) {
                chooseNumber++;
            }
        }

        // When every file is checked, the label offers to clear all; otherwise it offers to select
        // all.
        if (chooseNumber == mItemDataSet.getmFiles().size()) {
            mChooseStatusText.setText("全不选");
        } else {
            mChooseStatusText.setText("全选");
        }

        if (chooseNumber > 0) {
            mChooseShareText.setVisibility(View.VISIBLE);
        } else {
            mChooseShareText.setVisibility(View.GONE);
        }

        if (chooseNumber == 0) {
            titleView.setText("选择文件");
        } else {
            titleView.setText("已选择" + chooseNumber + "个");
        }
    }

    private void setChooseStatus() {
        // The label's current text serves as the state: "全不选" clears every file, and any other
        // text checks every file. setTitleNumber then recomputes the label from the actual flags.
        if (mChooseStatusText.getText().toString().trim().equals("全不选")) {
            for (int i = 0; i < mItemDataSet.getmFiles().size(); i++) {
                mItemDataSet.getmFiles().get(i).setmChecked(false);
            }

            mChooseStatusText.setText("全选");

        } else {
            for (int i = 0; i < mItemDataSet.getmFiles().size(); i++) {
                mItemDataSet.getmFiles().get(i).setmChecked(true);
            }
            mChooseStatusText.setText("全不选");
        }

        setTitleNumber();
        mRecyclerAdapter.notifyDataSetChanged();
    }
}
