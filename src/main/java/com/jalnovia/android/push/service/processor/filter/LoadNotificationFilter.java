/*
 * Resolves the nid in a notification message to its stored payload, validates it and merges it
 * into the message data before passing the message on. A missing or invalid payload drops the
 * message with a log entry.
 */
package com.jalnovia.android.push.service.processor.filter;

import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.core.processor.FilterChain;
import com.jalnovia.android.core.processor.MessageFilter;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.notification.NotificationManager2;

public class LoadNotificationFilter implements MessageFilter
{
  @Override
  public void filter(FilterChain chain, MessageProcessor processor, Message message)
  {
    Bundle bundle = message.getData();
    int nid = BundleUtils.getInt(bundle, "nid", -1);
    assert (bundle != null);
    try {
      Bundle payload = NotificationManager2.getInstance(processor.getContext()).getNotification(nid);
      if (payload == null) {
        Logger.error("LoadNotificationFilter", "Load notification failed, not found (nid=%d)", nid);
        return;
      }

      if (!NotificationManager2.parsePayload(payload)) {
        Logger.error("LoadNotificationFilter", "Load notification failed, invalid payload (nid=%d)", nid);
        return;
      }

      // putAll copies the payload keys into the message's own bundle, so the handler reads fields
      // such as payload.buttons from it.
      bundle.putAll(payload);

      // chain.proceed runs inside the try, so an exception from later in the chain is also caught
      // and logged here with the nid.
      chain.proceed(processor, message);
    } catch (Exception e) {
      Logger.error("LoadNotificationFilter", "Load notification exception (nid=%d)", nid);
    }
  }
}
