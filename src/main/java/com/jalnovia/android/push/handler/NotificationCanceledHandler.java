/*
 * Handles a dismissed notification (type 13). It reports status 3 for the message through
 * PushCenterClient.reportStatus with the app key and secret, then posts onNotificationCanceled to
 * ThreadRunner when a PushCallback is attached. The message data already holds the stored payload
 * merged in by LoadNotificationFilter.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.core.processor.MessageHandler;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.ThreadRunner;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.net.PushCenterClient;
import com.jalnovia.android.push.service.AppPreferences;

public class NotificationCanceledHandler implements MessageHandler
{
  @Override
  public void handleMessage(MessageProcessor processor, Message message)
  {
    Context context = processor.getContext();
    AppPreferences appPreferences = AppPreferences.getInstance(context);

    PushCallback listener = (PushCallback)message.obj;
    Bundle bundle = message.getData();
    int nid = BundleUtils.getInt(bundle, "nid", -1);
    String messageId = BundleUtils.getString(bundle, "messageId", "");
    // The reported client id comes from the notification data, not from the stored preferences.
    String clientId = BundleUtils.getString(bundle, "clientId", "");
    int type = BundleUtils.getInt(bundle, "type", -1);

    PushCenterClient.reportStatus(context, messageId, type, appPreferences.getAppKey(), appPreferences.getAppSecret(), clientId, 3);

    if (listener != null)
      ThreadRunner.getInstance().post(new NotificationCanceledTask(this, listener, context, nid, bundle));
  }
}
