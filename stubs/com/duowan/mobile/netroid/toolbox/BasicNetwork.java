package com.duowan.mobile.netroid.toolbox;

import com.android.volley.toolbox.HttpResponse;
import com.duowan.mobile.netroid.AuthFailureError;
import com.duowan.mobile.netroid.NetroidError;
import com.duowan.mobile.netroid.Network;
import com.duowan.mobile.netroid.NetworkResponse;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.stack.HttpStack;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.List;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * Sends a request through an HTTP stack. A 2xx answer is returned; any other status fails with
 * the answer attached. Timeouts are retried as "timeout", and 401/403 as "auth" (the request's
 * listener may fix its credentials in onRetrySync first), while the retry policy allows.
 */
public class BasicNetwork implements Network {

    private final HttpStack stack;
    private final String defaultCharset;

    public BasicNetwork(HttpStack stack, String defaultCharset) {
        this.stack = stack;
        this.defaultCharset = defaultCharset;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws NetroidError {
        while (true) {
            NetroidError failure;
            String reason;
            try {
                HttpResponse httpResponse = stack.performRequest(request);
                List<com.android.volley.Header> headers = httpResponse.getHeaders();
                request.deliverResponseHeaders(toApacheHeaders(headers));
                int status = httpResponse.getStatusCode();
                byte[] data = new byte[0];
                InputStream content = httpResponse.getContent();
                if (content != null) {
                    data = request.handleResponseBody(status, content, httpResponse.getContentLength());
                }
                NetworkResponse response = new NetworkResponse(status, data, charsetOf(headers));
                if (status == 401 || status == 403) {
                    failure = new AuthFailureError(response);
                    reason = "auth";
                } else if (status < 200 || status > 299) {
                    throw new NetroidError(response);
                } else {
                    return response;
                }
            } catch (AuthFailureError e) {
                failure = e;
                reason = "auth";
            } catch (SocketTimeoutException e) {
                failure = new NetroidError(e);
                reason = "timeout";
            } catch (IOException e) {
                throw new NetroidError(e);
            }
            request.getRetryPolicy().retry(failure);
            if (!request.deliverRetry(reason)) {
                throw failure;
            }
        }
    }

    private String charsetOf(List<com.android.volley.Header> headers) {
        for (com.android.volley.Header header : headers) {
            if ("Content-Type".equalsIgnoreCase(header.getName())) {
                for (String part : header.getValue().split(";")) {
                    String[] pair = part.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                        return pair[1].trim().replace("\"", "");
                    }
                }
            }
        }
        return defaultCharset;
    }

    private static Header[] toApacheHeaders(List<com.android.volley.Header> headers) {
        Header[] result = new Header[headers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new BasicHeader(headers.get(i).getName(), headers.get(i).getValue());
        }
        return result;
    }
}
