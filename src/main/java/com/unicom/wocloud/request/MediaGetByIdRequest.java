/*
 * Fetches media records by id. It turns each id string into a long, packs them as {"ids":[...]},
 * and targets the path "media/b" plus the type. For example, type "picture" and ids "7","8" give
 * media/bpicture with id={"ids":[7,8]}.
 */
package com.unicom.wocloud.request;

import com.unicom.wocloud.log.LogUtil;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据传入的类型和id获取文件
 */
public class MediaGetByIdRequest extends BaseRequest {

    public MediaGetByIdRequest(String type, String... pictureIds) {
        super();
        JSONObject jsonObject = new JSONObject();
        JSONArray idsArr;
        try {
            idsArr = new JSONArray();
            for (String id : pictureIds) {
                // Each id must parse as a long; Long.valueOf throws NumberFormatException, which
                // the JSONException handler below does not catch.
                idsArr.put(Long.valueOf(id));
            }

            jsonObject.put("ids", idsArr);

        } catch (JSONException e) {
            e.printStackTrace();

        }

        Vector<String> params = new Vector<String>();
        params.addElement("responsetime=" + true);
        String str = "id=" + jsonObject.toString().trim();
        LogUtil.d("xxc", "MediaGetByIdRequest str=" + str);
        params.addElement(str);
        mUrl = createUrl("media/b" + type, "get", params);

    }

    @Override
    public String getTag() {
        return "MediaGetByIdRequest";
    }

}
