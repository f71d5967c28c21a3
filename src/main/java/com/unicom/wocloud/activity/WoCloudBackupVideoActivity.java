/*
 * Shows the current user's video backup status and lets the user switch automatic video backup on
 * or off. onCreate starts a background read of the synced video list, whose size fills the
 * backed-up count. It also registers this screen's Handler in the application-wide handler map
 * under its simple class name and reads the per-user auto-backup flag. Upload progress from the
 * event-center listener, and messages with what 100, 101, 105 and 1024, all reach the screen
 * through that Handler. Turning backup on first asks for storage permission with request code 22;
 * then clickAutoBackup saves the flag and posts a start or stop message to the handler registered
 * under BackUpService's simple name.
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
import android.widget.TextView;
import android.widget.Toast;

import com.evberia.wocloud.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.center.IWoCloudEventCallback;
import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.center.WocloudEventCallbackCommon;
import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.database.entity.Task;
import com.unicom.wocloud.log.LogUtil;
import com.unicom.wocloud.result.MediaSyncResult;
import com.unicom.wocloud.service.BackUpService;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.PhoneBaseUtil;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.TaskUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.util.List;

public class WoCloudBackupVideoActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {
    private TextView now_page_percent;//正在备份*%
    private TextView txtAllCount; //本地视频总数
    private TextView txtBackuped; //已经备份视频数量
    private TextView backup_error_txt;  //备份失败信息
    private TextView txtBackupTime; //上次备份时间
    private TextView txtNowCount; //当前正在备份第几个视频
    private ImageView imgAutoBackup; //自动备份按钮
    private boolean isAutoBackup = true;  //true 自动备份-开启 ，false 自动备份-关闭
    /**
     * Only message 105 sets this; while it is true, setBackupText shows the finished state and
     * blank counters instead of progress.
     */
    private boolean isBackupOk = false;

    /**
     * Size of the media list from the last LoadData run; it is written into txtBackuped.
     */
    private int listSize;
    private TextView mNowBackUp;

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_video);
        mContext = this;
        // initData must run before initView, because setBackupText inside initView reads the
        // stored isAutoBackup. The LoadData result is delivered on the main thread after onCreate
        // returns, so initView has bound txtBackuped by then.
        initData();
        initView();
        initListener();

        // Registered here and removed in onDestroy, so progress and sync callbacks reach only a
        // live screen.
        WoCloudEventCenter.getInstance().addListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Constants.UMENG_TAG) {
            MobclickAgent.onPause(this); //umeng日志
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constants.UMENG_TAG) {
            MobclickAgent.onResume(this); //umeng日志
        }

        // While the inherited dialog is showing, resuming starts no permission request and no
        // backup.
        if (dialog != null && dialog.isShowing()) return;
        if (isAutoBackup) {
            // Request code 3: if granted, requestPermissionResult calls backUp with the current
            // flag; if denied, requestPermissionFailed switches auto backup off.
            requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
        }
    }


    private void initData() {
        WoCloudEventCenter.getInstance().mediaPullRefresh(SyncType.VIDEO);
        loadData(folderId);
        ((WoCloudApplication) getApplication()).getHandlerMap().put(getClass().getSimpleName(), handler);
        // The key is per user, so each account keeps its own setting; it is off when nothing is
        // stored.
        isAutoBackup = DataTool.getgetSharePre().getBoolean("auto_backup_video" + AppInitializer.getUserId(), false);
    }

    private void initView() {
        ((TextView) findViewById(R.id.head_title_text)).setText("视频备份");

        //上次备份时间
        txtBackupTime = ((TextView) findViewById(R.id.video_backup_activity_time_textview));
        //已经备份数量
        txtBackuped = ((TextView) findViewById(R.id.backup_video_txt_backuped));
        //当前正在备份第几个视频
        txtNowCount = ((TextView) findViewById(R.id.now_page_num));
        //本地有多少视频
        txtAllCount = ((TextView) findViewById(R.id.all_page_num));
        //正在备份*%
        now_page_percent = ((TextView) findViewById(R.id.now_page_percent));

        imgAutoBackup = (ImageView) findViewById(R.id.video_backup_activity_autobackup_switch_imageview);
        mNowBackUp = (TextView) findViewById(R.id.now_backup);
        backup_error_txt = (TextView) findViewById(R.id.backup_error_txt);
        // Needs the views bound above and the isAutoBackup flag already read in initData.
        setBackupText();

        // The last-backup line is made visible only when a time string has been stored.
        String last_backkup_time = DataTool.getShareData("last_video_backup_time", (String) null);
        if (last_backkup_time != null) {
            txtBackupTime.setVisibility(View.VISIBLE);
            txtBackupTime.setText("最近备份时间：" + last_backkup_time);
        }
    }

    private void initListener() {
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
        findViewById(R.id.video_backup_activity_autobackup_relativelayout).setOnClickListener(this);
        findViewById(R.id.have_backup_img).setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.have_backup_img:
                Intent intent = new Intent(this, ServerVideoActivity.class);
                startActivity(intent);
                break;
            case R.id.video_backup_activity_autobackup_relativelayout:
                //开启自动备份 要先处理权限
                dealWithBackupPermission();
                break;
            case R.id.activity_cancel_imageview:
                finish();
                break;
        }
    }

    /**
     * 处理开启自动备份权限
     */
    private void dealWithBackupPermission() {
        // Only switching on needs storage permission (code 22). Switching off toggles at once.
        if (!isAutoBackup) {
            //是否支持SD卡访问
            requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 22);
        } else {
            clickAutoBackup();
        }
    }

    /**
     * Flips the flag, syncs the switch image, saves the flag per user, redraws the text, then
     * tells the service to start or stop. For example, false becomes true and backUp(true) runs
     * its network checks.
     */
    private void clickAutoBackup() {
        isAutoBackup = !isAutoBackup;
        imgAutoBackup.setSelected(isAutoBackup);
        DataTool.setShareData("auto_backup_video" + AppInitializer.getUserId(), isAutoBackup);
        setBackupText();
        backUp(isAutoBackup);
    }

    /**
     * 显示自动备份和非自动备份的 备份文案
     */
    private void setBackupText() {
        // In auto mode the counts are reread from preferences, with the current fields as
        // defaults. For example, 4 done out of 10 shows "正在备份:5", "本地视频:10" and "0%".
        LogUtil.d("xxc", getClass().getSimpleName() + " setBackupText isAutoBackup=>" + isAutoBackup);
        if (isAutoBackup) {
            if (!imgAutoBackup.isSelected()) {
                imgAutoBackup.setSelected(isAutoBackup);
            }

            BackupedCount = DataTool.getgetSharePre().getInt("auto_backup_video_finish_count" + AppInitializer.getUserId(), BackupedCount);
            BackupAllCount = DataTool.getgetSharePre().getInt("auto_backup_video_all_count" + AppInitializer.getUserId(), BackupAllCount);
            Log.i("xxc", "setBackupText: BackupedCount=>" + BackupedCount + ",BackupAllCount=>" + BackupAllCount);
            txtBackuped.setText(BackupedCount + "");

            mNowBackUp.setVisibility(View.VISIBLE);
            if (isBackupOk) {
                txtNowCount.setText("");
                txtAllCount.setText("");
                now_page_percent.setText("");
                mNowBackUp.setText("备份完成");
            } else {
                txtNowCount.setText("正在备份:" + (BackupedCount + 1));
                txtAllCount.setText("本地视频:" + BackupAllCount);
                now_page_percent.setText("0%");
                mNowBackUp.setText("正在备份...");
            }
        } else {
            if (imgAutoBackup.isSelected()) {
                imgAutoBackup.setSelected(isAutoBackup);
            }
            // In off mode the in-memory count is shown without rereading. LoadData also writes
            // txtBackuped, so whichever runs last decides what is shown.
            txtBackuped.setText(BackupedCount + "");
            txtAllCount.setText("");
            txtNowCount.setText("");
            mNowBackUp.setVisibility(View.VISIBLE);
            mNowBackUp.setText("还未开始备份");
            now_page_percent.setText("");
        }
        // Every redraw clears the error line; only message 1024 fills it again.
        backup_error_txt.setText("");
    }

    /**
     * The tag is an upload percentage. Wi-Fi is checked at 1% and at each even value, so 3 is
     * skipped but 4 is checked. If Wi-Fi is lost, backUp(false) skips the network checks and asks
     * the service to stop.
     */
    public void randomCheckIsWifi(long tag) {
        if (tag == 1 || tag % 2 == 0) {
            if (!PhoneBaseUtil.isWifiConnected(getApplicationContext())) {
                backUp(false);
            }
        }
    }

    /**
     * Both counts are set by handler messages 101 and 100 and saved per user. setBackupText reads
     * them back from preferences.
     */
    int BackupedCount = 0;  //备份个数
    int BackupAllCount = 0; //总量
    /**
     * Event-center callbacks only post to the handler or start LoadData; they never change views
     * directly.
     */
    private final IWoCloudEventCallback listener = new WocloudEventCallbackCommon() {
        @Override
        public void taskOnUploadProgress(Task task, long fileSize, long uploadedSize) {
            super.taskOnUploadProgress(task, fileSize, uploadedSize);
            //只获取视频备份的进度
            if (TaskUtil.checkTask(task, String.valueOf(207), String.valueOf(102))) {
                // Progress is ignored while auto backup is off.
                if (isAutoBackup) {
                    // The percentage uses the task's own size, not the fileSize argument.
                    long precent = TaskUtil.getPrecent(task.getSize(), uploadedSize);
                    randomCheckIsWifi(precent);
                    String perStr = precent + "%";
                    Message msg = handler.obtainMessage(104, perStr);
                    handler.sendMessage(msg);
                }
            }
        }

        @Override
        public void mediaSyncResult(MediaSyncResult result) {
            if (mContext == null) return;
            // Only a completed sync reloads the list, which updates the backed-up count.
            if (result.isCompleted()) {
                //同步任务完成 刷新已备份数
                loadData(folderId);
            }
        }
    };
    /**
     * Created during activity construction, so messages run on the thread that built the activity.
     * Counts are saved before setBackupText runs, because setBackupText rereads them from
     * preferences.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: //设置所有任务的总数
                    BackupAllCount = (Integer) msg.obj;
                    DataTool.getgetSharePre().edit().putInt("auto_backup_video_all_count" + AppInitializer.getUserId(), BackupAllCount).apply();
                    setBackupText();
                    break;
                case 101: //设置执行到哪个任务
                    BackupedCount = (Integer) msg.obj;
                    DataTool.getgetSharePre().edit().putInt("auto_backup_video_finish_count" + AppInitializer.getUserId(), BackupedCount).apply();
                    setBackupText();
                    break;
                case 104://当前任务进度
                    String perStr = msg.obj.toString();
                    now_page_percent.setText("(" + perStr + ")");
                    break;
                case 105:
                    // obj must be a Boolean, or the cast throws.
                    isBackupOk = (boolean) msg.obj;
                    setBackupText();
                    break;
                case 1024:

                    String fileName = msg.obj.toString();
                    if (fileName == null) fileName = "";
                    backup_error_txt.setText(fileName);
                    break;


            }
        }
    };

    private String queryName = "";
    private String folderId = "-1";

    public void loadData(String folderId) {
        LoadData load = new LoadData();
        load.execute(new String[]{folderId, queryName});

    }

    private class LoadData extends AsyncTask<String, Void, List<MediaMeta>> {

        @Override
        protected List<MediaMeta> doInBackground(String... params) {
            // The folder id comes from a per-user preference, not from the execute() parameters.
            String videoFolderId = DataTool.getShareData("viode_folder_id" + AppInitializer.getUserId(), "");
            return WoCloudEventCenter.getInstance().dataAgent().getMediaList(videoFolderId, SyncType.VIDEO);
        }

        @Override
        protected void onPostExecute(List<MediaMeta> result) {
            super.onPostExecute(result);
            // A null list counts as zero.
            listSize = result != null ? result.size() : 0;
            txtBackuped.setText(listSize + "");
        }
    }

    /**
     * 通知服务进行备份操作
     */
    public void backUp(boolean isBackUp) {
        // Checks run only when starting: with no connection, or a connection that is not Wi-Fi, a
        // toast is shown and nothing is sent. Stopping always goes through.
        if (isBackUp) {
            if (!PhoneBaseUtil.isConnectingToInternet(getApplicationContext())) {
                Toast toast = Toast.makeText(getApplicationContext(), R.string.embed_browser_no_connection, Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            }

            if (!PhoneBaseUtil.isWifiConnected(getApplicationContext())) {
                Toast toast = Toast.makeText(getApplicationContext(), "当前网络非WI-FI连接", Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                return;
            }
        }

        // The message is sent only if the service has registered its handler; otherwise the
        // request is dropped without notice.
        if (((WoCloudApplication) getApplication()).getHandlerMap().containsKey(BackUpService.class.getSimpleName())) {
            LogUtil.d("xxc", "======videobackUp====");
            Handler handler = ((WoCloudApplication) getApplication()).getHandlerMap().get(BackUpService.class.getSimpleName());
            Message msg = handler.obtainMessage(BackUpService.BACKUP_TYPE_VIDEO, isBackUp);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener and the handler entry added in onCreate.
        WoCloudEventCenter.getInstance().removeListener(listener);
        ((WoCloudApplication) getApplication()).getHandlerMap().remove(getClass().getSimpleName());
    }


    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        super.requestPermissionResult(requestCode, isSuccess);
        // Code 3 comes from onResume and code 22 from the switch click. If 22 is denied, a prompt
        // is shown and the switch stays as it was.
        switch (requestCode) {
            case 3:
                if (isSuccess) {
                    backUp(isAutoBackup);
                } else {
                    requestPermissionFailed();
                }
                break;
            case 22:
                if (isSuccess) {
                    clickAutoBackup();
                } else {
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, 22);
                }
                break;
        }
    }

    private void requestPermissionFailed() {
        // Forces the flag to true so that clickAutoBackup flips it to false. That saves "off" and
        // sends backUp(false), which skips the network checks, before the code 3 prompt is shown.
        isAutoBackup = true;
        clickAutoBackup();
        showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, 3);
    }
}
