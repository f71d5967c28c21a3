/*
 * Service whose onBind returns null, so a client that binds receives no interface to call.
 */
package com.unicom.wocloud.service.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SmsSendService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
