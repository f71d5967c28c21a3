package com.unicom.wocloud.sapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallavio.org.json.me.JSONArray;
import com.gallavio.org.json.me.JSONException;
import com.gallavio.org.json.me.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The org.json.me behaviour the SAPI layer rests on: request bodies nest objects and arrays,
 * answers are read back through nested objects, and a missing or mistyped field is a
 * JSONException of this package (which the callers catch).
 */
@RunWith(RobolectricTestRunner.class)
public class SapiJsonTest {

    @Test
    public void requestBodiesNestAndAnswersReadBack() throws Exception {
        JSONArray ids = new JSONArray();
        ids.put("7").put(8L);
        JSONObject data = new JSONObject();
        data.put("ids", ids);
        data.put("limit", 50);
        JSONObject body = new JSONObject();
        body.put("data", data);

        JSONObject read = new JSONObject(body.toString());
        JSONArray readIds = read.getJSONObject("data").getJSONArray("ids");
        assertEquals(2, readIds.length());
        assertEquals("7", readIds.getString(0));
        assertEquals(8L, readIds.getLong(1));
        assertEquals(50, read.getJSONObject("data").getInt("limit"));
        assertTrue(read.getJSONObject("data").get("ids") instanceof JSONArray);
    }

    @Test
    public void errorAnswerIsReadAndMissingFieldsThrowThisPackagesException() throws Exception {
        JSONObject answer = new JSONObject(
                "{\"error\":{\"code\":\"SEC-1002\",\"message\":\"A session is already open\"}}");
        assertTrue(answer.has("error"));
        assertFalse(answer.has("data"));
        JSONObject error = answer.getJSONObject("error");
        assertEquals("SEC-1002", error.getString("code"));
        try {
            error.getString("cause");
            fail("a missing field must throw");
        } catch (JSONException expected) {
            // the callers leave the field null
        }
        try {
            answer.getJSONObject("data");
            fail("a missing object must throw");
        } catch (JSONException expected) {
            // getDataFromResponse turns this into SAPI_EXCEPTION_UNKNOWN
        }
        try {
            new JSONObject("<html>busy</html>");
            fail("text that isn't JSON must throw");
        } catch (JSONException expected) {
            // query() hands it on to its caller
        }
    }
}
