/*
 * Client-side half of the IPushService binder calls: each method writes the interface token and
 * its arguments into a pooled Parcel, sends them with transact under the matching IPushServiceStub
 * code, rethrows any remote exception, then reads the result. The write order of each method must
 * match the read order in IPushServiceStub.onTransact, since a parcel carries no field names.
 */
package com.jalnovia.android.push.service2.aidl;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class IPushServiceProxy	implements IPushService {
	private IBinder remote;
	
	/**
	 * Created by IPushServiceStub.asInterface only when the binder has no local IPushService.
	 */
	IPushServiceProxy(IBinder iBinder) {
		this.remote = iBinder;
	}
	
	public IBinder asBinder() {
		return this.remote;
	}

	public Bundle getRuntimeInfo() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			// The token must equal the descriptor the stub attaches and enforces, or
			// enforceInterface rejects the call.
			data.writeInterfaceToken("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			// Flag 0 makes the call synchronous, so reply is filled when transact returns.
			remote.transact(IPushServiceStub.TRANSACTION_getRuntimeInfo, data, reply, 0);
			// Rethrows an exception the stub recorded; otherwise the reply continues with the
			// result.
			reply.readException();
			// The stub writes 1 before a bundle and 0 for null, so this leading int decides
			// whether a Bundle follows.
			return (0 != reply.readInt()) ? Bundle.CREATOR.createFromParcel(reply) : null;
		}finally{
			// Both parcels return to the pool in finally, even when transact or readException
			// throws.
			reply.recycle();
			data.recycle();
		}
	}

	public double getVersion() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			data.writeInterfaceToken("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			remote.transact(IPushServiceStub.TRANSACTION_getVersion, data, reply, 0);
			reply.readException();
			return reply.readDouble();
		}finally{
			reply.recycle();
			data.recycle();
		}
	}

	public boolean isConnected() throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			data.writeInterfaceToken("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			remote.transact(IPushServiceStub.TRANSACTION_isConnected, data, reply, 0);
			reply.readException();
			// The stub sends the boolean as 1 or 0.
			return 0!=reply.readInt();
		}finally{
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Strings go in appKey, clientId, appSecret order, unlike loginV2 where appSecret comes before
	 * clientId.
	 */
	public void login(String appKey,String clientId,String appSecret, long syncTime)throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			data.writeInterfaceToken("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			data.writeString(appKey);
			data.writeString(clientId);
			data.writeString(appSecret);
			// syncTime is written last as a long, matching the stub's readLong after the three
			// strings.
			data.writeLong(syncTime);
			remote.transact(IPushServiceStub.TRANSACTION_login, data, reply, 0);
			reply.readException();
		}finally{
			reply.recycle();
			data.recycle();
		}
	}
	
	public void loginV2(String packageName,String appKey, String appSecret,String clientId,String sdkVersion,String appVersion, long syncTime) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			data.writeInterfaceToken("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			data.writeString(packageName);
			data.writeString(appKey);
			data.writeString(appSecret);
			data.writeString(clientId);
			data.writeString(sdkVersion);
			data.writeString(appVersion);
			data.writeLong(syncTime);
			remote.transact(IPushServiceStub.TRANSACTION_loginV2, data, reply, 0);
			reply.readException();
		}finally{
			reply.recycle();
			data.recycle();
		}
	}	

	public void logout(String appKey,String clientId) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			data.writeInterfaceToken("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			data.writeString(appKey);
			data.writeString(clientId);
			remote.transact(IPushServiceStub.TRANSACTION_logout, data, reply, 0);
			reply.readException();
		}finally{
			reply.recycle();
			data.recycle();
		}
	}

	/**
	 * Five strings in parameter order; the stub reads them back in the same order.
	 */
	public void register(String packageName,String appKey, String appSecret, String sdkVersion, String appVersion) throws RemoteException {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try{
			data.writeInterfaceToken("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			data.writeString(packageName);
			data.writeString(appKey);
			data.writeString(appSecret);
			data.writeString(sdkVersion);
			data.writeString(appVersion);
			remote.transact(IPushServiceStub.TRANSACTION_register, data, reply, 0);
			reply.readException();
		}finally{
			reply.recycle();
			data.recycle();
		}
	}
}
