/*
 * Turns incoming push messages, each a Bundle carrying a JSON "payload" string, into MessageStore
 * rows and system notifications. saveNotification parses the payload, skips message ids already
 * stored, inserts a row, and either shows it at once or leaves it pending when TimeWindowChecker
 * reports its acceptTime inside a range. handlePendingNotifications later shows pending rows whose
 * acceptTime no longer matches. Each store access opens MessageStore lazily and closes it after an
 * exception, so the next call reopens it.
 */
package com.jalnovia.android.push.notification;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;

import com.jalnovia.android.push.PushActions;
import com.jalnovia.android.util.BundleUtils;
import com.jalnovia.android.util.Logger;
import com.jalnovia.android.common.util.NotificationUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotificationManager2 {
	private static NotificationManager2 instance;
	
	private MessageStore store;
	private Context context;
	
	public NotificationManager2(Context context){
		this.context = context;
		this.store = new MessageStore(context);
	}
	
	/**
	 * Double-checked lazy creation; a Context passed after the first call is ignored.
	 */
	public static NotificationManager2 getInstance(Context context){
		if(instance==null){
			synchronized(NotificationManager2.class){
				if(instance==null){
					instance = new NotificationManager2(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * The store id is reused as the notification id passed to NotificationUtils.show.
	 */
	private void showNotification(int notificationId, Bundle payload){
		NotificationBuilder builder = new DefaultNotificationBuilder(context, notificationId, payload);
		Notification notification = builder.build();
		NotificationUtils.show(context, notificationId, notification);
	}
	
	/**
	 * On success the "payload" JSON string in notInfo is replaced in place by a Bundle built from
	 * it. Text that is not a JSON object is logged and gives false, leaving notInfo unchanged.
	 */
	public static boolean parsePayload(Bundle notInfo){
		String payload = BundleUtils.getString(notInfo, "payload", "");
		try{
			JSONObject payloadObj = new JSONObject(payload);
			Bundle payloadBundle = BundleUtils.fromJson(payloadObj);
			notInfo.putBundle("payload", payloadBundle);
			return true;
		}catch(Exception ex){
			Logger.w("NotificationManager", "Invalid message (payload=%s)", payload);
			return false;
		}		
	}
	
	/**
	 * Reads the dotted payload.title, payload.content and payload.extras keys, so it suits a
	 * notInfo already passed through parsePayload; missing values become "" or Bundle.EMPTY.
	 */
	public static Bundle buildNotificationInfo(Bundle notInfo){
		return BundleUtils.of("messageId", BundleUtils.getString(notInfo, "messageId", ""),
				"title", BundleUtils.getString(notInfo, "payload.title", ""),
				"content", BundleUtils.getString(notInfo, "payload.content", ""),
				"extras", BundleUtils.getBundle(notInfo,"payload.extras", Bundle.EMPTY));
	}
	
	/**
	 * Returns the new store id, the existing id for a repeated messageId, or -1 when the payload
	 * does not parse.
	 */
	public int saveNotification(Bundle notInfo){
		int nid = -1;
		String messageId = BundleUtils.getString(notInfo, "messageId", "");
		// The raw JSON text is captured before parsePayload swaps "payload" for a Bundle, because
		// insert stores the original string.
		String payload = BundleUtils.getString(notInfo, "payload", "");
		if(parsePayload(notInfo)){
			String acceptTime = BundleUtils.getString(notInfo,"payload.acceptTime", "");
			boolean deferred = false;
			try {
				if(!store.isOpen()){
					store.open();
				}
				// A non-negative id means this messageId was saved before, so a redelivered
				// message is neither stored nor shown again.
				nid = store.findNid(messageId);
				if(nid>=0){
					Logger.d("NotificationManager", "Received notification existed and ignore it (nid=%d,messageId=%s)", nid, messageId);
					return nid;
				}
				// True while acceptTime falls inside a range; insert then receives 1 for the
				// deferred argument and nothing is shown now.
				deferred = TimeWindowChecker.isInTimeRanges(acceptTime);
				nid = (int)store.insert(BundleUtils.getString(notInfo,"messageId", ""), 
						BundleUtils.getInt(notInfo,"type",-1),
						BundleUtils.getString(notInfo,"appKey", ""), 
						BundleUtils.getString(notInfo,"clientId", ""), 
						deferred?1:0, 
						BundleUtils.getString(notInfo,"payload.acceptTime", ""), 
						payload);
			}catch(Exception ex){
				Logger.e("NotificationManager", ex, "Add notification failed");
				store.close();
			} 
			if(deferred){
				Logger.i("NotificationManager", "Received a pending notification (nid=%d,acceptTime=%s)", nid, acceptTime);
			}else{
				showNotification(nid,notInfo);
			}
		}
		return nid;
	}
	
	public Bundle getNotification(int nid){
		Bundle message = null;
		try {
			if(!store.isOpen()){
				store.open();
			}
			message = store.findById(nid);
		}catch(Exception ex){
			Logger.w("NotificationManager", "Query notification exception (nid=%d)", nid);
			store.close();
		}
		return message;
	}
	
	/**
	 * Returns the bundles shown on this call; an exception stops the loop and returns those
	 * gathered so far.
	 */
	public List handlePendingNotifications(){
		List results = new ArrayList();
		try {
			if(!store.isOpen()){
				store.open();
			}
			// Expired rows are deleted before the pending list is read, so they are never shown.
			store.deleteExpired(PushActions.getNotificationTimeout());
			List<Bundle> messages = store.getPendingMessages();
			for(Bundle notInfo : messages){
				String acceptTime = BundleUtils.getString(notInfo, "acceptTime", "");
				if(!TimeWindowChecker.isInTimeRanges(acceptTime)){
					int nid = BundleUtils.getInt(notInfo, "nid", 0);
					if(!parsePayload(notInfo)){
						Logger.i("NotificationManager", "Unpack pending notification failed and discard it (nid=%d)", nid);
						// Rows whose payload does not parse get status 2 and are left out of the
						// results.
						store.updateStatus(nid, 2);
						continue;						
					}else{
						showNotification(nid, notInfo);
						// After showing, the row gets status 0, the value isNotificationActive
						// reports as active.
						store.updateStatus(nid, 0);
					}
					results.add(notInfo);
					Logger.i("NotificationManager", "Handle pending notification, (nid=%d,acceptTime=%s)",nid, acceptTime);
				}
			}
		}catch(Exception ex){
			Logger.e("NotificationManager", ex, "Check pending notification failed");
			store.close();
		}
		return results;
	}
	
	/**
	 * True only when the stored status is 0; any store exception yields false.
	 */
	public boolean isNotificationActive(int nid){
		boolean status = true;
		try{
			if(!store.isOpen()){
				store.open();
			}
			status = store.getStatus(nid)==0;
		}catch(Exception ex){
			Logger.e("NotificationManager", ex, "Query notification status exception (nid=%d)", nid);
			store.close();
			status = false;
		}
		return status;
	}
}
