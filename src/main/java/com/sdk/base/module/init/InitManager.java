/*
 * Holds one shared manager that starts the SDK. It stores the given public key in shared
 * preferences, starts the bootstrap, asks for a verify code and, when requested, uploads the local
 * log files. The Context from the first getInstance call is kept for the life of the process and
 * used by every later step.
 */
package com.sdk.base.module.init;

import android.content.Context;

import com.sdk.base.framework.bootstrap.SdkBootstrap;
import com.sdk.base.framework.callback.ResponseCallback;
import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.module.upload.DefaultLogUploader;
import com.sdk.base.framework.utils.sp.SpUtil;
import com.sdk.base.framework.utils.logging.LogFileManager;
import com.sdk.mobile.auth.MobileAuthenticator;

import java.io.File;
import java.util.ArrayList;

/**
 * 初始化管理
 */
public class InitManager {
    public static boolean initialized = false;
    private static final String TAG = InitManager.class.getName();
    private static final Boolean logEnabled = SdkConfig.isDebug;
    private Context context;
    private static InitManager instance;

    private InitManager(Context context) {
        this.context = context;
    }


    public static InitManager getInstance(Context context) {
        // The instance is created lazily, and a Context passed on later calls is ignored once it
        // exists.
        if (instance == null) instance = new InitManager(context);
        return instance;
    }

    private void savePublicKey(String publicKey) {
        SpUtil.put(context, "public_key", publicKey);
    }

    /**
     * 上传本地日志
     */
    public <T> void uploadLocalLogs() {
        ArrayList<File> files = LogFileManager.listLogFiles(context);
        if (files != null && files.size() > 0) {
            DefaultLogUploader defaultLogUploader = new DefaultLogUploader();
            defaultLogUploader.uploadFiles(context, files, new ResponseCallback<String>() {

                @Override
                public void notifySuccess(int code, String msg, int status, String response, String seq) {
                    // Old logs are deleted only after a successful upload. On failure nothing is
                    // removed here, so the files stay in place.
                    LogFileManager.deleteOldLogs(InitManager.this.context);
                }

                @Override
                public void notifyFailure(int code, int status, String msg) {

                }
            });
        }
    }


    /**
     * Steps run in a fixed order: the key is saved, the bootstrap is started, the verify code is
     * requested, and then the optional upload runs.
     */
    public void init(Boolean uploadLogNeeded, String publicKey) {
        savePublicKey(publicKey);
        SdkBootstrap.getInstance().init(context);

        MobileAuthenticator<String> authenticator = new MobileAuthenticator<String>(context);
        authenticator.getVerifyCode();
        if (uploadLogNeeded) {
            uploadLocalLogs();
        }
    }
}
