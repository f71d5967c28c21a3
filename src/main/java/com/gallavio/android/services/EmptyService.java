/*
 * An Android service with no behaviour that refuses binding by returning null.
 */
package com.gallavio.android.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class EmptyService extends Service{
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
