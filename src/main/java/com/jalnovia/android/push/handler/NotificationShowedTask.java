/*
 * Runnable posted by AppLoginHandler for each pending notification it handled, passing that
 * notification's bundle to the caller's onNotificationShowed.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.push.PushCallback;

class NotificationShowedTask
  implements Runnable
{
  final AppLoginHandler owner;
  final PushCallback listener;
  final Context context;
  final Bundle bundle;
  
  NotificationShowedTask(AppLoginHandler owner, PushCallback listener, Context context, Bundle bundle)
  {
    this.owner = owner;
    this.listener = listener;
    this.context = context;
    this.bundle = bundle;
  }
  
  @Override
  public void run()
  {
    // The notification id is read from the bundle's nid key at run time, -1 when absent.
    this.listener.onNotificationShowed(this.context, BundleUtils.getInt(this.bundle, "nid", -1), this.bundle);
  }
}
