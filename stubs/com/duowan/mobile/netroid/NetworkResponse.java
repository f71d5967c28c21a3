package com.duowan.mobile.netroid;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Part of a small working replacement for the Netroid HTTP library (not served by any registry).
 * The status, body and body charset of an answer, from the network, the cache or a request that
 * performs itself.
 */
public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    public final String charset;

    public NetworkResponse(int statusCode, byte[] data, String charset) {
        this.statusCode = statusCode;
        this.data = data;
        this.charset = charset;
    }

    public NetworkResponse(byte[] data, String charset) {
        this(200, data, charset);
    }

    /** Reads the stream to its end (and closes it) as the body of a 200 answer. */
    public NetworkResponse(InputStream in, String charset) throws IOException {
        this(200, readAll(in), charset);
    }

    static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
