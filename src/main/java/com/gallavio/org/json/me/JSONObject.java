/*
 * Holds one org.json object and exposes it only through this package's types. Values leaving it go
 * through wrap, which turns nested org.json objects and arrays into new wrappers around them, and
 * values entering go through unwrap, which does the reverse. Every org.json JSONException is
 * rethrown as the package's checked JSONException with the same message and cause.
 */
package com.gallavio.org.json.me;

import java.util.Iterator;

/**
 * A JSON object with the org.json API. Parsing and writing are handed on to the platform's
 * org.json; values read back are wrapped again in this package's types.
 */
public class JSONObject {

    final org.json.JSONObject json;

    public JSONObject() {
        json = new org.json.JSONObject();
    }

    public JSONObject(String source) throws JSONException {
        try {
            json = new org.json.JSONObject(source);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    /**
     * A new wrapper is made on each call around the same org.json value, so two gets of one key
     * give distinct wrappers over one shared object; every other value, null included, passes
     * through unchanged.
     */
    static Object wrap(Object value) {
        if (value instanceof org.json.JSONObject) {
            return new JSONObject((org.json.JSONObject) value);
        }
        if (value instanceof org.json.JSONArray) {
            return new JSONArray((org.json.JSONArray) value);
        }
        return value;
    }

    /**
     * Returns the wrapper's own inner org.json value, not a copy, so later changes made through
     * that wrapper show in the container it was put into.
     */
    static Object unwrap(Object value) {
        if (value instanceof JSONObject) {
            return ((JSONObject) value).json;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).json;
        }
        return value;
    }

    public Object get(String key) throws JSONException {
        try {
            return wrap(json.get(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public String getString(String key) throws JSONException {
        try {
            return json.getString(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public int getInt(String key) throws JSONException {
        try {
            return json.getInt(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public long getLong(String key) throws JSONException {
        try {
            return json.getLong(key);
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONObject getJSONObject(String key) throws JSONException {
        try {
            return new JSONObject(json.getJSONObject(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public JSONArray getJSONArray(String key) throws JSONException {
        try {
            return new JSONArray(json.getJSONArray(key));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
    }

    public boolean has(String key) {
        return json.has(key);
    }

    public boolean isNull(String key) {
        return json.isNull(key);
    }

    public Iterator keys() {
        return json.keys();
    }

    public int length() {
        return json.length();
    }

    public JSONObject put(String key, Object value) throws JSONException {
        try {
            json.put(key, unwrap(value));
        } catch (org.json.JSONException e) {
            throw new JSONException(e);
        }
        return this;
    }

    /**
     * Boxes the value and goes through put(String, Object), so every put shares that method's
     * unwrapping and exception handling.
     */
    public JSONObject put(String key, int value) throws JSONException {
        return put(key, Integer.valueOf(value));
    }

    public JSONObject put(String key, long value) throws JSONException {
        return put(key, Long.valueOf(value));
    }

    public JSONObject put(String key, boolean value) throws JSONException {
        return put(key, Boolean.valueOf(value));
    }

    /**
     * The removed value comes back wrapped as get would wrap it; a missing key gives null, because
     * org.json returns null and wrap passes null through.
     */
    public Object remove(String key) {
        return wrap(json.remove(key));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
