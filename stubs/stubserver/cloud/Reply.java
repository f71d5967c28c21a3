/*
 * Part of the stand-in for the app's cloud server (see CloudServer): one HTTP answer, built while
 * the store is locked and sent after the lock is released.
 */
package stubserver.cloud;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

final class Reply {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private byte[] body;
    private File file;
    private long offset;
    private long length;

    private Reply(int status) {
        this.status = status;
    }

    /** 200 with the envelope {"data":{...}}; a response_time is added when the data has none. */
    static Reply data(Map<String, Object> data) {
        if (!data.containsKey("response_time")) {
            data.put("response_time", String.valueOf(Store.now() / 1000));
        }
        return json(200, map("data", data));
    }

    /** 200 with the object itself as the body (the calls whose result is not wrapped). */
    static Reply json(int status, Object body) {
        Reply r = new Reply(status);
        r.body = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        r.headers.put("Content-Type", "application/json;charset=UTF-8");
        return r;
    }

    /** The error body the app reads: {"err_code":..., "err_message":...}. */
    static Reply error(int status, String code, String message) {
        return json(status, map("err_code", code, "err_message", message));
    }

    static Reply status(int status) {
        return new Reply(status);
    }

    static Reply none() {
        return new Reply(204);
    }

    static Reply bytes(String type, byte[] b) {
        Reply r = new Reply(200);
        r.body = b;
        r.headers.put("Content-Type", type);
        return r;
    }

    /** Sends length bytes of f from offset (a 206 when the offset is not 0). */
    static Reply file(File f, long offset, String type) {
        long size = f.length();
        Reply r = new Reply(offset > 0 ? 206 : 200);
        r.file = f;
        r.offset = offset;
        r.length = Math.max(0, size - offset);
        r.headers.put("Content-Type", type);
        if (offset > 0) {
            r.headers.put("Content-Range", "bytes " + offset + "-" + (size - 1) + "/" + size);
        }
        return r;
    }

    Reply header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    void send(HttpExchange ex) throws IOException {
        for (Map.Entry<String, String> h : headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        long n = file != null ? length : body != null ? body.length : 0;
        ex.sendResponseHeaders(status, n == 0 ? -1 : n);
        if (n == 0) {
            ex.close();
            return;
        }
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
                return;
            }
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                in.seek(offset);
                byte[] buf = new byte[64 * 1024];
                long left = length;
                while (left > 0) {
                    int k = in.read(buf, 0, (int) Math.min(buf.length, left));
                    if (k < 0) {
                        break;
                    }
                    out.write(buf, 0, k);
                    left -= k;
                }
            }
        }
    }
}
