/*
 * Requests pixel data for pictures by id, sending the ids as {"ids":[...]} in the id parameter of
 * the media/bpicture pixel action. For example, ids [5, 9] give id={"ids":[5,9]}.
 */
package com.unicom.wocloud.request;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 获取指定id的图片
 * 
 */
public class ImageGetPixelRequest extends BaseRequest {

    public static final String TAG = "imageGetPixel";

    public ImageGetPixelRequest(List<Integer> ids) {
        super();
        try {
            JSONArray array = new JSONArray(ids);
            JSONObject json = new JSONObject();
            json.put("ids", array);
            Vector<String> vcParams = new Vector<String>();
            vcParams.addElement("id=" + json.toString().trim());
            // Set inside the try, so if the JSON step throws, mUrl is left as the base constructor
            // had it.
            mUrl = createUrl("media/bpicture", "pixel", vcParams);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public String getTag() {
        return TAG;
    }
}
