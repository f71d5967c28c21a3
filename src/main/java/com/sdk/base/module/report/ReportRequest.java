/*
 * Sends log files and device data to the SDK server through BaseRequest. The constructor picks the
 * host from SdkConfig before any request is made. Each report method then posts to a fixed path on
 * that host, using the callback given at construction.
 */
package com.sdk.base.module.report;

import android.content.Context;

import com.sdk.base.framework.bean.DataInfo;
import com.sdk.base.framework.callback.ResponseCallback;
import com.sdk.base.framework.http.RequestMethod;
import com.sdk.base.framework.config.RequestConfig;
import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.request.BaseRequest;
import com.sdk.base.framework.utils.sp.SpUtil;
import com.sdk.base.framework.utils.string.StringUtil2;
import com.sdk.base.module.config.BaseConfig;
import com.sdk.base.module.manager.SDKManager;

import java.io.File;
import java.util.ArrayList;

/**
 * 上报日志数据
 */
public class ReportRequest<T> extends BaseRequest<T> {

    private RequestConfig config;

    public ReportRequest(Context context, ResponseCallback<T> cb) {
        // Uses a default BaseConfig when no config is passed.
        this(context, cb, new BaseConfig());
    }

    public ReportRequest(Context context, ResponseCallback<T> cb, RequestConfig config) {
        super(context, cb, config);
        this.config = config;
        configureHost(config);
    }

    private void configureHost(RequestConfig config) {
        if (SdkConfig.isDevelop) {//如果是开发环境
            host = SdkConfig.Server.DEVELOP.getHost();
            altHost = SdkConfig.Server.DEVELOP.getHost();//默认设置
            //判断是否自己设置了开发域名
            String testHost = SDKManager.testHost;
            // A non-blank test host set on SDKManager replaces the develop host for both host and
            // altHost.
            if (StringUtil2.isNotBlank(testHost)) {
                altHost = testHost;
                host = testHost;
            }
        } else {
            // In production only host is set, so altHost keeps whatever value the base class gave
            // it.
            host = SdkConfig.Server.PRODUCTE_MS.getHost();
        }
    }

    /**
     * 上传日志文件
     */
    public void reportLogs(ArrayList<File> files) {
        DataInfo dataInfo = new DataInfo();
        // The verify code is read from shared preferences at call time and sent along with the
        // files.
        String verifyCode = SpUtil.get(context, SdkConfig.VERIFY_CODE_KEY_NAME);
        dataInfo.putData("verifyCode", verifyCode);
        sendRequest(host, "/dro/log/v1.0/log", dataInfo, files, getCallback(), 0, RequestMethod.Type.POST);
    }

    /**
     * 上报设备信息
     */
    public void reportDevice() {
        // Posts no data and no files, only the request to the device path.
        sendRequest(host, "/mobile/v1.0/base/cd", null, null, getCallback(), 0, RequestMethod.Type.POST);
    }

}
