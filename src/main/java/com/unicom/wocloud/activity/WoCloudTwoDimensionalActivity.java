/*
 * Runs a QR code scanner and acts on whatever it decodes. The camera permission is requested on
 * resume; once granted, the blank white placeholder is replaced by the scanner layout, the camera
 * opens when the preview surface exists, and CaptureActivityHandler drives decoding. A picture
 * chosen from the album arrives through onNewIntent, is decoded from its file, and goes to the
 * same handleDecode. The "from" extra picks the routing: 3 accepts only group codes, 4 hands the
 * text to WLAN file transfer, and any other value sends http links to offline download, "group:"
 * codes to group joining and TV codes to TV login.
 */
package com.unicom.wocloud.activity;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.FileApi;
import com.evberia.wocloud.android.lib.apis.GroupApi;
import com.evberia.wocloud.android.lib.apis.TVApi;
import com.evberia.wocloud.android.lib.pojos.files.OfflineDownloadResult;
import com.evberia.wocloud.android.lib.pojos.tv.TVLoginResult;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.database.daos.GroupDao;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;
import com.unicom.wocloud.utils.permission.PermissionCode;
import com.unicom.wocloud.utils.zxing.camera.CameraManager;
import com.unicom.wocloud.utils.zxing.decoding.CaptureActivityHandler;
import com.unicom.wocloud.utils.zxing.decoding.InactivityTimer;
import com.unicom.wocloud.utils.zxing.view.ViewfinderView;
import com.unicom.wocloud.wlan_file.TransferManagerActivity;

import java.io.IOException;
import java.util.Vector;

import org.json.JSONException;

/**
 * 二维码扫描
 */
