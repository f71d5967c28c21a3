/*
 * Shows the local image albums in a grid, marks those whose path is in the saved
 * auto_backup_albums list, and opens LocalPictureActivity for the album the user taps. It passes
 * on the destination folder and group extras this screen was started with. onCreate reads the
 * intent extras, registers an "upload_action_name" receiver and shows a progress dialog. It then
 * either posts NO_SDCARD or loads the album maps through ImageUtil and marks them on a background
 * thread. UI changes go through one Handler: GET_DATA_FINISH binds the adapter,
 * AUTO_BACKUP_ALBUMS_SELECT toggles the tapped album and opens its pictures, and NO_SDCARD reports
 * the missing card. The receiver closes the screen or hides the progress dialog, depending on the
 * response code.
 */
package com.evberia.wocloud;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.evberia.wocloud.adapter.ChooseLocalMediaBackupAdapter;
import com.evberia.wocloud.util.HandlerCode;
import com.evberia.wocloud.util.ImageUtil;
import com.evberia.wocloud.util.PhoneBaseUtil;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.LocalPictureActivity;
import com.unicom.wocloud.activity.WoCloudBaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择本地相册的页面
 */

public class ChooseLocalMediaBackupActivity extends WoCloudBaseActivity {
    private TextView choose_auto_backup_albums_cancelcheckbox_textview;
    private TextView choose_auto_backup_albums_checkall_textview;
    private TextView choose_auto_backup_albums_addtoserver_textview;
    private GridView choose_auto_backup_albums_gridview;
    private ChooseLocalMediaBackupAdapter adapter;
    private String autoBackupAlbums = "";

    private ProgressDialog waitDialog;

