/*
 * Callback invoked once login completes, passing an app key.
 */
package com.brivara.digitalprint.interfaces;

public interface OnLoginListener {
  public void loginComplete(String appKey);
}
