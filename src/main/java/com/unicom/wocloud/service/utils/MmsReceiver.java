/*
 * Broadcast receiver whose onReceive returns at once without touching the context or intent.
 */
package com.unicom.wocloud.service.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
