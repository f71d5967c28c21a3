/*
 * Android Service with no work of its own; onBind returns null, so binding to it yields no
 * interface.
 */
package com.evberia.wocloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * HeadlessSmsSendService被启用来作为无界面的MMS邮件应用的替代者。默认信息应用实现了他它自己。
 */
public class HeadlessSmsSendService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
