/*
 * Pairs the group share-dump request and response types. The data error hooks return code 0 and a
 * null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.GroupShareDumpRequest;
import com.unicom.wocloud.response.GroupShareDumpResponse;

public class GroupShareDumpResult extends BaseResult<GroupShareDumpRequest, GroupShareDumpResponse> {
	
	public GroupShareDumpResult() {
	}

	
	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
