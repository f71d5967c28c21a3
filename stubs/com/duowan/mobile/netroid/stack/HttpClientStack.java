package com.duowan.mobile.netroid.stack;

import com.android.volley.Header;
import com.android.volley.toolbox.HttpResponse;
import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.Request;

import org.apache.http.HttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * HTTP over Apache HttpClient (served), handed on to Volley's HttpClientStack (served).
 */
public class HttpClientStack implements HttpStack {

    private final String userAgent;
    private final com.android.volley.toolbox.HttpClientStack stack =
            new com.android.volley.toolbox.HttpClientStack(new DefaultHttpClient());

    public HttpClientStack(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public HttpResponse performRequest(Request<?> request) throws IOException, AuthFailureError {
        org.apache.http.HttpResponse response;
        try {
            response = stack.performRequest(new VolleyRequest(request, userAgent),
                    Collections.<String, String>emptyMap());
        } catch (com.android.volley.AuthFailureError e) {
            throw new AuthFailureError(e.getMessage());
        }
        List<Header> headers = new ArrayList<Header>();
        for (org.apache.http.Header h : response.getAllHeaders()) {
            headers.add(new Header(h.getName(), h.getValue()));
        }
        int status = response.getStatusLine().getStatusCode();
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return new HttpResponse(status, headers);
        }
        return new HttpResponse(status, headers, (int) entity.getContentLength(), entity.getContent());
    }
}
