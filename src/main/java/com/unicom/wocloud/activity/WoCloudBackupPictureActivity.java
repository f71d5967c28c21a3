/*
 * Shows the photo backup screen, which lets the user turn automatic picture backup on or off and
 * shows its progress, with counts and switch state saved per user in shared preferences. onCreate
 * first loads the saved switch state and starts a background query of cloud picture entries, then
 * binds views and click listeners. A Handler registered in the application's handler map under
 * this class's simple name receives total, finished, completion and error messages and redraws the
 * labels. Turning the switch on needs the storage permission first. The change is then sent to the
 * handler registered under BackUpService's simple name.
 */
package com.unicom.wocloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.service.BackUpService;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.util.List;

public class WoCloudBackupPictureActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {

    private ImageView	imgAutoBackup;
    /**
     * Shows the finished count from setBackupedTxt, but LoadData's onPostExecute overwrites it
     * with the number of cloud picture entries.
     */
    private TextView	txtBackuped;		// 已备份张数
    private TextView	txtBackupTime;
    private TextView	txtAllNum;
    private TextView	txtNowNum;
    private TextView backup_error_txt;
    private LinearLayout layout;

    private Context		mContext;

    /**
     * Replaced in initData by the per-user "auto_backup_pic" preference, so the true set in
     * onCreate only lasts until then.
     */
    private boolean		isAutoBackup;
    /**
     * Stays false until a 105 message reports completion; while false and a total is known, the
     * progress labels are shown.
     */
    private boolean		isBackupOk		= false;

