/*
 * Runs the splash screen: it asks the banner service for a start-page ad sized to the screen, then
 * either shows the ad image with a five-second countdown or goes straight on to login. Every path
 * ends in autoLogin, which reads stored preferences to choose between the gesture lock screen, a
 * background login with stored credentials, or the manual login screen. The countdown, the skip
 * text, the ad tap and returns from the lock and web-view screens all lead into that one method.
 * openActivity starts the next screen and closes this one.
 */
package com.unicom.wocloud.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evberia.wocloud.R;
import com.evberia.wocloud.android.lib.apis.BannerApi;
import com.evberia.wocloud.android.lib.apis.UserApi;
import com.evberia.wocloud.android.lib.pojos.banner.GetStartADPageResult;
import com.evberia.wocloud.android.lib.pojos.users.LoginResult;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;
import com.unicom.wocloud.activity_new.MainActivity;
import com.unicom.wocloud.locker.view.LockActivity;
import com.unicom.wocloud.utils.DataTool;
import com.unicom.wocloud.utils.GlideTools;
import com.unicom.wocloud.utils.StringUtil;
import com.unicom.wocloud.utils.WoCloudUtils;
import com.unicom.wocloud.utils.gallavio.AppInitializer;
import com.unicom.wocloud.utils.gallavio.NetworkStatus;

import java.util.List;

/**
 * 启动页
 */
public class WoCloudStartActivity extends WoCloudBaseActivity implements View.OnClickListener {
    /**
     * Used as both the total time and the tick interval, so the timer only fires its finish, once,
     * after five seconds.
     */
    private static final int LOADING_TIME = 5000;
    private static final String SP_KEY_ADVERSION = "adversion";
    private static final String SP_KEY_ADURL = "adUrl";

    private Context mContext;
    private TextView txtPass;
    private ProgressBar pb;
    private NetworkStatus networkStatus;
    private AppCompatImageView imgBackground;

    public boolean waitingOnRestart = false;

    /**
     * Ad link saved in preferences by an earlier launch, used by clickAD when this launch's
     * response gave no link.
     */
    private String adUrlLocal;
    /**
     * Ad link from the current response, set only once deliverAd runs.
     */
    private String adUrl;
    /**
     * Non-null only while a countdown is running; stopCountDownTimer and onFinish both reset it to
     * null.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("tempa","WoCloudStartActivity onCreate");

        /**
         * 隐藏底部导航按钮
         */
        View view = LayoutInflater.from(this).inflate(R.layout.wocloud_start_screen, null);
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(view);
        mContext = this;

