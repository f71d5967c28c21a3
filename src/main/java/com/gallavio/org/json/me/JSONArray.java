/*
 * Wraps an org.json array behind this package's API: reads wrap nested org.json values in this
 * package's JSONObject and JSONArray, writes unwrap them, and each org.json JSONException is
 * rethrown as the package's checked JSONException.
 */
package com.gallavio.org.json.me;

/**
 * A JSON array with the org.json API, handed on to the platform's org.json like JSONObject.
 */
public class JSONArray {

    /**
     * Package-visible so that JSONObject.unwrap can hand this inner array to org.json when the
     * array is nested in an object.
     */
    final org.json.JSONArray json;

    public JSONArray() {
        json = new org.json.JSONArray();
    }

    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public int length() {
        return json.length();
    }

    public Object get(int index) throws JSONException {
        try {
            return JSONObject.wrap(json.get(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(int index) throws JSONException {
        try {
            return json.getString(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public long getLong(int index) throws JSONException {
        try {
            return json.getLong(index);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(int index) throws JSONException {
        try {
            return new JSONObject(json.getJSONObject(index));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    /**
     * The value goes through JSONObject.unwrap, so a nested wrapper is stored as its own inner
     * org.json value, the same one and not a copy.
     */
    public JSONArray put(Object value) {
        json.put(JSONObject.unwrap(value));
        return this;
    }

    public JSONArray put(long value) {
        json.put(value);
        return this;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
