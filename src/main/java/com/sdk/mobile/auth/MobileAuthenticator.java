package com.sdk.mobile.auth;

import android.content.Context;

import com.sdk.base.framework.bean.DataInfo;
import com.sdk.base.framework.callback.ResponseCallback;
import com.sdk.base.framework.config.RequestConfig;
import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.http.RequestMethod;
import com.sdk.base.framework.request.BaseRequest;
import com.sdk.base.framework.utils.logging.LogUtils;
import com.sdk.base.framework.utils.sp.SpUtil;
import com.sdk.base.module.config.BaseConfig;

/**
 * The number-auth requests: the operator's server tells the number of the phone's mobile line.
 * That server is a sign-in service that can't be had here, so a run gets a failure answer.
 */
public class MobileAuthenticator<T> extends BaseRequest<T> {
    private static final String TAG = MobileAuthenticator.class.getName();

    public MobileAuthenticator(Context context) {
        this(context, null, new BaseConfig());
    }

    public MobileAuthenticator(Context context, ResponseCallback<T> cb, RequestConfig config) {
        super(context, cb, config);
    }

    /**
     * Fetches the verify code that later requests and reports carry, and stores it.
     */
    public void getVerifyCode() {
        sendRequest(host, "/mobile/v1.0/base/vc", null, null, new ResponseCallback<T>() {
            @Override
            public void notifySuccess(int code, String msg, int status, T response, String seq) {
                SpUtil.put(context, SdkConfig.VERIFY_CODE_KEY_NAME, String.valueOf(response));
            }

            @Override
            public void notifyFailure(int code, int status, String msg) {
                LogUtils.warn(TAG, "verify code: " + code + " " + msg, SdkConfig.isDebug);
            }
        }, 0, RequestMethod.Type.POST);
    }

    /**
     * Asks for the phone's number; the answer's obj holds the RSA-encrypted AES key ("aesKey") and
     * the AES-encrypted number ("data").
     */
    public void getMobile(int mode) {
        DataInfo data = new DataInfo();
        data.putData("mode", mode);
        data.putData("pkg", context.getPackageName());
        data.putData("verifyCode", SpUtil.get(context, SdkConfig.VERIFY_CODE_KEY_NAME));
        sendRequest(host, "/mobile/v1.0/auth/mobile", data, null, getCallback(), 0, RequestMethod.Type.POST);
    }
}
