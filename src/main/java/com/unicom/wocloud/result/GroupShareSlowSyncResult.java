/*
 * Result type for a group share slow sync call. Both hooks are fixed, so it always reports code 0
 * and a null message.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.GroupShareSlowSyncRequest;
import com.unicom.wocloud.response.GroupShareSlowSyncResponse;

public class GroupShareSlowSyncResult extends BaseResult<GroupShareSlowSyncRequest, GroupShareSlowSyncResponse>{

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

}
