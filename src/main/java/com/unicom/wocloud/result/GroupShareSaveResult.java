/*
 * Result type for a group share save call. It always reports code 0 and a null message. It also
 * carries a list of strings that callers set and read back.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.request.GroupShareSaveRequest;
import com.unicom.wocloud.response.GroupShareSaveResponse;

import java.util.List;

public class GroupShareSaveResult extends BaseResult<GroupShareSaveRequest, GroupShareSaveResponse> {

	private List<String> fieldidList;
	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}

	public List<String> getFieldidList() {
		return fieldidList;
	}

	public void setFieldidList(List<String> fieldidList) {
		this.fieldidList = fieldidList;
	}

}
