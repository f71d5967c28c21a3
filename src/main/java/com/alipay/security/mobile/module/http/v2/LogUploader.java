/*
 * Sends one JSON string to a fixed address by HTTP POST and reports success as a boolean, turning
 * every exception into false.
 */
package com.alipay.security.mobile.module.http.v2;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a log report as JSON to the given address.
 */
public class LogUploader {
    private final String url;

    public LogUploader(String url) {
        this.url = url;
    }

    /**
     * True only when the server answers 200.
     */
    public boolean upload(String json) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Both timeouts are 15 seconds, so a stalled server makes upload return false instead
            // of blocking the caller.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            // Any status other than 200 counts as failure, including other 2xx codes such as 201.
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
