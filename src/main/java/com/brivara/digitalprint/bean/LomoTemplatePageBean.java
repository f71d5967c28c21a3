/*
 * Holds one template page taken from JSON: a background image object, a text object and an array
 * of user images. The background getters read backimg, w and h from the background object on each
 * call and return "" or 0 when a key is missing. The text getter and setter read and write
 * textvalue inside the held pText object.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brivara.digitalprint.network.PPtakeCallService;

public class LomoTemplatePageBean {
    private JSONObject backgroundImg;
    private JSONObject pText;
    private JSONArray userImgs;

    public JSONObject getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(JSONObject backgroundImg) {
        this.backgroundImg = backgroundImg;
    }
    
    // Substitutes the relative background path into the server address placeholder.
    public String getBackgroundImgUrl()
    {
        String url="";
        try
        {
            // Every occurrence of "HttpReq" in the servlet address is replaced by the backimg
            // value. If backimg is missing, the method returns "".
            url=PPtakeCallService.getServletUrl().replace("HttpReq", backgroundImg.getString("backimg"));
        } catch( JSONException e )
        {
            e.printStackTrace( );
        }
        return url;
    }
    
    public int getBackgroundWidth()
    {
        int w=0;
        try
        {
            // A missing or non-numeric w is printed and reported as 0, which looks the same to
            // callers as a zero width.
            w=backgroundImg.getInt("w");
        }
        catch( JSONException e )
        {
            e.printStackTrace( );
        }
        return w;
    }
    
    
    public int getBackgroundHeight()
    {
        int h=0;
        try
        {
            h=backgroundImg.getInt("h");
        }
        catch( JSONException e )
        {
            e.printStackTrace( );
        }
        return h;
    }
    
    

    public JSONObject getPText() {
        return pText;
    }

    public void setPText(JSONObject ptext) {
        this.pText = ptext;
    }

    public String getPTextValue() {
        String temp = "";
        try
        {
            temp = pText.getString("textvalue");
        } catch( JSONException e )
        {
            e.printStackTrace( );
        }
        return temp;
    }

    public void setPTextValue(String value) {

        try
        {
            // Changes pText in place, so a JSONObject taken earlier from getPText shows the new
            // value too.
            pText.put("textvalue", value);
        } catch( JSONException e )
        {
            e.printStackTrace( );
        }
    }

    public JSONArray getUserImgs() {
        return userImgs;
    }

    public void setUserImgs(JSONArray userImgs) {
        this.userImgs = userImgs;
    }

    public LomoTemplatePageBean() {
    }

    public LomoTemplatePageBean(JSONObject jsonObject) {
        // Each part is parsed from text into a new object. At the first missing key the error is
        // printed, and that part and every part after it stay null; for example, a missing ptext
        // leaves both pText and userImgs null.
        try {
            this.backgroundImg = new JSONObject(jsonObject
                    .getString("backgroundimg"));
            this.pText = new JSONObject(jsonObject.getString("ptext"));
            this.userImgs = new JSONArray(jsonObject.getString("userimgs"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
