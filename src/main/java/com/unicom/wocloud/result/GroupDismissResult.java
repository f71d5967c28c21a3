/*
 * Pairs the group-dismiss request and response types. It reports code 0 and a success message read
 * from the app's string resources.
 */
package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.GroupDismissRequest;
import com.unicom.wocloud.response.GroupDismissResponse;

public class GroupDismissResult extends BaseResult<GroupDismissRequest,GroupDismissResponse> {
	
	public GroupDismissResult(){
		
	}
	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return WoCloudApplication.i().getString(R.string.group_dismiss_success);
	}

}
