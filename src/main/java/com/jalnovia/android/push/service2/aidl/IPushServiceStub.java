/*
 * Server-side half of the IPushService binder: a concrete subclass implements the interface
 * methods, and onTransact decodes each incoming call by its transaction code, runs the method and
 * writes the reply. asInterface is the client entry point, returning the object itself in the same
 * process and an IPushServiceProxy otherwise. The TRANSACTION_ codes and the descriptor string are
 * shared with the proxy and must match on both sides.
 */
package com.jalnovia.android.push.service2.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public abstract class IPushServiceStub extends Binder implements IPushService {
	/**
	 * Registering this object under the descriptor lets queryLocalInterface find it in the same
	 * process.
	 */
	public IPushServiceStub() {
		attachInterface(this, "com.jalnovia.android.push.service.aidl.IPushServiceBinder");
	}
	
	/**
	 * A null binder gives null; a binder whose local interface is an IPushService is returned as
	 * is, with no parceling.
	 */
	public static IPushService asInterface(IBinder binder){
		if(binder == null)
			return null;
		IInterface iInterface = binder.queryLocalInterface("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
        if( iInterface != null && iInterface instanceof IPushService){
        	return (IPushService)iInterface;
        }
		return new IPushServiceProxy(binder);
	}
	
	public IBinder asBinder(){
		return this;
	}
	
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException{
		switch(code){
		// Answers the system's interface query with the descriptor, without a token check.
		case INTERFACE_TRANSACTION :
			reply.writeString("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			return true;
		case TRANSACTION_register:
			data.enforceInterface("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			// Java evaluates arguments left to right, so the nested readString calls consume the
			// parcel in the order the proxy wrote them.
			this.register(data.readString(), data.readString(), data.readString(), data.readString(), data.readString());
			// writeNoException comes before any result, matching the proxy's readException
			// followed by its reads.
			reply.writeNoException();
			return true;
		case TRANSACTION_login:
			data.enforceInterface("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			this.login(data.readString(),data.readString(), data.readString(), data.readLong());
			reply.writeNoException();
			return true;
		case TRANSACTION_loginV2:
			data.enforceInterface("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			this.loginV2(data.readString(),data.readString(), data.readString(),data.readString(),data.readString(),data.readString(),data.readLong());
			reply.writeNoException();
			return true;
		case TRANSACTION_logout:
			data.enforceInterface("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			this.logout(data.readString(), data.readString());
			reply.writeNoException();
			return true;
		case TRANSACTION_isConnected:
			data.enforceInterface("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			boolean status = this.isConnected();
			reply.writeNoException();
			reply.writeInt(status?1:0);
			return true;
		case TRANSACTION_getVersion:
			data.enforceInterface("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			double version = this.getVersion();
			reply.writeNoException();
			reply.writeDouble(version);
			return true;
		case TRANSACTION_getRuntimeInfo:
			data.enforceInterface("com.jalnovia.android.push.service.aidl.IPushServiceBinder");
			Bundle bundle = this.getRuntimeInfo();
			reply.writeNoException();
			// A leading 1 or 0 tells the proxy whether a Bundle follows.
			if (bundle != null) {
			    reply.writeInt(1);
			    bundle.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			} else {
			    reply.writeInt(0);
			}
			return true;
		default:
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply, flags);	
		}
	}
	
	/**
	 * Codes are offsets from FIRST_CALL_TRANSACTION; loginV2 sits before login, so the numbers
	 * follow these constants, not the interface's declaration order.
	 */
	static final int TRANSACTION_register = (IBinder.FIRST_CALL_TRANSACTION + 0);
	static final int TRANSACTION_loginV2 = (IBinder.FIRST_CALL_TRANSACTION + 1);
	static final int TRANSACTION_login = (IBinder.FIRST_CALL_TRANSACTION + 2);
	static final int TRANSACTION_logout = (IBinder.FIRST_CALL_TRANSACTION + 3);
	static final int TRANSACTION_isConnected = (IBinder.FIRST_CALL_TRANSACTION + 4);
	static final int TRANSACTION_getVersion = (IBinder.FIRST_CALL_TRANSACTION + 5);
	static final int TRANSACTION_getRuntimeInfo = (IBinder.FIRST_CALL_TRANSACTION + 6);
}
