/*
 * Handler that receives each message together with the Worker that delivers it.
 */
package com.jalnovia.android.common.worker;

import android.os.Message;

public interface MessageHandler {

	void handleMessage(Worker worker, Message msg);
}
