/*
 * Parses one fast-sync reply for a single media type into three JSON arrays: added entries under
 * key N, updated under U and deleted under D. It also reads the reply's responsetime. The SyncType
 * passed in picks which object under data is read, so one class serves every media type. All
 * parsing happens in the constructor, and the accessors only expose or replace what it stored. Any
 * key the reply lacks leaves its field at the null or -1 default.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.utils.SyncType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaFastSyncResponse extends BaseResponse{
	private JSONArray added =null;
	private JSONArray updated =null;
	private JSONArray deleted =null;
	/**
	 * Stays -1 when the reply has no responsetime, when jsonError rejects it, or when parsing
	 * throws.
	 */
	private long timeStamp =-1;
	private SyncType mediaType;
	
	public MediaFastSyncResponse(JSONObject result,SyncType mtype){
		mediaType=mtype;
		if(!jsonError(result)){			
			try {
				JSONObject data = result.getJSONObject("data");
				String jsonKeyString = SyncType.valueOfFastJsonKey(mtype);
				if (data.has(jsonKeyString)) {
					JSONObject mediadata = data.getJSONObject(jsonKeyString);
					if (mediadata != null) {
						if(mediadata.has("N")){
							added = mediadata.getJSONArray("N");
						}		
						if(mediadata.has("U")){
							updated=mediadata.getJSONArray("U");
						}
						if(mediadata.has("D")){
							deleted=mediadata.getJSONArray("D");
						}						
					}
				}
				// responsetime is read from the top-level result, not from data, so it is picked
				// up even when the media object is absent.
				if(result.has("responsetime")){
					timeStamp = result.getLong("responsetime");
				}
					
			} catch (JSONException e) {
				// Only the timestamp is reset on failure; arrays assigned before the throw keep
				// their values.
				timeStamp =-1;
				e.printStackTrace();
			}
			
		}
	}

	public JSONArray getAdded() {
		return added;
	}

	public void setAdded(JSONArray added) {
		this.added = added;
	}

	public JSONArray getUpdated() {
		return updated;
	}

	public void setUpdated(JSONArray updated) {
		this.updated = updated;
	}

	public JSONArray getDeleted() {
		return deleted;
	}

	public void setDeleted(JSONArray deleted) {
		this.deleted = deleted;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public SyncType getMediaType() {
		return mediaType;
	}

	public void setMediaType(SyncType mediaType) {
		this.mediaType = mediaType;
	}
	

}
