package com.duowan.mobile.netroid.stack;

import com.android.volley.toolbox.HttpResponse;
import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.Request;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Collections;

import javax.net.ssl.SSLSocketFactory;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * HTTP over HttpURLConnection, handed on to Volley's HurlStack (served).
 */
public class HurlStack implements HttpStack {

    private final String userAgent;
    private final com.android.volley.toolbox.HurlStack stack;

    public HurlStack(String userAgent, SSLSocketFactory sslSocketFactory) {
        this.userAgent = userAgent;
        this.stack = new com.android.volley.toolbox.HurlStack(null, sslSocketFactory) {
            /** An answer without a body (such as a bare 401) reads as empty. */
            @Override
            protected InputStream createInputStream(com.android.volley.Request<?> request,
                                                    HttpURLConnection connection) {
                InputStream in;
                try {
                    in = connection.getInputStream();
                } catch (IOException e) {
                    in = connection.getErrorStream();
                }
                return in != null ? in : new ByteArrayInputStream(new byte[0]);
            }
        };
    }

    @Override
    public HttpResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        try {
            return stack.executeRequest(new VolleyRequest(request, userAgent),
                    Collections.<String, String>emptyMap());
        } catch (com.android.volley.AuthFailureError e) {
            throw new AuthFailureError(e.getMessage());
        }
    }
}
