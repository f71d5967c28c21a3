/*
 * Holds one template's description taken from JSON: page and image counts, x and y rates and
 * minimum points, a template address, a nested TempInfo object and the template ID. Every value
 * except TempInfo stays a string, and the class has no conversion back to JSON.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class LomoTemplateInfoBean {
    /**
     * No field has a default, so any field not set stays null.
     */
    private String pageNum;
    private String xRate;
    private String yRate;
    private String xMinpt;
    private String yMinpt;

    private String imgNum;
    private String tempUrl;
    private JSONObject tempInfo;
    private String templateID;

    public String getPageNum() {
        return pageNum;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    public String getXRate() {
        return xRate;
    }

    public void setXRate(String xRate) {
        this.xRate = xRate;
    }

    public String getYRate() {
        return yRate;
    }

    public void setYRate(String yRate) {
        this.yRate = yRate;
    }

    public String getXMinpt() {
        return xMinpt;
    }

    public void setXMinpt(String xMinpt) {
        this.xMinpt = xMinpt;
    }

    public String getYMinpt() {
        return yMinpt;
    }

    public void setYMinpt(String yMinpt) {
        this.yMinpt = yMinpt;
    }

    public String getImgNum() {
        return imgNum;
    }

    public void setImgNum(String imgNum) {
        this.imgNum = imgNum;
    }

    public String getTempUrl() {
        return tempUrl;
    }

    public void setTempUrl(String tempUrl) {
        this.tempUrl = tempUrl;
    }

    public JSONObject getTempInfo() {
        return tempInfo;
    }

    public void setTempInfo(JSONObject tempInfo) {
        this.tempInfo = tempInfo;
    }

    public String getTemplateID() {
        return templateID;
    }

    public void setTemplateID(String templateID) {
        this.templateID = templateID;
    }

    public LomoTemplateInfoBean() {
    }

    public LomoTemplateInfoBean(JSONObject jsonObject) {
        // Keys are case-sensitive and differ from the getter names; for example, Xrate feeds
        // getXRate. Reading stops at the first missing or bad key and every field after it stays
        // null. Without Tempurl, pageNum through yMinpt are set but tempUrl, tempInfo and
        // templateID stay null.
        try {
            this.pageNum = jsonObject.getString("PageNum");
            this.imgNum = jsonObject.getString("ImgNum");
            this.xRate = jsonObject.getString("Xrate");
            this.yRate = jsonObject.getString("Yrate");
            this.xMinpt = jsonObject.getString("Xminpt");
            this.yMinpt = jsonObject.getString("Yminpt");
            this.tempUrl = jsonObject.getString("Tempurl");
            // TempInfo is read as text and parsed into a new JSONObject, so the value must hold a
            // JSON object. The bean keeps this new object, not the one inside the response.
            this.tempInfo = new JSONObject(jsonObject.getString("TempInfo"));
            this.templateID = jsonObject.getString("TemplateID");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
