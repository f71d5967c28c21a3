/*
 * Callback set a host supplies for logout, login, upload progress, image picking, image ratios and
 * product payment. Its payForPPTakeProduct has the same signature as the single-method payment
 * listener.
 */
package com.brivara.digitalprint.interfaces;

import android.content.Context;

import java.util.Map;

public interface OnClientListener {
  public void logout(Context context, String message);
  public void loginToSystem(Context context);
  public void setUploadProcess(Context context, String uploadPath, String fileName);
  public void getSelectImageView(Context context,String cutType,String targetImagePath,int imageIndex,int maxResult,java.util.Map<Object, Object> cutParam, boolean gifEnable,String source);
  public void setImageRatioInfo(float imageC_HtoW, float imageS_HtoW);
  public void payForPPTakeProduct(Context context, java.util.Map<Object, Object> payParams);
}
