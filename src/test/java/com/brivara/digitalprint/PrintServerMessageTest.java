/*
 * Each test builds reply text by hand and checks the fields that a response bean or StringUtils
 * derives from it, with no server involved.
 */
package com.brivara.digitalprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.brivara.digitalprint.bean.response.BaseResponseBean;
import com.brivara.digitalprint.bean.response.IndexADResponseBean;
import com.brivara.digitalprint.utils.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/**
 * The print server's SMPM envelope as the module reads it, and the price rules of checkout.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintServerMessageTest {

	/**
	 * The inner XML is URL-encoded before wrapping, and MessageTimestamp is left empty.
	 */
	private static String envelope(String type, String inner) throws Exception {
		return "<SMPM><MessageType>" + type + "</MessageType><MessageContent>" + URLEncoder.encode(inner, "UTF-8")
				+ "</MessageContent><MessageTimestamp/></SMPM>";
	}

	@Test
	public void successfulReplyGivesItsJsonPayload() throws Exception {
		// The &amp; entity must come out as a plain ampersand in the parsed JSON, so the list text
		// is XML-unescaped before it is read as JSON.
		String inner = "<GetIndexADRsp><Status>1</Status><ErrorMsg/><ADInfoList>[{\"Picture\":\"a&amp;b.jpg\"}]</ADInfoList></GetIndexADRsp>";
		IndexADResponseBean reply = new IndexADResponseBean(envelope("GetIndexADRsp", inner));
		assertEquals(1, reply.status);
		// An empty ErrorMsg element reads as an empty string; in the broken envelope below it
		// stays null instead.
		assertEquals("", reply.errorMsg);
		assertEquals("a&b.jpg", reply.adInfoList.getJSONObject(0).getString("Picture"));
	}

	@Test
	public void failedOrBrokenRepliesAreNoSuccess() throws Exception {
		BaseResponseBean refused = new BaseResponseBean(
				envelope("GetCartNumRsp", "<GetCartNumRsp><Status>0</Status><ErrorMsg>用户不存在</ErrorMsg></GetCartNumRsp>"));
		assertEquals(0, refused.status);
		assertEquals("用户不存在", refused.errorMsg);
		// This envelope is cut off before any MessageContent, so status falls back to 0 and
		// errorMsg is never set.
		BaseResponseBean broken = new BaseResponseBean("<SMPM><MessageType>X</MessageType>");
		assertEquals(0, broken.status);
		assertNull(broken.errorMsg);
	}

	@Test
	public void pricesAreShownInYuanAndPaidInFen() {
		assertEquals("12.50", StringUtils.getFinalPrice("12.5"));
		assertEquals("1250", StringUtils.getPriceByFen("12.5"));
		// Half a fen rounds up to 1, and an empty price counts as 0.
		assertEquals("1", StringUtils.getPriceByFen("0.005"));
		assertEquals("0", StringUtils.getPriceByFen(""));
	}
}
