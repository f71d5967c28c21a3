package stubserver.push;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the operator's push servers (the real ones can't be had): the route server, the
 * push connection server and, through PushCenterApi, the push center's HTTP API, all in memory.
 *
 * The TCP port speaks the line protocol of the stand-in native library (stubs/native/wopush.c):
 * QUERY answers with this server as the only push node; REGISTER gives a client id; LOGIN puts a
 * client online on the connection and hands it the messages held while it was offline (a client
 * id issued before a restart of the stand-in is taken as it is); LOGOUT
 * takes it offline; HEARTBEAT is answered with PONG. Messages are sent to a client id, a tag or
 * an alias, from the console, from the HTTP path /admin/send, or from a test through send().
 *
 * Start: java stubserver.push.PushServer [--port 5556] [--http 8088] [--app KEY:SECRET ...]
 * Without --app, the app key and secret are read from src/main/AndroidManifest.xml
 * (meta-data PUSH_APP_KEY and PUSH_APP_SECRET).
 */
public class PushServer {

    static final int OK = 0;
    static final int CLIENT_UNKNOWN = 1000;
    static final int APP_KEY_INVALID = 1001;
    static final int CLIENT_EXISTS = 1002;
    static final int SIGN_INVALID = 1003;
    static final int REQUEST_EXPIRED = 1005;

    static final int HEARTBEAT_INTERVAL = 240;

    static class Client {
        String clientId;
        String appKey;
        String packageName;
        Connection online;
        String alias;
        final Set<String> tags = new LinkedHashSet<String>();
        final List<String> held = new ArrayList<String>();
    }