public class WoCloudTwoDimensionalActivity extends
        WoCloudStausLabelBaseActivity implements SurfaceHolder.Callback {

    /**
     * Scalar for both channels in MediaPlayer.setVolume, where 1.0 is full stream volume, so the
     * beep plays at a tenth of the music stream level.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds for each non-null decode result.
     */
    private static final long VIBRATE_DURATION = 200L;
    /**
     * Created by initCamera only after the camera driver opens, and stopped and nulled by
     * pauseCamera; it stays null if opening the camera failed.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; initQRcamera reads it to decide between
     * opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Nothing in this class assigns these two a non-null value, so CaptureActivityHandler is
     * always built with null formats and character set.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    /**
     * Created in init, notified on each decoded result and shut down in onDestroy; it is null if
     * camera permission was never granted.
     */
    private InactivityTimer inactivityTimer;
    /**
     * Prepared once by initBeepSound and rewound by beepListener after each play; stays null when
     * the beep is off or the sound fails to load.
     */
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Any other value, including the default 0 when the extra is absent, takes the general routing
     * in handleDecode.
     */
    private int from;// 3为扫描加群，4为wlan文件传输
    /**
     * One dialog is shared by offline download, group joining and TV login; joining a group
     * changes its message to "请稍后" and nothing restores it.
     */
    private WoCloudProgressBarDialog progressDialog;
    private NetworkStatus networkStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any CameraManager.get() call in initCamera, pauseCamera or handleDecode.
        CameraManager.init(getApplicationContext());
        // Only a white placeholder is shown here; the scanner layout and its views exist only
        // after init runs on a granted camera permission.
        View mainView = new View(this);
        mainView.setBackgroundColor(Color.WHITE);
        setContentView(mainView);
        networkStatus = new NetworkStatus(this);
        progressDialog = new WoCloudProgressBarDialog(this,
                R.style.wocloud_dialog, "处理中...");
        from = getIntent().getIntExtra("from", 0);
    }

    /**
     * Runs from requestPermissionResult on each granted camera request, and onResume makes one on
     * every resume while the inherited dialog is hidden, so layout, timer and camera setup are
     * rebuilt each time.
     */
    private void init() {
        setContentView(R.layout.activity_twodimensional);
        // setContentView has just created a new SurfaceView whose surface does not exist yet, so
        // the camera must wait for surfaceCreated.
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        // viewfinderView must be assigned before the camera starts, because drawViewfinder and the
        // album button listener dereference it.
        initFinderView();
        initQRcamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The permission request is skipped while the inherited dialog is showing; a grant reaches
        // init through request code 2.
        if (dialog == null || !dialog.isShowing()) {
            requestPermission(PermissionCode.CAMERA, 2);
        }
    }

    //初始化二维码相机
    private void initQRcamera() {
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
            // Push buffers are required for camera preview surfaces on older Android releases;
            // later releases ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn off only the beep; vibrate stays true below in
        // every case.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
        // The album button gets its listener after a 1000 ms delay, so taps in the first second do
        // nothing; in WLAN mode the button is hidden but still receives it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        findViewById(R.id.qrcode_txt_photo).setOnClickListener(new View.OnClickListener() {

                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                viewfinderView.invalidate();
                                // Request code 3; a grant opens the album through selectQRpic, a
                                // denial shows the storage prompt.
                                requestPermission(PermissionCode.READ_EXTERNAL_STORAGE,3);
                            }
                        });
                    }
                });
            }
        }, 1000);

    }
    /**
     * 从相册选择
     */
    private void selectQRpic() {
        Intent intent = new Intent(this, LocalPhotoAlbumActivity.class);
        // onNewIntent reads the picked picture's path from the qr_photo_path extra.
        intent.putExtra("is_qr_album", true);
        startActivity(intent);
    }

    private void initFinderView() {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // Tools mode is off only for group joining (3).
        viewfinderView.setIsTools(from != 3);
        // WLAN mode retitles the screen, flags the viewfinder and hides the album button, leaving
        // only live scanning.
        if (from == 4) {// WLAN文件传输
            ((TextView) findViewById(R.id.title)).setText("扫码建立连接");
            viewfinderView.setWlanfile(true);
            findViewById(R.id.qrcode_txt_photo).setVisibility(View.GONE);
        } else if (from == 3) {
            ((TextView) findViewById(R.id.title)).setText("扫扫加群");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        pauseCamera();
    }

    private void pauseCamera() {
        // The decode handler is stopped before the driver closes and is then nulled, so the next
        // initCamera builds a fresh one.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Both can be null when camera permission was denied, because only init creates them.
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
        if (null != viewfinderView) {
            viewfinderView.destory();
        }
        super.onDestroy();
    }

    /**
     * 系统事件回调，获取相册事件
     */
    @Override
    @Instrumented
    protected void onNewIntent(final Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        String qrPhotoPath=intent.getStringExtra("qr_photo_path");
        // A picture that yields no code makes handleQRCodeFormPhoto's result null, which
        // handleDecode reports as a scan failure.
        if (!StringUtil
                .isNullOrEmpty(qrPhotoPath)) {
            Result result = WoCloudUtils
                    .handleQRCodeFormPhoto(qrPhotoPath);
            handleDecode(result);
        }
    }

    public void handleDecode(Result rawResult) {
        // Preview stops first, so no further frames reach the decoder while the result is handled.
        CameraManager.get().stopPreview();
        if (rawResult == null) {
            WoCloudUtils.displayToast("二维码扫描失败");
            this.finish();
        } else {
            inactivityTimer.onActivity();
            playBeepSoundAndVibrate();
            String resultString = rawResult.getText();
            if (StringUtil.isNullOrEmpty(resultString)) {
                WoCloudUtils.displayToast("二维码扫描失败");
                this.finish();
            } else {
                if (from == 3) {

                    // Group mode rejects everything without the "group:" prefix, including http
                    // links, and skips the network check below.
                    if (!resultString.startsWith("group:")) {
                        WoCloudUtils.displayToast("无法识别二维码信息！");
                        this.finish();
                    } else {
                        addToGroupV4(resultString);
                    }

                } else if (from == 4) {// WLAN文件传输
                    String wifiString = rawResult.getText();
                    if (StringUtil.isNullOrEmpty(resultString)) {
                        WoCloudUtils.displayToast("二维码扫描失败");
                    } else {
                        // The raw scanned text is passed unparsed as wifiInfo, with "c" as the
                        // transfer mode.
                        Intent intent = new Intent(
                                WoCloudTwoDimensionalActivity.this,
                                TransferManagerActivity.class);
                        intent.putExtra("from", "c");
                        intent.putExtra("wifiInfo", wifiString);
                        startActivity(intent);
                    }
                    // Finishes whether or not the transfer screen was started.
                    this.finish();
                } else {
                    if (!networkStatus.isConnected()) {
                        WoCloudUtils
                                .displayToast(getString(R.string.embed_browser_no_connection));
                        this.finish();
                        return;
                    }
                    // Checked in order: any text starting with "http" (https too) wins, then
                    // "group:", then the TV login test.
                    if (resultString.startsWith("http")) {// 离线下载
                        offlineDownload(resultString);

                    } else if (resultString.startsWith("group:")) {// 群组
                        addToGroupV4(resultString);

                    } else if (WoCloudUtils.isTVLoginQRCode(resultString)) {
                        // TV登录二维码
                        loginTv(resultString);
                    } else {
                        WoCloudUtils.displayToast("无法识别二维码信息！");
                        this.finish();
                    }
                }

            }
        }

    }



    /**
     * 离线下载
     */
    private void offlineDownload(final String resultString) {
        Log.v("tempa", "resultString = " + resultString);
        // The progress dialog stays behind the confirmation; confirming starts the request with it
        // still showing, cancel dismisses it and finishes, and the other two callbacks do nothing.
        progressDialog.show();
        WoCloudDefaultDialog dialog = new WoCloudDefaultDialog(this,
                R.style.wocloud_dialog, "是否保存到云端", true,
                new WoCloudDefaultDialog.OnClickDefaultLinstener() {

                    @Override
                    public void onTouchOutsideLintener() {
                    }

                    @Override
                    public void onOtherClickLintener() {
                    }

                    @Override
                    public void onOkClickLintener() {
                        doOfflineDownload(resultString);
                    }

                    @Override
                    public void onCancelClickLintener() {
                        progressDialog.dismiss();
                        finish();
                    }
                });
        dialog.show();
    }

    /**
     * Sends the scanned URL and the fixed "-1" to FileApi. A result with a non-empty id means the
     * task was accepted; a null result, an empty id or any error code other than 404 is reported
     * as an invalid address, and every outcome finishes.
     */
    private void doOfflineDownload(String resultString) {
        FileApi.getInstance().offlineDownload(resultString, "-1",
                new FileApi.OfflineDownloadCallback() {

                    @Override
                    public void onSuccess(OfflineDownloadResult result) {
                        if (result != null
                                && !TextUtils.isEmpty(result.getId())) {
                            WoCloudUtils.displayToast("离线下载中，请稍候刷新列表查看");
                            WoCloudTwoDimensionalActivity.this.finish();
                        } else {
                            WoCloudUtils.displayToast("无效的下载地址");
                            WoCloudTwoDimensionalActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                        switch (code) {
                            case 404:// 网络连接失败
                                WoCloudUtils.displayToast("网络连接失败");
                                WoCloudTwoDimensionalActivity.this.finish();
                                break;
                            default:
                                WoCloudUtils.displayToast("无效的下载地址");
                                WoCloudTwoDimensionalActivity.this.finish();
                                break;
                        }
                    }
                });
    }

    /**
     * Removes every "group:" occurrence, not only the prefix, and parses the rest as JSON. For
     * example, group:{"groupid":"g1","syncdeviceid":"d1","userid":"u1"} yields groupid g1 and
     * syncdeviceid d1. Malformed JSON and database errors both land in the catch below.
     */
    private void addToGroupV4(String resultString) {
        Log.v("tempa", "resultString = " + resultString);
        try {
            JSONObject obj = JSON.parseObject(resultString.replace("group:",
                    ""));
            final String syncdeviceid = obj.getString("syncdeviceid");
            final String groupid = obj.getString("groupid");
            obj.getString("userid");

            GroupDao gd = GreenDaoHelper.getInstance().getDaoSession()
                    .getGroupDao();
            // A local row with this groupid counts as already joined, so no network call is made.
            boolean isEmpty = gd.queryBuilder()
                    .where(GroupDao.Properties.Groupid.eq(groupid)).list()
                    .isEmpty();
            // 判断数据库中是否有该组空间
            if (!isEmpty) {
                WoCloudUtils.displayToast("已加入该群组");
                this.finish();
            } else {
                // Dismissed and reshown so that the new message appears.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // An empty stored user id (the default "") aborts before any request.
                String uid = DataTool.getShareData(
                        "userinfo_userid", "");
                if (TextUtils.isEmpty(uid)) {
                    WoCloudUtils.displayToast("用户ID不存在，加群失败");
                    this.finish();
                } else {
                    progressDialog.setMessage("请稍后");
                    progressDialog.show();
                    GroupApi.getInstance().joinGroupByQR(groupid,
                            uid,
                            syncdeviceid,
                            new GroupApi.JoinGroupByQRListener() {

                                @Override
                                public void onSuccess() {
                                    WoCloudUtils.displayToast("加入群组成功");
                                    WoCloudTwoDimensionalActivity.this.finish();
                                }

                                @Override
                                public void onError(int errcode, String errmsg) {
                                    if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    switch (errcode) {
                                        // For 400, errmsg is parsed as JSON for err_message; if
                                        // parsing fails only the stack trace is printed, with no
                                        // toast, and the activity still finishes.
                                        case 400:
                                            org.json.JSONObject obj;
                                            try {
                                                obj = new org.json.JSONObject(
                                                        errmsg);
                                                WoCloudUtils.displayToast("加群失败："
                                                        + obj.getString("err_message"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        default:
                                            WoCloudUtils.displayToast("加群失败:"
                                                    + errmsg);
                                            break;
                                    }
                                    WoCloudTwoDimensionalActivity.this.finish();
                                }
                            });
                }
            }
        } catch (Exception e) {
            WoCloudUtils.displayToast("无法识别二维码信息！");
            this.finish();
        }
    }

    /**
     * TV端登录
     */
    private void loginTv(String qrContent) {
        // Sends the whole QR text; both outcomes hide the progress dialog and finish, and errors
        // show the server message as is.
        progressDialog.show();
        TVApi.getInstance().tvLogin(qrContent,
                new TVApi.TvLoginListener() {

                    @Override
                    public void onSuccess(TVLoginResult result) {
                        hideProgressDialog();
                        WoCloudUtils.displayToast("TV端登录成功");
                        finish();
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        hideProgressDialog();
                        WoCloudUtils.displayToast(errmsg);
                        finish();
                    }
                });
    }

    /**
     * If opening fails (IOException, or a RuntimeException such as the camera being in use), it
     * returns silently with handler still null, so nothing is decoded; an existing handler is
     * reused.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException e) {
            return;
        } catch (RuntimeException e) {
            return;
        }
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard opens the camera only once for each surface lifetime.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so that a later surfaceCreated opens the camera again.
        hasSurface = false;

    }

    /**
     * Accessors for code holding a reference to this activity, such as the CaptureActivityHandler
     * built in initCamera.
     */
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();

    }

    /**
     * Runs only once per player; the volume keys then control the music stream the beep uses. The
     * resource descriptor can be closed once setDataSource returns, and an IOException leaves
     * mediaPlayer null so no beep plays.
     */
    private void initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        // vibrate is always true, so every decoded result vibrates, even in silent mode.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    public void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Code 2 is the camera and code 3 is storage; a denial shows the base class prompt for that
     * permission, and other codes are ignored here.
     */
    @Override
    public void requestPermissionResult(int requestCode, boolean success) {
        super.requestPermissionResult(requestCode, success);
        switch (requestCode) {
            case 2:
                if (success) {
                    init();
                }else {
                    showPromptDialog(PermissionCode.CAMERA,requestCode);
                }
                break;
            case 3:
                if (success){
                    selectQRpic();
                }else {
                    showPromptDialog(PermissionCode.READ_EXTERNAL_STORAGE,3);
                }
                break;

        }
    }
}
