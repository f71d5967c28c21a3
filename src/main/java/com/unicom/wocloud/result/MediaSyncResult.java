/*
 * Tracks a batch media sync whose request holds a list of pending sub-requests. Callers add and
 * remove entries, and the batch counts as completed once the list is empty. Per-SyncType maps for
 * counts, times, totals, tags and finish flags are returned as the field objects themselves, so
 * callers change them in place. isLoadAll asks the event center to evaluate the finish flags.
 */
package com.unicom.wocloud.result;

import com.unicom.wocloud.center.WoCloudEventCenter;
import com.unicom.wocloud.request.BaseRequest;
import com.unicom.wocloud.request.MediaSyncRequest;
import com.unicom.wocloud.response.MediaSyncResponse;
import com.unicom.wocloud.utils.SyncType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaSyncResult extends BaseResult<MediaSyncRequest, MediaSyncResponse> {

	String tag;
	Map<SyncType, Integer> countmap = new HashMap<SyncType, Integer>();
	Map<SyncType,Long> timemap = new HashMap<SyncType, Long>();
	Map<SyncType, Integer> totalmap = new HashMap<SyncType, Integer>();
	Map<SyncType, Boolean> tagmap=new HashMap<SyncType, Boolean>();
	Map<SyncType, Boolean> finishmap=new HashMap<SyncType, Boolean>();
	List<SyncType> types=new ArrayList<SyncType>();

	public List<SyncType> getTypes() {
		return types;
	}

	public Map<SyncType, Boolean> getTagmap() {
		return tagmap;
	}
	public Map<SyncType, Long> getTimemap() {
		return timemap;
	}
	public void setTimemap(Map<SyncType, Long> timemap) {
		this.timemap = timemap;
	}

	public Map<SyncType, Integer> getTotalmap() {
		return totalmap;
	}
	public void setTotalmap(Map<SyncType, Integer> totalmap) {
		this.totalmap = totalmap;
	}
	/**
	 * Builds an empty request and response and passes them to addSelfResult. The request list
	 * methods below rely on request being set this way.
	 */
	public MediaSyncResult(){
		MediaSyncRequest req = new MediaSyncRequest();
		MediaSyncResponse res = new MediaSyncResponse();
		addSelfResult(req, res);
	}

	public Map<SyncType, Integer> getCountmap() {
		return countmap;
	}
	public Map<SyncType, Boolean> getFinishmap() {
		return finishmap;
	}

	@Override
	protected int dataErrorCode() {
		return 0;
	}

	@Override
	protected String dataErrorString() {
		return null;
	}
	
	public void addToRequestSets(BaseRequest req) {
		// contains uses equals, so a request already in the list is not added twice.
		if (!request.getRequestList().contains(req)) {
			request.getRequestList().add(req);
		}
	}

	public void removeFromRequestSets(final BaseRequest req) {
		request.getRequestList().remove(req);
	}

	public boolean isCompleted() {
		return request.getRequestList().size()==0;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
	 * Sums into a long so a large total cannot overflow an int. An empty collection gives 0, and a
	 * null element throws when it is unboxed.
	 */
	public static long getValueCount(
		    Collection<Integer> values) {
		long v = 0;
		for (Integer i : values) {
			v += i.intValue();
		}
		return v;
	}
	
	public boolean isLoadAll() {
		boolean shouldFinish = WoCloudEventCenter.getInstance().getValueBool(this.getFinishmap().values());
		return shouldFinish;
	}

}
