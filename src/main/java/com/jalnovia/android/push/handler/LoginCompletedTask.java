/*
 * Runnable that delivers a login result to the caller's PushCallback when ThreadRunner executes
 * it, with the result code captured when it was posted.
 */
package com.jalnovia.android.push.handler;

import android.content.Context;

import com.jalnovia.android.push.PushCallback;
import com.jalnovia.android.push.service.AppPreferences;

class LoginCompletedTask
  implements Runnable
{
  final AppLoginHandler owner;
  final PushCallback listener;
  final Context context;
  final int resultCode;
  final AppPreferences preferences;
  
  LoginCompletedTask(AppLoginHandler owner, PushCallback listener, Context context, int resultCode, AppPreferences preferences)
  {
    this.owner = owner;
    this.listener = listener;
    this.context = context;
    this.resultCode = resultCode;
    this.preferences = preferences;
  }
  
  @Override
  public void run()
  {
    // The client id is read when the task runs, not when it was posted, so it reflects any
    // preference change made in between.
    this.listener.onLoginCompleted(this.context, this.resultCode, this.preferences.getClientId());
  }
}
