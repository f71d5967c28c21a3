/*
 * Result type for a group shared delete call. It always reports code 0 and a fixed literal
 * message, and it exposes the group id and the delete id list read back from its request.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.GroupSharedDeleteRequest;
import com.unicom.wocloud.response.GroupSharedDeleteResponse;

import java.util.List;

public class GroupSharedDeleteResult extends
		BaseResult<GroupSharedDeleteRequest, GroupSharedDeleteResponse> {

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return "删除成功";
	}
	
	/**
	 * Returns null when no request is held, as getDelIdList does.
	 */
	public String getGroupId(){
		String groupId = null;
		if(request != null){
			groupId = request.getGroupId();
		}
		return groupId;
	}
	
	public List<String> getDelIdList(){
		List<String> delIdList = null;
		if(request != null){
			delIdList = request.getDelIdList();
		}
		return delIdList;
	}

}