    /**
     * One map per album. ImageUtil supplies "albumsPath", "albumsNmae" and "imageList", and
     * getAlbumsRun adds "IsCheck". The list is built on the main thread, changed on the worker
     * thread, then read and changed by the handler.
     */
    private List<Map<String, Object>> mDataList;
    private String folderName;
    private String folderId;
    private String mGroupID; 
    private boolean isFromGroup = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_backup_albums);
        
        // Read under the key "foldorName" and forwarded under the same key to
        // LocalPictureActivity.
        folderName = getIntent().getStringExtra("foldorName");
        folderId = getIntent().getStringExtra("folderId");
        isFromGroup = getIntent().getBooleanExtra("isFromGroup", false);
        // The group id is read, and later forwarded, only when isFromGroup is true.
        if(isFromGroup){
        	mGroupID = getIntent().getStringExtra("groupid");
        }
        
        View choose_auto_backup_albums_cancel_imageview = findViewById(R.id.choose_backup_albums_cancel_imageview);
        choose_auto_backup_albums_cancelcheckbox_textview = (TextView) findViewById(R.id.choose_backup_albums_cancelcheckbox_textview);
        choose_auto_backup_albums_checkall_textview = (TextView) findViewById(R.id.choose_backup_albums_checkall_textview);
        choose_auto_backup_albums_addtoserver_textview = (TextView) findViewById(R.id.choose_backup_albums_addtoserver_textview);
        choose_auto_backup_albums_gridview = (GridView) findViewById(R.id.choose_backup_albums_gridview);

        choose_auto_backup_albums_cancel_imageview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("upload_action_name");
        // Registered in onCreate and unregistered in onDestroy, so upload broadcasts reach this
        // screen for its whole lifetime.
        registerReceiver(mBroadcastReceiver, intentFilter);

        // The dialog is shown before the storage check, so that both outcomes dismiss it through
        // the handler.
        waitDialog = new ProgressDialog(this);
        waitDialog.setMessage("正在获取相册......");
        waitDialog.show();

        ImageUtil imageUtil = new ImageUtil();
        String path = imageUtil.isSdcard();
        if (path == null) {
            handler.sendEmptyMessage(HandlerCode.NO_SDCARD);
        } else {
            // getThumbnail runs on the main thread; only the marking against the saved list runs
            // on the worker thread.
            mDataList = imageUtil.getThumbnail(this);
            new Thread(getAlbumsRun).start();
        }

    }

    Runnable getAlbumsRun = new Runnable() {
        @Override
        public void run() {
            // The same comma-separated value the album chooser saves, parsed the same way: a value
            // with no comma becomes a one-element array.
            String autoBackupAlbumsStr = PhoneBaseUtil.getShareData(ChooseLocalMediaBackupActivity.this,
                    "auto_backup_albums");

            String[] autoBackupAlbums;
            if (autoBackupAlbumsStr.indexOf(",") >= 0) {
                autoBackupAlbums = autoBackupAlbumsStr.split(",");
            } else {
                autoBackupAlbums = new String[] { autoBackupAlbumsStr };
            }
            // For each album, its "albumsPath" (via String.valueOf, so a missing key compares as
            // "null") is compared with every saved path. For example, saved "/a,/b" and albums /a
            // and /c give IsCheck true for /a and false for /c.
            for (int i = 0; i < mDataList.size(); i++) {
                boolean IsHadAutoBackupAlbum = false;
                for (int j = 0; j < autoBackupAlbums.length; j++) {
                    String albumsPath = String.valueOf(mDataList.get(i).get("albumsPath"));
                    if (autoBackupAlbums[j].equals(albumsPath)) {
                        IsHadAutoBackupAlbum = true;
                        break;
                    }
                }
                if (IsHadAutoBackupAlbum) {
                    mDataList.get(i).put("IsCheck", true);
                } else {
                    mDataList.get(i).put("IsCheck", false);
                }
            }
            // Posted only after every album has an IsCheck entry, which the adapter created on
            // GET_DATA_FINISH reads.
            handler.sendEmptyMessage(HandlerCode.GET_DATA_FINISH);
        }

    };

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case HandlerCode.GET_DATA_FINISH:
                if (isDestroyed()) {
                    break;
                }
                waitDialog.dismiss();
                adapter = new ChooseLocalMediaBackupAdapter(ChooseLocalMediaBackupActivity.this, mDataList, handler);
                choose_auto_backup_albums_gridview.setAdapter(adapter);

                break;
            case HandlerCode.AUTO_BACKUP_ALBUMS_SELECT:
                // 跳到本地相册
                String selectPath = String.valueOf(msg.obj);
                String selectName = "";
                List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
                for (int i = 0; i < mDataList.size(); i++) {
                    if (selectPath.equals(String.valueOf(mDataList.get(i).get("albumsPath")))) {
                        selectName = String.valueOf(mDataList.get(i).get("albumsNmae"));
                        // The album's images are copied into a new ArrayList, which is
                        // Serializable and so can be put into the intent.
                        imageList.addAll((List<Map<String, Object>>) mDataList.get(i).get("imageList"));
                        // The flag is read as its string form, so a missing IsCheck counts as
                        // false; each tap flips it.
                        boolean IsCheck = Boolean.valueOf(String.valueOf(mDataList.get(i).get("IsCheck")));
                        if(IsCheck){
                            mDataList.get(i).put("IsCheck",false);
                        }else{
                            mDataList.get(i).put("IsCheck",true);
                        }
                        break;
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                // LocalPictureActivity is started even when no album matched, with an empty name
                // and an empty image list.
                Intent intent = new Intent(ChooseLocalMediaBackupActivity.this, LocalPictureActivity.class);
                intent.putExtra("picPath", selectPath);
                intent.putExtra("picName", selectName);
                intent.putExtra("foldorName", folderName);
                intent.putExtra("folderId", folderId);
                intent.putExtra("imageList", (Serializable) imageList);
                if(isFromGroup){
                	intent.putExtra("isFromGroup", isFromGroup);
                	intent.putExtra("groupid", mGroupID);
                }
                startActivity(intent);
                break;
            // Reached when ImageUtil reports no SD card path; the grid is never filled.
            case HandlerCode.NO_SDCARD:
            	waitDialog.dismiss();
                displayToast("获取SD卡目录失败");
                break;
            }

        }
    };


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
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver in onCreate.
        unregisterReceiver(mBroadcastReceiver);
    }

    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("upload_action_name")) {
                // A broadcast without "response" defaults to 555, which hides the progress dialog.
                int response = intent.getIntExtra("response", 555);
                switch (response) {
                // Code 333 closes this screen. The other listed codes only hide the progress
                // dialog, and any unlisted code is ignored.
                case 333:
                    finish();
                    break;
                case 444:
                    hideProgressDialog();
                    break;
                case 555:
                    hideProgressDialog();
                    break;
                case 666:
                    hideProgressDialog();
                    break;
                case 777:
                    hideProgressDialog();
                    break;
                case 888:
                    hideProgressDialog();
                    break;

                case 999:
                    hideProgressDialog();
                    break;
                default:
                    break;
                }
            }
        }
    };

}
