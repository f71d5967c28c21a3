package com.sdk.base.module.upload;

import android.content.Context;

import com.sdk.base.framework.callback.ResponseCallback;

/**
 * 日志上传接口
 */
public interface LogUploader {

    <T> void upload(Context context, ResponseCallback<T> cb);
}
