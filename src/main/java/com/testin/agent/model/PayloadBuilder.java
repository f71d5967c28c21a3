package com.testin.agent.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON envelope of one upload: its type, time and content.
 */
public class PayloadBuilder {
    private final JSONObject payload = new JSONObject();

    /**
     * org.json's put with a null value removes the key, so a null type or content is left out of
     * the payload.
     */
    public PayloadBuilder(String type, long time) {
        try {
            payload.put("type", type);
            payload.put("time", time);
        } catch (JSONException ignore) {
        }
    }

    public void setContent(JSONObject content) {
        try {
            // Calling this again replaces the earlier content.
            payload.put("content", content);
        } catch (JSONException ignore) {
        }
    }

    public String build() {
        return payload.toString();
    }
}
