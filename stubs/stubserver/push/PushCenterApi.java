package stubserver.push;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the push center's HTTP API (part of the push server stand-in, see PushServer).
 * Form POSTs to .../api/setTag, deleteTag, bindClientAlias, unbindClientAlias, statusReport and
 * clientRuntimeInfoReport (gzip body) are checked as the SDK signs them (MD5 of the sorted
 * key=value pairs with appSecret added, joined by '&') and answered with {retCode, retMessage}.
 * /admin/send?target=client|tag|alias&to=...&content=...[&title=...][&type=0|1] sends a message
 * (a notification may add &activity=... to open and &url=...&url_title=... for its extras),
 * /admin/clients lists the clients.
 */
class PushCenterApi implements HttpHandler {

    private final PushServer server;
    private final HttpServer http;

    PushCenterApi(PushServer server, int port) throws IOException {
        this.server = server;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this);
        http.start();
    }

    int getPort() {
        return http.getAddress().getPort();
    }

    void stop() {
        http.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = readAll(new GZIPInputStream(new java.io.ByteArrayInputStream(body)));
            }
            Map<String, String> params = parseForm(query == null ? "" : query);
            params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            if (path.startsWith("/admin/")) {
                admin(exchange, path.substring(7), params);
            } else if (path.contains("api/")) {
                String api = path.substring(path.lastIndexOf("api/") + 4);
                int code = api(api, params);
                PushServer.log("api/%s %s -> %d", api, params.get("clientId"), code);
                reply(exchange, "{\"retCode\":" + code + ",\"retMessage\":" + PushServer.json(message(code)) + "}");
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
        } finally {
            exchange.close();
        }
    }

    private int api(String api, Map<String, String> params) {
        String appKey = params.get("appKey");
        String secret = server.getSecret(appKey);
        if (secret == null) return PushServer.APP_KEY_INVALID;
        if (!sign(secret, params).equals(params.get("sign"))) return PushServer.SIGN_INVALID;
        long timestamp = parseLong(params.get("timestamp"));
        long validTime = parseLong(params.get("validTime"));
        if (timestamp + validTime * 1000 < System.currentTimeMillis()) return PushServer.REQUEST_EXPIRED;
        String clientId = params.get("clientId");
        if (api.equals("clientRuntimeInfoReport")) {
            server.addRuntimeReport(params);
            return PushServer.OK;
        }
        if (!server.hasClient(clientId)) return PushServer.CLIENT_UNKNOWN;
        if (api.equals("setTag")) return server.setTag(clientId, params.get("tag"), true);
        if (api.equals("deleteTag")) return server.setTag(clientId, params.get("tag"), false);
        if (api.equals("bindClientAlias")) return server.bindAlias(clientId, params.get("alias"));
        if (api.equals("unbindClientAlias")) return server.bindAlias(clientId, null);
        if (api.equals("statusReport")) {
            server.addStatusReport(params);
            return PushServer.OK;
        }
        return 404;
    }

    /** The sign as the SDK computes it: every parameter but sign, plus appSecret, sorted by key. */
    static String sign(String secret, Map<String, String> params) {
        Map<String, String> sorted = new TreeMap<String, String>(params);
        sorted.remove("sign");
        sorted.put("appSecret", secret);
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            sb.append('&').append(entry.getKey()).append('=').append(entry.getValue());
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(sb.substring(1).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void admin(HttpExchange exchange, String command, Map<String, String> params) throws IOException {
        if (command.equals("send")) {
            String type = params.get("type");
            List<String> ids = server.send(params.get("target"), params.get("to"), type == null ? 1 : Integer.parseInt(type),
                    params.containsKey("title") ? params.get("title") : "WoPush", params.get("content"),
                    params.get("activity"), params.get("url"), params.get("url_title"));
            StringBuilder json = new StringBuilder("{\"retCode\":0,\"messageIds\":[");
            for (int i = 0; i < ids.size(); i++) json.append(i > 0 ? "," : "").append(PushServer.json(ids.get(i)));
            reply(exchange, json.append("]}").toString());
        } else if (command.equals("clients")) {
            reply(exchange, server.describe());
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    private static String message(int code) {
        switch (code) {
        case PushServer.OK: return "success";
        case PushServer.CLIENT_UNKNOWN: return "client unknown";
        case PushServer.APP_KEY_INVALID: return "app key invalid";
        case PushServer.SIGN_INVALID: return "sign invalid";
        case PushServer.REQUEST_EXPIRED: return "request expired";
        default: return "unknown api";
        }
    }

    private static void reply(HttpExchange exchange, String text) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
