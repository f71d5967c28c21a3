/*
 * Runs the sending side of a phone-to-phone transfer: it starts a local HTTP server, turns the
 * device into a Wi-Fi hotspot with a generated name and password, and shows both in a QR code for
 * the other phone to scan. onCreate obtains write-settings permission, then calls openAp, which
 * starts the server before enabling the hotspot; the hotspot-state broadcast then triggers
 * renderView. Client requests to /bind, /send, /cancel and /total_size_excep arrive on the server
 * thread and are mostly forwarded to the main-thread handler. Progress, results and cancellations
 * are relayed to statusHandler, which is fetched from the application's shared handler map. A
 * 4-second ping loop and a 120-second idle timer decide when to report a lost peer or offer to
 * disconnect.
 */
package com.unicom.wocloud.wlan_file;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evberia.wocloud.R;
import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.activity.WoCloudStausLabelBaseActivity;
import com.unicom.wocloud.dialog.WoCloudDefaultDialog;
import com.unicom.wocloud.dialog.WoCloudProgressBarDialog;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.permission.PermissionCode;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;

/**
 * Fields below are written by the HTTP server callbacks and by Timer threads as well as by the UI
 * thread, with no synchronization; keep any new shared state simple.
 */
public class ServerQRcodeActivity extends WoCloudStausLabelBaseActivity implements View.OnClickListener {
    Bitmap bitmap;
    String ssidName;
    String ssidPwd;
    WoCloudDefaultDialog dialog;
    String macAddress;
    ImageView qrcodeView;
    JSONObject obj;
    TextView wifiName,wifiPwd,tip;
    /**
     * Start at 100 only as placeholders; onCreate replaces them from the display size before any
     * QR code is drawn.
     */
    public int QR_WIDTH = 100;
    public int QR_HEIGHT = 100;
    /**
     * Maps a file-type index 0 to 5 to a subfolder path beginning with "/", filled in onCreate;
     * getSubDirName appends these to STORE_DIR.
     */
    final Map<Integer,String> mapstring=new HashMap<>();
    final boolean is_save_dcim=false;
    Handler statusHandler;//具体接受页面的hander，在第二个界面启动后设置
    WifiManager mWifiManager;
    WoCloudProgressBarDialog progressDialog;
    PowerManager.WakeLock wakeLock;
    WifiManager.WifiLock wifiLock;
    /**
     * Set true once the hotspot is reported enabled, so that a later "disabled" broadcast is
     * treated as an unexpected shutdown only if the hotspot was actually up.
     */
    boolean isOpenAp=false;
    ScreenBroadcastReceiver screenBroadcastReceiver;
    /**
     * Listens for hotspot state changes; registered at the end of onCreate and unregistered in
     * onDestroy.
     */
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action)){
                // The extra defaults to 0 when absent, and 0 % 10 matches WIFI_STATE_DISABLING, so
                // a missing extra stops pinging.
                int state = intent.getIntExtra("wifi_state", 0);
                //热点状态只比较个位数
                if(WifiManager.WIFI_STATE_ENABLED==state%10) {
                    // Hotspot states use the same ones digit as the Wi-Fi states, for example 13 %
                    // 10 = 3 = WIFI_STATE_ENABLED, so the QR code is drawn only once the hotspot
                    // is actually up.
                    isOpenAp = true;
                    renderView();
                }
                else if(WifiManager.WIFI_STATE_DISABLING==state%10){
                    Log.d("xxc","WifiManager.WIFI_STATE_DISABLING");
                    clearPing();
                }
                else if(WifiManager.WIFI_STATE_DISABLED==state%10){
                    Log.d("xxc","ap disabled");
                    // Only prompts to reopen if this activity had seen the hotspot come up;
                    // clearing the flag first means a repeated "disabled" broadcast does not open
                    // a second dialog.
                    if(isOpenAp) {
                        isOpenAp = false;
                        retainOpenAp();

                    }
                }
            }
        }
    };
    public static int WIFI_AP_STATE_ENABLED=13;
    private final static int REQUEST_CODE_WRITE_SETTINGS=1;
    private static final int PONG_TIMEOUT=3000;

    /**
     * Counts failed pings since the last getConnectStatusByPing call; a successful ping does not
     * reset it.
     */
    int pingtag=0;
    /**
     * Becomes true once five failures have been reported, which stops the timer task from doing
     * further work.
     */
    boolean pingbool=false;
    long last_nopong_time=0;
    /**
     * Root of the external storage; every received file is saved under STORE_DIR, which is built
     * from this in onCreate.
     */
    final String FILE_ROOT=Environment.getExternalStorageDirectory().getAbsolutePath();
    Timer timer;
    TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.file_server_qrcode);
        progressDialog=new WoCloudProgressBarDialog(this,R.style.wocloud_dialog,"正在生成热点...");
        progressDialog.setCancelable(false);
        qrcodeView=(ImageView)this.findViewById(R.id.file_server_qrcode_view);
        qrcodeView.setOnClickListener(this);
        wifiName=(TextView) this.findViewById(R.id.file_server_qrcode_wifiname);
        wifiPwd=(TextView) this.findViewById(R.id.file_server_qrcode_wifipwd);
        tip=(TextView)this.findViewById(R.id.file_server_qrcode_txt_tip);
        ((TextView) this.findViewById(R.id.head_title_text)).setText("一键换机");
        ((TextView) this.findViewById(R.id.head_title_text)).setTextSize(15);
        this.findViewById(R.id.activity_cancel_imageview).setOnClickListener(this);
        this.findViewById(R.id.wlanfile_bottom_tip_lay).setOnClickListener(this);
        // STORE_DIR must be set before the server starts, because /send resolves its target paths
        // from it.
        STORE_DIR=FILE_ROOT+"/"+getResources().getString(R.string.string_wlanfile_store_dir);
        mapstring.put(0,"/"+getResources().getString(R.string.string_wlanfile_dir_pic));
        mapstring.put(1,"/"+getResources().getString(R.string.string_wlanfile_dir_video));
        mapstring.put(2,"/"+getResources().getString(R.string.string_wlanfile_dir_app));
        mapstring.put(3,"/"+getResources().getString(R.string.string_wlanfile_dir_contact));
        mapstring.put(4,"/"+getResources().getString(R.string.string_wlanfile_dir_sms));
        mapstring.put(5,"/"+getResources().getString(R.string.string_wlanfile_dir_other));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: on a 1080x1920 screen the code is 1080*4/5 = 864 wide and 1920*2/5 = 768 tall.
        QR_WIDTH=dm.widthPixels*4/5;
        QR_HEIGHT=dm.heightPixels*2/5;
        Log.d("xxc","QR_WIDTH=>"+QR_WIDTH+",QR_HEIGHT=>"+QR_HEIGHT);
        WoCloudApplication app=((WoCloudApplication)getApplication());
        // Publishes this activity's handler under its simple class name so other screens can post
        // to it; cancelRecive also relies on this entry. The entry is removed in onDestroy.
        if(!app.getHandlerMap().containsKey(ServerQRcodeActivity.class.getSimpleName())) {
            app.getHandlerMap().put(ServerQRcodeActivity.class.getSimpleName(), handler);
        }
        mWifiManager=(WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // From Android M on, changing the hotspot needs WRITE_SETTINGS; without it the system
        // settings page is opened and onActivityResult continues the flow.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            if(Settings.System.canWrite(this)){
                openAp();
            } else{
                requestWriteSettings();
            }
        } else {
            openAp();
        }
        // The screen and Wi-Fi locks are taken here and kept until onDestroy, so a transfer is not
        // cut off by sleep.
        createWakeWifiLockAndRequire();
        // Registered after openAp has been called, so the first hotspot-state change reaches
        // mReceiver only if it arrives after this line.
        IntentFilter mIntentFilter = new IntentFilter("android.net.wifi.WIFI_AP_STATE_CHANGED");
        registerReceiver(mReceiver, mIntentFilter);
    }

    /**
     * Opens the system page where the user grants this package write-settings access; the result
     * comes back in onActivityResult with REQUEST_CODE_WRITE_SETTINGS.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestWriteSettings(){
        Intent wsIntent=new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        wsIntent.setData(Uri.parse("package:"+getPackageName()));
        startActivityForResult(wsIntent,REQUEST_CODE_WRITE_SETTINGS);
    }

    /**
     * 注册接受锁屏广播
     */
    public void registerScreenStatus(){
        // Guarded by the null check so that repeated startRecive calls register only one receiver.
        if (screenBroadcastReceiver == null) {
            IntentFilter filter = new IntentFilter();

            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_USER_PRESENT);

            screenBroadcastReceiver = new ScreenBroadcastReceiver();
            registerReceiver(screenBroadcastReceiver, filter);
        }
    }

    /**
     * 解绑接受锁屏广播
     */
    public void unregisterScreenStatus(){
        // The field is not cleared after unregistering, so this must be called at most once, which
        // onDestroy ensures.
        if (screenBroadcastReceiver != null) {
            unregisterReceiver(screenBroadcastReceiver);
        }
    }

    /**
     * Pauses the ping loop while the screen is off and restarts it 5 seconds after the screen
     * turns on.
     */
    private class ScreenBroadcastReceiver extends BroadcastReceiver{
        private String action = null;

        @Override
        public void onReceive(Context context, Intent i) {
            action = i.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                Log.d("xxc","ACTION_SCREEN_ON");
                // Removing any pending PINGACION first prevents several ping timers from being
                // scheduled when the screen goes on and off quickly.
                handler.removeMessages(PINGACION);
                handler.sendEmptyMessageDelayed(PINGACION,5000);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                Log.d("xxc","ACTION_SCREEN_OFF");
                // Stops the timer; the pending ping state is rebuilt from scratch when
                // getConnectStatusByPing runs again.
                clearPing();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                Log.d("xxc","ACTION_USER_PRESENT");
            }
        }
    }
    /**
     * 创建唤醒锁
     */
    private void createWakeWifiLockAndRequire(){
        // The locks are kept on the application object and reused if present, so that any other
        // screen of the app sees and shares the same lock instances.
        wakeLock = ((WoCloudApplication)getApplication()).getWakeLock();
        wifiLock = ((WoCloudApplication)getApplication()).getWifiLock();
        if (wakeLock == null) {
            PowerManager pMgr =(PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pMgr.newWakeLock(PowerManager.FULL_WAKE_LOCK, "wlan_file_lock");
            ((WoCloudApplication)getApplication()).setWakeLock(wakeLock);
        }
        if (wifiLock == null) {
            wifiLock = mWifiManager.createWifiLock("wlan_file_wifi_lock");
            ((WoCloudApplication)getApplication()).setWifiLock(wifiLock);
        }
        // Checking isHeld keeps acquire from being called again on a lock that is already held.
        if (!wakeLock.isHeld()) {
            // 锁定
            wakeLock.acquire();
        }
        if (!wifiLock.isHeld()) {
            // 锁定
            wifiLock.acquire();
        }
    }

    /**
     * 释放wakeLock
     */
    private void releaseWakeWifiLock(){
        // Clearing the application's references after release means the next
        // createWakeWifiLockAndRequire builds new locks instead of reusing released ones.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            ((WoCloudApplication)getApplication()).setWakeLock(null);
        }
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            ((WoCloudApplication)getApplication()).setWifiLock(null);
        }
    }



    /**
     * Diagnostic only: writes the DHCP data from WifiManager, converted to dotted form by
     * WoCloudUtils.intToIp, plus the address from getIP, to the log.
     */
    public void getip(){
        DhcpInfo d = mWifiManager.getDhcpInfo();
        Log.d("xxc", "connect dns1=>" + WoCloudUtils.intToIp(d.dns1));
        Log.d("xxc", "connect dns2=>" + WoCloudUtils.intToIp(d.dns2));
        Log.d("xxc", "connect server=>" + WoCloudUtils.intToIp(d.serverAddress));
        Log.d("xxc", "connect gateway=>" + WoCloudUtils.intToIp(d.gateway));
        Log.d("xxc", "connect dhcp ip=>" + WoCloudUtils.intToIp(d.ipAddress));
        Log.d("xxc", "connect getIP()=>" + getIP());
    }

    /**
     * Scans every interface that is up, not loopback and not point-to-point, and returns the last
     * address in the 192.168 range it finds; if none is found, the built-in default address is
     * returned.
     */
    private String getIP() {
        String hotspotIp="192.168.43.1";
        try {
            Enumeration<NetworkInterface> enNetI =
                    NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                if(netI.isUp() && !netI.isLoopback() && !netI.isPointToPoint()) {
                    List<InterfaceAddress> listAddress=netI.getInterfaceAddresses();
                    for (InterfaceAddress address :
                            listAddress) {
                        // InetAddress.toString gives "hostname/address", and with no hostname it
                        // starts with "/", which is why the prefix test includes the slash.
                        String ip=address.getAddress().toString();
                        Log.d("xxc", netI.getName() + " ip : " + ip);
                        if (ip.startsWith("/192.168")) {
                            //取192.168网段的地址作为热点ip
                            hotspotIp=ip;
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return hotspotIp.replace("/","");
    }
   /**
    * Must run on the main thread because it updates views; mReceiver calls it when the hotspot
    * reports enabled.
    */
   public void renderView(){
       // The QR payload is the JSON text of this object: device model, hotspot name, password, a
       // fixed gateAddress and the OS name, which the scanning phone reads to join the hotspot.
       obj=new JSONObject();
       obj.put("name",Build.MODEL);
       obj.put("wifi",ssidName);
       obj.put("password",ssidPwd);
       obj.put("gateAddress","1");
       obj.put("os","android");
       bitmap= WoCloudUtils.createQRImage(obj.toJSONString(), QR_WIDTH, QR_HEIGHT);
       if(progressDialog!=null&&progressDialog.isShowing()){
           progressDialog.dismiss();
       }
       findViewById(R.id.file_server_qrcode_container).setVisibility(View.VISIBLE);
       findViewById(R.id.file_server_qrcode_txt_tip).setVisibility(View.VISIBLE);
       wifiName.setText("已开启WIFI: " + obj.getString("wifi"));
       wifiPwd.setText("密码: " + obj.getString("password"));
       qrcodeView.setImageBitmap(bitmap);
       // Starts the 120-second idle timer only if one is not already pending, so a redrawn QR code
       // does not reset or duplicate it.
       if(!handler.hasMessages(TRANSFER_CANCLE_WAIT)){
           handler.sendEmptyMessageDelayed(TRANSFER_CANCLE_WAIT,wait_time);
       }
    }


    /**
     * Message codes for the main handler; statusHandler also receives CANCLE_TRANSFER and
     * INIT_HANDLE along with the plain numbers used elsewhere in this class.
     */
    public static final int INIT_HANDLE=100;
    public static final int CANCLE_TRANSFER=101;
    public static final int TRANSFER_RESULT=102;
    public static final int TRANSFER_TIME=103;
    public static final int PINGACION=401;
    public static final int GOTRANSFERMANAGER=400;
    public static final int TRANSFER_CANCLE=104;
    public static final int TRANSFER_CANCLE_WAIT=300;
    public static final int TRANSFER_WAIT_CANCLE=105;
    /**
     * Idle period in milliseconds: 120 * 1000 = 120000, that is two minutes before
     * TRANSFER_CANCLE_WAIT asks the user whether to disconnect.
     */
    public static final int wait_time=120*1000;
    /**
     * Timer.cancel discards scheduled runs, and nulling the field lets the next
     * getConnectStatusByPing create a fresh Timer, since a cancelled Timer cannot be reused.
     */
    public void clearPing(){
        if(timer!=null){
            timer.cancel();
            timer=null;
        }
    }
    /**
     * Restarts connection checking: it cancels any earlier timer, resets the failure count, then
     * pings the client every 4 seconds on the Timer's own background thread.
     */
    public void getConnectStatusByPing(){
        clearPing();
        pingbool=false;
        pingtag=0;
        timer=new Timer();
        timerTask=new TimerTask() {
            @Override

            public void run() {
                // Skips work when failure has already been reported or when no client has bound
                // yet, because the ping URL is built from clientIp.
                if(pingbool||clientIp==null){
                    return;
                }
                long s_t=System.currentTimeMillis();
                boolean pong = doPing(clientIp);
                // Only failures are counted; each failure also records its time in
                // last_nopong_time.
                if (!pong) {
                    long cur_t = System.currentTimeMillis();
                    last_nopong_time = cur_t;
                    pingtag++;
                    // After the fifth failure the timer stops itself and tells the status screen
                    // via INIT_HANDLE. For example, with every ping failing, runs begin at 0, 4,
                    // 8, 12 and 16 seconds, later if a ping waits out its 3-second timeout.
                    if (!pingbool && pingtag >= 5) {
                        pingbool = true;
                        timer.cancel();
                        if (statusHandler != null) {
                            statusHandler.sendEmptyMessage(INIT_HANDLE);
                        }
                    }
                }
            }
        };
        // First run is immediate; Timer runs tasks one at a time, so a slow blocking ping pushes
        // the following run back.
        timer.schedule(timerTask,0,4000);
    }


    /**
     * The client is expected to listen on the same port, as doPing and cancleRequest both target
     * it.
     */
    final int serverPort=8080;
    /**
     * Blocks the calling thread while waiting for GET /ping on the client, up to 3 seconds; the
     * URL is built from the clientIp field and serverPort. Only an HTTP 200 response counts as a
     * pong.
     */
    public boolean doPing(String host){
        boolean pong=false;
        String url="http://"+clientIp+":"+serverPort+"/ping";
        Response<String> result= null;
        try {
            result = Ion.with(this).load(url).setTimeout(3000).asString().withResponse().get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // An interrupted or failed request leaves result null and counts as no pong.
        if(result!=null&&result.getHeaders()!=null&&result.getHeaders().code()==200){
            pong=true;
        }
        if(!pong) {
            Log.d("xxc", "doPing url=>" + url + ",pong=>" + pong);
        }
        return pong;
    }
    /**
     * Teardown order: release the bitmap and dialogs, drop the receivers and the handler-map
     * entry, stop the server, cancel timers and pending messages, release locks, then delete
     * unfinished temp files.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("xxc","ServerQRcodeActivity onDestroy");
        if(bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
        }
        if(progressDialog!=null&& progressDialog.isShowing()){
            progressDialog.dismiss();
        }
        unregisterScreenStatus();
        unregisterReceiver(mReceiver);
        ((WoCloudApplication)getApplication()).getHandlerMap().remove(ServerQRcodeActivity.class.getSimpleName());
        // Stops the HTTP listener so no further /send callbacks run after the activity is gone.
        stopServer();
        progressIng=0;
        handler.removeMessages(TRANSFER_TIME);
        handler.removeMessages(TRANSFER_CANCLE_WAIT);
        clearPing();
        releaseWakeWifiLock();
        // Any temp file still present here was never renamed to its final name, so it holds an
        // unfinished transfer.
        clearTempFiles();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Only logs whether the idle timer is pending; the timer itself is not changed on resume.
        boolean have=handler.hasMessages(TRANSFER_CANCLE_WAIT);
        Log.d("xxc","ServerQRcodeActivity handler.hasMessages(TRANSFER_CANCLE_WAIT)=>"+have);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * Runs after storage permission is granted following a /bind: it clears the previous APK list,
     * opens the transfer status screen with from = "s", and begins screen tracking and pinging
     * after a 5-second delay.
     */
    private void startRecive(){
        clearParms();
        Intent intent=new Intent(ServerQRcodeActivity.this,TransferStatusActivity.class);
        intent.putExtra("from","s");
        startActivity(intent);
        registerScreenStatus();//注册锁屏广播
        // The 5-second delay gives the client time to settle before the first ping.
        handler.sendEmptyMessageDelayed(PINGACION,5000);
    }

    /**
     * Only the APK list is cleared; transferResult is reset by /send when a new transfer tag
     * arrives.
     */
    public void clearParms(){
        apks.clear();
    }
    /**
     * The close icon and the back key share cancelTransfer, which asks before disconnecting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.activity_cancel_imageview:
                cancelTransfer();
                break;
            case R.id.wlanfile_bottom_tip_lay:
                Intent intent=new Intent(this,UseIntroActivity.class);
                intent.putExtra("wlanfile_intro_action",true);
                startActivity(intent);
                break;
        }
    }


    public void testServerRequest(){
        String test="AAA-911.img";
        Ion.with(this).load("http://192.168.43.1:8080/ping").addHeader("test",test).asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {

            }
        });
    }

    //先开启server，再开启热点
    public void openAp() {
        // The server must already be listening before the hotspot appears, because the client may
        // call /bind as soon as it joins.
        startServer();
        openApOnly();
    }

    /**
     * Also used by retainOpenAp to reopen the hotspot while the server keeps running.
     */
    public void openApOnly() {
        if(progressDialog!=null&&!progressDialog.isShowing()){
            progressDialog.show();
        }
        // The name and password are generated once and reused, so a reopened hotspot keeps the
        // same values and the QR code already shown stays valid.
        if(ssidName==null) {
            ssidName = randomName();
        }
        if(ssidPwd==null){
            ssidPwd = randomPwd(8);
        }
        WifiConfiguration wifiConfig = createWifiConfiguration(ssidName, ssidPwd);
        // A false result, including any reflection failure, closes the progress dialog and offers
        // to retry.
        if(!setWifiApEnabled(wifiConfig, true)){
            if(progressDialog!=null&&progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            retainOpenAp();
        }
    }
    /**
     * Example: model "Pixel 3" gives "PIXEL3-" followed by the first 8 characters of ANDROID_ID.
     */
    public String randomName() {
        return Build.MODEL.replace(" ","").toUpperCase()+"-"+getUUID().substring(0,8);
    }
    public String getUUID() {
        return Settings.Secure
                .getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }
    /**
     * Builds a password of len decimal digits, each from SecureRandom.nextInt(9), so each
     * character is 0 through 8; openApOnly asks for 8.
     */
    public String randomPwd(int len) {
        Random random = new SecureRandom();
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 1; i <= len; i++) {
            sBuilder.append(random.nextInt(9));
        }
        return sBuilder.toString();
    }


    /**
     * Ends a transfer and opens the result screen: it stops pinging, sends 2 to statusHandler,
     * deletes leftover temp files, stops the time estimate, and passes the per-type results as a
     * serializable list.
     */
    public void goTransferManager(){
        clearPing();
        if(statusHandler!=null){
            statusHandler.sendEmptyMessage(2);
        }
        clearTempFiles();
        handler.removeMessages(TRANSFER_TIME);
        List<FileEntity> list=new ArrayList<>();
        // When apks is non-empty, collectInfoRecevice has also created the entry for type "2", so
        // this lookup finds it; the APK list travels as JSON in that entry's tag.
        if(!apks.isEmpty()){
            transferResult.get("2").tag=JSON.toJSONString(apks);
        }
        list.addAll(transferResult.values());
        Intent intent=new Intent(this,TransferManagerActivity.class);
        intent.putExtra("transferResult", (Serializable) list);
        intent.putExtra("from","s");
        if(time_tag!=0) {
            // Elapsed time is rounded up to whole seconds; for example 1500 ms gives 2 seconds and
            // 2000 ms also gives 2. A time_tag of 0 means no timed transfer, so no time is sent.
            String timestr=WoCloudUtils.splitToComponentTimesforString((System.currentTimeMillis()-time_tag) % 1000 == 0 ? (System.currentTimeMillis()-time_tag) / 1000 : (System.currentTimeMillis()-time_tag) / 1000 + 1);
            intent.putExtra("time", timestr);
        }
        startActivity(intent);
    }

    /**
     * Completed files have already been renamed away from their temp names, so only unfinished
     * ones still exist here and get deleted; the list is emptied either way.
     */
    public void clearTempFiles(){
        int tag=0;
        for (File tempfile : tempFileList) {
            // A null entry can reach the list only through a null file, and is skipped here.
            if (tempfile!=null&& tempfile.exists()) {
                tag++;
                Log.e("xxc", "fail file item=>" + tempfile.getPath());
                tempfile.delete();
            }
        }
        if (tag>0) {
            Log.e("xxc", "fail file size=>" + tag);
        }
        tempFileList.clear();
    }
    /**
     * Forwards the message unchanged; progress updates are dropped silently while no status screen
     * handler has been obtained.
     */
    public void reportProgress(Message msg){
        if(statusHandler!=null){
            statusHandler.sendMessage(msg);
        }
    }

    /**
     * Main-thread handler; server callbacks and other screens post here, so UI work and most
     * shared-state changes happen on the main thread.
     */
    final Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Fetches the status screen's handler, which becomes available only after
                // TransferStatusActivity has registered it in the application map.
                case INIT_HANDLE:
                    getStatusHandler();
                    break;
                // A cancel from the peer is passed on to the status screen, and the idle timer is
                // armed so an unused hotspot is eventually offered for shutdown.
                case CANCLE_TRANSFER:
                    if(statusHandler!=null){
                        statusHandler.sendEmptyMessage(CANCLE_TRANSFER);
                    }
                    if(!handler.hasMessages(TRANSFER_CANCLE_WAIT)){
                        handler.sendEmptyMessageDelayed(TRANSFER_CANCLE_WAIT,wait_time);
                    }
                    break;
                // Sends a snapshot copy of the per-type results, as message 3, so the status
                // screen is not handed the live map.
                case TRANSFER_RESULT:
                        List<FileEntity> list=new ArrayList<>();
                        list.addAll(transferResult.values());
                        if (statusHandler != null) {
                            Message message=statusHandler.obtainMessage(3,list);
                            statusHandler.sendMessage(message);
                        }
                    break;
                // Runs every TRANSFER_TIME_PERT = 500 ms and estimates remaining seconds from the
                // bytes received since the last tick.
                case TRANSFER_TIME:
                    if(progressIng_tag!=0){
                        //每秒的传输量
                        long gap_s=(progressIng-progressIng_tag)*(1000/TRANSFER_TIME_PERT);
                        // Example: 1,000,000 bytes in 500 ms gives gap_s = 1,000,000 * 2 =
                        // 2,000,000 bytes per second; with 5,000,000 bytes left, 5,000,000 /
                        // 2,000,000 = 2 remainder 1,000,000, rounded up to 3 seconds, sent as
                        // message 4.
                        if(gap_s>0) {
                            long res_gap_s=contentLength-progressIng;
                            String timestr=JSON.toJSONString(WoCloudUtils.splitToComponentTimes((res_gap_s % gap_s) == 0 ? res_gap_s / gap_s : (res_gap_s / gap_s) + 1));
                            if (statusHandler != null) {
                                Message messageTime=statusHandler.obtainMessage(4,timestr);
                                statusHandler.sendMessage(messageTime);
                            }
                        }
                    }
                    // The tick reschedules itself until the running count equals contentLength; a
                    // zero gap between ticks skips only the estimate.
                    progressIng_tag=progressIng;
                    if(progressIng_tag!=contentLength) {
                        sendEmptyMessageDelayed(TRANSFER_TIME, TRANSFER_TIME_PERT);
                    }
                    break;
                // Sent through the handler map by cancelRecive when storage permission is refused;
                // it tells the client to cancel and arms the idle timer.
                case TRANSFER_CANCLE:
                    clearPing();
                    cancleRequest();
                    if(!handler.hasMessages(TRANSFER_CANCLE_WAIT)){
                        handler.sendEmptyMessageDelayed(TRANSFER_CANCLE_WAIT,wait_time);
                    }
                    break;
                // Arms the idle timer if one is not already pending.
                case TRANSFER_WAIT_CANCLE:
                    if(!handler.hasMessages(TRANSFER_CANCLE_WAIT)){
                        handler.sendEmptyMessageDelayed(TRANSFER_CANCLE_WAIT,wait_time);
                    }
                    break;
                // Fires after two idle minutes and asks whether to disconnect; iswait = true makes
                // "cancel" re-arm the timer.
                case TRANSFER_CANCLE_WAIT:
                    cancelTransferAction("长时间等待连接，是否断开？",true);
                    break;
                // Posted from the upload callback and from /total_size_excep so the result screen
                // is started on the main thread.
                case GOTRANSFERMANAGER:
                    goTransferManager();
                    break;
                // Posted with a 5-second delay by startRecive and by the screen-on broadcast.
                case PINGACION:
                    getConnectStatusByPing();
                    break;
                // Sent by /bind once a client has registered; it closes any open dialog, such as
                // the idle prompt, and asks for read-storage permission with request code 23,
                // whose result goes to requestPermissionResult.
                case 0:
                    if(dialog!=null&&dialog.isShowing()){
                        dialog.dismiss();
                    }
                    requestPermission(PermissionCode.READ_EXTERNAL_STORAGE, 23);
                    break;
            }
        }
    };

    /**
     * Calls WifiManager's setWifiApEnabled by reflection, since it is not public API. Returns the
     * boolean it reports, or false if the method cannot be found or throws.
     */
    public boolean setWifiApEnabled(WifiConfiguration config, boolean enabled) {
        try {
            // When enabling, normal Wi-Fi is switched off and the hotspot is first disabled with
            // the same configuration, so the new name and password take effect.
            if (enabled) { // disable WiFi in any case
                mWifiManager.setWifiEnabled(false);
                Method method=mWifiManager.getClass().getMethod("setWifiApEnabled",WifiConfiguration.class,boolean.class);
                method.invoke(mWifiManager,config,false);

            }
            // The method is looked up again because the earlier lookup is scoped to the enabling
            // branch.
            Method method=mWifiManager.getClass().getMethod("setWifiApEnabled",WifiConfiguration.class,boolean.class);
            return (Boolean) method.invoke(mWifiManager,config,enabled);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a WPA-PSK hotspot configuration; the SSID is used as given, without the surrounding
     * quotes needed for client-side configurations.
     */
    public WifiConfiguration createWifiConfiguration(String ssid_, String preSharedKey_) {
        WifiConfiguration apConfig = new WifiConfiguration();
        apConfig.SSID = ssid_;
        apConfig.preSharedKey = preSharedKey_;
        apConfig.status = WifiConfiguration.Status.ENABLED;
        // WPA_PSK makes preSharedKey the hotspot password; other fields keep the defaults of a new
        // WifiConfiguration.
        apConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return apConfig;
    }

    /**
     * Leaves statusHandler unchanged when the status screen has not registered yet, so callers
     * must keep treating it as possibly null.
     */
    public void getStatusHandler(){
        if(((WoCloudApplication)getApplication()).getHandlerMap().containsKey(TransferStatusActivity.class.getSimpleName())){
            statusHandler=((WoCloudApplication)getApplication()).getHandlerMap().get(TransferStatusActivity.class.getSimpleName());
        }
    }

    /**
     * Tells the client at clientIp to cancel, passing this side's serverIp as both the query and
     * the Ip header, with a 2-second timeout.
     */
    public  void cancleRequest(){
        String url="http://"+clientIp+":8080/cancel?ip="+serverIp;
        Log.d("xxc","cancleRequest,url=>"+url);
        Ion.with(this)
                .load(url)
                .addHeader("Ip", serverIp)
                .setTimeout(2000)
                .asString().withResponse()
                // run a callback on completion
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> result) {
                        // The status screen is told CANCLE_TRANSFER even when the request failed
                        // or timed out, so cancelling locally never waits on the peer.
                        if(result!=null) {
                            Log.d("xxc", "send client cancle,code=>" + result.getHeaders().code());
                        }
                        if(statusHandler!=null){
                            statusHandler.sendEmptyMessage(CANCLE_TRANSFER);
                        }
                    }
                });
    }

    /**
     * Nulling httpServer keeps a second call harmless; the shared default AsyncServer is stopped
     * as well, which also stops the reactor running the Ion requests of this process.
     */
    public void stopServer() {
        if (httpServer != null) {
            httpServer.stop();
            httpServer = null;
        }
        // Checks isRunning first so the default reactor is not stopped twice.
        if (AsyncServer.getDefault().isRunning()) {
            AsyncServer.getDefault().stop();
        }
    }
    /**
     * Type "0" to "4" select their own folders; any other value, for example "7", falls into the
     * "other" folder at index 5. Expects a non-null type.
     */
    public String getSubDirName(String type){
        String name;
        if(type.equals("0")){
            name=mapstring.get(0);
        }
        else if(type.equals("1")){
            name=mapstring.get(1);
        }
        else if(type.equals("2")){
            name=mapstring.get(2);
        }
        else if(type.equals("3")){
            name=mapstring.get(3);
        }
        else if(type.equals("4")){
            name=mapstring.get(4);
        }
        else{
            name=mapstring.get(5);
        }
        return STORE_DIR+name;
    }

    /**
     * Value of progressIng at the previous TRANSFER_TIME tick, used to compute bytes per tick.
     */
    long progressIng_tag = 0;//过程中使用的中间变量,保存总量
    final int TRANSFER_TIME_PERT = 500;//流程中的值用以计算时间
    long progress_total=0;//上几轮传输的累计总量
    long contentLength=0;//文件总量
    /**
     * Bytes received in the current transfer; the upload callback adds to it, and it resets to 0
     * when a new transfer tag arrives.
     */
    long progressIng=0;//progress_gap+progress_total,显示进度
    /**
     * Total-Size of the previous /send request; if the next request reports a smaller total,
     * progressIng is set back to progress_total.
     */
    long totalSizeBeforeTag =0;//上一个组的totalSize,初始化为0组的总大小
    /**
     * Holds the File-Transfer-Tag of the current transfer; a request with a different tag starts a
     * new transfer and resets all counters.
     */
    String groupTag=null;//用于分组传输的tag，区分两次传输
    /**
     * Start time of the current transfer in milliseconds, or 0 when none is being timed.
     */
    long time_tag=0;//计时
    /**
     * Per-type totals keyed by the File-Type header string, filled by collectInfoRecevice.
     */
    final Map<String,FileEntity> transferResult=new HashMap<>();
    String STORE_DIR=FILE_ROOT;//文件存储对于的文件夹目录
    /**
     * Details of each received APK, turned into JSON for the type "2" result entry.
     */
    final List<FileEntity> apks=new ArrayList<>();
    /**
     * Every temp file created for an upload; clearTempFiles deletes whichever ones were never
     * renamed.
     */
    final List<File> tempFileList=new ArrayList<>();

    AsyncHttpServer httpServer;
    /**
     * Set by /bind; null until a client has bound, which keeps the ping timer idle.
     */
    String clientIp=null;
    HandlerThread workHandle=null;
    /**
     * Derived in /bind from clientIp by replacing the last octet with 1.
     */
    String serverIp=null;
    /**
     * Passed to every upload callback; an IOException whose text contains "write failed: ENOSPC",
     * meaning no space left on the device, sends message 501 to the status screen.
     */
    final ExceptionCallBack callBack=new ExceptionCallBack(){

        @Override
        public void callback(Exception e) {
            if(e!=null&&e instanceof IOException){
                String ex= WoCloudUtils.exception2string(e);
                if(ex!=null&&ex.contains("write failed: ENOSPC")){
                    if(statusHandler!=null){
                        statusHandler.sendEmptyMessage(501);
                    }
                }
            }
        }
    };

    /**
     * Registers all routes on one AsyncHttpServer on port 8080; callbacks run on the AsyncServer
     * thread, not the main thread.
     */
    public void startServer() {
        httpServer=new AsyncHttpServer();
        httpServer.setErrorCallback(new CompletedCallback() {
            @Override
            public void onCompleted(Exception ex) {
                Log.e("xxc","server error=>"+ex.getMessage());
            }
        });
        // Listens on the shared default AsyncServer, the same reactor stopServer stops.
        httpServer.listen(AsyncServer.getDefault(), serverPort);
        // Answers "ok"; the client can use it to check that this server is reachable.
        httpServer.get("/ping",new HttpServerRequestCallback(){
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                response.send("ok");
            }
        });
        // A client registers here with its address in the "ip" query or the "IP" header, and gets
        // back this device's free storage space as JSON.
        httpServer.get("/bind",new HttpServerRequestCallback(){
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                Log.d("xxc","request=>bind");
                // The query value takes precedence; the header is read only if the query has no
                // "ip".
                clientIp=request.getQuery().getString("ip");
                if(clientIp==null) {
                    clientIp = request.getHeaders().get("IP");
                }
                Log.d("xxc","bind clientIp=>"+clientIp);
                if(clientIp!=null){
                    if(clientIp.indexOf(".")!=-1){
                        serverIp=clientIp.substring(0,clientIp.lastIndexOf("."))+".1";
                    }
                    // Message 0 leads to the storage permission request, and removing
                    // TRANSFER_CANCLE_WAIT stops the idle prompt now that a client is present.
                    handler.sendEmptyMessage(0);
                    handler.removeMessages(TRANSFER_CANCLE_WAIT);
                    long space=WoCloudUtils.getAvailSpace();
                    Log.d("xxc","space=>"+WoCloudUtils.size2format(space));
                    // Space is sent as a string inside the JSON object, for example
                    // {"space":"1048576"}.
                    JSONObject object=new JSONObject();
                    object.put("space",String.valueOf(space));
                    response.send(object.toJSONString());
                }
                else{
                    response.send("error");
                }
            }
        });
        // A cancel from the client is routed to the status screen through CANCLE_TRANSFER and
        // stops pinging; the ip value is only logged.
        httpServer.get("/cancel",new HttpServerRequestCallback(){
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String ip=request.getQuery().getString("ip");
                if(ip==null) {
                    ip = request.getHeaders().get("Ip");
                }
                Log.d("xxc","request=>cancle,ip=>"+ip);
                // Posted to the main handler, while clearPing runs at once on the server thread.
                handler.sendEmptyMessage(CANCLE_TRANSFER);
                clearPing();
                response.send("ok");
            }
        });

        // Reports the client's real total, read from the totalSize header, to the status screen as
        // message 0, and ends the transfer when everything has been received or the total is 0.
        httpServer.get("/total_size_excep",new HttpServerRequestCallback(){
            @Override
            public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
                String totalSize=request.getHeaders().get("totalSize");
                reportProgress(handler.obtainMessage(0,totalSize));
                // When the total equals progress_total, every file was already received; a zero
                // total means nothing was sent.
                if((progress_total==Long.valueOf(totalSize))||Long.valueOf(totalSize)==0) {
                    // For a zero total the results and timing are cleared, so the result screen
                    // shows an empty transfer without a time.
                    if(Long.valueOf(totalSize)==0){
                        apks.clear();
                        transferResult.clear();
                        time_tag=0;
                    }
                    Log.d("xxc","total_size_excep goTransferManager");
                    handler.sendEmptyMessage(GOTRANSFERMANAGER);
                }
                response.send("ok");
            }
        });


        // Receives one file per request. Headers give the file size, name, type and the transfer's
        // total size and tag, and the body is streamed into a temp file that is renamed once
        // File-Size bytes have arrived.
        httpServer.post("/send", new HttpServerRequestCallback() {
            @Override
            public void onRequest(final AsyncHttpServerRequest request, final AsyncHttpServerResponse response) {
                final String totalSize =request.getHeaders().get("Total-Size");
                final String type=request.getHeaders().get("File-Type");
                String tag=request.getHeaders().get("File-Transfer-Tag");
                final String contactSum=request.getHeaders().get("Contact-Sum");
                // contentLength is the transfer's overall byte total, used by the progress bar and
                // the time estimate.
                if(totalSize!=null){
                    contentLength=Long.valueOf(totalSize);
                    reportProgress(handler.obtainMessage(0,contentLength));
                }
                // A tag different from groupTag starts a new transfer: counters and results are
                // reset, the 500 ms timing loop is started, and timing begins now.
                if(tag!=null&&!tag.equals(groupTag)){
                    //重置进度状态和进度条相关变量
                    progressIng=0;
                    progress_total=0;
                    totalSizeBeforeTag =0;
                    groupTag=tag;
                    transferResult.clear();
                    apks.clear();
                    handler.sendEmptyMessage(TRANSFER_TIME);
                    time_tag=System.currentTimeMillis();
                }
                final String fileSize=request.getHeaders().get("File-Size");
                String filename_init = request.getHeaders().get("File-Name");
                try {
                    filename_init= URLDecoder.decode(filename_init,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                final String filename=filename_init;
                // Throws NumberFormatException if Total-Size is missing; later requests of the
                // same transfer carry the same header.
                long totalSize_tag=Long.valueOf(totalSize);
                // A smaller total than the previous request means a new group began, so the
                // running count is set back to the bytes already completed.
                if(totalSizeBeforeTag !=0&& totalSizeBeforeTag >totalSize_tag){
                    //totalSizeBeforeTag 为上一个组的大小
                    progressIng =progress_total;
                }
                // Saves this request's total for comparison with the next request.
                totalSizeBeforeTag =totalSize_tag;
                final int flag=Integer.valueOf(type);
                reportProgress(handler.obtainMessage(TRANSFER_RESULT,Integer.valueOf(flag)));
                // File-Type chooses the subfolder; it must be a number, because
                // Integer.valueOf(type) above throws on any other value.
                final String subdir=getSubDirName(type);
                final File file=new File(subdir,filename);
                final String filepath=file.getPath();
                // Data goes to a temp name first so that a partly received file never appears
                // under its final name.
                final String tempName=filename+".wocloud_temp_file";
                String prename=tempName;
                // If the final file already exists, a millisecond prefix keeps the temp file from
                // clashing with another temp file of the same name.
                if(file.exists()){
                    prename=System.currentTimeMillis()+"_"+tempName;
                }
                final File tempfile=new File(subdir,prename);
                // Both paths are resolved to canonical form and must lie inside the subfolder, so
                // a File-Name such as "../x" is refused with 400 before anything is created.
                if(!isInsideDir(subdir,file)||!isInsideDir(subdir,tempfile)){
                    Log.e("xxc","invalid file name=>"+filename);
                    response.code(400);
                    response.send("error");
                    return;
                }
                // Parent folders are created on demand; a failure to create the file is only
                // logged, and opening the stream below then yields null.
                if(!tempfile.exists()) {
                    tempfile.getParentFile().mkdirs();
                    try {
                        tempfile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Registered before writing, so if the transfer stops the file is still deleted by
                // clearTempFiles.
                tempFileList.add(tempfile);
                final BufferedOutputStream fout=BuildBufferedOutputStream(tempfile);
                //传输完成以后调用android媒体API扫描相册
                final OutputDataCallback callback = new OutputDataCallback(fout) {
                    // progress counts this file's bytes; pre_t limits progress reports to one per
                    // 20 ms.
                    long pre_t = 0;
                    long progress=0;
                    final  String totalSize=request.getHeaders().get("Total-Size");
                    final long length=Long.valueOf(fileSize);
                    @Override
                    public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                        // 累加每次收到的字节数，直到等于文件大小
                        int buffer=bb.remaining();
                        // remaining is read before passing the chunk to the parent callback, so
                        // the count reflects the whole chunk as received.
                        super.onDataAvailable(emitter, bb);
                        progress+=buffer;
                        progressIng+=buffer;
                        long cur_t=System.currentTimeMillis();
                        // Reports at most every 20 ms, but always on the final chunk so the
                        // completed size is never skipped. The reported value is progress_total +
                        // progress, the transfer-wide count.
                        if(cur_t-pre_t>=20||progress==length) {
                            reportProgress(handler.obtainMessage(1, progress +progress_total));
                            pre_t=cur_t;
                            if (progress == length) {
                                // The temp file is renamed to its final name and recorded only if
                                // it still exists, for example if not removed by clearTempFiles.
                                if(tempfile.exists()) {
                                    tempfile.renameTo(file);
                                    collectInfoRecevice(type,length,contactSum,filepath);
                                }
                                // progress_total advances only when a file completes, so it counts
                                // whole files only.
                                progress_total+=length;
                                // When completed files add up to the transfer's Total-Size, the
                                // result screen is opened.
                                if(progress_total==Long.valueOf(totalSize)){
                                    Log.d("xxc","send goTransferManager");
                                    handler.sendEmptyMessage(GOTRANSFERMANAGER);
                                }

                                // The end callback is invoked by hand once File-Size bytes have
                                // been received, and the client then gets "<filename> ok" with
                                // status 200.
                                emitter.getEndCallback().onCompleted(null);
                                response.code(200);
                                response.send(filename + " ok");
                            }
                        }
                    }
                };
                // The callback serves both as data and end callback, so write errors and the end
                // of the stream go through the same object.
                callback.setCallBack(callBack);
                request.setDataCallback(callback);
                request.setEndCallback(callback);
            }
        });
    }

    //收集文件信息
    public void collectInfoRecevice(String type,long length,String contactSum,String filepath){
        // Adds one completed file to its type's entry, creating the entry the first time a type is
        // seen.
        FileEntity entity;
        if(transferResult.containsKey(type)){
            entity=transferResult.get(type);
        }
        else{
            entity=new FileEntity();
            entity.flag=Integer.valueOf(type);
            transferResult.put(type,entity);
        }
        File file=new File(filepath);
        String filename=file.getName();
        entity.numSize+=length;
        int flag=Integer.valueOf(type);
        // Type 2 files are also listed one by one, with path, folder, name and formatted size, for
        // the APK result entry.
        if(flag==2){
            FileEntity item=new FileEntity();
            item.path=file.getPath();
            item.parentDir=file.getParent();
            item.name=filename;
            item.size= WoCloudUtils.size2format(length);
            apks.add(item);
        }
        // Types 3 and 4 store a count and path instead of counting files. For type 3 the count is
        // the Contact-Sum header when present.
        if(flag==3||flag==4){
            if(flag==3&&contactSum!=null){
                entity.num=Integer.valueOf(contactSum);
            }
            else{
                // Otherwise the count is taken from the text between the last "_" and the last "."
                // of the name, for example "sms_42.xml" gives 42; a name lacking either character
                // leaves num unchanged.
                int pos=filename.lastIndexOf("_");
                int pos2=filename.lastIndexOf(".");
                if(pos>-1&&pos2>-1) {
                    entity.num = Integer.valueOf(filename.substring(pos + 1, pos2));
                }
            }
            entity.path=file.getPath();
        }
        else{
            entity.num++;
        }
        //通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Broadcasts a media-scan request for the saved file so it shows up in the gallery and
        // other media apps.
        Uri uri = Uri.fromFile(new File(filepath));
        intent.setData(uri);
        getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Returns true only if target's canonical path lies strictly below dir; the directory itself
     * and failed path resolution both return false.
     */
    private boolean isInsideDir(String dir, File target){
        try {
            String base=new File(dir).getCanonicalPath();
            String path=target.getCanonicalPath();
            // The trailing separator stops a sibling such as "/store/pic2" from matching the base
            // "/store/pic".
            return path.startsWith(base+File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null when the file cannot be opened; the error is only logged.
     */
    public BufferedOutputStream BuildBufferedOutputStream(File file){
        BufferedOutputStream fout=null;
        try {
            fout = new BufferedOutputStream(new FileOutputStream(file),8192);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fout;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and leads to the confirm dialog, so the activity never closes without
        // asking.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelTransfer();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Asks before disconnecting; iswait = false means choosing "cancel" does not re-arm the idle
     * timer.
     */
    private void cancelTransfer(){
        cancelTransferAction("确定要断开吗？",false);
    }
    /**
     * Shows a confirm dialog with the given message. "OK" tells the client to cancel, turns off
     * the hotspot and finishes the activity; "cancel" only closes the dialog, and re-arms the idle
     * timer when iswait is true.
     */
    public void cancelTransferAction(String msg, final boolean iswait){
        // A finishing activity must not show a new dialog, so the call does nothing then.
        if (isFinishing()) {
            return;
        }
        WoCloudDefaultDialog.OnClickDefaultLinstener linstener=new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOkClickLintener() {
                // cancleRequest is asynchronous, so the hotspot is turned off right away without
                // waiting for the client's answer.
                cancleRequest();
                closeAp();
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancelClickLintener() {
                dialog.dismiss();
                // The timer is re-armed only when it is not already pending, so a dialog from
                // another path does not leave two timers running.
                if(iswait&&!handler.hasMessages(TRANSFER_CANCLE_WAIT)){
                    handler.sendEmptyMessageDelayed(TRANSFER_CANCLE_WAIT,wait_time);
                }
            }

            @Override
            public void onOtherClickLintener() {

            }
        };
        dialog= new WoCloudDefaultDialog(this,R.style.dialog,msg,"取消","确定",linstener);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Called when the hotspot fails to turn on or goes down while open; the status screen gets
     * message 2 even when the dialog is not shown.
     */
    public void retainOpenAp(){
        // Notified before the isFinishing check, so the status screen learns of the loss even
        // while this activity is closing.
        if(statusHandler!=null){
            statusHandler.sendEmptyMessage(2);
        }
        if (isFinishing()) {
            return;
        }
        WoCloudDefaultDialog.OnClickDefaultLinstener linstener=new WoCloudDefaultDialog.OnClickDefaultLinstener() {
            @Override
            public void onTouchOutsideLintener() {

            }

            @Override
            public void onOkClickLintener() {
                // Reopens only the hotspot; the HTTP server from openAp is still running, and the
                // name and password are reused.
                openApOnly();
                dialog.dismiss();
            }

            @Override
            public void onCancelClickLintener() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onOtherClickLintener() {

            }
        };
        dialog= new WoCloudDefaultDialog(this,R.style.dialog,"热点已关闭，是否重新打开？","取消","确定",linstener);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Turns the hotspot off by reflection with a null configuration, then turns normal Wi-Fi back
     * on even if the reflection call failed.
     */
    public void closeAp(){
        try {
            Method method=mWifiManager.getClass().getMethod("setWifiApEnabled",WifiConfiguration.class,boolean.class);
            method.invoke(mWifiManager,null,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWifiManager.setWifiEnabled(true);
    }
    /**
     * Posts TRANSFER_CANCLE to this activity's handler through the application map, which holds it
     * from onCreate until onDestroy.
     */
    private void cancelRecive(){
        WoCloudApplication app=((WoCloudApplication)getApplication());
        app.getHandlerMap().get(ServerQRcodeActivity.class.getSimpleName()).sendEmptyMessage(ServerQRcodeActivity.TRANSFER_CANCLE);
    }
    /**
     * Coming back from the write-settings page, the hotspot is started if access was granted,
     * otherwise the activity closes, since it cannot work without it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_CODE_WRITE_SETTINGS:
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    if(Settings.System.canWrite(this)){
                        openAp();
                    } else {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * Request code 23 is the read-storage request made when a client binds; on success the
     * transfer screen opens, otherwise the transfer is cancelled.
     */
    @Override
    public void requestPermissionResult(int requestCode, boolean isSuccess) {
        switch (requestCode) {
            case 23:
                if(isSuccess){
                    startRecive();
                }
                else{
                    cancelRecive();
                }
                break;
        }
    }



    /**
     * Reaching the permission prompt dialog also cancels the transfer, the same as a denied
     * request.
     */
    @Override
    public void showPromptDialog(PermissionCode permissionCode, int requestCode) {
        super.showPromptDialog(permissionCode, requestCode);
        cancelRecive();
    }
}
