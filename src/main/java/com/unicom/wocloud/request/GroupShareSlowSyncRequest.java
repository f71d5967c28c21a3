/*
 * Requests one page of group shares. The path and the tag suffix both come from
 * SyncType.valueOfSlowString(SyncType.GROUPSHARE), with the action "get", and limit and offset go
 * in the query.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.SyncType;

import java.util.Vector;

public class GroupShareSlowSyncRequest extends BaseRequest {
	private long limit, offset;

	public GroupShareSlowSyncRequest(long limit, long offset) {
		super();
		this.limit = limit;
		this.offset = offset;
		Vector<String> params = new Vector<String>();
		params.addElement("limit=" + limit);
		params.addElement("offset=" + offset);
		params.addElement("responsetime=true");
		mUrl = createUrl(SyncType.valueOfSlowString(SyncType.GROUPSHARE), "get",
				params);

	}

	@Override
	public String getTag() {
		return "slowSync"
				+ SyncType.valueOfSlowString(SyncType.GROUPSHARE);
	}

	public long getLimit() {
		return limit;
	}

	/**
	 * The setters change only the stored fields; the URL built in the constructor keeps the
	 * original limit and offset.
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

}
