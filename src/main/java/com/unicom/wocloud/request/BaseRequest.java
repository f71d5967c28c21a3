/*
 * Base for the app's HTTP requests: it holds the target URL, a method code, a force-update flag
 * and a header map, and every constructor fills that map with the common headers before any
 * subclass code runs. Subclasses supply getTag and may replace getJsonString. The default
 * getJsonString serialises the object with Gson, and because the base fields are transient only
 * the subclass's own fields end up in the body. Headers are read from AppInitializer and
 * WoCloudNetManager once, at construction, so a token or session that changes later is not
 * reflected in an existing request.
 */
package com.unicom.wocloud.request;

import com.duowan.mobile.netroid.Request;
import com.google.gson.Gson;
import com.unicom.wocloud.net.WoCloudNetManager;
import com.unicom.wocloud.net.define.RequestURL;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.util.HashMap;
import java.util.Vector;

public abstract class BaseRequest {
	protected transient String mUrl;
	protected transient boolean mForceUpdate = false;
	protected transient int method = 1;
	protected transient HashMap<String, String> mHashHeaders;

	/**
	 * Leaves mUrl null, so a subclass using this constructor assigns it itself.
	 */
	public BaseRequest() {
		mHashHeaders = new HashMap<String, String>();
		initCommonHeaders();
	}
	
	public BaseRequest(String url) {
		mUrl = url;
		mHashHeaders = new HashMap<String, String>();
		initCommonHeaders();
	}
	
	public BaseRequest(String protocol,String action) {
		mUrl = createUrl(protocol, action, null);
		mHashHeaders = new HashMap<String, String>();
		initCommonHeaders();
	}
	
	public BaseRequest(String protocol,String action,Vector<String> params) {
		mUrl = createUrl(protocol, action, params);
		mHashHeaders = new HashMap<String, String>();
		initCommonHeaders();
	}
	
	/**
	 * The access-token, JSESSIONID cookie and SIM headers are added only when their source is
	 * non-null. Network access is reported as "4G" whenever a mobile connection is active, and as
	 * "WIFI" otherwise.
	 */
	private void initCommonHeaders(){
		mHashHeaders.put("Content-Type","text/javascript;charset=UTF-8");
		mHashHeaders.put("x-wocloud-version-v","3.0");
		mHashHeaders.put("x-wocloud-client","android");
		mHashHeaders.put("x-wocloud-appid",AppInitializer.appid);
		mHashHeaders.put("x-wocloud-tenantid",AppInitializer.tenantid);
		if(AppInitializer.getInstance().getNetworkStatus().isMobileConnected()){
			mHashHeaders.put("x-wocloud-net-access", "4G");
		}else{
			mHashHeaders.put("x-wocloud-net-access","WIFI");
		}
		if(WoCloudNetManager.getInstance().getAccessToken()!=null){
			mHashHeaders.put("access-token",WoCloudNetManager.getInstance().getAccessToken());
		}
		if(WoCloudNetManager.getInstance().getJsessionId()!=null){
			mHashHeaders.put("Cookie","JSESSIONID=" + WoCloudNetManager.getInstance().getJsessionId());
		}
		if(AppInitializer.mobile!=null){
			mHashHeaders.put("x-wocloud-sim",AppInitializer.mobile);
		}
	}
	
	public Request.Priority getPriority() {
		return Request.Priority.NORMAL;
	}

	abstract public String getTag();

	public String getJsonString() {
		return new Gson().toJson(this);
	}
	
	public String getStringBody() {
		return "";
	}
	
	protected String createUrl(String protocol,String action,Vector<String> params){
		return RequestURL.createUrl(protocol, action, params);
	}
	
	public boolean ismForceUpdate() {
		return mForceUpdate;
	}

	public void setmForceUpdate(boolean mForceUpdate) {
		this.mForceUpdate = mForceUpdate;
	}

	public String getUrl() {
		return mUrl;
	}

	public int getMethod() {
		return method;
	}

	public void setMethod(int method) {
		this.method = method;
	}

	public HashMap<String, String> getmHashHeaders() {
		return mHashHeaders;
	}
	
	public String getCustomException() {
		return null;
	}
}
