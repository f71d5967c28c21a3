/*
 * Callback asked to show an image picker with crop settings, a selection limit, the current
 * selection count and GIF permission.
 */
package com.brivara.digitalprint.interfaces;

import android.content.Context;

import java.util.Map;

public interface OnShowSelectImageViewListener {
  public void getSelectImageView(Context context,String cutType,String targetImagePath,int maxResult,int currentSelectedCount,java.util.Map<Object, Object> cutParam, boolean gifEnable,String source);
}
