/*
 * Stand-in for the print shop's server (the module com.brivara.digitalprint), which can't be had:
 * a small working replacement on the JDK's HTTP server. It serves the one servlet
 * <base>/print/HttpReq: SMPM envelopes (Message) answered from the catalogue file (Catalogue) and
 * from what each user did (Shop: carts, addresses, coupons, orders), and multipart picture
 * uploads, kept under the data folder. Under <base>/print/ it also serves the catalogue's pictures
 * (plain one-colour placeholders of the catalogue's sizes), the uploaded pictures, product pages
 * and the delivery tracking page. Payment never goes through here: an order waits unpaid until the
 * pay service reports it (a test's markPaid), except an order with nothing to pay, which the shop
 * reports itself (PayNotifyReq).
 *
 * Start: PrintServer <loopback port> <data folder> [catalogue file]. Tests start it in-process with
 * start(0, dir).
 */
package stubserver.print;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class PrintServer {

    /** The catalogue shipped beside this file, read from the project folder. */
    public static final String CATALOGUE = "stubs/stubserver/print/catalogue.json";
    private static final String ROOT = "/print/";

    private final Shop shop;
    private final HttpServer http;
    private final ExecutorService pool;

    private PrintServer(int port, File dataDir, File catalogue) throws IOException {
        shop = new Shop(Catalogue.load(catalogue), dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "print-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext(ROOT, this::serve);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2 || args.length > 3) {
            System.err.println("usage: PrintServer <port> <data folder> [catalogue file]");
            System.exit(2);
        }
        File catalogue = new File(args.length == 3 ? args[2] : CATALOGUE);
        PrintServer s = start(Integer.parseInt(args[0]), new File(args[1]), catalogue);
        System.out.println("[print server] listening on http://127.0.0.1:" + s.port() + ROOT + "HttpReq , data in "
                + args[1]);
    }

    /** Starts a server on the loopback port (0: any free port) with the shipped catalogue. */
    public static PrintServer start(int port, File dataDir) throws IOException {
        return start(port, dataDir, new File(CATALOGUE));
    }

    public static PrintServer start(int port, File dataDir, File catalogue) throws IOException {
        PrintServer s = new PrintServer(port, dataDir, catalogue);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** What the pay service would report for a paid order: it moves on to production. */
    public void markPaid(String orderNo) {
        synchronized (shop) {
            shop.markPaid(orderNo, "pay-" + orderNo);
        }
    }

    /** The state of one of a user's orders (待付款, 待发货, 待收货, 已关闭), or null. */
    public String orderStatus(String userId, String orderNo) {
        synchronized (shop) {
            return shop.orderStatus(userId, orderNo);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "text/plain; charset=UTF-8";
        byte[] body;
        String path = ex.getRequestURI().getPath().substring(ROOT.length());
        String what = ex.getRequestMethod() + " " + path;
        try {
            if ("HttpReq".equals(path) && "POST".equals(ex.getRequestMethod())) {
                byte[] request = readAll(ex.getRequestBody());
                String contentType = ex.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    Multipart form = Multipart.parse(contentType, request);
                    synchronized (shop) {
                        body = shop.upload(form, base(ex)).getBytes(StandardCharsets.UTF_8);
                    }
                    type = "application/json; charset=UTF-8";
                    what += " (upload)";
                } else {
                    Message m = Message.parse(new String(request, StandardCharsets.UTF_8));
                    what += " " + m.type;
                    String answer;
                    synchronized (shop) {
                        answer = shop.handle(m, base(ex));
                    }
                    body = answer.getBytes(StandardCharsets.UTF_8);
                    type = "text/xml; charset=UTF-8";
                }
            } else if ("GET".equals(ex.getRequestMethod())) {
                Shop.File file;
                synchronized (shop) {
                    file = shop.file(path, query(ex), base(ex));
                }
                if (file == null) {
                    status = 404;
                    body = ("no such file: " + path).getBytes(StandardCharsets.UTF_8);
                } else {
                    type = file.type;
                    body = file.bytes;
                }
            } else {
                status = 405;
                body = "only POST to HttpReq and GET of files".getBytes(StandardCharsets.UTF_8);
            }
        } catch (Message.BadMessage | Multipart.BadForm e) {
            status = 400;
            body = e.getMessage().getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        System.out.println("[print server] " + what + " -> " + status);
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            ex.close();
        }
    }

    /** The address the client used for this server, e.g. http://127.0.0.1:8080, for absolute links. */
    private static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
