/*
 * Builds a list of MediaMeta records for one media type from a full sync reply, copying each
 * entry's fields and turning its times into formatted strings. The SyncType chooses both the JSON
 * array to read and the mediatype string stamped on every record. dataList stays null when
 * jsonError rejects the reply or any JSONException occurs. It is an empty list when the type's
 * array is absent.
 */
package com.unicom.wocloud.response;

import android.annotation.SuppressLint;

import com.unicom.wocloud.database.entity.MediaMeta;
import com.unicom.wocloud.utils.SyncType;
import com.unicom.wocloud.utils.gallavio.AppInitializer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class MediaSlowSyncResponse extends BaseResponse {

	private List<MediaMeta> dataList =null;

	/**
	 * Stays 0 if jsonError rejects the reply, since it has no other initial value.
	 */
	private long timeStamp;
	
	private SyncType mediaType;
	
	public MediaSlowSyncResponse(JSONObject result,SyncType mtype){
		mediaType= mtype;
		if(!jsonError(result)){
			dataList = new ArrayList<MediaMeta>();
			try {
				JSONObject data = result.getJSONObject("data");
				// These required keys throw if absent, which ends parsing with a null list.
				timeStamp=result.getLong("responsetime");
				String serviceUrl = data.getString("mediaserverurl");
				if(data.has(SyncType.valueOfSlowJsonKey(mediaType))){
					String type = SyncType.valueOfTypeString(mediaType);
					JSONArray mediaList = data.getJSONArray(SyncType.valueOfSlowJsonKey(mediaType));																											
					
					// A single entry missing a required key such as name, size or img_width throws
					// and discards the whole list, not just that entry.
					for(int i=0;i< mediaList.length();i++){
						if(mediaList.get(i)!=null){
							JSONObject obj = mediaList.getJSONObject(i);
							MediaMeta meta =new MediaMeta();
							meta.setId(obj.getString("id"));
							meta.setName(obj.getString("name"));
							meta.setUploadStatus(obj.getString("uploadStatus"));
							meta.setEncryptStatus(obj.getString("encryptStatus"));
							// date is in seconds. Multiplying by the long 1000L keeps the product
							// a long; an int multiply would overflow once ct exceeds 2147483
							// seconds.
							int ct = obj.getInt("date");
							// SimpleDateFormat formats in the device's default time zone, so the
							// stored strings depend on where the app runs.
							SimpleDateFormat format = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
							String dates = format.format(new Date(ct*1000L));
							meta.setDate(dates);
							if(obj.has("creationdate")){
								format = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
								// creationdate is used as milliseconds as given and formatted only
								// to the minute, unlike date above.
								dates = format.format(new Date(obj.getLong("creationdate")));
								meta.setCreationdate(dates);
							}
							// url and viewurl are the mediaserverurl string joined directly to the
							// entry's path, with no separator added.
							meta.setUrl(serviceUrl+obj.getString("url"));
							meta.setSize(obj.getString("size"));
							meta.setFolderid(obj.getString("folderId"));
							meta.setDeviceid(obj.getString("deviceid"));
							if(obj.has("viewurl")){
								meta.setViewurl(serviceUrl + obj.getString("viewurl"));
							}
							
							if(obj.has("markStatus")){
								meta.setMarkStatus(obj.getString("markStatus"));
							}else{//默认是未标记过
								meta.setMarkStatus("N");
							}
							
							if(obj.has("ftype")){
								meta.setFtype(obj.getString("ftype"));
							}else{
								meta.setFtype("");
							}
							
							meta.setMediatype(type);
							meta.setImg_width(obj.getString("img_width"));
							meta.setImg_height(obj.getString("img_height"));
							// The owner comes from the current app user, not from the reply.
							meta.setUserid(String.valueOf(AppInitializer.getUserId()));
							dataList.add(meta);
						}											
					}					
				}
			} catch (JSONException e) {
				e.printStackTrace();
				dataList = null;
			}
		}
	}

	public List<MediaMeta> getDataList() {
		return dataList;
	}

	public void setDataList(List<MediaMeta> dataList) {
		this.dataList = dataList;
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
