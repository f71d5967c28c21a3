/*
 * Result type for joining a group by QR code. It always reports code 0 and a fixed literal
 * message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.GroupJoinQRRequest;
import com.unicom.wocloud.response.GroupJoinQRResponse;

public class JoinGroupQRResult extends BaseResult<GroupJoinQRRequest, GroupJoinQRResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "加入群组成功";
	}
}
