package com.jalnovia.android.push.service2.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface of the push service; method order must stay in step with the transaction codes
 * in IPushServiceStub.
 */
public interface IPushService extends IInterface {
	
	public void register(String appKey,String clientId,String deviceId,String deviceName,String packageName)
		throws RemoteException;	
	
	/**
	 * The last string is written as deviceName by the proxy, though named packageName here.
	 */
	public void loginV2(String appKey,String clientId,String userName,String passwd,String deviceSign,String packageName,long connectionId)
			throws RemoteException;
	
	public void login(String appKey,String clientId,String targetURL,long connectionId) throws RemoteException;
	
	public void logout(String appKey,String clientId) throws RemoteException;
	
	public boolean isConnected() throws RemoteException;
	
	public double getVersion() throws RemoteException;
	
	/**
	 * 获取客户端运行时的相关信息
	 */
	public Bundle getRuntimeInfo() throws RemoteException;
}
