package com.duowan.mobile.netroid.stack;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.DefaultRetryPolicy;
import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.Request;

import java.util.Map;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * Shows a Netroid request to Volley's HTTP stacks (served), which do the exchange: method, URL,
 * headers (with the user agent), body, body type and timeout. Volley's own dispatching is not
 * used, so the parse and delivery steps are never reached.
 */
class VolleyRequest extends com.android.volley.Request<Void> {

    private final Request<?> request;
    private final String userAgent;

    VolleyRequest(Request<?> request, String userAgent) {
        super(request.getMethod(), request.getUrl(), null);
        this.request = request;
        this.userAgent = userAgent;
        setRetryPolicy(new DefaultRetryPolicy(request.getTimeoutMs(), 0, 1f));
        setShouldCache(false);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = request.getHeaders();
        if (userAgent != null && header(headers, "User-Agent") == null) {
            headers.put("User-Agent", userAgent);
        }
        return headers;
    }

    @Override
    public byte[] getBody() throws com.android.volley.AuthFailureError {
        try {
            return request.getBody();
        } catch (AuthFailureError e) {
            throw new com.android.volley.AuthFailureError(e.getMessage());
        }
    }

    /** The request's own Content-Type header wins over its default body type. */
    @Override
    public String getBodyContentType() {
        String type = header(request.getHeaders(), "Content-Type");
        return type != null ? type : request.getBodyContentType();
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        throw new UnsupportedOperationException("only the HTTP exchange is handed to Volley");
    }

    @Override
    protected void deliverResponse(Void response) {
        throw new UnsupportedOperationException("only the HTTP exchange is handed to Volley");
    }

    private static String header(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }
}
