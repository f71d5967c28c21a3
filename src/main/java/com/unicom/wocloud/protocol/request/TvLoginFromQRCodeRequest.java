/*
 * Carries a token scanned from a TV QR code. Encoding wraps it as {"data":{"token":...}} in
 * requestJson for action "grant" on "push/devicetoken", and checkTokenCode lets the caller reject
 * badly formed tokens before sending.
 */
package com.unicom.wocloud.protocol.request;

import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

/**
 * 有线电视二维码登陆请求。
 * 
 *
 */
public class TvLoginFromQRCodeRequest extends Request {
	
	/**
	 * 二维码中包含的令牌字符串
	 */
	private String tokenCode = null;
	
	@Override
	public void encoding() {
		
		name = "push/devicetoken";
		action = "grant";
		
		JSONObject data = null;
		try {
			data = new JSONObject();
			
			data.put("token", tokenCode);
			
			JSONObject json = new JSONObject();
			json.put("data", data);
			
			requestJson = json;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取二维码中的令牌字符串
	 * @return
	 */
	public String getTokenCode() {
		return tokenCode;
	}

	/**
	 * 设置二维码中的令牌字符串
	 * @param tokenCode
	 */
	public void setTokenCode(String tokenCode) {
		this.tokenCode = tokenCode;
	}
	
	/**
	 * 验证二维码的合法性。此验证只是一个大致语法上的验证，并没有从逻辑上验证是否一个合法的令牌。
	 * 
	 * @return  true 表示令牌语法合法。
	 */
	public boolean checkTokenCode() {
		/**
		 * 二维码的合法格式有两种：
		 * 1、deviceid
		 * 2、11:4e:41:60:ea:81 或  11.4e.41.60.ea.81
		 */
		if(null != tokenCode) {
			if(tokenCode.equalsIgnoreCase("deviceId")) {
				return true;
			}
			
			// A token passes if splitting it by ':', or failing that by '.', gives exactly six
			// two-character groups, as in "11:4e:41:60:ea:81". The characters inside a group are
			// not examined.
			String[] arr = tokenCode.split(":");
			boolean checkFlag = false;
			
			if(null != arr && arr.length == 6) {
				checkFlag = true;
				for(String str : arr) {
					if(str.length() != 2) {
						checkFlag = false;
						break;
					}
				}
			}
			
			if(checkFlag) {
				return checkFlag;
			}
			
			// The dot split runs only after the colon form failed. "11.4e.41.60.ea.81" gives one
			// colon part, so it reaches this point.
			arr = tokenCode.split("\\.");
			
			if(null != arr && arr.length == 6) {
				checkFlag = true;
				for(String str : arr) {
					if(str.length() != 2) {
						checkFlag = false;
						break;
					}
				}
			}
			
			if(checkFlag) {
				return checkFlag;
			}
		}
		
		return false;
		
	}
	
	
}
