/*
 * Holds the single static binding to the push service. bind restarts the binding and polls until
 * Android's onServiceConnected callback stores the IPushService, and onServiceDisconnected clears
 * it. getService returns null whenever no binding is live.
 */
package com.jalnovia.android.push.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalnovia.android.push.service2.aidl.IPushService;
import com.jalnovia.android.push.service2.aidl.IPushServiceStub;

public class PushServiceConnection
  implements ServiceConnection
{
  private static PushServiceConnection INSTANCE = new PushServiceConnection();
  private IPushService service;
  
  public static PushServiceConnection getInstance()
  {
    return INSTANCE;
  }
  
  public synchronized void unbind(Context context)
  {
    if (this.service != null) {
      context.unbindService(this);
      this.service = null;
    }
  }
  
  public synchronized boolean bind(Context context, Intent intent, int retries)
  {
    // Dropping any earlier binding first means a call with a different component switches services
    // instead of holding two bindings.
    unbind(context);
    // A started service keeps running after unbind, independent of this binding.
    context.startService(intent);
    context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    
    // Wait about one second per retry for the service to connect
    while ((--retries > 0) && (this.service == null))
    {
      try
      {
        Thread.sleep(1000L);
      }
      catch (Exception e)
      {
      }
    }
    
    return this.service != null;
  }
  
  public boolean isConnected()
  {
    return this.service != null;
  }
  
  public IPushService getService() {
    return this.service;
  }
  
  @Override
  public void onServiceConnected(ComponentName className, IBinder binder)
  {
    this.service = IPushServiceStub.asInterface(binder);
  }
  
  @Override
  public void onServiceDisconnected(ComponentName className)
  {
    this.service = null;
  }
}
