/*
 * Callback reporting an upload's path, token and offset.
 */
package com.brivara.digitalprint.interfaces;

import android.content.Context;

public interface OnUploadProcessListener {
  public void setUploadProcess(Context context, String fullPath, String uploadToken, int offset);
}
