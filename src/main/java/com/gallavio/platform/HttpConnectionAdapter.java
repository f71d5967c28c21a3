package com.gallavio.platform;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An HTTP exchange in the framework's form: set the request up, execute it with an optional body,
 * then read the answer. Handed on to java.net.HttpURLConnection.
 */
public class HttpConnectionAdapter {

    public static final int HTTP_OK = HttpURLConnection.HTTP_OK;
    public static final int HTTP_PARTIAL = HttpURLConnection.HTTP_PARTIAL;
    public static final int HTTP_UNAUTHORIZED = HttpURLConnection.HTTP_UNAUTHORIZED;
    public static final int HTTP_FORBIDDEN = HttpURLConnection.HTTP_FORBIDDEN;
    public static final int HTTP_NOT_FOUND = HttpURLConnection.HTTP_NOT_FOUND;
    public static final int HTTP_NOT_IMPLEMENTED = HttpURLConnection.HTTP_NOT_IMPLEMENTED;

    /**
     * 64 * 1024 = 65536 bytes. A known body length above this is streamed instead of held whole in
     * memory.
     */
    private static final long STREAM_THRESHOLD = 64 * 1024;

    private final HttpURLConnection conn;
    /**
     * -1 means no chunked mode. Only a size above 0 turns it on, and only for a body of unknown
     * length.
     */
    private int chunkSize = -1;
    /**
     * Once set, setRequestProperty is ignored, since HttpURLConnection refuses new headers after
     * it has connected.
     */
    private boolean executed;

    private HttpConnectionAdapter(String url) throws IOException {
        conn = (HttpURLConnection) new URL(url).openConnection();
        // No cached answers: every execute reaches the server.
        conn.setUseCaches(false);
    }

    public static HttpConnectionAdapter open(String url) throws IOException {
        return new HttpConnectionAdapter(url);
    }

    public void setRequestMethod(String method) throws IOException {
        conn.setRequestMethod(method);
    }

    public void setRequestProperty(String key, String value) {
        if (!executed) {
            conn.setRequestProperty(key, value);
        }
    }

    public void setConnectTimeout(int millis) {
        conn.setConnectTimeout(millis);
    }

    public void setReadTimeout(int millis) {
        conn.setReadTimeout(millis);
    }

    /** Taken into account when the next execute sends a body of unknown length. */
    public void setChunkedStreamingMode(int chunkSize) throws IOException {
        this.chunkSize = chunkSize;
    }

    /**
     * Sends the request, with the body read from is (length bytes, or up to its end when length
     * is negative) when is isn't null. A body up to STREAM_THRESHOLD bytes is buffered, so that
     * the answer of a refused authentication (401) can still be read; a larger one is streamed.
     */
    public void execute(InputStream is, long length) throws IOException {
        if (is != null) {
            conn.setDoOutput(true);
            // For example, 100000 bytes are sent as they are read. A body of 65536 bytes or fewer,
            // or of unknown length with no chunk size, is buffered first.
            if (length > STREAM_THRESHOLD) {
                conn.setFixedLengthStreamingMode(length);
            } else if (length < 0 && chunkSize > 0) {
                conn.setChunkedStreamingMode(chunkSize);
            }
            OutputStream os = conn.getOutputStream();
            try {
                byte[] buffer = new byte[4096];
                // A negative length reads is to its end. Otherwise at most length bytes are sent,
                // or fewer if is ends first.
                long left = length < 0 ? Long.MAX_VALUE : length;
                int n;
                // The min keeps each read within both the buffer and the bytes left, so the int
                // cast never overflows.
                while (left > 0 && (n = is.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                    os.write(buffer, 0, n);
                    left -= n;
                }
            } finally {
                // Closing completes the body, and runs even when reading is throws.
                os.close();
            }
        } else {
            // Without a body this only connects; the answer is read by getResponseCode or
            // openInputStream.
            conn.connect();
        }
        executed = true;
    }

    public int getResponseCode() throws IOException {
        return conn.getResponseCode();
    }

    /** The answer's body; for an error status, the error body (empty when there is none). */
    public InputStream openInputStream() throws IOException {
        // getInputStream throws for a status of 400 or more, so the error stream is read instead.
        if (conn.getResponseCode() >= 400) {
            InputStream es = conn.getErrorStream();
            // getErrorStream may give null. The empty stream spares callers a null check.
            return es != null ? es : new java.io.ByteArrayInputStream(new byte[0]);
        }
        return conn.getInputStream();
    }

    /** The answer's Content-Length, -1 when it isn't known. */
    public int getLength() {
        return conn.getContentLength();
    }

    public String getHeaderField(String key) {
        return conn.getHeaderField(key);
    }

    /**
     * Index 0 may be the status line, whose key is null.
     */
    public String getHeaderFieldKey(int index) {
        return conn.getHeaderFieldKey(index);
    }

    public void close() throws IOException {
        conn.disconnect();
    }
}
