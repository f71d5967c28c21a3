/*
 * Runs app login on the message processor: type 6 starts a login and type 18 carries its result. A
 * login needs a stored client id and an enabled push service. It hands pending notifications to
 * the listener and then calls loginV2 on the bound service. Listener callbacks are posted to
 * ThreadRunner rather than run inside the handler.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.core.processor.MessageHandler;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.util.AppInfoUtils;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.NetworkUtils;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.util.ThreadRunner;
import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.notification.NotificationManager2;
import com.jalnovia.android.push.service.AppPreferences;
import com.jalnovia.android.push.service.PushServiceConnection;

import java.util.List;

public class AppLoginHandler implements MessageHandler
{
  @Override
  public void handleMessage(MessageProcessor processor, Message message)
  {
    switch (message.what) {
      case 6:
        login(processor.getContext(), processor, message);
        break;
      case 18:
        onLoginResult(processor.getContext(), processor, message);
        break;
      default:
        Logger.error("AppLoginHandler", "Invalid message type");
        break;
    }
  }
  public void login(Context context, MessageProcessor processor, Message message) {
    // The caller's PushCallback rides in message.obj and may be null; with null, no callbacks are
    // posted.
    PushCallback listener = (PushCallback)message.obj;
    AppPreferences appPreferences = AppPreferences.getInstance(context);
    String clientId = appPreferences.getClientId();
    // Without a client id there is nothing to log in with; AppRegisterHandler stores one on a
    // successful result and then sends type 6.
    if (StringUtils2.isEmpty(clientId)) {
      Logger.warn("AppLoginHandler", "App unregister and ignore it");
      return;
    }

    if (!appPreferences.isEnablePushService()) {
      Logger.debug("AppLoginHandler", "App disabled push service");
      return;
    }

    NotificationManager2 manager = NotificationManager2.getInstance(context);
    // Pending notifications are handled before the network check, so they still reach the listener
    // while offline.
    List<Bundle> shownNotifications = manager.handlePendingNotifications();

    if (listener != null) {
      for (Bundle bundle : shownNotifications) {
        ThreadRunner.getInstance().post(new NotificationShowedTask(this, listener, context, bundle));
      }

    }

    if (!NetworkUtils.isNetworkAvailable(context)) {
      Logger.warn("AppLoginHandler", "Network is not available and ignore refresh message");
      return;
    }
    try
    {
      // getService() returns null when no binding is live; the resulting exception, like any
      // remote failure, is only logged.
      PushServiceConnection.getInstance().getService().loginV2(context.getPackageName(), appPreferences.getAppKey(), appPreferences.getAppSecret(), appPreferences.getClientId(), PushConstants.CLIENT_TYPE, AppInfoUtils.getVersionName(context), appPreferences.getSyncTime());
    }
    catch (Exception e) {
      Logger.debugException("AppLoginHandler", e, "App login exception");
    }
  }

  public void onLoginResult(Context context, MessageProcessor processor, Message message) {
    Bundle bundle = message.getData();
    PushCallback listener = (PushCallback)message.obj;
    AppPreferences appPreferences = AppPreferences.getInstance(context);
    int code = BundleUtils.getInt(bundle, "ret_code", -1);
    String text = BundleUtils.getString(bundle, "ret_message", "");
    // Example: ret_code 1000 sends type 10 with the same bundle, which AppResetHandler handles by
    // clearing the client id, so the next register request registers again.
    if (code == 1000) {
      processor.sendMessage(10, bundle);
    } else if (code == 0){
    	// Only the first successful login sets syncTime, to the current millisecond time
    	// multiplied by 1000; later successes keep it, and login passes it to loginV2.
    	if(appPreferences.getSyncTime() == 0){
    		appPreferences.setSyncTime(System.currentTimeMillis()*1000L);
    	}
    }else {
        Logger.error("AppLoginHandler", "Push app login failed, (code=%d,msg=%s)", code, text);
    }
    // The listener gets every result code, including -1 when ret_code is absent.
    if (listener != null)
      ThreadRunner.getInstance().post(new LoginCompletedTask(this, listener, context, code, appPreferences));
  }
}
