package com.sina.weibo.sdk.auth;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo SDK (not served by any registry): a Weibo access token read from the JSON
 * the app stored ({"access_token": ..., "expires_in": seconds}). It is valid while it has a token
 * and has not expired.
 */
public class Oauth2AccessToken {

    private String token = "";
    private long expiresAt;

    public static Oauth2AccessToken parseAccessToken(String json) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (json == null) {
            return accessToken;
        }
        try {
            JSONObject object = new JSONObject(json);
            accessToken.token = object.optString("access_token", "");
            long expiresIn = object.optLong("expires_in", 0L);
            accessToken.expiresAt = expiresIn > 0 ? System.currentTimeMillis() + expiresIn * 1000L : 0L;
        } catch (JSONException e) {
            accessToken.token = "";
        }
        return accessToken;
    }

    public boolean isSessionValid() {
        return token.length() > 0 && (expiresAt == 0L || System.currentTimeMillis() < expiresAt);
    }

    public String getToken() {
        return token;
    }
}
