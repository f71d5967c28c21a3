/*
 * Registers the app with the push service and chains into login. Type 5 either forwards to login
 * (type 6) when a usable client id is stored, or calls register on the bound service. Type 17
 * carries the result, whose client id is stored before type 6 is sent. The firstCheck field limits
 * the lowercase test in containsLowerCase for the life of this handler instance.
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
import com.jalnovia.android.push.PushConstants;
import com.jalnovia.android.push.service.AppPreferences;
import com.jalnovia.android.push.service.PushServiceConnection;

public class AppRegisterHandler
  implements MessageHandler
{
  /**
   * True until containsLowerCase sees a client id with no lowercase letters; nothing sets it back
   * to true.
   */
  private boolean firstCheck = true;

  @Override
  public void handleMessage(MessageProcessor processor, Message message)
  {
    switch (message.what) {
      case 5:
        register(processor.getContext(), processor, message);
        break;
      case 17:
        onRegisterResult(processor.getContext(), processor, message);
        break;
      default:
        Logger.error("AppRegisterHandler", "Invalid message type");
        break;
    }
  }
  
  public void register(Context context, MessageProcessor processor, Message message) {
    AppPreferences appPreferences = AppPreferences.getInstance(context);
    String clientId = appPreferences.getClientId();
    // A stored id containing lowercase letters is treated like no id, so the app registers again;
    // the same data is forwarded, so keys such as flag_force travel to the login message.
    if (!StringUtils2.isEmpty(clientId) && !containsLowerCase(clientId)) {
      Logger.warn("AppRegisterHandler", "App registered and ignore it, start login now");
      processor.sendMessage(6, message.getData());
      return;
    }
    if (!NetworkUtils.isNetworkAvailable(context)) {
      Logger.warn("AppRegisterHandler", "Network is not available and ignore refresh message");
      return;
    }

    try
    {
      PushServiceConnection.getInstance().getService().register(context.getPackageName(), appPreferences.getAppKey(), appPreferences.getAppSecret(), PushConstants.CLIENT_TYPE, AppInfoUtils.getVersionName(context));
    }
    catch (Exception e) {
      Logger.debugException("AppRegisterHandler", e, "App register exception");
    }
  }

  // Checking stops once a client id without lowercase letters has been seen
  public boolean containsLowerCase(String clientId) {
    // Example: "abc1" returns true and keeps checking on; "ABC1" returns false and clears
    // firstCheck, after which even "abc1" returns false without a scan.
    boolean result = false;
    if (this.firstCheck) {
      for (int i = 0; i < clientId.length(); i++) {
        char c = clientId.charAt(i);
        if ((c >= 'a') && (c <= 'z')) {
          return true;
        }
      }
      this.firstCheck = false;
    }
    return result;
  }

  public void onRegisterResult(Context context, MessageProcessor processor, Message message) {
    Bundle bundle = message.getData();
    AppPreferences appPreferences = AppPreferences.getInstance(context);
    int code = BundleUtils.getInt(bundle, "ret_code", -1);
    String text = BundleUtils.getString(bundle, "ret_message", "");
    String clientId = BundleUtils.getString(bundle, "clientId", null);
    if (code == 0) {
      // A zero code without a clientId key is logged as a failure and does not start login.
      if (clientId != null) {
        appPreferences.setClientId(clientId);
        // The login message carries no data, so it has no flag_force key.
        processor.sendEmptyMessage(6);
      } else {
        Logger.error("AppRegisterHandler", "Push app register failed, client id is empty");
      }
    } else
      Logger.error("AppRegisterHandler", "Push app register failed, (code=%d,msg=%s)", code, text);
  }
}
