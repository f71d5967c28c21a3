/*
 * Handles a tap on a notification button (type 14) using the payload keys LoadNotificationFilter
 * merged into the message data. It finds the tapped button by index. For button type 1 it sends
 * the button's url and title as type 15, which PushMessageProcessor routes to DownloadHandler, and
 * then cancels the notification.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.core.processor.MessageHandler;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.NotificationUtils;

public class NotificationButtonClickedHandler implements MessageHandler
{
  @Override
  public void handleMessage(MessageProcessor processor, Message message)
  {
    Context context = processor.getContext();
    Bundle bundle = message.getData();
    int index = BundleUtils.getInt(bundle, "clicked_button_index", -1);
    assert (index != -1);
    String[] ids = BundleUtils.getStringArray(bundle, "payload.buttons", new String[0]);
    // Example: payload.buttons ["ok", "more"] with index 1 reads the bundle under
    // "payload.button_more"; a missing bundle falls back to Bundle.EMPTY, giving type -1.
    Bundle button = BundleUtils.getBundle(bundle, "payload.button_" + ids[index], Bundle.EMPTY);
    int type = BundleUtils.getInt(button, "type", -1);
    int nid = BundleUtils.getInt(bundle, "nid", -1);
    switch (type) {
      case 1:
        String url = BundleUtils.getString(button, "url", "");
        String title = BundleUtils.getString(button, "title", "");
        Bundle data = BundleUtils.of("url", url, "title", title);
        processor.sendMessage(15, data);
        NotificationUtils.cancel(context, nid);
        break;
      default:
        Logger.error("NotificationButtonClickedHandler", "Invalid button type (type=%d)", type);
    }
  }
}
