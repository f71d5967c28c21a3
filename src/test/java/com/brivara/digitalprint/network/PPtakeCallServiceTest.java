/*
 * Checks that PPtakeCallService.buildRequest produces an SMPM XML envelope whose MessageType names
 * the request. Its MessageContent holds a URL-encoded inner XML document, rooted at that type,
 * with one element per parameter, so the test decodes and parses twice.
 */
package com.brivara.digitalprint.network;

import static org.junit.Assert.assertEquals;

import com.brivara.digitalprint.utils.XMLUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/**
 * A request reaches the print server as the SMPM envelope with one element per parameter.
 */
@RunWith(RobolectricTestRunner.class)
public class PPtakeCallServiceTest {

	@Test
	public void requestEnvelopeCarriesEachParameterAsAnElement() throws Exception {
		// Memo holds <, & and >, so its value only comes back unchanged if the inner XML escapes
		// them and the URL encoding survives decoding.
		JSONObject params = new JSONObject().put("UserID", "1001").put("Memo", "<2 & 3>");
		JSONObject smpm = XMLUtils.ReadXmlString(PPtakeCallService.buildRequest("GetCartNumReq", params))
				.getJSONObject("SMPM");
		assertEquals("GetCartNumReq", smpm.getString("MessageType"));
		JSONObject content = XMLUtils.ReadXmlString(URLDecoder.decode(smpm.getString("MessageContent"), "UTF-8"))
				.getJSONObject("GetCartNumReq");
		assertEquals("1001", content.getString("UserID"));
		assertEquals("<2 & 3>", content.getString("Memo"));
	}
}
