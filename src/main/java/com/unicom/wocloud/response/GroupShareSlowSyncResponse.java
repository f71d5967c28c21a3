/*
 * Parses a slow group share sync reply into GroupShare records plus the server response time.
 * Every record gets the reply-wide media server and portal URLs. Its date is the numeric text of
 * the date field, converted by DateUtil.getYMDDate. An error reply returns before the list is
 * created, so the list stays null and the time stamp -1.
 */
package com.unicom.wocloud.response;

import com.unicom.wocloud.database.entity.GroupShare;
import com.unicom.wocloud.utils.DateUtil;
import com.unicom.wocloud.utils.SyncType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组共享慢同步的响应
 */
public class GroupShareSlowSyncResponse extends BaseResponse {
    private List<GroupShare> dataList;
    private long timeStamp = -1;

    public GroupShareSlowSyncResponse(JSONObject jsonObject) {
        if (jsonError(jsonObject)) {
            return;
        }
        dataList = new ArrayList<GroupShare>();
        try {
            JSONObject objectData = jsonObject.getJSONObject("data");
            // responsetime, mediaserverurl and portalurl are all required, and any one of them
            // missing throws before any entry is read.
            timeStamp = jsonObject.getLong("responsetime");
            String mediaServerujrl = objectData.getString("mediaserverurl");
            String portalUlrl = objectData.getString("portalurl");
            String jsonKey = SyncType.valueOfSlowJsonKey(SyncType.GROUPSHARE);
            // A missing group share key leaves an empty list with a valid time stamp.
            if (objectData.has(jsonKey)) {
                JSONArray array = objectData.getJSONArray(jsonKey);
                for (int i = 0; i < array.length(); i++) {
                    GroupShare gs = new GroupShare();
                    JSONObject data = array.getJSONObject(i);
                    gs.setFileid(data.getString("fileid"));
                    gs.setGroupid(data.getString("groupid"));
                    gs.setId(data.getString("id"));
                    gs.setPermission(data.getString("permission"));
                    // date must be numeric text. For other text, Long.valueOf throws
                    // NumberFormatException, which the JSONException handler does not catch, so it
                    // escapes the constructor.
                    gs.setDate(DateUtil.getYMDDate(Long.valueOf(data.getString("date"))));
                    gs.setMediaserverurl(mediaServerujrl);
                    gs.setPortalurl(portalUlrl);
                    gs.setName(data.getString("name"));
                    gs.setOwnerName(data.getString("ownerName"));
                    gs.setOwnerid(data.getString("ownerid"));
                    gs.setSize(data.getString("size"));
                    gs.setUrl(data.getString("url"));
                    // A missing field in one entry ends the loop, and the entries already added
                    // are kept, but the time stamp is reset to -1.
                    dataList.add(gs);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            timeStamp = -1;
        }
    }

    public List<GroupShare> getDataList() {
        return dataList;
    }

    public void setDataList(List<GroupShare> dataList) {
        this.dataList = dataList;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

}
