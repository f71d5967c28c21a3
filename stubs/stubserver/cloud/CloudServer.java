/*
 * Stand-in for the app's cloud server, which can't be had: a small working replacement on the
 * JDK's HTTP server. It answers the REST calls of the app's Retrofit layer
 * (com.evberia.wocloud.android.lib) under <root>/v4/, the V3 calls under <root>/sapi/ and the
 * start-page call under <root>/woadmin/, with the envelope {"data":...}, headers, cookies and
 * status codes that layer expects. What a client stores is what it gets back: users, folders and
 * files (bytes under the data folder), groups and their shares, share links, the privacy space,
 * orders (never paid unless a test says so). Captchas are made here and printed in the log. It
 * also serves the VIP privileges page that the app shows in a web screen, under <root>/webclient/.
 *
 * Start: CloudServer <loopback port> <data folder>. Tests start it in-process with start(0, dir).
 */
package stubserver.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CloudServer {

    interface Handler {
        Reply handle(Call c) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] pattern;
        final boolean signedIn;
        final Handler handler;

        Route(String method, String pattern, boolean signedIn, Handler handler) {
            this.method = method;
            this.pattern = pattern.split("/");
            this.signedIn = signedIn;
            this.handler = handler;
        }

        boolean matches(Call c) {
            if (!method.equals(c.method) || pattern.length != c.segments.length) {
                return false;
            }
            c.vars.clear();
            for (int i = 0; i < pattern.length; i++) {
                if (pattern[i].startsWith("{")) {
                    c.vars.put(pattern[i].substring(1, pattern[i].length() - 1), c.segments[i]);
                } else if (!pattern[i].equals(c.segments[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();

    private CloudServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        new UserRoutes(store).register(this);
        new FileRoutes(store).register(this);
        new GroupRoutes(store).register(this);
        new PrivacyRoutes(store).register(this);
        new MiscRoutes(store).register(this);
        new PrintPayRoutes(store).register(this);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: CloudServer <port> <data folder>");
            System.exit(2);
        }
        CloudServer s = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("[cloud server] listening on http://127.0.0.1:" + s.port() + "/ , data in " + args[1]);
    }

    /** Starts a server on the loopback port (0: any free port), keeping file bytes in dataDir. */
    public static CloudServer start(int port, File dataDir) throws IOException {
        CloudServer s = new CloudServer(port, dataDir);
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

    /** The last captcha this server made (image or SMS), as it printed it. */
    public String lastCaptcha() {
        synchronized (store) {
            return store.lastCaptcha;
        }
    }

    /** The captcha held for a key: an image session id or pkey, or the mobile/mail an SMS code went to. */
    public String captcha(String key) {
        synchronized (store) {
            return store.captchas.get(key);
        }
    }

    /** The client version that clients/infos reports (default 0.0.0), whether it is forced, and its apk. */
    public void setClientRelease(String version, boolean forced, byte[] apk) {
        synchronized (store) {
            store.clientVersion = version;
            store.clientStatus = forced ? "Y" : "N";
            store.clientApk = apk;
        }
    }

    /** Adds a banner of the files tab (activity/banners). */
    public void addBanner(String title, String imageUrl, String targetUrl) {
        synchronized (store) {
            store.banners.add(Reply.map("title", title, "img_url", imageUrl, "url", targetUrl));
        }
    }

    /** Adds a campaign of the discover tab (lotteryactivity/...). */
    public void addCampaign(String title, String content, String imageUrl, String targetUrl) {
        synchronized (store) {
            store.campaigns.add(Reply.map("sno", store.newId(), "title", title, "content", content,
                    "image", imageUrl, "url", targetUrl, "number", "0"));
        }
    }

    /** Sets the start-page ad (woadmin/restapi/v3/loadingpage). */
    public void setStartAd(String version, String imageUrl, String targetUrl) {
        synchronized (store) {
            List<String> images = new ArrayList<>();
            images.add(imageUrl);
            store.startAd = Reply.map("version", version, "adUrl", targetUrl, "imgUrls", images);
        }
    }

    /** Payment never completes by itself; only a test may mark an order paid (its package then applies). */
    public void markPaid(String orderId) {
        synchronized (store) {
            Store.Order o = store.orders.get(orderId);
            if (o == null) {
                throw new IllegalArgumentException("no order " + orderId);
            }
            if (o.comboid == null) {
                o.paid = true; // a print-shop order (PrintPayRoutes)
            } else {
                MiscRoutes.paid(store, o);
            }
        }
    }

    /** The user name a TV device token was granted to (devicetoken/grant), or null. */
    public String tvLoginUser(String deviceToken) {
        synchronized (store) {
            String id = store.tvGrants.get(deviceToken);
            return id == null ? null : store.users.get(id).name;
        }
    }

    /** A call that needs the access-token header of a signed-in user (401 otherwise). */
    void on(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, true, h));
    }

    /** A call open before sign-in. */
    void open(String method, String pattern, Handler h) {
        routes.add(new Route(method, pattern, false, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        String what = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
        try {
            Call c = new Call(ex);
            synchronized (store) {
                reply = route(c);
            }
        } catch (Fail f) {
            reply = Reply.error(f.status, f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.error(500, "MED-2001", String.valueOf(e));
        }
        System.out.println("[cloud server] " + what + " -> " + reply.status);
        try {
            reply.send(ex);
        } catch (IOException gone) {
            // the client went away (a paused transfer): nothing to answer
        } finally {
            ex.close();
        }
    }

    private Reply route(Call c) throws Exception {
        for (Route r : routes) {
            if (r.matches(c)) {
                if (r.signedIn) {
                    signIn(c);
                }
                return r.handler.handle(c);
            }
        }
        return Reply.error(404, "MED-2001", "no such call: " + c.method + " " + String.join("/", c.segments));
    }

    private void signIn(Call c) {
        c.token = c.header("access-token");
        if (c.token.isEmpty()) {
            c.token = c.q("access-token");
        }
        String[] t = store.tokens.get(c.token);
        if (t == null) {
            throw new Fail(401, "MED-4000", "access token is missing or out of date");
        }
        c.user = store.users.get(t[0]);
    }
}
