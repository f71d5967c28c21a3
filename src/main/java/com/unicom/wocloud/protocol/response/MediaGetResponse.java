/*
 * Converts a media listing reply into MediaMeta objects for the one category named by
 * setMediaType, which must be called before decoding. Each entry's URLs get the reply's
 * mediaserverurl as a prefix, and its seconds timestamp is formatted as a date string. Optional
 * keys receive fixed defaults. The plural category key is also mapped to a singular mediatype that
 * is stamped on every item.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MediaMeta;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaGetResponse extends Response{
	private List<MediaMeta> dataList;
	
	private long responseTime;
	
	private String mediaType;

	@Override
	public void decoding(JSONObject jsonObject) {
		 // Replaced on every call, and left empty when data lacks the mediaType key.
		 dataList = new ArrayList<MediaMeta>();
		 try {
			JSONObject dataObject = jsonObject.getJSONObject("data");
			responseTime = jsonObject.getLong("responsetime");
			String mediaserverurl = dataObject.getString("mediaserverurl");
			if(dataObject.has(mediaType)) {
				// Maps the plural key to a singular type: for example, pictures or bpictures both
				// give picture, and any other key leaves type empty. The two chains are checked
				// one after the other, and for any key at most one branch across both matches.
				String type = "";
				if(mediaType.equals("files")) {
					type = "file";
	    			}
				else if(mediaType.equals("pictures")) {
					type = "picture";
				    }
				else if(mediaType.equals("videos")) {
					type = "video";
				    }
				 else if(mediaType.equals("musics")) {
					type = "music";
				    }
				if(mediaType.equals("bfiles")) {
					type = "file";
	    			}
				else if(mediaType.equals("bpictures")) {
					type = "picture";
				    }
				else if(mediaType.equals("bvideos")) {
					type = "video";
				    }
				 else if(mediaType.equals("bmusics")) {
					type = "music";
				    }
					JSONArray mediaArray = dataObject.getJSONArray(mediaType);
					for (int i = 0; i < mediaArray.length(); i++) {
						JSONObject object = mediaArray.getJSONObject(i);
						MediaMeta mediaMeta = new MediaMeta();
						mediaMeta.setId(object.getString("id"));
						mediaMeta.setName(object.getString("name"));
						mediaMeta.setUploadStatus(object.getString("uploadStatus"));
						mediaMeta.setEncryptStatus(object.getString("encryptStatus"));
						// date is in whole seconds. Widening to long before multiplying by 1000
						// keeps large values from overflowing int; for example, 1400000000 becomes
						// 1400000000000 ms.
						int ct = object.getInt("date");
						// SimpleDateFormat uses the default time zone, so the same reply can
						// produce different text under different zone settings.
						SimpleDateFormat myformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						long longtime = ct;
						longtime = longtime*1000;
						String timetext = myformat.format(new Date(longtime));
						mediaMeta.setDate(timetext);
						if(object.has("creationdate")){
							// creationdate is passed to Date unchanged, so unlike date it is
							// treated as milliseconds, and it is formatted without seconds.
							SimpleDateFormat tempdateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
							long creatText = object.getLong("creationdate");
							String creatTime = tempdateformat.format(new Date(creatText));
							mediaMeta.setCreationdate(creatTime);
						}
						// The keys read here are required. A missing one stops the whole loop,
						// keeping only the items already added to dataList.
						mediaMeta.setUrl(mediaserverurl + object.getString("url"));
						mediaMeta.setSize(object.getString("size"));
						mediaMeta.setFolderId(object.getString("folderId"));
						mediaMeta.setDeviceid(object.getString("deviceid"));
						if(object.has("viewurl")) {
							mediaMeta.setViewurl(mediaserverurl + object.getString("viewurl"));
						}
						if(object.has("outersharedid")) {
							mediaMeta.setOutersharedid(object.getString("outersharedid"));
						}
						// These defaults keep both fields non-null: markStatus becomes N and ftype
						// an empty string when absent. viewurl and outersharedid, by contrast, are
						// simply left unset when missing.
						if (object.has("markStatus")) {
							mediaMeta.setMarkStatus(object.getString("markStatus"));
						} else {
							mediaMeta.setMarkStatus("N");
						}
						if(object.has("ftype")) {
							mediaMeta.setFtype(object.getString("ftype"));
						}else{
							mediaMeta.setFtype("");
						}
						mediaMeta.setMediatype(type);
						dataList.add(mediaMeta);
					}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<MediaMeta> getDataList() {
		return dataList;
	}

	public void setDataList(List<MediaMeta> dataList) {
		this.dataList = dataList;
	}

	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	public String getMediaType() {
		return mediaType;
	}

	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	
	
}
