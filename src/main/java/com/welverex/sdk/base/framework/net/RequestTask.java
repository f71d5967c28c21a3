/*
 * Sends a URL-encoded form over HttpURLConnection on a new thread. If an attempt fails with an I/O
 * error, it retries up to retryCount more times. It then posts the outcome to the main looper,
 * where deliver turns the JSON answer into a callback. run owns the retry loop and the hand-off,
 * exchange makes one round trip and throws on any status but 200, and deliver parses the answer.
 * The volatile cancelled flag is the only state shared by the caller's thread, the worker and the
 * main thread; it is checked before each attempt and again just before delivery.
 */
package com.welverex.sdk.base.framework.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.welverex.sdk.base.core.manager.BaseManager;
import com.welverex.sdk.base.framework.net.callback.ResultCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One form request, run off the main thread. Its answer is JSON {"code", "msg", "obj"}: code 0
 * reaches the callback as onSuccess(type, obj's text), any other code as onFailure(code, msg),
 * an HTTP error or an unreachable server as onFailure(CODE_NETWORK, ...), on the main thread. A
 * cancelled task reports nothing.
 */
public class RequestTask implements Runnable {
    /**
     * This code is reported for transport failures, non-200 statuses, bodies that are not JSON,
     * and answers whose code field is missing or not a number.
     */
    public static final int CODE_NETWORK = 100001;

    private final String url;
    private final Map<String, Object> params;
    private final Map<String, String> headers;
    private final int retryCount;
    private final HttpMethod method;
    private final int type;
    private final ResultCallback<Object> callback;
    /**
     * cancel writes this flag from any thread, while the worker and the main-thread runnable read
     * it, so it must be volatile.
     */
    private volatile boolean cancelled;

    @SuppressWarnings("unchecked")
    public RequestTask(String url, Map<String, Object> params, Map<String, String> headers, int retryCount,
                       HttpMethod method, int type, ResultCallback<?> callback) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.retryCount = retryCount;
        this.method = method;
        this.type = type;
        this.callback = (ResultCallback<Object>) callback;
    }

    public void execute() {
        // Each call runs the task on a new, unpooled thread.
        new Thread(this).start();
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    public void run() {
        String body = null;
        String error = null;
        // With retryCount 2, up to three attempts are made: i runs 0, 1, 2 and stops at the first
        // non-null body or on cancel. A negative retryCount makes no attempt, so the failure
        // carries a null error.
        for (int i = 0; i <= retryCount && body == null && !cancelled; i++) {
            try {
                body = exchange();
            } catch (IOException e) {
                // Only the last failure's text survives, and that is what onFailure receives.
                error = e.toString();
                if (BaseManager.debug) {
                    Log.w("RequestTask", url, e);
                }
            }
        }
        final String answer = body;
        final String failure = error;
        // Delivery moves to the main thread so callbacks may touch views; a cancel that arrives
        // after the loop but before this runnable runs still suppresses it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    deliver(answer, failure);
                }
            }
        });
    }

    private void deliver(String body, String error) {
        if (body == null) {
            callback.onFailure(CODE_NETWORK, error);
            return;
        }
        try {
            JSONObject json = new JSONObject(body);
            // A missing or non-numeric code falls back to CODE_NETWORK, so it is never taken for
            // success.
            int code = json.optInt("code", CODE_NETWORK);
            if (code == 0) {
                // obj arrives as text: an object or array comes in its JSON string form, and a
                // missing obj comes as an empty string.
                callback.onSuccess(type, json.optString("obj"));
            } else {
                callback.onFailure(code, json.optString("msg"));
            }
        } catch (Exception e) {
            // This catches the JSONException thrown when the body is not a JSON object.
            callback.onFailure(CODE_NETWORK, "bad answer: " + e);
        }
    }

    private String exchange() throws IOException {
        StringBuilder query = new StringBuilder();
        // For example, params {a=1, b=x y} become a=1&b=x+y, since URLEncoder turns spaces into
        // plus signs; pairs follow the map's iteration order.
        for (Map.Entry<String, Object> e : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        // An empty map gives a GET URL that ends in a bare '?'.
        String target = method == HttpMethod.GET ? url + "?" + query : url;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            // GET keeps the default request method; only POST enables output and writes the same
            // query as the body.
            if (method == HttpMethod.POST) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                OutputStream out = conn.getOutputStream();
                out.write(query.toString().getBytes("UTF-8"));
                out.close();
            }
            // Any status but 200 throws, so run retries it just as it would a dropped connection.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // The body is decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } finally {
            // The connection is disconnected even when the status check or the read throws.
            conn.disconnect();
        }
    }
}
