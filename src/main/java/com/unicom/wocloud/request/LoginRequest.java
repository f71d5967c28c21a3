/*
 * Builds the login request entirely in its URL. Credentials are URL-encoded into query parameters,
 * and the JSON body is always null. A second constructor accepts a ready URL and leaves the
 * credential fields empty.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

/**
 * 登陆请求
 */
public class LoginRequest extends BaseRequest{
	
	private String login = "";
	private String password = "";
	private String syncdeviceid = "";

    /**
     * Only sets the URL; login, password and syncdeviceid stay empty strings.
     */
    public LoginRequest(String url) {
        mUrl = url;
    }

	/**
	 * @param syncDeviceId 同步设备标识（请求中使用的是 AppInitializer 提供的设备标识）
	 */
	public LoginRequest(String login, String password, String syncDeviceId) {
		this.login = login;
		this.password = password;
		// The stored syncdeviceid is used only by its getter; the URL uses the device id from
		// AppInitializer instead.
		this.syncdeviceid = syncDeviceId;
		Vector<String> vector = new Vector<String>();
		vector.addElement("login=" + encodeParam(login));
		vector.addElement("password=" + encodeParam(password));

		// Unlike login and password, this value is not passed through encodeParam.
		vector.addElement("syncdeviceid=" + AppInitializer.getDeviceid());
		// Setters called after this point change only the fields; the URL already built here is
		// not rebuilt.
		mUrl = createUrl("login", "login", vector);
	}

	/**
	 * Null becomes the empty string; otherwise UTF-8 form encoding is applied, so "a b&c" becomes
	 * "a+b%26c".
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not expected
			// to run.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public String getJsonString() {
		return null;
	}

	@Override
	public String getTag() {
		return "login";
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getSyncdeviceid() {
		return syncdeviceid;
	}

	public void setSyncdeviceid(String syncdeviceid) {
		this.syncdeviceid = syncdeviceid;
	}

}
