/*
 * Moves files of one type into a folder. The constructor fixes the URL at "media/" plus the type
 * with the move action. getJsonString builds the body from the current ids and folderId each time
 * it is called, so the setters do affect the body.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.utils.SyncType;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 
 * 文件移动请求
 * 
 * 
 */
public class MoveFileRequest extends BaseRequest {

    private List<String> ids;
    private String folderId;

    public MoveFileRequest(List<String> ids, String folderId, String type) {
        super();
        this.ids = ids;
        this.folderId = folderId;
        Vector<String> vcParams = new Vector<String>();
        vcParams.addElement("responsetime=" + true);
        // type must be non-null; only the folder type gets no query parameters, while every other
        // type gets responsetime=true.
        if (type.equals(SyncType.valueOfFastString(SyncType.FOLDER))) {
            mUrl = createUrl("media/" + type, "move", null);
        } else
            mUrl = createUrl("media/" + type, "move", vcParams);
    }

    public List<String> getIds() {
        return ids;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    /**
     * For ids ["a","b"] and folderId "f" this returns {"data":{"ids":["a","b"],"folderid":"f"}}.
     * With null ids it returns "{}", and with a null folderId org.json leaves the folderid key
     * out.
     */
    @Override
    public String getJsonString() {
        JSONObject json = new JSONObject();
        JSONObject data = new JSONObject();
        if (ids != null) {
            JSONArray array = new JSONArray();
            for (String id : ids) {
                array.put(id);
            }
            try {
                data.put("ids", array);
                data.put("folderid", folderId);
                json.put("data", data);
            } catch (JSONException e) {

                e.printStackTrace();
            }

        }
        return json.toString();
    }

    @Override
    public String getTag() {
        return "movefile";
    }

}
