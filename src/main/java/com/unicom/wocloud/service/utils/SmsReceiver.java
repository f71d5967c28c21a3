/*
 * Broadcast receiver with a public no-argument constructor; its onReceive returns without reading
 * the intent.
 */
package com.unicom.wocloud.service.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {
    public SmsReceiver() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
