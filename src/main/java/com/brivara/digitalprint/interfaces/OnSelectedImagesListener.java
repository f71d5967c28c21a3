/*
 * Callback that receives the chosen image paths with a save directory and source.
 */
package com.brivara.digitalprint.interfaces;

import android.content.Context;

import java.util.List;

public interface OnSelectedImagesListener {
  public void setSelectedImages(Context context, List<String> imaPathsList, String saveDir, String source);
}
