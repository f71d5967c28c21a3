/*
 * Holds one string, alipayStr, which the getter getAlipay_str returns unchanged.
 */
package com.evberia.wocloud.android.lib.pojos.pay;

public class StartPayResult_alipay {
	private String alipayStr;

	public String getAlipay_str() {
		return alipayStr;
	}

}
