/*
 * Shows and controls automatic video backup for the signed-in user. The on/off switch is stored
 * per user id in shared data. Each change starts or stops the background video task through the
 * task helper. While the screen is started, progress arrives as EventBus events that update the
 * status lines. Counts and the last backup time are read from shared data, the backup folder's
 * file count is refreshed from the server on each start, and turning backup on first needs storage
 * read permission.
 */
package com.unicom.wocloud.toolsetting.videobackup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.pojos.files.GetFileCountInFolderResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.events.EBAutoBackup_Video_event;
import com.unicom.wocloud.transferlist.UDTaskWorkServiceHelper;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频备份
 */
public class AutoBackupVideoActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {
    private ImageView imgAutoBackup;
    private TextView txtBackuped;
    private TextView txtBackupTime;
    private TextView txtNowNum;
    private TextView mNowBackUp;
    /**
     * Mirrors the switch; onCreate replaces it with the stored per-user value (false if none), so
     * the initial true only holds before onCreate runs.
     */
    private boolean isAutoBackup = true;
    private TextView backup_error_txt;
    private LinearLayout layout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_backup_video);
        // The key joins a fixed prefix with the user id, so each account keeps its own switch;
        // clickAutoBackup writes the same key.
        isAutoBackup = DataTool.getShareData("auto_backup_video" + AppInitializer.getUserId(), false);
        ((TextView) findViewById(R.id.head_title_text)).setText("视频备份");
        imgAutoBackup = (ImageView) findViewById(R.id.picture_backup_activity_autobackup_switch_imageview);
        txtBackuped = (TextView) findViewById(R.id.backup_photo_txt_backuped);
        txtBackupTime = (TextView) findViewById(R.id.picture_backup_activity_time_textview);
        txtNowNum = (TextView) findViewById(R.id.now_page_num);
        mNowBackUp = (TextView) findViewById(R.id.now_backup);
        backup_error_txt = (TextView) findViewById(R.id.backup_error_txt);
        layout = (LinearLayout) findViewById(R.id.adLayout);
        imgAutoBackup.setSelected(isAutoBackup);
        findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
        findViewById(R.id.picture_backup_activity_showpicture_textview).setOnClickListener(this);
        findViewById(R.id.autobackup_layout).setOnClickListener(this);
        // Shows the last cached folder count at once; getFileInFolderCount in onStart replaces it
        // if the server answers.
        txtBackuped.setText(DataTool.getShareData("auto_backup_video_count_infolder", "0"));
        setBackupedTxt();
        updateUploadDatetime();
    }

    /**
     * Sets the status lines from the switch. When on, it shows the cached pending count and a
     * preparing message; when off, it shows a not-started message and clears the count. The error
     * line is cleared in both cases.
     */
    private void setBackupedTxt() {
        if (isAutoBackup) {
            // Selection is only changed when it differs, because onCreate may already have set it.
            if (!imgAutoBackup.isSelected()) {
                imgAutoBackup.setSelected(isAutoBackup);
            }
            String count = DataTool.getShareData("auto_backup_video_count","");
            txtNowNum.setText(count);
            mNowBackUp.setText("正在准备备份...");
        } else {
            mNowBackUp.setVisibility(View.VISIBLE);
            mNowBackUp.setText("还未开始备份");
            txtNowNum.setText("");
        }
        backup_error_txt.setText("");
    }

    private void updateUploadDatetime() {
        // The stored value is epoch milliseconds kept as text; an empty value means no backup time
        // has been recorded yet.
        String datetime = DataTool.getShareData("auto_backup_video_datetime", "");
        if (TextUtils.isEmpty(datetime)) {
            txtBackupTime.setText("未开始备份");
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Long.parseLong throws NumberFormatException if the stored text is not a whole
            // number.
            String time = sdf.format(new Date(Long.parseLong(datetime)));
            txtBackupTime.setText("最近备份时间：" + time);
        }
    }

    @Override
    protected void onResume() {
        if (Constants.UMENG_TAG) {
            MobclickAgent.onResume(this);
        }
        super.onResume();
        // Asks for storage read permission with request code 3 on every resume; a refusal turns
        // backup off in requestPermissionResult.
        requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 3);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop limits event delivery to the time between
        // start and stop.
        EventBus.getDefault().register(this);
        // Re-issues start or stop on each start, so the task matches the stored switch.
        backUp(isAutoBackup);
        getFileInFolderCount();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.activity_cancel_imageview:
                finish();
                break;
            case R.id.picture_backup_activity_showpicture_textview:
                startActivity(new Intent(this, ShowUploadedVideoActivity.class));
                break;
            case R.id.autobackup_layout:
                Log.v("tempa", "autobackup_layout = " + isAutoBackup);
                // Turning on goes through permission request 22 and toggles only when granted;
                // turning off toggles at once.
                if (!isAutoBackup) {
                    requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 22);
                } else {
                    clickAutoBackup();
                }
                break;
        }
    }

    /**
     * Runs on the main thread because every case updates views. eventtype picks the change: 1
     * shows the message as status, 2 shows a running status with the message as the pending count,
     * 3 sets the backed-up count, 4 shows all done, 5 shows waiting for Wi-Fi, 6 rereads the last
     * backup time. Cases 2, 4 and 5 are ignored while backup is off, so they do not overwrite the
     * off status.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEBAutoBackup_Video_event(EBAutoBackup_Video_event event) {
        switch (event.eventtype) {
            case 1:
                Log.v("tempa","message = " + event.eventMsg);
                mNowBackUp.setText( event.eventMsg);
                break;
            case 2:
                if (isAutoBackup) {
                    mNowBackUp.setText("正在备份...");
                    txtNowNum.setText(event.eventMsg);
                    txtNowNum.setVisibility(View.VISIBLE);
                }
                break;
            case 3:
                txtBackuped.setText(event.eventMsg);
                break;
            case 4:
                if (isAutoBackup) {
                    mNowBackUp.setText("已全部备份");
                    txtNowNum.setText("");
                }
                break;
            case 5:
                if (isAutoBackup) {
                    mNowBackUp.setText("正在等待Wi-Fi连接...");
                    txtNowNum.setText("");
                    txtNowNum.setVisibility(View.VISIBLE);
                }
                break;
            case 6:
                updateUploadDatetime();
                break;
        }
    }

    @Override
    public void requestPermissionResult(int code, boolean success) {
        super.requestPermissionResult(code, success);
        switch (code) {
            // Code 3 comes from onResume; a refusal there disables backup.
            case 3:
                if (!success) {
                    requestPermissionFailed();
                }
                break;
            // Code 22 comes from tapping the switch while it is off. Granting completes the
            // toggle; refusing shows a prompt with code 21 and leaves backup off.
            case 22:
                if (success) {
                    clickAutoBackup();
                } else {
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, 21);
                }
                break;
        }
    }

    /**
     * Forcing the flag to true before toggling makes clickAutoBackup end with backup off, saved
     * and its task stopped, whatever the previous state was.
     */
    private void requestPermissionFailed() {
        isAutoBackup = true;
        clickAutoBackup();
        showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE, 22);

    }

    /**
     * Flips the switch, saves it under the per-user key, refreshes the status lines, then starts
     * or stops the task to match.
     */
    private void clickAutoBackup() {
        isAutoBackup = !isAutoBackup;
        imgAutoBackup.setSelected(isAutoBackup);
        DataTool.setShareData("auto_backup_video" + AppInitializer.getUserId(), isAutoBackup);
        setBackupedTxt();
        backUp(isAutoBackup);
    }

    /**
     * 获取文件夹内文件数
     */
    private void getFileInFolderCount() {
        // -1 is the default when no backup folder id is stored; in that case no request is made
        // and the cached count stays on screen.
        String foulderId = DataTool.getShareData("auto_backup_video_folderid", "-1");
        if (!foulderId.equals("-1")) {
            FileApi.getInstance().getFileCountInFolder("", foulderId, new FileApi.GetFileCountInFolderCallback() {

                @Override
                public void onSuccess(GetFileCountInFolderResult result) {
                    if (result != null) {
                        // Caches the count so the next onCreate can show it before the server
                        // answers.
                        DataTool.setShareData("auto_backup_video_count_infolder", result.getCount());
                        txtBackuped.setText(result.getCount());
                    }

                }

                // Errors are ignored, so the count on screen stays as it was.
                @Override
                public void onError(int returnCode, String returnMessage) {
                }
            });
        }
    }

    /**
     * True starts the auto video task and false stops it; onStart and clickAutoBackup both pass
     * the current switch.
     */
    public void backUp(boolean isBackUp) {
        if (isBackUp) {
            UDTaskWorkServiceHelper.getInstance().startAutoVideoTask();
        } else {
            UDTaskWorkServiceHelper.getInstance().stopAutoVideoTask();
        }
    }
}
