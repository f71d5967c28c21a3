/*
 * Pairs the group-count request and response types. It reports code 0 and a success message read
 * from the app's string resources.
 */
package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.GroupGetCountRequest;
import com.unicom.wocloud.response.GroupGetCountResponse;

public class GroupGetCountResult extends BaseResult<GroupGetCountRequest, GroupGetCountResponse>{
	public GroupGetCountResult(){
		
	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return WoCloudApplication.i().getString(R.string.group_get_count_success);
	}

}
