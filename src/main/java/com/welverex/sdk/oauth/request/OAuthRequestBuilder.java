package com.welverex.sdk.oauth.request;

import android.content.Context;

import com.welverex.sdk.base.framework.net.HttpMethod;
import com.welverex.sdk.base.framework.net.RequestTask;
import com.welverex.sdk.base.framework.util.crypto.Md5Crypto;
import com.welverex.sdk.oauth.config.OAuthConfig;
import com.welverex.sdk.oauth.handler.OAuthTimeoutListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the login's requests; their outcomes go to the listener.
 */
public class OAuthRequestBuilder {
    public final String host = OAuthConfig.HOST;
    /** What the request's unikey is made from: the app, the login type and the time. */
    public final String uniKeySource;
    private final Context context;
    private final int type;
    private final OAuthTimeoutListener<?> listener;

    public OAuthRequestBuilder(Context context, int type, OAuthTimeoutListener<?> listener) {
        this.context = context;
        this.type = type;
        this.listener = listener;
        // Read once per builder, so all its requests share it. For example, package "a.b", type 2
        // and time 5000 give "a.b25000".
        this.uniKeySource = context.getPackageName() + type + System.currentTimeMillis();
    }

    /**
     * A new mutable list on each call, to be filled with unikey parameter names.
     */
    public static List<String> NEW_LIST() {
        return new ArrayList<String>();
    }

    /**
     * A form body with the app's package and the login type; the connection is kept open for
     * further requests when keepAlive is set.
     */
    public Map<String, String> buildHeaders(boolean keepAlive) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        headers.put("Connection", keepAlive ? "keep-alive" : "close");
        headers.put("pkg", context.getPackageName());
        headers.put("type", String.valueOf(type));
        return headers;
    }

    /**
     * Adds "sign", the MD5 of name=value of the unikey parameters joined by '&amp;'.
     */
    public RequestTask build(String host, String path, TreeMap<String, Object> params, Map<String, String> headers,
                             List<String> unikeyParams, int retryCount, HttpMethod method) {
        StringBuilder signSource = new StringBuilder();
        for (String name : unikeyParams) {
            if (signSource.length() > 0) {
                signSource.append('&');
            }
            // Order follows unikeyParams, not the map, and a missing name appends "null". For
            // example, [a, b] with a=1 and b=2 gives "a=1&b=2".
            signSource.append(name).append('=').append(params.get(name));
        }
        // Written into the caller's map, so a second build on the same map replaces the earlier
        // sign.
        params.put("sign", Md5Crypto.encrypt(signSource.toString()));
        return new RequestTask(host + path, params, headers, retryCount, method, type, listener);
    }
}
