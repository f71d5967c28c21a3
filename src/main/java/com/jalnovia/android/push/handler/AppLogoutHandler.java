/*
 * Handles type 11 by asking the bound push service to log out the stored client id under the
 * manifest app key.
 */
package com.jalnovia.android.push.handler;

import android.os.Message;

import com.jalnovia.android.core.processor.MessageHandler;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.push.service.AppPreferences;
import com.jalnovia.android.push.service.PushServiceConnection;

public class AppLogoutHandler implements MessageHandler
{
  @Override
  public void handleMessage(MessageProcessor processor, Message message)
  {
    AppPreferences appPreferences = AppPreferences.getInstance(processor.getContext());
    String appKey = appPreferences.getAppKey();
    String clientId = appPreferences.getClientId();
    // No client id means the app never registered, so there is nothing to log out.
    if (StringUtils2.isEmpty(clientId)) {
      Logger.warn("AppLogoutHandler", "Client id unexisted");
      return;
    }
    try {
      // Unlike register and login there is no network check; getService() is null if no binding is
      // live, and any exception is only logged.
      PushServiceConnection.getInstance().getService().logout(appKey, clientId);
    }
    catch (Exception e) {
      Logger.debugException("AppLogoutHandler", e, "App logout exception");
    } 
  }
}
