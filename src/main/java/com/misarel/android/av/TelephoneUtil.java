/*
 * Static and instance helpers that each look up the TelephonyManager service afresh and return one
 * identifier from it: subscriber ID, device ID, line number or SIM serial.
 */
package com.misarel.android.av;

import android.content.Context;
import android.telephony.TelephonyManager;

public class TelephoneUtil {
	
	/**
	 * 获取SIM卡ID
	 */
	public static String getSubscriberId(Context context) {
    	TelephonyManager tManager =     
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);   
        return tManager.getSubscriberId();
	}
	
	/**
	 * 获取设备ID
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tManager =     
	            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);   
	        return tManager.getDeviceId();
	}
	
	/**
	 * Unlike the two methods above, this one and getSimSerialNumber need an instance to be called.
	 */
	public String getPhoneNum(Context c) {
		TelephonyManager tm
			= (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	public String getSimSerialNumber(Context c) {
		TelephonyManager tm
		= (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getSimSerialNumber();
	}

}
