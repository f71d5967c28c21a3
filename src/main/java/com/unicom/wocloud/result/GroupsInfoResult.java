/*
 * Result type that pairs a media slow sync request with a groups info response. It always reports
 * code 0 and a null message, and it hands out the response's group list.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.database.entity.Group;
import com.unicom.wocloud.request.MediaSlowSyncRequest;
import com.unicom.wocloud.response.GroupsInfoResponse;

import java.util.List;

public class GroupsInfoResult extends BaseResult<MediaSlowSyncRequest, GroupsInfoResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}
	
	/**
	 * Returns null when no response is held.
	 */
	public List<Group> getGroupsInfo(){
		List<Group> groupsInfo = null;
		if(response != null){
			groupsInfo = response.getList();
		}
		return groupsInfo;
	}

}
