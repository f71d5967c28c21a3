/*
 * Previews one local photo and queues it for upload. onCreate reads the path, target folder, group
 * and privacy settings from the launching intent, but the views are built only after read-storage
 * permission (request code 3) is granted, which onResume requests. The folder row opens
 * ChooseFolderActivity, and its result replaces folderId and folderName. Either upload button goes
 * through doUpload, which may first ask about a non-Wi-Fi network. newTask then builds a Task plus
 * a TransTask record, hands it to UDTaskWorkServiceHelper and closes the screen.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.evberia.wocloud.R;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity_new.ChooseFolderActivity;
import com.unicom.wocloud.database.daos.TransTask;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WoCloudPhotoViewActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {
    private ImageView photo;
    private TextView medianame;
    private TextView currentdir;
    private TextView upload;
    private TextView upload_text_group;
    private TextView cancle;

    private LinearLayout selectdir;
    private LinearLayout selectdirnotgroup;
    private LinearLayout selectdirgroup;

    private String photoPath;
    /**
     * Starts from the intent and is replaced by the folder picker's result.
     */
    private String folderId;
    private String folderName;
    /**
     * Used only when isFromGroup is true.
     */
    private String groupID;
    private boolean isFromGroup = false;
    private boolean mIsPrivacy = false;     //是否为私密空间  false不是 ，true是
    /**
     * Stays empty unless privacy mode is on, and is passed to the picker only in that mode.
     */
    private String mPrivacyFolderId = "";   //私密空间文件夹id

    /**
     * Request code matched in onActivityResult.
     */
    private static final int SELECT_FOLDER = 1;

    private View.OnClickListener cancleListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            WoCloudPhotoViewActivity.this.finish();
        }
    };

    private View.OnClickListener uploadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            doUpload();
        }
    };
    private View.OnClickListener selectdirListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WoCloudPhotoViewActivity.this, ChooseFolderActivity.class);
            intent.putExtra("fromType", 2);
            // The privacy flag is forwarded so the picker opens in the same space.
            intent.putExtra("isPrivacy", mIsPrivacy);
            if(mIsPrivacy){
                intent.putExtra("privacyFolderId", mPrivacyFolderId);
            }
            startActivityForResult(intent, SELECT_FOLDER);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wocloud_photo_view_screen);

        Intent i = getIntent();
        folderName = i.getStringExtra("foldorName");
        folderId = i.getStringExtra("folderId");
        photoPath = i.getStringExtra("photoPath");
        groupID = i.getStringExtra("groupId");
        isFromGroup = i.getBooleanExtra("isFromGroup", false);
        mIsPrivacy = i.getBooleanExtra("isPrivacy", false);
        if(mIsPrivacy){
            mPrivacyFolderId = i.getStringExtra("privacyFolderId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

        // Permission is requested on each resume unless the inherited dialog is showing; code 3 is
        // matched in requestPermissionResult.
        if (dialog == null || !dialog.isShowing()) {
            requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void initalizer() {
        // Used only for its name, e.g. path "/sdcard/DCIM/a.jpg" shows "a.jpg".
        File f = new File(photoPath);

        cancle = (TextView) findViewById(R.id.cancle);
        cancle.setOnClickListener(cancleListener);

        upload = (TextView) findViewById(R.id.upload_text);
        upload.setOnClickListener(uploadListener);
        medianame = (TextView) findViewById(R.id.medianame);
        medianame.setText(f.getName());
        currentdir = (TextView) findViewById(R.id.currentdir);
        currentdir.setText(folderName);
        selectdir = (LinearLayout) findViewById(R.id.upload_src_linear);
        selectdir.setOnClickListener(selectdirListener);

        selectdirnotgroup = (LinearLayout) findViewById(R.id.selectdir);
        selectdirgroup = (LinearLayout) findViewById(R.id.selectdirgroup);

        upload_text_group = (TextView) findViewById(R.id.upload_text_group);
        upload_text_group.setOnClickListener(this);
        photo = (ImageView) findViewById(R.id.photo);


        Glide.with(this)
                .load(photoPath)
                .centerCrop()
                .into(photo);


        // Group mode shows the layout holding upload_text_group, whose clicks reach onClick below.
        if (isFromGroup) {
            selectdirnotgroup.setVisibility(View.GONE);
            selectdirgroup.setVisibility(View.VISIBLE);
        } else {
            selectdirnotgroup.setVisibility(View.VISIBLE);
            selectdirgroup.setVisibility(View.GONE);
        }
    }

    private void doUpload() {
        // When the Wi-Fi wait check is true the dialog decides: cancel gives newTask(false, true),
        // ok gives newTask(true, true); otherwise newTask(false, false) leaves the data type
        // unset.
        if (TaskUtil.wait_wifi_env(this)) {
            View.OnClickListener cancel_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newTask(false, true);
                }
            };
            View.OnClickListener ok_listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newTask(true, true);
                }
            };
            WoCloudUtils.showNonWifiDialog(this, cancel_listener, ok_listener);
        } else {
            newTask(false, false);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for SELECT_FOLDER updates the folder; a cancelled picker keeps the
        // previous one.
        if (resultCode == RESULT_OK) switch (requestCode) {
            case SELECT_FOLDER:
                folderId = data.getStringExtra("folderId");
                folderName = data.getStringExtra("folderName");
                currentdir.setText(folderName);
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void newTask(boolean isWaitWifi, boolean isNeedSetDataType) {
        String urlpath = null;
        String is_share;
        // Group uploads are marked shared with "1", all others "0".
        if (isFromGroup)
            is_share = "1";
        else is_share = "0";
        String type;
        if (isFromGroup)
            type = "201";
        else type = "201";
        Task task = TaskUtil.CreateUPTask(urlpath, photoPath, type, is_share, SyncType.valueOfTypeString(SyncType.PIC));
        // Data type "1" means wait for Wi-Fi and "2" means upload now; e.g. pressing cancel in the
        // dialog gives isWaitWifi false, so "2".
        if (isNeedSetDataType) {
            if (isWaitWifi)
                task.setDownload_data_type("1");
            else task.setDownload_data_type("2");
        }


        if (isFromGroup) {
            // The plain group id is stored as the group value.
            task.setGroupjson(groupID);
        }
        task.setFolderid(folderId);

        // The transfer-list record mirrors the task: empty file id, status "N", zero finished size
        // and the current time in milliseconds as a string.
        TransTask temptask = new TransTask();
        temptask.setFileid("");
        temptask.setName(task.getName());
        temptask.setTotlesize(task.getSize());
        temptask.setCreateTime(System.currentTimeMillis() + "");
        temptask.setStatus("N");
        // Group takes precedence over privacy: "GU", then "PU", else "U".
        if (isFromGroup) {
            temptask.setAction("GU");
            temptask.setGroupid(groupID);
        } else if (mIsPrivacy) {
            temptask.setAction("PU");
        } else {
            temptask.setAction("U");
        }
        temptask.setFolderid(folderId);
        temptask.setFinishedSize("0");
        temptask.setPath(task.getPath());
        temptask.setTypestr(WoCloudUtils.getMediaType(task.getName()));
        List<TransTask> ts = new ArrayList<TransTask>(0);
        ts.add(temptask);
        // A one-element list is queued, then a toast is shown and the screen closes.
        UDTaskWorkServiceHelper.getInstance().addNewUploadTask(ts);
        Toast.makeText(this, "已添加至传输列表", Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public void requestPermissionResult(int permissionRequestCode, boolean isSuccess) {
        super.requestPermissionResult(permissionRequestCode, isSuccess);
        // Code 3 builds the views on success; on refusal the base class prompt for read-storage
        // permission is shown.
        switch (permissionRequestCode) {
            case 3:
                if (isSuccess) {
                    initalizer();
                } else {
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, permissionRequestCode);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Only the group upload button is routed here; the other views have their own listeners.
        switch (view.getId()) {
            case R.id.upload_text_group:
                doUpload();
                break;
        }
    }
}
