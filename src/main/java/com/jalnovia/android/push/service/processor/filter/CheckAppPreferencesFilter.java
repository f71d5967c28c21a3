/*
 * Guards each message it is attached to. It stops the chain when the manifest app key or secret,
 * or the SDK's service or receiver class, is missing. It also tracks the last seen app key so that
 * stored registration is cleared when the key changes.
 */
package com.jalnovia.android.push.service.processor.filter;

import android.content.Context;
import android.os.Message;

import com.jalnovia.android.core.processor.FilterChain;
import com.jalnovia.android.core.processor.MessageFilter;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.util.StringUtils2;
import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.push.service.AppPreferences;

public class CheckAppPreferencesFilter implements MessageFilter
{
  @Override
  public void filter(FilterChain chain, MessageProcessor processor, Message message)
  {
    Context context = processor.getContext();
    AppPreferences pref = AppPreferences.getInstance(context);
    try
    {
      pref.assertConfigured();
    } catch (Throwable ignored) {
      Logger.error("CheckAppPreferencesFilter", "Please set meta-data %s and %s in AndroidManifest.xml first", "PUSH_APP_KEY", "PUSH_APP_SECRET");
      return;
    }

    if ((PushActions.getServiceClass() == null) || (PushActions.getReceiverClass() == null))
    {
      Logger.warn("CheckAppPreferencesFilter", "Invalid push service configuration");
      return;
    }

    // A changed app key invalidates the stored registration
    String lastAppKey = pref.getUdf("appKey");
    if (!lastAppKey.equals(pref.getAppKey()))
    {
      // Example: stored "k1" with manifest "k2" resets and records "k2"; on first run the stored
      // value is empty, so nothing is reset and the key is just recorded.
      if (!StringUtils2.isEmpty(lastAppKey)) {
        pref.reset();
      }
      pref.setUdf("appKey", pref.getAppKey());
    }
    chain.proceed(processor, message);
  }
}
