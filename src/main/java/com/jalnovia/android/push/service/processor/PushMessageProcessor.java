/*
 * Assembles the push SDK's message processor: each message type is mapped to a handler, and
 * filters are attached to run checks ahead of those handlers. getInstance creates and starts one
 * processor on the application context on first use; later calls return it and ignore their
 * context.
 */
package com.jalnovia.android.push.service.processor;

import android.content.Context;

import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.push.service.processor.filter.BindServiceFilter;
import com.jalnovia.android.push.service.processor.filter.CheckAppPreferencesFilter;
import com.jalnovia.android.push.service.processor.filter.LoadNotificationFilter;
import com.jalnovia.android.push.service.processor.filter.RequestControlFilter;
import com.jalnovia.android.push.handler.AppLoginHandler;
import com.jalnovia.android.push.handler.AppLogoutHandler;
import com.jalnovia.android.push.handler.AppRegisterHandler;
import com.jalnovia.android.push.handler.AppResetHandler;
import com.jalnovia.android.push.handler.DownloadHandler;
import com.jalnovia.android.push.handler.MessageReceiveHandler;
import com.jalnovia.android.push.handler.NoOpHandler;
import com.jalnovia.android.push.handler.NotificationButtonClickedHandler;
import com.jalnovia.android.push.handler.NotificationCanceledHandler;
import com.jalnovia.android.push.handler.NotificationClickHandler;
import com.jalnovia.android.push.handler.UnbindHandler;

public class PushMessageProcessor extends MessageProcessor
{
  private static PushMessageProcessor instance;
  
  public PushMessageProcessor(Context context)
  {
    super("PushMessageProcessor", context);
    
    // Types 5 and 17 share one AppRegisterHandler and 6 and 18 share one AppLoginHandler, so a
    // request and its result reach the same instance, and registration shares one firstCheck flag.
    registerHandler(new UnbindHandler(), 2);
    registerHandler(new AppRegisterHandler(), 5, 17);
    registerHandler(new AppLoginHandler(), 6, 18);
    registerHandler(new AppResetHandler(), 10);
    registerHandler(new AppLogoutHandler(), 11);
    registerHandler(new MessageReceiveHandler(), 9);
    registerHandler(new NotificationClickHandler(), 12);
    registerHandler(new NotificationCanceledHandler(), 13);
    registerHandler(new NotificationButtonClickedHandler(), 14);
    registerHandler(new DownloadHandler(), 15);
    registerHandler(new NoOpHandler(), 16);
    
    registerFilter(new CheckAppPreferencesFilter());
    // Binding is attached to types 5, 6 and 11, the ones whose handlers call getService().
    registerFilter(new BindServiceFilter(), 5, 6, 11);
    // Two separate instances give register and login their own 30-second windows.
    registerFilter(new RequestControlFilter(), 5);
    registerFilter(new RequestControlFilter(), 6);
    // Click, cancel and button messages get the stored payload merged into their data before their
    // handlers read it.
    registerFilter(new LoadNotificationFilter(), 12, 14, 13);
  }
  
  public static PushMessageProcessor getInstance(Context context)
  {
    if (instance == null) {
      synchronized (PushMessageProcessor.class) {
        if (instance == null) {
          // The application context keeps the long-lived singleton from holding a caller's
          // shorter-lived context.
          instance = new PushMessageProcessor(context.getApplicationContext());
          instance.start();
        }
      }
    }
    return instance;
  }
  
  @Override
  public void stop()
  {
    super.stop();
  }
}
