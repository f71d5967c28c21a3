/*
 * Reads a login reply's data object into flat string fields for the user's name, contact details
 * and two face thumbnails, which the getters expose. decoding assigns them in a fixed order. When
 * a key is missing, the JSONException stops at that point: fields already assigned keep their new
 * values and later ones are left as they were.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

public class LoginResponse extends Response {
	
	private String username;
	private String nickname;
	private String mail;
	private String mobile;
	private String smallThumbSize;
	private String smallThumbUrl;
	private String bigThumbSize;
	private String bigThumbUrl;
	private String faceId;
	private String faceName;
	private String faceSize;
	private String faceUrl;
	private String faceViewUrl;
	private String faceUploadStatus;
	private String faceDate;
	private String faceCreationdate;
	private String deviceid;

	@Override
	public void decoding(JSONObject jsonObject) {
		try {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			username = dataObject.getString("username");
			nickname = dataObject.getString("nickname");
			mail = dataObject.getString("mail");
			mobile = dataObject.getString("mobile");
			// faceUrl comes from the url key of data itself, not from the face object read next.
			faceUrl = dataObject.getString("url");
			JSONObject faceJsonObject = dataObject.getJSONObject("face");
			JSONArray thumbnailsJsonArray = faceJsonObject.getJSONArray("thumbnails");
			// Index 0 of thumbnails is stored as the small thumbnail and index 1 as the big one,
			// and any further entries are ignored. An array with fewer than two entries ends
			// decoding before the big thumbnail fields are assigned.
			JSONObject smallThumb = thumbnailsJsonArray.getJSONObject(0);
			smallThumbSize = smallThumb.getString("size");
			smallThumbUrl = smallThumb.getString("url");
			JSONObject bigThumb = thumbnailsJsonArray.getJSONObject(1);
			bigThumbSize = bigThumb.getString("size");
			bigThumbUrl = bigThumb.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	public String getUsername() {
		return username;
	}


	public String getNickname() {
		return nickname;
	}


	public String getMail() {
		return mail;
	}


	public String getMobile() {
		return mobile;
	}
	
	

	public String getFaceCreationdate() {
		return faceCreationdate;
	}

	public String getFaceDate() {
		return faceDate;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getFaceId() {
		return faceId;
	}


	public String getFaceName() {
		return faceName;
	}


	public String getFaceSize() {
		return faceSize;
	}

	public String getSmallThumbSize() {
		return smallThumbSize;
	}


	public String getSmallThumbUrl() {
		return smallThumbUrl;
	}


	public String getBigThumbSize() {
		return bigThumbSize;
	}


	public String getBigThumbUrl() {
		return bigThumbUrl;
	}

	public String getFaceUploadStatus() {
		return faceUploadStatus;
	}


	public String getFaceUrl() {
		return faceUrl;
	}


	public String getFaceViewUrl() {
		return faceViewUrl;
	}

	
	
}
