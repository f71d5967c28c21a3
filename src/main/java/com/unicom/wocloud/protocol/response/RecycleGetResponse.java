/*
 * Turns a recycle bin listing into MediaMeta items, one per recycles entry, and keeps the reply
 * time. The list is created with the object and appended to on each decoding, so a reused instance
 * collects the items of every reply it has decoded.
 */
package com.unicom.wocloud.protocol.response;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;
import com.unicom.wocloud.model.MediaMeta;

import java.util.ArrayList;
import java.util.List;

public class RecycleGetResponse extends Response {

	private long responseTime;

	List<MediaMeta> list = new ArrayList<MediaMeta>();

	@Override
	public void decoding(JSONObject jsonObject) {
		try {
			responseTime = jsonObject.getLong("responsetime");
			JSONObject dataObject = jsonObject.getJSONObject("data");
			// recycles is required; without it nothing is added. A missing key inside one entry
			// stops the loop, keeping the items added before it.
			JSONArray recycleArr = dataObject.getJSONArray("recycles");
			for (int i = 0; i < recycleArr.length(); i++) {
				JSONObject recycleObject = recycleArr.getJSONObject(i);
				String recycleid = recycleObject.getString("id");
				String mediaid = recycleObject.getString("mediaId");
				String mediaSourceUri = recycleObject.getString("mediaSourceUri");
				String name = recycleObject.getString("mediaName");
				MediaMeta meta = new MediaMeta();
				meta.setId(mediaid);              //此处mediaid是文件或文件夹的id
				meta.setName(name);
				meta.setRecycleid(recycleid);     //此处recycleid是回收站记录的标识
				// mediaSourceUri is stored both as mediatype and as the source URI, so the item's
				// type is whatever string the server sent there.
				meta.setMediatype(mediaSourceUri);
				meta.setMediaSourceUri(mediaSourceUri);
				list.add(meta);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public long getResponseTime() {
		return responseTime;
	}

	public List<MediaMeta> getList() {
		return list;
	}
}
