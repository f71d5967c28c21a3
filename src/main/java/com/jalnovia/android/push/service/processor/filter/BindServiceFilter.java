/*
 * Ensures the push service is bound before register, login and logout messages continue down the
 * chain. It prefers a running service whose class matches PushActions.getServiceClass() in any
 * package, falls back to the app's own component, and checks the bound service's version. A failed
 * bind ends the message without passing it on.
 */
package com.jalnovia.android.push.service.processor.filter;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.jalnovia.android.core.processor.FilterChain;
import com.jalnovia.android.core.processor.MessageFilter;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.service.PushServiceConnection;
import com.jalnovia.android.push.service2.aidl.IPushService;

import java.util.Iterator;
import java.util.List;

public class BindServiceFilter implements MessageFilter
{
  private ComponentName findRunningService(Context context, String className)
  {
    // Asks ActivityManager for all running services and matches by class name only, so the first
    // match may belong to another package.
    List services = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE);
    
    if (services != null) {
      for (Iterator iterator = services.iterator(); iterator.hasNext(); ) { ActivityManager.RunningServiceInfo service = (ActivityManager.RunningServiceInfo)iterator.next();
        ComponentName componentName = service.service;
        if (StringUtils2.isEqual(componentName.getClassName(), className))
        {
          return componentName;
        }
      }
    }
    return null;
  }

  @Override
  public void filter(FilterChain chain, MessageProcessor processor, Message message)
  {
    Context context = processor.getContext();
    
    if (!PushServiceConnection.getInstance().isConnected()) {
      ComponentName runningService = findRunningService(context, PushActions.getServiceClass().getName());
      if (runningService == null)
      {
        runningService = new ComponentName(context.getPackageName(), PushActions.getServiceClass().getName());
      }
      // A running service older than 1.05 is replaced by the app's own service on the second attempt
      for (int i = 0; i < 2; i++) {
        Intent intent = new Intent();
        intent.setComponent(runningService);
        intent.putExtra("packageName", context.getPackageName());

        // Each attempt can wait about 9 seconds in bind's polling; on failure chain.proceed is
        // never reached, so the message is dropped.
        boolean ret = PushServiceConnection.getInstance().bind(context, intent, 10);
        if (!ret) {
          Logger.error("BindServiceFilter", "Push service connect failed");
          return;
        }
        try
        {
          IPushService service = PushServiceConnection.getInstance().getService();
          double version = service.getVersion();
          // Example: version 1.04 from another package's service switches to the app's own
          // component and binds again; if that is also below 1.05, the loop ends and the message
          // proceeds.
          if (version < 1.05D) {
            runningService = new ComponentName(context.getPackageName(), PushActions.getServiceClass().getName());
          } else {
            Logger.debug("BindServiceFilter", "Push service connect success");
            break;
          }
        }
        catch (Exception e) {
          // A failed version query keeps the current binding and still passes the message on.
          Logger.debug("BindServiceFilter", "Check push service version exception, %s", e.getMessage());
          break;
        }
      }
    }
    else
    {
      Logger.debug("BindServiceFilter", "Push service connected");
    }
    chain.proceed(processor, message);
  }
}
