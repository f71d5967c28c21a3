/*
 * Handles type 10, which AppLoginHandler sends on ret_code 1000, by clearing the stored client id
 * and sync time so the next register request registers anew.
 */
package com.jalnovia.android.push.handler;

import android.os.Message;

import com.jalnovia.android.core.processor.MessageHandler;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.push.service.AppPreferences;

public class AppResetHandler implements MessageHandler
{
  @Override
  public void handleMessage(MessageProcessor processor, Message message)
  {
    AppPreferences prefs = AppPreferences.getInstance(processor.getContext());
    prefs.reset();

    Logger.debug("AppResetHandler", "Push app reset");
  }
}
