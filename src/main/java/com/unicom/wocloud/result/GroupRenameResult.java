/*
 * Pairs the group-rename request and response types with a resource success message, and echoes
 * the new name and group id from the request.
 */
package com.unicom.wocloud.result;

import com.evberia.wocloud.R;
import com.unicom.wocloud.WoCloudApplication;
import com.unicom.wocloud.request.GroupRenameRequest;
import com.unicom.wocloud.response.GroupRenameResponse;

public class GroupRenameResult extends BaseResult<GroupRenameRequest, GroupRenameResponse> {
	public GroupRenameResult() {

	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return WoCloudApplication.i().getResources().getString(R.string.group_rename_success);
	}
	
	/**
	 * Both getters read from request, which must already be set.
	 */
	public String getNewName(){
		return request.getNewName();
	}
	
	public String getGroupId(){
		return request.getGroupId();
	}
}
