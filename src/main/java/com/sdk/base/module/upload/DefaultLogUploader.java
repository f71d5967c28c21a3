/*
 * Delegates to a new ReportRequest for each call: upload calls reportDevice and uploadFiles calls
 * reportLogs, each passing the callback through.
 */
package com.sdk.base.module.upload;

import android.content.Context;

import com.sdk.base.framework.callback.ResponseCallback;
import com.sdk.base.module.report.ReportRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * DefaultLogUploader是日志上传的具体实现
 */
public class DefaultLogUploader implements LogUploader {

    @Override
    public <T> void upload(Context context, ResponseCallback<T> cb) {
        new ReportRequest<>(context, cb).reportDevice();
    }


    /**
     * Not part of LogUploader, so callers need a DefaultLogUploader reference to use it.
     */
    public <T> void uploadFiles(Context context, ArrayList<File> files, ResponseCallback<T> cb) {
        new ReportRequest<>(context, cb).reportLogs(files);
    }
}
