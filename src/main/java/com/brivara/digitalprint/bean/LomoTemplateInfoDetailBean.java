/*
 * Wraps a template's pages array, parsing it from the "pages" key of a JSONObject and writing it
 * back under the same key.
 */
package com.brivara.digitalprint.bean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LomoTemplateInfoDetailBean {
    private JSONArray pages;

    public JSONArray getPages() {
        return pages;
    }

    public void setPages(JSONArray pages) {
        this.pages = pages;
    }

    public LomoTemplateInfoDetailBean() {
    }

    public LomoTemplateInfoDetailBean(JSONObject jsonObject) {
        try {
            // The value is read as text and parsed, so it must hold a JSON array. On failure the
            // error is printed and pages stays null.
            this.pages = new JSONArray(jsonObject.getString("pages"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            // Puts the JSONArray itself rather than its text, so the output nests the array.
            object.put("pages", pages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;

    }
}
