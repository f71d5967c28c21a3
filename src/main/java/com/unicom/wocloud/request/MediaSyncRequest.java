package com.unicom.wocloud.request;

import java.util.ArrayList;
import java.util.List;

/**
 * A sync of several media types at once: it sends nothing itself but holds the requests of the
 * types still running.
 */
public class MediaSyncRequest extends BaseRequest {

	private static final String TAG = "mediaSync";

	@Override
	public String getTag() {
		return TAG;
	}

	/**
	 * The list is final and never replaced. Callers add and remove the running requests directly.
	 */
	private final List<BaseRequest> requestList = new ArrayList<BaseRequest>();

	public List<BaseRequest> getRequestList() {
		return requestList;
	}
}
