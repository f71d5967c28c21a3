/*
 * Part of the stand-in for the app's cloud server (see CloudServer): everything it holds. State
 * lives in memory; the bytes of uploaded files lie under the data folder (blobs/<md5>, parts/<id>).
 * Callers lock the store while they read or change it.
 */
package stubserver.cloud;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Store {

    static final String ROOT = "-1";

    final File dataDir;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100001;

    final Map<String, User> users = new LinkedHashMap<>();
    /** access token -> {userid, device id given at login} */
    final Map<String, String[]> tokens = new HashMap<>();
    /** users/md5 uuid -> {salt, session id}; each is used by one login */
    final Map<String, String[]> logins = new HashMap<>();
    /** captcha key (image session, pkey, mobile or mail) -> code */
    final Map<String, String> captchas = new HashMap<>();
    String lastCaptcha;
    final Map<String, Item> items = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, Share> shares = new LinkedHashMap<>();
    /** face id -> owner id (user or group) */
    final Map<String, String> faces = new HashMap<>();
    final Map<String, String> privacyTokens = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<String, List<String>> links = new HashMap<>();
    final Map<String, String> tvGrants = new HashMap<>();
    final List<Map<String, Object>> banners = new ArrayList<>();
    final List<Map<String, Object>> campaigns = new ArrayList<>();
    Map<String, Object> startAd;
    String clientVersion = "0.0.0";
    String clientStatus = "N";
    byte[] clientApk;

    Store(File dataDir) {
        this.dataDir = dataDir;
        new File(dataDir, "blobs").mkdirs();
        new File(dataDir, "parts").mkdirs();
        new File(dataDir, "faces").mkdirs();
    }

    static final class User {
        String id, name, mobile = "", mail = "", password, nickname = "", province = "", city = "";
        String created, faceid = "", deviceid = "", vip = "0", privacyPassword, privacyFolder;
        boolean topspeedUsed, convergeVip;
        /** Wrong privacy passwords in a row; at PrivacyRoutes.PRIVACY_TRIES the space is locked until its password is reset. */
        int privacyFails;
        final List<Map<String, Object>> convergePayments = new ArrayList<>();
        /** The end of each VIP level paid for, in epoch seconds, by level. */
        final Map<String, Long> vipThru = new TreeMap<>();
    }

    /** A folder or a file of one user. Times are milliseconds of this server's clock. */
    static final class Item {
        String id, owner, name, parent, ftype, deviceid = "", md5 = "", groupid = "";
        boolean folder, complete, deleted, favourite;
        long size, held, created, modified, shown;
        String imgWidth = "", imgHeight = "";
    }

    static final class Group {
        String id, owner, name, type, faceid = "", deviceid = "";
        long created, modified;
        boolean deleted;
        /** member id -> when joined; and member id -> when left (or the group was deleted) */
        final Map<String, Long> members = new LinkedHashMap<>();
        final Map<String, Long> left = new HashMap<>();
    }

    static final class Share {
        String id, group, fileid, owner;
        long created, removed;
    }

    static final class Order {
        String id, user, comboid, subject, fee;
        boolean paid;
    }

    // ---- ids, times, randomness

    String newId() {
        return String.valueOf(nextId++);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    /**
     * Real wall-clock time. new Date() is used rather than System.currentTimeMillis() so that the
     * server keeps real time when it runs inside a Robolectric test, whose instrumentation swaps
     * the latter for the test's fake clock.
     */
    static long now() {
        return new Date().getTime();
    }

    /**
     * The server's other time stamps: yyyyMMddHHmmss; a lastmod, an answer's response_time and a
     * shared file's date are in seconds, as the app reads them.
     */
    static String stamp(long ms) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms));
    }

    /**
     * The millisecond a "since" (an answer's response_time, in seconds) starts at; "0", "" or
     * unreadable mean the beginning.
     */
    static long since(String s) {
        try {
            return Long.parseLong(s) * 1000;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- captchas: made here, printed in the log for a person to type, read by tests

    String makeCaptcha(String key, String what) {
        // the screens take six-digit SMS codes; picture codes have four
        String code = what.startsWith("SMS") ? String.valueOf(100000 + random.nextInt(900000))
                : String.valueOf(1000 + random.nextInt(9000));
        captchas.put(key, code);
        lastCaptcha = code;
        System.out.println("[cloud server] captcha " + code + " (" + what + " for " + key + ")");
        return code;
    }

    /** True when code is the captcha held for key; a matching captcha is used up. */
    boolean takeCaptcha(String key, String code) {
        String held = captchas.get(key);
        if (held != null && held.equalsIgnoreCase(code.trim())) {
            captchas.remove(key);
            return true;
        }
        return false;
    }

    /** A picture code is good for one try. */
    void checkPicture(String session, String code) {
        if (code.isEmpty()) {
            throw Fail.of("MED-3024", "图形验证码不能为空");
        }
        if (!captchas.containsKey(session)) {
            throw Fail.of("MED-3005", "验证码已经失效");
        }
        if (!takeCaptcha(session, code)) {
            captchas.remove(session);
            throw Fail.of("MED-3018", "图形验证码错误");
        }
    }

    // ---- users

    User userByName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (name.equals(u.name) || name.equals(u.mobile) || name.equals(u.mail)) {
                return u;
            }
        }
        return null;
    }

    // ---- folders and files

    /** An item of the user, or a 400 MED-2001 when there is no such one. */
    Item own(User u, String id) {
        Item it = items.get(id);
        if (it == null || it.deleted || !it.owner.equals(u.id)) {
            throw new Fail(400, "MED-2001", "文件或文件夹不存在: " + id);
        }
        return it;
    }

    /** A file the user may read: one of their own, or one shared in a group they belong to. */
    Item readable(User u, String id) {
        Item it = items.get(id);
        if (it != null && !it.deleted && !it.folder) {
            if (it.owner.equals(u.id)) {
                return it;
            }
            for (Share s : shares.values()) {
                Group g = groups.get(s.group);
                if (s.removed == 0 && s.fileid.equals(id) && !g.deleted && g.members.containsKey(u.id)) {
                    return it;
                }
            }
        }
        throw new Fail(400, "MED-0048", "文件已被删除: " + id);
    }

    List<Item> children(String owner, String parent) {
        List<Item> out = new ArrayList<>();
        for (Item it : items.values()) {
            if (!it.deleted && it.owner.equals(owner) && parent.equals(it.parent) && (it.folder || it.complete)) {
                out.add(it);
            }
        }
        return out;
    }

    /** Inside the privacy space (the folder of type H, or below it). */
    boolean inPrivacy(Item it) {
        for (Item p = it; p != null; p = items.get(p.parent)) {
            if (p.folder && "H".equals(p.ftype)) {
                return true;
            }
        }
        return false;
    }

    /** Shown in the user's normal lists and sync: not deleted, uploaded, not in the privacy space. */
    boolean visible(Item it) {
        return !it.deleted && (it.folder || it.complete) && !inPrivacy(it);
    }

    void delete(Item it, long when) {
        it.deleted = true;
        it.modified = when;
        if (it.folder) {
            for (Item child : new ArrayList<>(items.values())) {
                if (!child.deleted && it.id.equals(child.parent)) {
                    delete(child, when);
                }
            }
        }
    }

    Item newFolder(User u, String name, String parent, String ftype, String deviceid) {
        Item f = new Item();
        f.id = newId();
        f.owner = u.id;
        f.folder = true;
        f.name = name;
        f.parent = parent;
        f.ftype = ftype;
        f.deviceid = deviceid;
        f.created = f.modified = f.shown = now();
        items.put(f.id, f);
        return f;
    }

    /** A complete copy of a file for the user, in folder parent, holding the same bytes. */
    Item copyFile(Item src, User u, String parent) {
        Item f = new Item();
        f.id = newId();
        f.owner = u.id;
        f.name = src.name;
        f.parent = parent;
        f.ftype = src.ftype;
        f.deviceid = src.deviceid;
        f.md5 = src.md5;
        f.size = f.held = src.size;
        f.imgWidth = src.imgWidth;
        f.imgHeight = src.imgHeight;
        f.complete = true;
        f.created = f.modified = f.shown = now();
        items.put(f.id, f);
        return f;
    }

    long usedBytes(User u) {
        long used = 0;
        for (Item it : items.values()) {
            if (!it.deleted && !it.folder && it.owner.equals(u.id)) {
                used += it.size;
            }
        }
        return used;
    }

    File blob(String md5) {
        return new File(dataDir, "blobs/" + md5.toLowerCase());
    }

    File part(String id) {
        return new File(dataDir, "parts/" + id);
    }

    File bytesOf(Item f) {
        return f.complete ? blob(f.md5) : part(f.id);
    }

    static Map<String, Object> folderJson(Item f) {
        return Reply.map("id", f.id, "tenantid", "0", "appid", "0", "userid", f.owner, "name", f.name,
                "parentid", f.parent, "ftype", f.ftype, "lastmod", String.valueOf(f.modified / 1000),
                "inner_shared_status", "INNER_SHARED_INVALID", "deviceid", f.deviceid);
    }

    static Map<String, Object> fileJson(Item f) {
        return Reply.map("id", f.id, "userid", f.owner, "tenantid", "0", "appid", "0", "type", "1",
                "deviceid", f.deviceid, "pid", f.parent, "lastmod", String.valueOf(f.modified / 1000), "ctime", String.valueOf(f.created / 1000),
                "status", f.deleted ? "DELETED" : "NORMAL", "upload_status", f.complete ? "UPLOAD_COMPLETE" : "UPLOAD_PART",
                "encrypt_status", "NOENCRYPT", "mark_status", f.favourite ? "Y" : "N",
                "inner_shared_status", "INNER_SHARED_INVALID", "outer_shared_status", "WOCLOUD_INVALID",
                "true_name", f.name, "object_size", String.valueOf(f.size), "cttype", f.ftype,
                "storage_size", String.valueOf(f.size), "img_width", f.imgWidth, "img_height", f.imgHeight);
    }

    // ---- groups

    Group memberOf(User u, String groupId) {
        Group g = groups.get(groupId);
        if (g == null || g.deleted || !g.members.containsKey(u.id)) {
            throw new Fail(400, "SNS-0001", "群组不存在或您不在该群组中");
        }
        return g;
    }

    Map<String, Object> memberJson(User m) {
        return Reply.map("id", m.id, "userid", m.id, "nickname", m.nickname, "mobile", m.mobile,
                "mail", m.mail, "city", m.city, "ppoe", "", "faceid", m.faceid);
    }

    Map<String, Object> shareJson(Share s, String root) {
        Item f = items.get(s.fileid);
        User owner = users.get(s.owner);
        return Reply.map("id", s.id, "groupid", s.group, "fileid", s.fileid, "name", f.name,
                "size", String.valueOf(f.size), "date", String.valueOf(s.created / 1000), "ownerid", s.owner,
                "owner_name", owner.nickname.isEmpty() ? owner.name : owner.nickname, "permission", "R",
                "encrypt_status", "NOENCRYPT", "status", "NORMAL",
                "source_uri", root + "/v4/download/groups/members/" + s.owner + "/files/" + s.fileid + "/source",
                "url", root + "/v4/download/files/" + s.fileid + "/thumbnails?userid=" + s.owner);
    }

    Share share(User u, Group g, Item f) {
        Share s = new Share();
        s.id = newId();
        s.group = g.id;
        s.fileid = f.id;
        s.owner = u.id;
        s.created = now();
        shares.put(s.id, s);
        g.modified = s.created;
        return s;
    }

    /** The N (new), U (updated), D (deleted) and B lists of one kind in a change listing. */
    static Map<String, Object> changeLists() {
        return Reply.map("N", new ArrayList<String>(), "U", new ArrayList<String>(), "D", new ArrayList<String>(),
                "B", new ArrayList<String>());
    }

    // ---- hashing

    static String md5(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
            return hex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(byte[] b) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
