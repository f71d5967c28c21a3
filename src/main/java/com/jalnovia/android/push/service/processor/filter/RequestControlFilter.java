/*
 * Rate-limits a message type: a message passes if flag_force is set or if the 30-second window
 * from the last passed message has ended, and each pass starts a new window.
 */
package com.jalnovia.android.push.service.processor.filter;

import android.os.Bundle;
import android.os.Message;

import com.jalnovia.android.core.processor.FilterChain;
import com.jalnovia.android.core.processor.MessageFilter;
import com.jalnovia.android.core.processor.MessageProcessor;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;

public class RequestControlFilter
  implements MessageFilter
{
  // End of the 30 second window in which repeated requests are ignored
  private long lastRequestTime = 0L;
  
  @Override
  public void filter(FilterChain chain, MessageProcessor processor, Message message)
  {
    Bundle bundle = message.getData();
    boolean forced = BundleUtils.getBoolean(bundle, "flag_force", false);
    long now = System.currentTimeMillis();
    // Example: a pass at time 100000 sets 130000; a request at 110000 has delta 20000 and is
    // dropped, while one at 130000 has delta 0 and passes.
    long delta = this.lastRequestTime - now;
    if ((forced) || (delta <= 0L)) {
      this.lastRequestTime = (now + 30000L);
      chain.proceed(processor, message);
    } else {
      Logger.info("RequestControlFilter", "Repeated request in a short time and ignore it (what=%d)", message.what);
    }
  }
}
