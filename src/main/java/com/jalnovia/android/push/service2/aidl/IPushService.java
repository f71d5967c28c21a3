/*
 * Binder interface of the push service: register, two login forms, logout, connection state,
 * version and runtime info. Callers get it from IPushServiceStub.asInterface, which returns the
 * local object or an IPushServiceProxy, hence RemoteException on each method.
 */
package com.jalnovia.android.push.service2.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPushService extends IInterface {
	
	public void register(String packageName,String appKey,String appSecret,String sdkVersion,String appVersion)
		throws RemoteException;	
	
	/**
	 * The proxy writes and the stub reads arguments in this parameter order.
	 */
	public void loginV2(String packageName,String appKey,String appSecret,String clientId,String sdkVersion,String appVersion,long syncTime)
			throws RemoteException;
	
	public void login(String appKey,String clientId,String appSecret,long syncTime) throws RemoteException;
	
	public void logout(String appKey,String clientId) throws RemoteException;
	
	public boolean isConnected() throws RemoteException;
	
	public double getVersion() throws RemoteException;
	
	/**
	 * 获取客户端运行时的相关信息
	 */
	public Bundle getRuntimeInfo() throws RemoteException;
}
