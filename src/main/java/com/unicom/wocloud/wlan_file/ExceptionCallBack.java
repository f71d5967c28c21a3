/*
 * Callback that receives an Exception reported by other code.
 */
package com.unicom.wocloud.wlan_file;

public interface ExceptionCallBack {
	public void callback(Exception e);
}
