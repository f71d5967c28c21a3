/*
 * Turns the listing of an unpacked archive into MediaMeta entries. Files come first, typed from
 * their names, then folders typed "folder". Every entry is stamped with the archive id, which
 * setId must supply before decoding.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MediaMeta;
import com.unicom.wocloud.utils.WoCloudUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 压缩包解压
 * 
 *
 */
public class DecompressOnlineResponse extends Response {
	
	/**
	 * 媒体资源的列表
	 */
	private List<MediaMeta> list = new ArrayList<MediaMeta>();
	
	
	/** zip文件id */
	private String id;
	
	/**
	 * The list is created once with the object and this method only appends to it, so decoding
	 * twice doubles the entries. The base decoding is not called.
	 */
	@Override
	public void decoding(JSONObject jsonObject) {
		
		try {
			JSONObject dataObj = jsonObject.getJSONObject("data");
			
			JSONArray filesArray = dataObj.getJSONArray("files");
			
			for(int i=0;i<filesArray.length();i++){
				
				JSONObject fileObject = filesArray.getJSONObject(i);
				MediaMeta zip = new MediaMeta();
				zip.setId(id);
				zip.setName(fileObject.getString("name"));
				zip.setPath(fileObject.getString("path"));
				zip.setSize(fileObject.getString("size"));
				
				//文件类型
				zip.setMediatype(WoCloudUtils.getMediaType(fileObject
						.getString("name")));
				list.add(zip);
			}
			
			// A missing "folders" array raises JSONException after the files are added, so the
			// list then holds files only.
			JSONArray folderArray = dataObj.getJSONArray("folders");
			
			for(int i=0;i<folderArray.length();i++){
				
				JSONObject fileObject = folderArray.getJSONObject(i);
				MediaMeta zip = new MediaMeta();
				zip.setId(id);
				
				// Separator characters are stripped from folder names, so "docs/" becomes "docs"
				// where the separator is "/".
				zip.setName(fileObject.getString("name").replace(File.separator, ""));
				zip.setPath(fileObject.getString("path"));
			
				//文件类型
				zip.setMediatype("folder");
				list.add(zip);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<MediaMeta> getList() {
		return list;
	}

	public void setList(List<MediaMeta> list) {
		this.list = list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
}
