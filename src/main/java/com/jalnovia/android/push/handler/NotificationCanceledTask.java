/*
 * Runnable that passes a canceled notification's id and data to the caller's PushCallback when
 * ThreadRunner executes it.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushCallback;

class NotificationCanceledTask
  implements Runnable
{
  final NotificationCanceledHandler owner;
  final PushCallback listener;
  final Context context;
  final int nid;
  final Bundle bundle;
  
  NotificationCanceledTask(NotificationCanceledHandler owner, PushCallback listener, Context context, int nid, Bundle bundle)
  {
    this.owner = owner;
    this.listener = listener;
    this.context = context;
    this.nid = nid;
    this.bundle = bundle;
  }
  
  @Override
  public void run()
  {
    // The bundle is the message data object itself, including the merged payload.
    this.listener.onNotificationCanceled(this.context, this.nid, this.bundle);
  }
}
