/*
 * Builds a delete request for group-shared items, packing the id list as {"ids":[...]} into the id
 * parameter alongside the group id. The URL and the version header are fixed in the constructor,
 * so the setters change only the stored fields and not the request already built.
 */
package com.unicom.wocloud.request;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 组共享删除接口请求类
 * 
 */
public class GroupSharedDeleteRequest extends BaseRequest {

    public static final String TAG = "groupSharedDelete";
    private List<String> delIdList = null;
    private String groupId = null;

    public GroupSharedDeleteRequest(List<String> delIdList, String groupId) {
        super();
        this.delIdList = delIdList;
        this.groupId = groupId;
        Vector<String> vcParams = new Vector<String>();
        try {
            // If building the JSON throws, the exception is printed and the URL is still created
            // with whatever parameters were added before the failure.
            JSONArray array = new JSONArray(delIdList);
            JSONObject json = new JSONObject();
            json.put("ids", array);
            vcParams.addElement("id=" + json.toString().trim());
            vcParams.addElement("groupid=" + groupId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        mUrl = createUrl("groupshared", "delete", vcParams);
        // Forces the version header to 3.0 for this request, replacing any value already in the
        // header map.
        mHashHeaders.remove("x-wocloud-version-v");
        mHashHeaders.put("x-wocloud-version-v", "3.0");
    }

    @Override
    public String getTag() {
        return TAG;
    }

    public List<String> getDelIdList() {
        return delIdList;
    }

    public void setDelIdList(List<String> delIdList) {
        this.delIdList = delIdList;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
