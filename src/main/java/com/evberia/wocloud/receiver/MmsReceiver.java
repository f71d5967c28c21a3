/*
 * Logs "MmsReceiver" to standard output each time a broadcast reaches this receiver, and does
 * nothing else.
 */
package com.evberia.wocloud.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsReceiver extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("MmsReceiver");
    }

}
