/*
 * Callback that receives a token as a String.
 */
package com.brivara.digitalprint.interfaces;

public interface OnGetTokenListener {
  public void getToken(String token);
}
