package com.sdk.mobile.manager;

import android.content.Context;

import com.sdk.base.api.CallBack;
import com.sdk.base.framework.bootstrap.SdkBootstrap;
import com.sdk.base.framework.callback.ResponseCallback;
import com.sdk.base.framework.request.BaseRequest;
import com.sdk.base.module.config.BaseConfig;
import com.sdk.mobile.auth.MobileAuthenticator;

/**
 * Gets the number of the phone's mobile line, built with MobileBuilder.
 */
public class MobileManager {
    private final BaseConfig config;
    private final int mode;

    private MobileManager(MobileBuilder builder) {
        this.config = new BaseConfig().setTimeOut(builder.timeOut);
        this.mode = builder.mode;
    }

    /**
     * A null context means the one the SDK was started with (InitManager.init); without either
     * the callback fails at once.
     */
    public <T> void getMobile(Context context, final CallBack<T> callBack) {
        if (context == null) {
            context = SdkBootstrap.getInstance().getContext();
        }
        if (context == null) {
            callBack.onFailure(BaseRequest.CODE_ERROR, -1, "SDK not initialized");
            return;
        }
        new MobileAuthenticator<T>(context, new ResponseCallback<T>() {
            @Override
            public void notifySuccess(int code, String msg, int status, T response, String seq) {
                callBack.onSuccess(code, msg, status, response, seq);
            }

            @Override
            public void notifyFailure(int code, int status, String msg) {
                callBack.onFailure(code, status, msg);
            }
        }, config).getMobile(mode);
    }

    public static class MobileBuilder {
        private int timeOut = 30;
        private int mode;

        /** In seconds. */
        public MobileBuilder setTimeOut(int timeOut) {
            this.timeOut = timeOut;
            return this;
        }

        public MobileBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public MobileManager build() {
            return new MobileManager(this);
        }
    }
}
