package com.unicom.wocloud;

import android.app.Application;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.PowerManager;

import com.brivara.digitalprint.bean.ImageBean;
import com.evberia.wocloud.android.lib.WoCloudSDK;
import com.evberia.wocloud.android.lib.pojos.users.LoginInfo;
import com.evberia.wocloud.android.lib.utils.WoCloudHelper;
import com.unicom.wocloud.database.DaoUtil;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.Constants;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The application: applies the saved server address (pref ipTestInpute, set from the login
 * screen's server field) and sets up the REST SDK, the databases and the request queue. It also
 * keeps what the screens share: handlers by class name, the wake and WiFi locks of the WLAN
 * transfer, and the countdown of the fast-channel trial.
 */
public class WoCloudApplication extends Application {

    /** Length of the fast-channel trial, in seconds */
    private static final int VERIFY_SECONDS = 60;

    /**
     * Set in onCreate; i() returns null before that.
     */
    private static WoCloudApplication instance;

    /**
     * ConcurrentHashMap lets several threads use it without locking; it rejects null keys and
     * values.
     */
    private final Map<String, Handler> handlerMap = new ConcurrentHashMap<>();
    private final AppHelper helper = new AppHelper();
    private PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;

    private VerifyCountdownCallback verifyCallback;
    private int verifyCountdown = VERIFY_SECONDS;
    /**
     * Non-null exactly while a countdown runs; read and written only under this object's lock.
     */
    private Timer verifyTimer;

    /** Called each second of the trial countdown, from a timer thread */
    public interface VerifyCountdownCallback {
        void countdowning(int countdown);

        void countdownFinish();
    }

    public static WoCloudApplication i() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any initialiser runs, so i() already works inside them.
        instance = this;
        // Runs before initHttp so the SDK sees the saved server from its first request.
        applyServerSetting();
        initHttp();
        DaoUtil.getInstance().init(this);
        GreenDaoHelper.getInstance().init(this);
        WoCloudNetManager.getInstance().init(getCacheDir().getPath());
    }

    /** The server address saved from the login screen replaces the built-in one */
    private void applyServerSetting() {
        String server = DataTool.getShareData("ipTestInpute", "");
        if (!StringUtil.isNullOrEmpty(server)) {
            RequestURL.SERVERIP = server;
            RequestURL.V4SERVERIP = server;
            RequestURL.SERVERIPIPV6 = server;
            Constants.SERVERIP = server;
            // Keeps the path from "/sapi/" on and swaps what comes before it: "X/sapi/img" with
            // server "Y" becomes "Y/sapi/img". Without "/sapi/", indexOf gives -1 and substring
            // throws.
            ImageBean.WoCloudImageReqAddress = server + ImageBean.WoCloudImageReqAddress.substring(
                    ImageBean.WoCloudImageReqAddress.indexOf("/sapi/"));
        }
    }

    /** Hands the app's helper to the SDK, with the access token of the last login */
    public void initHttp() {
        // The SDK is initialised before the stored token is handed to it.
        WoCloudSDK.init(this, helper);
        String token = DataTool.getShareData("pre_user_login_token", "");
        if (!StringUtil.isNullOrEmpty(token)) {
            // Through AppHelper this also writes the token back to the same pref.
            helper.onAccessTokenChanged(token);
        }
    }

    public Map<String, Handler> getHandlerMap() {
        return handlerMap;
    }

    public PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    public void setWakeLock(PowerManager.WakeLock wakeLock) {
        this.wakeLock = wakeLock;
    }

    public WifiManager.WifiLock getWifiLock() {
        return wifiLock;
    }

    public void setWifiLock(WifiManager.WifiLock wifiLock) {
        this.wifiLock = wifiLock;
    }

    /**
     * The callback may be swapped or set to null while a countdown runs; each tick uses whatever
     * is set then.
     */
    public synchronized void setVerifyCallback(VerifyCountdownCallback callback) {
        this.verifyCallback = callback;
    }

    public synchronized boolean isVerifyCountdowning() {
        return verifyTimer != null;
    }

    /** Starts the trial countdown unless one is running */
    public synchronized void startVerifyCountdown() {
        // A second start while one runs leaves the count where it is.
        if (verifyTimer != null) {
            return;
        }
        verifyCountdown = VERIFY_SECONDS;
        verifyTimer = new Timer();
        // Delay 0 makes the first tick immediate, so callbacks see 59 down to 1, and finish comes
        // 59 seconds after the start.
        verifyTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickVerifyCountdown();
            }
        }, 0, 1000);
    }

    /**
     * Runs on the Timer thread while holding the application's lock, so the callbacks run there
     * too, not on the main thread.
     */
    private synchronized void tickVerifyCountdown() {
        verifyCountdown--;
        if (verifyCountdown > 0) {
            if (verifyCallback != null) {
                verifyCallback.countdowning(verifyCountdown);
            }
            return;
        }
        // A Timer may be cancelled from its own task; the current tick completes and none follow.
        verifyTimer.cancel();
        verifyTimer = null;
        verifyCountdown = VERIFY_SECONDS;
        if (verifyCallback != null) {
            verifyCallback.countdownFinish();
        }
    }

    /**
     * The app's side of the SDK: server addresses from RequestURL, the token kept in the pref that
     * the screens read.
     */
    static class AppHelper extends WoCloudHelper {

        @Override
        public String getServerIPAddress() {
            // The addresses are read on every call, so a changed RequestURL takes effect without
            // setting up the SDK again.
            return RequestURL.V4SERVERIP + "/v4/";
        }

        @Override
        public String getServerRootAddress() {
            return RequestURL.SERVERIP + "/";
        }

        @Override
        public String getServerIPv6Address() {
            return RequestURL.SERVERIPIPV6 + "/v4/";
        }

        @Override
        public void onAccessTokenChanged(String token) {
            super.onAccessTokenChanged(token);
            // Saved under the key initHttp reads, so the token is applied again after a restart.
            DataTool.setShareData("pre_user_login_token", token);
        }

        @Override
        public void LoginSuccess(LoginInfo info) {
            super.LoginSuccess(info);
            // info must not be null; its user name is kept in AppInitializer.username.
            AppInitializer.username = info.getUname();
        }
    }
}
