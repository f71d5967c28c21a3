/*
 * Pairs the group-join request and response types. It reports code 0 with a fixed message literal.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.GroupJoinRequest;
import com.unicom.wocloud.response.GroupJoinResponse;

public class GroupJoinResult extends BaseResult<GroupJoinRequest, GroupJoinResponse> {
	
	public GroupJoinResult() {
		
	}
	@Override
	protected int dataErrorCode() {
		return 0;
	}
	@Override
	protected String dataErrorString() {
		return "加入群组成功";
	}

}
