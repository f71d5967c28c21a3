/*
 * Callback that takes payment parameters as a loosely typed map.
 */
package com.brivara.digitalprint.interfaces;

import android.content.Context;

import java.util.Map;

public interface OnPayForPPTakeProductListener {
  public void payForPPTakeProduct(Context context, Map<Object, Object> payParams);
}
