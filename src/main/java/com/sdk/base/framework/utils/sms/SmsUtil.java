/*
 * Sends a message to a phone number through the default SmsManager, either as plain text or as a
 * data message to port 0 carrying the default-charset bytes; any failure is only logged.
 */
package com.sdk.base.framework.utils.sms;

import android.telephony.SmsManager;

import com.sdk.base.framework.config.SdkConfig;
import com.sdk.base.framework.utils.logging.LogUtils;

/**
 * 短信发送
 */
public class SmsUtil {
    private static final String TAG = SmsUtil.class.getSimpleName();
    private static boolean logEnabled = SdkConfig.isDebug;

    public static void sendSms(String phoneNumber, String message, Boolean needTextMessage) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // needTextMessage is a Boolean, so null unboxes with a NullPointerException, which the
            // catch below logs.
            if (needTextMessage) {
                smsManager.sendTextMessage(phoneNumber, null, message, null, null);
            } else {
                //发送给指定号码
                smsManager.sendDataMessage(phoneNumber, null, (short) 0, message.getBytes(), null, null);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e.toString(), logEnabled);
        }
    }
}