    /** One TCP connection of the push client. */
    class Connection implements Runnable {
        final Socket socket;
        final OutputStream out;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void write(String line) {
            try {
                out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    handle(this, line);
                }
            } catch (IOException ignored) {
            } finally {
                close();
                dropConnection(this);
            }
        }
    }

    private final Map<String, String> apps = new LinkedHashMap<String, String>();
    private final Map<String, Client> clients = new LinkedHashMap<String, Client>();
    private final List<Map<String, String>> statusReports = new ArrayList<Map<String, String>>();
    private final List<Map<String, String>> runtimeReports = new ArrayList<Map<String, String>>();
    private final AtomicLong sequence = new AtomicLong();
    private ServerSocket serverSocket;
    private PushCenterApi centerApi;

    public synchronized void addApp(String appKey, String appSecret) {
        apps.put(appKey, appSecret);
    }

    synchronized String getSecret(String appKey) {
        return apps.get(appKey);
    }

    /** Starts the TCP server and the HTTP API on loopback; port 0 picks a free port. */
    public void start(int port, int httpPort) throws IOException {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        centerApi = new PushCenterApi(this, httpPort);
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!serverSocket.isClosed()) {
                    try {
                        Socket socket = serverSocket.accept();
                        Thread thread = new Thread(new Connection(socket), "push-connection");
                        thread.setDaemon(true);
                        thread.start();
                    } catch (IOException ignored) {
                    }
                }
            }
        }, "push-acceptor");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public int getHttpPort() {
        return centerApi.getPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        centerApi.stop();
        List<Connection> open = new ArrayList<Connection>();
        synchronized (this) {
            for (Client client : clients.values()) {
                if (client.online != null) open.add(client.online);
            }
        }
        for (Connection connection : open) connection.close();
    }

    // ---------- the TCP protocol ----------

    void handle(Connection connection, String line) {
        String[] parts = line.split("\t", -1);
        String command = parts[0];
        String seq = parts.length > 1 ? parts[1] : "0";
        Map<String, String> f = fields(parts);
        if (command.equals("QUERY")) {
            String host = connection.socket.getLocalAddress().getHostAddress();
            connection.write(frame("RESULT", seq, "code", "0", "ttl", "600",
                    "server", host + ":" + getPort() + ":" + getPort() + ":" + HEARTBEAT_INTERVAL));
        } else if (command.equals("REGISTER")) {
            String[] result = register(f.get("appKey"), f.get("appSecret"), f.get("clientToken"), f.get("packageName"));
            connection.write(result[1] == null ? frame("RESULT", seq, "code", result[0])
                    : frame("RESULT", seq, "code", result[0], "clientId", result[1]));
        } else if (command.equals("LOGIN")) {
            List<String> held = new ArrayList<String>();
            int code = login(connection, f.get("appKey"), f.get("appSecret"), f.get("clientId"), held);
            connection.write(frame("RESULT", seq, "code", String.valueOf(code)));
            for (String message : held) connection.write(message);
        } else if (command.equals("LOGOUT")) {
            connection.write(frame("RESULT", seq, "code", String.valueOf(logout(f.get("clientId")))));
        } else if (command.equals("HEARTBEAT")) {
            connection.write("PONG\t" + seq);
        }
    }

    private synchronized String[] register(String appKey, String appSecret, String token, String packageName) {
        if (!apps.containsKey(appKey)) return new String[] { String.valueOf(APP_KEY_INVALID), null };
        if (!apps.get(appKey).equals(appSecret)) return new String[] { String.valueOf(SIGN_INVALID), null };
        String clientId = clientIdFor(appKey, token);
        Client client = clients.get(clientId);
        if (client != null) return new String[] { String.valueOf(CLIENT_EXISTS), clientId };
        client = new Client();
        client.clientId = clientId;
        client.appKey = appKey;
        client.packageName = packageName;
        clients.put(clientId, client);
        log("registered %s (app %s, package %s)", clientId, appKey, packageName);
        return new String[] { String.valueOf(OK), clientId };
    }

    /** The client id of an app on an installation: 24 upper-case hex digits. */
    static String clientIdFor(String appKey, String token) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest((appKey + ":" + token).getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 12; i++) id.append(String.format("%02X", hash[i] & 0xff));
            return id.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized int login(Connection connection, String appKey, String appSecret, String clientId, List<String> held) {
        if (!apps.containsKey(appKey)) return APP_KEY_INVALID;
        if (!apps.get(appKey).equals(appSecret)) return SIGN_INVALID;
        Client client = clients.get(clientId);
        if (client == null && clientId != null && clientId.length() == 24) {
            // issued before this stand-in restarted: its state is in memory only
            client = new Client();
            client.clientId = clientId;
            client.appKey = appKey;
            clients.put(clientId, client);
        }
        if (client == null || !client.appKey.equals(appKey)) return CLIENT_UNKNOWN;
        client.online = connection;
        held.addAll(client.held);
        client.held.clear();
        log("%s online", clientId);
        return OK;
    }

    private synchronized int logout(String clientId) {
        Client client = clients.get(clientId);
        if (client == null) return CLIENT_UNKNOWN;
        client.online = null;
        log("%s offline", clientId);
        return OK;
    }

    private synchronized void dropConnection(Connection connection) {
        for (Client client : clients.values()) {
            if (client.online == connection) client.online = null;
        }
    }

    // ---------- what the push center API changes ----------

    synchronized int setTag(String clientId, String tag, boolean add) {
        Client client = clients.get(clientId);
        if (client == null) return CLIENT_UNKNOWN;
        if (add) client.tags.add(tag);
        else client.tags.remove(tag);
        log("%s tags %s", clientId, client.tags);
        return OK;
    }

    /** An alias names one client of an app: binding it moves it from any other client. */
    synchronized int bindAlias(String clientId, String alias) {
        Client client = clients.get(clientId);
        if (client == null) return CLIENT_UNKNOWN;
        for (Client other : clients.values()) {
            if (other.appKey.equals(client.appKey) && alias != null && alias.equals(other.alias)) other.alias = null;
        }
        client.alias = alias;
        log("%s alias %s", clientId, alias);
        return OK;
    }

    synchronized boolean hasClient(String clientId) {
        return clients.containsKey(clientId);
    }

    synchronized void addStatusReport(Map<String, String> params) {
        statusReports.add(params);
    }

    synchronized void addRuntimeReport(Map<String, String> params) {
        runtimeReports.add(params);
    }

    // ---------- sending ----------

    /**
     * Sends a message to a client id, a tag or an alias ("client", "tag", "alias"). Type 1 is
     * passed through to the app, type 0 shows as a notification. Clients that are offline get it
     * at their next login. Returns the message ids.
     */
    public List<String> send(String target, String to, int type, String title, String content) {
        return send(target, to, type, title, content, null, null, null);
    }

    /**
     * As above; a notification that names an activity opens it when clicked (payload.action,
     * actionType 2), and a url and its title go in the payload's extras ("url", "url_title").
     */
    public List<String> send(String target, String to, int type, String title, String content, String activity,
            String url, String urlTitle) {
        List<String> ids = new ArrayList<String>();
        List<Object[]> deliveries = new ArrayList<Object[]>();
        synchronized (this) {
            for (Client client : clients.values()) {
                boolean match = target.equals("client") ? client.clientId.equals(to)
                        : target.equals("tag") ? client.tags.contains(to)
                        : target.equals("alias") && to.equals(client.alias);
                if (!match) continue;
                long n = sequence.incrementAndGet();
                String messageId = "M" + System.currentTimeMillis() + "-" + n;
                String payload = "{\"title\":" + json(title) + ",\"content\":" + json(content)
                        + (activity == null ? "" : ",\"action\":{\"actionType\":2,\"activity\":" + json(activity) + "}")
                        + (url == null ? "" : ",\"extras\":{\"url\":" + json(url) + ",\"url_title\":"
                                + json(urlTitle == null ? "" : urlTitle) + "}") + "}";
                String line = frame("MESSAGE", "0", "messageId", messageId, "type", String.valueOf(type),
                        "appKey", client.appKey, "clientId", client.clientId, "content", payload,
                        "syncTime", String.valueOf(System.currentTimeMillis() * 1000 + n % 1000));
                if (client.online != null) deliveries.add(new Object[] { client.online, line });
                else client.held.add(line);
                ids.add(messageId);
                log("message %s to %s (%s)", messageId, client.clientId, client.online != null ? "sent" : "held");
            }
        }
        for (Object[] delivery : deliveries) ((Connection) delivery[0]).write((String) delivery[1]);
        return ids;
    }

    // ---------- what a person or a test can look at ----------

    public synchronized boolean isOnline(String clientId) {
        Client client = clients.get(clientId);
        return client != null && client.online != null;
    }

    public synchronized Set<String> getTags(String clientId) {
        Client client = clients.get(clientId);
        return client == null ? Collections.<String>emptySet() : new LinkedHashSet<String>(client.tags);
    }

    public synchronized String getAlias(String clientId) {
        Client client = clients.get(clientId);
        return client == null ? null : client.alias;
    }

    public synchronized List<Map<String, String>> getStatusReports() {
        return new ArrayList<Map<String, String>>(statusReports);
    }

    public synchronized String describe() {
        StringBuilder sb = new StringBuilder();
        for (Client c : clients.values()) {
            sb.append(String.format("%s app=%s package=%s %s tags=%s alias=%s held=%d%n", c.clientId, c.appKey,
                    c.packageName, c.online != null ? "online" : "offline", c.tags, c.alias, c.held.size()));
        }
        return sb.length() == 0 ? "no clients\n" : sb.toString();
    }

    // ---------- frames ----------

    static String frame(String command, String seq, String... keyValues) {
        StringBuilder sb = new StringBuilder(command).append('\t').append(seq);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            sb.append('\t').append(keyValues[i]).append('=').append(escape(keyValues[i + 1]));
        }
        return sb.toString();
    }

    static Map<String, String> fields(String[] parts) {
        Map<String, String> f = new LinkedHashMap<String, String>();
        for (int i = 2; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            if (eq > 0) f.put(parts[i].substring(0, eq), unescape(parts[i].substring(eq + 1)));
        }
        return f;
    }

    static String escape(String value) {
        return value.replace("%", "%25").replace("\t", "%09").replace("\r", "%0D").replace("\n", "%0A");
    }

    static String unescape(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '%' && i + 2 < value.length()) {
                sb.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    static String json(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    static void log(String format, Object... args) {
        System.out.println("[push] " + String.format(format, args));
    }

    // ---------- console ----------

    public static void main(String[] args) throws IOException {
        int port = 5556;
        int httpPort = 8088;
        PushServer server = new PushServer();
        boolean appGiven = false;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--http")) httpPort = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--app")) {
                String[] app = args[i + 1].split(":", 2);
                server.addApp(app[0], app[1]);
                appGiven = true;
            }
        }
        if (!appGiven) {
            String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
            server.addApp(metaData(manifest, "PUSH_APP_KEY"), metaData(manifest, "PUSH_APP_SECRET"));
        }
        server.start(port, httpPort);
        log("route and push connections on %s:%d, push center API on http://%s:%d/api/",
                InetAddress.getLoopbackAddress().getHostAddress(), server.getPort(),
                InetAddress.getLoopbackAddress().getHostAddress(), server.getHttpPort());
        log("commands: send client|tag|alias <to> <text> (pass-through), notify client|tag|alias <to> "
                + "[activity=<class>] [url=<url>] [url_title=<title>] <text>, list, quit");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 4);
            if (words[0].equals("quit")) break;
            if (words[0].equals("list")) {
                System.out.print(server.describe());
            } else if ((words[0].equals("send") || words[0].equals("notify")) && words.length == 4) {
                // a notification's activity to open and page to show come before its text
                Map<String, String> open = new LinkedHashMap<String, String>();
                Matcher option = Pattern.compile("(activity|url|url_title)=(\\S*)\\s+").matcher(words[3]);
                while (words[0].equals("notify") && option.lookingAt()) {
                    open.put(option.group(1), option.group(2));
                    option.region(option.end(), words[3].length());
                }
                List<String> ids = server.send(words[1], words[2], words[0].equals("send") ? 1 : 0, "WoPush",
                        words[3].substring(option.regionStart()), open.get("activity"), open.get("url"), open.get("url_title"));
                log("%d message(s)", ids.size());
            } else if (!line.trim().isEmpty()) {
                log("unknown command");
            }
        }
        server.stop();
        System.exit(0);
    }

    private static String metaData(String manifest, String name) {
        Matcher m = Pattern.compile("android:name=\"" + name + "\"\\s+android:value=\"([^\"]*)\"").matcher(manifest);
        if (!m.find()) throw new IllegalArgumentException("meta-data " + name + " not found; give --app KEY:SECRET");
        return m.group(1);
    }
}