        // Order matters: initData must create networkStatus and read the saved link, and initView
        // must bind pb, txtPass and imgBackground, before getAD, whose callbacks use them.
        initData();
        initView();
        getAD();
    }

    private void initData(){
        networkStatus = new NetworkStatus(this);
        adUrlLocal = DataTool.getShareData(SP_KEY_ADURL,"");
    }

    private void initView(){
        pb = (ProgressBar) findViewById(R.id.start_pb);
        txtPass = (TextView) findViewById(R.id.tv_ad);
        // The skip text stays hidden until deliverAd has an ad image to show.
        txtPass.setVisibility(View.GONE);
        txtPass.setOnClickListener(this);
        imgBackground = (AppCompatImageView) findViewById(R.id.wocloud_start_screen_bg_imageview);
        imgBackground.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with MobclickAgent.onPause in onPause so the analytics library can track this
        // screen's session.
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
        hideProgressDialog();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // A tap on the background opens the ad, and a tap on the skip text stops the countdown and
        // goes to login; both ignore taps for which WoCloudUtils.isFastDoubleClick returns true.
        switch (v.getId()){
            case R.id.wocloud_start_screen_bg_imageview:
                if(!WoCloudUtils.isFastDoubleClick()){
                    clickAD();
                }
                break;
            case R.id.tv_ad:
                if (!WoCloudUtils.isFastDoubleClick()){
                    stopCountDownTimer();
                    autoLogin();
                }
                break;
        }
    }

    /**
     * 开屏广告获取接口
     */
    private void getAD(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Snaps the real screen width to a fixed size to request from the ad service; branches are
        // tried in order and the first match wins. For example, width 1080 gives 1920x1080, 720
        // gives 1280x720, 600 gives 960x540 and 490 gives 800x480.
        if(dm.widthPixels >= 1080 || (dm.widthPixels >= 1000 && dm.widthPixels < 1080)){
            dm.widthPixels = 1920;
            dm.heightPixels = 1080;
        }else if((dm.widthPixels >= 720 && dm.widthPixels < 1000) || (dm.widthPixels >= 650 && dm.widthPixels < 720)){
            dm.widthPixels = 1280;
            dm.heightPixels = 720;
        }else if((dm.widthPixels >= 540 && dm.widthPixels < 650) || (dm.widthPixels >= 500 && dm.widthPixels < 540)){
            dm.widthPixels = 960;
            dm.heightPixels = 540;
        }else if((dm.widthPixels >= 480 && dm.widthPixels < 500) || (dm.heightPixels == 800)){
            dm.widthPixels = 800;
            dm.heightPixels = 480;
        }else if((dm.widthPixels >= 480 && dm.widthPixels < 500) || (dm.heightPixels == 854)){
            dm.widthPixels = 854;
            dm.heightPixels = 480;
        }else if(dm.widthPixels < 480){
            dm.widthPixels = 800;
            dm.heightPixels = 480;
        }
        // The width is written first, so the request reads like "1280x720".
        String screenSize = dm.widthPixels + "x" + dm.heightPixels;
        BannerApi.getInstance().getStartADPage(screenSize, new BannerApi.GetStartADPageListener() {
            @Override
            public void onSuccess(GetStartADPageResult data) {
                deliverAd(data.getData());
            }

            @Override
            public void onError(int errcode, String errmsg) {
                // On failure no ad is shown and no countdown has started, so login begins at once.
                stopCountDownTimer();
                autoLogin();
                Log.d("tempa", "getStartADPage error");
            }
        });
    }

    /**
     * 倒计时初始化
     */
    private void initCountDownTimer(){
        countDownTimer = new CountDownTimer(LOADING_TIME, LOADING_TIME) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                // The null check means a timer already stopped by stopCountDownTimer cannot start
                // a login, and clearing the field keeps this path to a single autoLogin call.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                    autoLogin();
                }
            }};
        countDownTimer.start();
    }

    /**
     * 倒计时停止
     */
    private void stopCountDownTimer(){
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 是否自动登录、手势解锁
     */
    private synchronized void autoLogin(){
        // The isChecked preference defaults to true, so with no stored choice the app tries
        // automatic login; false sends the user to the manual login screen.
        boolean isAuto = DataTool.getShareData("isChecked",true);
        if(isAuto){
            boolean isLocker = DataTool.getShareData("isLocker",false);
            if (isLocker) {
                Intent intentLock = new Intent(WoCloudStartActivity.this, LockActivity.class);
                intentLock.putExtra("type", 3);
                // Request code 3 is handled in onActivityResult when the lock screen returns.
                startActivityForResult(intentLock, 3);
            } else {
                // The skip text is made unclickable so a later tap cannot start a second login.
                txtPass.setClickable(false);
                startLogin();
            }
        }else {
            openActivity(WoCloudLoginActivity.class);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 3:
                // After the lock screen, a set isLockerPressed flag is cleared and this screen
                // closes; otherwise login goes on as if no lock were set.
                boolean isLockerPressed = DataTool.getShareData("isLockerPressed",false);
                if(isLockerPressed){
                    DataTool.setShareData("isLockerPressed", false);
                    finish();
                }else{
                    txtPass.setClickable(false);
                    startLogin();
                }
                break;
            // Code 4 is the return from the ad web page, which resumes the normal login choice.
            case 4:
                autoLogin();
                break;
        }
    }

    /***
     * 开始登录
     */
    private void startLogin() {
        final String username = DataTool.getShareData("USERNAME","");
        final String password = DataTool.getShareData("PASSWORD","");
        // Both the stored username and password must be non-empty; otherwise the manual login
        // screen opens.
        if (!StringUtil.isNullOrEmpty(username) && !StringUtil.isNullOrEmpty(password)) {
            if (networkStatus.isConnected()) {
                UserApi.getInstance().userLogin(username,password, AppInitializer.getDeviceid(), new UserApi.UserLoginListener() {
                    @Override
                    public void onSuccess(LoginResult data) {
                        openActivity(MainActivity.class);
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        // Error 404 still leads to the main screen, while 400 and every other code
                        // send the user to the login screen.
                        switch (errcode){
                            case 400:
                                openActivity(WoCloudLoginActivity.class);
                                break;
                            case 404:
                                openActivity(MainActivity.class);
                                break;
                            default:
                                openActivity(WoCloudLoginActivity.class);
                                break;
                        }
                    }
                });
            } else {
                // With stored credentials but no network, the main screen opens without a server
                // login.
                WoCloudStartActivity.this.openActivity(MainActivity.class);
            }
        } else {
            WoCloudStartActivity.this.openActivity(WoCloudLoginActivity.class);
        }
    }

    /**
     * 点击广告：优先打开本次获取的链接，否则打开本地保存的链接
     */
    private void clickAD(){
        // If neither link is set, the tap does nothing and the countdown keeps running.
        if(!TextUtils.isEmpty(adUrl)){
            openAd(adUrl);
        }else if(!TextUtils.isEmpty(adUrlLocal)){
            openAd(adUrlLocal);
        }
    }

    /**
     * 访问广告链接
     *
     * @param url
     */
    private void openAd(String url){
        // The countdown is stopped so it cannot log in while the ad page is open; login resumes
        // from onActivityResult with code 4.
        stopCountDownTimer();
        Intent intentAd = new Intent(WoCloudStartActivity.this,AndroidWebviewActivity.class);
        intentAd.putExtra("url", url);
        intentAd.putExtra("type","adTypeForStart");
        startActivityForResult(intentAd,4);
    }

    /**
     * 跳转
     *
     * @param tClass
     */
    public void openActivity(Class<?> tClass){
        // finish() closes the splash screen after the next one starts, so Back from that screen
        // does not return here.
        startActivity(new Intent(this,tClass));
        finish();
    }

    /**
     * 开屏广告返回数据处理
     *
     * @param ADData
     */
    private void deliverAd(GetStartADPageResult.Data ADData){
        adUrl = ADData.getAdUrl();
        // A non-empty link is saved at once, so a later launch can still open it through
        // adUrlLocal.
        if(!StringUtil.isNullOrEmpty(adUrl)) {
            DataTool.setShareData(SP_KEY_ADURL, adUrl);
        }
        String adVersion = ADData.getVersion();
        String oldVersion = DataTool.getShareData(SP_KEY_ADVERSION,"");
        List<String> imgUrls = ADData.getImgUrls();
        String imgUrl = "";
        // Only the first image URL is used; a null or empty list leaves imgUrl empty.
        if(imgUrls != null && !imgUrls.isEmpty()){
            imgUrl = imgUrls.get(0);
        }
        // A null version never matches, and the saved version defaults to an empty string. When a
        // non-empty version differs from the saved one, the version and link are stored and the
        // fallback link follows the new one.
        boolean isSameVersion = adVersion != null && adVersion.equals(oldVersion);
        if(!StringUtil.isNullOrEmpty(adVersion) && !isSameVersion){
            DataTool.setShareData(SP_KEY_ADVERSION, adVersion);
            DataTool.setShareData(SP_KEY_ADURL, adUrl);
            adUrlLocal = adUrl;
        }
        if(!StringUtil.isNullOrEmpty(imgUrl)){
            // The countdown starts only when there is an image to show; skipping both memory and
            // disk cache makes Glide fetch the image again on each launch, with the loadpage
            // drawable shown while loading and on error.
            initCountDownTimer();
            Glide.with(this).load(GlideTools.getGlideURLWithHeaders(imgUrl)).error(R.drawable.loadpage)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.loadpage).crossFade().into(imgBackground);
            hideProgressDialog();
            txtPass.setVisibility(View.VISIBLE);
        }else{
            // No image means no ad screen, so login starts at once.
            autoLogin();
        }
    }

    /**
     * 去除掉返回键操作
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Hides the loading indicator; called once the ad image starts loading and when the screen is
     * destroyed.
     */
    public void hideProgressDialog(){
        pb.setVisibility(View.GONE);
    }
}
