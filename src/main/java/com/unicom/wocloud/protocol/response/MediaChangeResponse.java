/*
 * Extracts the new, updated and deleted entries for one media type from a change reply, along with
 * the reply time. setMediaType must be called first, because decoding looks up that key under data
 * and reads its N, U and D arrays.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class MediaChangeResponse extends Response {

	private JSONArray added = null;
	private JSONArray updated = null;
	private JSONArray deleted = null;
	/**
	 * -1 means there is no usable time. It stays -1 when responsetime is absent and is reset to -1
	 * on any JSONException.
	 */
	private long timeStamp = -1;

	private String mediaType;
	
	@Override
	public void decoding(JSONObject jsonObject) {
		try {
			JSONObject resultJson = jsonObject.getJSONObject("data");
            if(resultJson.has(mediaType)) {
            	JSONObject mediaObject = resultJson.getJSONObject(mediaType);
                if(mediaObject != null) {
                	// Each array is optional, and an absent key leaves its field null, so callers
                	// must null-check getAdded, getUpdated and getDeleted.
                	if(mediaObject.has("N")) { 
                        added = mediaObject.getJSONArray("N");
                    }
                    if(mediaObject.has("U")) { 
                        updated = mediaObject.getJSONArray("U");
                    }
                    if(mediaObject.has("D")) { 
                        deleted = mediaObject.getJSONArray("D");
                    }
        	    }
            }
            
            if(jsonObject.has("responsetime")) {
            	timeStamp = jsonObject.getLong("responsetime");
            }
			
		} catch (JSONException e) {
			timeStamp = -1;
			e.printStackTrace();
		}
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}

	public JSONArray getAdded() {
		return added;
	}

	public JSONArray getUpdated() {
		return updated;
	}

	public JSONArray getDeleted() {
		return deleted;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

}
