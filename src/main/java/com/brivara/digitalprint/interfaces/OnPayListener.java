/*
 * Callback that receives a payment result as a String.
 */
package com.brivara.digitalprint.interfaces;

public interface OnPayListener {
  public void payComplete(String result);
}
