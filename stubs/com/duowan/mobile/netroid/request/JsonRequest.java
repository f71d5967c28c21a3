package com.duowan.mobile.netroid.request;

import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.Request;

import java.nio.charset.Charset;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * A request whose body is a JSON text sent as UTF-8; a subclass reads the answer.
 */
public abstract class JsonRequest<T> extends Request<T> {

    private final String requestBody;

    public JsonRequest(int method, String url, String requestBody, Listener<T> listener) {
        super(method, url, listener);
        this.requestBody = requestBody;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        return requestBody == null ? null : requestBody.getBytes(Charset.forName("UTF-8"));
    }
}