    private int			listSize;
    private TextView	mNowBackUp;
    /**
     * BackupedCount and BackupAllCount mirror the per-user preference counts; setBackupedTxt
     * reloads them, using the field value as the default when no preference exists.
     */
    int					BackupedCount	= 0;
    int					BackupAllCount	= 0;
    /**
     * Last seen per-user album selection string, compared in onResume to notice changes made on
     * the album chooser screen.
     */
    String				autoBackupAlbumsStr=	"";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_photo);
        this.mContext = this;
        isAutoBackup = true;
        // initData must run before initView, because initView uses the isAutoBackup value that
        // initData reads from preferences.
        initData();
        
        initView();
        initListener();
    }

    private String queryName = "";
    private String folderId = "-1";

    /**
     * The folder id and query name passed to the task are not read by LoadData, which takes its
     * folder id from preferences.
     */
    public void loadData(String folderId) {
        LoadData load = new LoadData();
        load.execute(new String[] { folderId, queryName });
    }

    @Override
    protected void onResume() {
        if (Constants.UMENG_TAG) {
            MobclickAgent.onResume(this);
        }
        super.onResume();
        String tempAutoBackupAlbumsStr = DataTool.getShareData("auto_backup_albums"+ AppInitializer.getUserId(), "");
        if(!autoBackupAlbumsStr.equals(tempAutoBackupAlbumsStr)){
            autoBackupAlbumsStr = tempAutoBackupAlbumsStr;
            DataTool.getShareData("auto_backup_pic" + AppInitializer.getUserId(), false);
        }
        // While a permission prompt dialog is open, the permission request is skipped so resuming
        // behind the dialog does not stack another request.
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        // Request code 3 is handled in requestPermissionResult: on grant the current switch state
        // is sent to the backup service, and on denial auto backup is forced off.
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
    }

    private void initData() {

        WoCloudEventCenter.getInstance().mediaPullRefresh(SyncType.PIC);
        loadData(folderId);
        ((WoCloudApplication) getApplication()).getHandlerMap().put(this.getClass().getSimpleName(), handler);

        isAutoBackup = DataTool.getShareData("auto_backup_pic" + AppInitializer.getUserId(), false);
    }

    private void initView() {

        ((TextView) findViewById(R.id.head_title_text)).setText("相册备份");

        imgAutoBackup = (ImageView) findViewById(R.id.picture_backup_activity_autobackup_switch_imageview);
        txtBackuped = (TextView) findViewById(R.id.backup_photo_txt_backuped);
        txtBackupTime = (TextView) findViewById(R.id.picture_backup_activity_time_textview);
        txtAllNum = (TextView) findViewById(R.id.all_page_num);
        txtNowNum = (TextView) findViewById(R.id.now_page_num);
        mNowBackUp = (TextView) findViewById(R.id.now_backup);
        backup_error_txt=(TextView) findViewById(R.id.backup_error_txt);

        layout = (LinearLayout) findViewById(R.id.adLayout);

        imgAutoBackup.setSelected(isAutoBackup);
        setBackupedTxt();

        // Only shown when a last backup time has been stored; otherwise the layout's default text
        // stays.
        String last_backkup_time = DataTool.getShareData("last_pic_backup_time", "");
        if (!StringUtil.isNullOrEmpty(DataTool.getShareData("last_pic_backup_time", ""))) {
            txtBackupTime.setText("最近备份时间：" + last_backkup_time);
        }
    }
    
    private void initListener() {

        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
        findViewById(R.id.picture_backup_activity_showpicture_textview).setOnClickListener(this);
        findViewById(R.id.picture_backup_activity_autobackup_relativelayout).setOnClickListener(this);
        findViewById(R.id.picture_backup_activity_choosealbums_relativelayout).setOnClickListener(this);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Intent intent;
        switch (v.getId()) {
        case R.id.activity_cancel_imageview:
            finish();
            break;
        case R.id.picture_backup_activity_showpicture_textview:
            intent = new Intent(mContext, ServerAlbumsActivity.class);
            startActivity(intent);
            break;
        case R.id.picture_backup_activity_autobackup_relativelayout:
            dealWithBackupPermission();
            break;
        case R.id.picture_backup_activity_choosealbums_relativelayout:
            intent = new Intent(mContext, ChooseAutoBackupAlbumsActivity.class);
            startActivity(intent);
            break;
        }
    }

    /**
     * Turning backup on needs storage access, so it goes through request code 21 first, while
     * turning it off toggles at once.
     */
    private void dealWithBackupPermission() {
        if (!isAutoBackup) {
            requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 21);
        }else{
            clickAutoBackup();
        }
    }

    /**
     * Flips the switch, saves it to the per-user preference, refreshes the labels and tells the
     * backup service to start or stop.
     */
    private void clickAutoBackup() {
        isAutoBackup = !isAutoBackup;
        imgAutoBackup.setSelected(isAutoBackup);
        DataTool.getgetSharePre().edit().putBoolean("auto_backup_pic" + AppInitializer.getUserId(), isAutoBackup)
                .apply();
        setBackupedTxt();

        backUp(isAutoBackup);
    }

    /**
     * Worked example: with auto backup on, 3 finished, 10 total and isBackupOk false, the labels
     * read "正在备份:4" and "本地图片:10". A total of 0 or a completed backup shows "备份完成" instead.
     */
    private void setBackupedTxt() {
        if (isAutoBackup) {
            if (!imgAutoBackup.isSelected()) {
                imgAutoBackup.setSelected(isAutoBackup);
            }
            BackupedCount = DataTool.getgetSharePre().getInt(
                    "auto_backup_pic_finish_count" + AppInitializer.getUserId(), BackupedCount);
            BackupAllCount = DataTool.getgetSharePre().getInt(
                    "auto_backup_pic_all_count" + AppInitializer.getUserId(), BackupAllCount);

            Log.i("xxc", "setBackupedTxt: BackupedCount=>"+BackupedCount+",BackupAllCount=>"+BackupAllCount);

            // Shows the count now held in the field, which may be the one just read from
            // preferences.
            txtBackuped.setText(BackupedCount + "");
            mNowBackUp.setVisibility(View.VISIBLE);
            if (!isBackupOk && BackupAllCount != 0) {
                txtNowNum.setText("正在备份:" + (BackupedCount + 1));
                txtAllNum.setText("本地图片:" + BackupAllCount);
                mNowBackUp.setText("正在备份...");
            } else {
                txtNowNum.setText("");
                txtAllNum.setText("");
                mNowBackUp.setText("备份完成");
            }
        } else {
            
            txtBackuped.setText(BackupedCount + "");
            mNowBackUp.setVisibility(View.VISIBLE);
           
            mNowBackUp.setText("还未开始备份");
            txtAllNum.setText("");
            txtNowNum.setText("");
        }
        // Any earlier error text from a 1024 message is cleared on every redraw.
        backup_error_txt.setText("");
    }



    Handler	handler	= new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // 100 carries the total picture count, which is saved per user so the screen can show
            // it after a restart.
            case 100:

                BackupAllCount = (Integer) msg.obj;
                DataTool.getgetSharePre().edit()
                        .putInt("auto_backup_pic_all_count" + AppInitializer.getUserId(), BackupAllCount)
                        .apply();

                setBackupedTxt();
                break;
            // 101 carries the number already backed up, saved the same way.
            case 101:

                BackupedCount = (Integer) msg.obj;
                DataTool.getgetSharePre().edit()
                        .putInt("auto_backup_pic_finish_count" + AppInitializer.getUserId(), BackupedCount)
                        .apply();

                setBackupedTxt();
                break;

            // 105 carries a Boolean completion flag that switches the labels between progress and
            // done.
            case 105:

                isBackupOk = (Boolean) msg.obj;

                setBackupedTxt();
                break;

                // 1024 carries an error message whose text is shown as it is.
                case 1024:
                    String errorMsg =msg.obj.toString();
                    if (errorMsg ==null){
                        errorMsg="";
                    }
                    backup_error_txt.setText(errorMsg);
                    break;

            default:
                break;
            }
        }
    };

    public void backUp(boolean isBackUp) {

        // The network checks only guard starting a backup; a stop request (false) skips them and
        // is always sent.
        if (isBackUp) {
            if (!PhoneBaseUtil.isConnectingToInternet(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.embed_browser_no_connection, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // Backup is only started over Wi-Fi; on other networks a toast is shown and nothing is
            // sent.
            if (!PhoneBaseUtil.isWifiConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), "当前网络非WI-FI连接", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The message is sent only if a handler is registered under BackUpService's simple name;
        // otherwise the request is dropped silently.
        if (((WoCloudApplication) getApplication()).getHandlerMap().containsKey(BackUpService.class.getSimpleName())) {

            Log.i("xxc", "======picbackUp====");
            Handler handler = ((WoCloudApplication) getApplication()).getHandlerMap().get(
                    BackUpService.class.getSimpleName());
            // The Boolean travels as msg.obj with what set to BACKUP_TYPE_PIC.
            Message msg = handler.obtainMessage(BackUpService.BACKUP_TYPE_PIC, isBackUp);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((WoCloudApplication) getApplication()).getHandlerMap().remove(this.getClass().getSimpleName());

    }

    /**
     * Runs the media list query off the main thread; onPostExecute runs on the main thread after
     * onCreate has returned, so txtBackuped is already bound.
     */
    private class LoadData extends AsyncTask<String, Void, List<MediaMeta>> {

        @Override
        protected List<MediaMeta> doInBackground(String... arg0) {
            // Reads the per-user cloud picture folder id, with an empty string when none is
            // stored.
            String picFolderId = DataTool.getShareData("picture_folder_id" + AppInitializer.getUserId(), "");
            List<MediaMeta> list = WoCloudEventCenter.getInstance().dataAgent().getMediaList(picFolderId, SyncType.PIC);

            return list;
        }

        @Override
        protected void onPostExecute(List<MediaMeta> result) {
            super.onPostExecute(result);
            // A null result counts as 0, so the label shows "0" instead of failing.
            listSize = result != null ? result.size() : 0;
            Log.i("xxc", "onPostExecute: BackupedCount=>"+BackupedCount);
            Log.i("xxc", "onPostExecute: listSize=>"+listSize);
            txtBackuped.setText(listSize + "");

        }
    }

    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        // Code 3 comes from onResume and code 21 from tapping the switch while it is off.
        switch (requestCode) {
            case 3:
                if (isSuccess) {
                    backUp(isAutoBackup);
                }else{
                    requestPermissionFailed();
                }
                break;
            case 21:
                if (isSuccess) {
                    // Storage access was granted, so the switch can now be turned on.
                    clickAutoBackup();
                }else{
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE,21);
                }
                break;
        }
    }

    /**
     * Setting true before clickAutoBackup makes the toggle land on false, so auto backup is turned
     * off, saved and a stop is sent before the prompt dialog appears.
     */
    private void requestPermissionFailed() {
        isAutoBackup = true;
        clickAutoBackup();
        showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE,21);
    }

}
