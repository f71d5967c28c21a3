/*
 * Holds md5, response time, cookie, uuid and auth token strings, each with a getter and setter. An
 * object can be built empty and filled field by field, or built in one step with the five-argument
 * constructor.
 */
package com.evberia.wocloud.android.lib.pojos.users;

public class GetMD5Result {
    private String md5;
    private String response_time;
    private String Cookie;
    private String uuid;
    private String authToken;

    public GetMD5Result() {
    }

    /**
     * All five parameters are strings, so passing them out of order still compiles; the order is
     * md5, response time, cookie, uuid, then auth token.
     */
    public GetMD5Result(String md5, String response_time, String cookie, String uuid, String authToken) {
        this.md5 = md5;
        this.response_time = response_time;
        this.Cookie = cookie;
        this.uuid = uuid;
        this.authToken = authToken;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getResponse_time() {
        return response_time;
    }

    /**
     * This setter does not follow the getter's name; there is no setResponse_time, so code writing
     * this value must call setResponseTime.
     */
    public void setResponseTime(String response_time) {
        this.response_time = response_time;
    }

    public String getCookie() {
        return Cookie;
    }

    public void setCookie(String cookie) {
        Cookie = cookie;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
