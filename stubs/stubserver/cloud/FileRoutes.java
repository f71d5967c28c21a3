/*
 * Part of the stand-in for the app's cloud server (see CloudServer): folders and files. Metadata,
 * instant upload when the same bytes are held, chunked upload (probe 308 + Range), ranged
 * download, thumbnails, the print shop's picture download, zip listings, move/copy/delete,
 * favourites, the medias/sync change lists, share links, play URLs and offline download.
 */
package stubserver.cloud;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class FileRoutes {

    private static final Pattern CHUNK = Pattern.compile("bytes\\s*(\\d+)-(\\d+)/(\\d+)");
    private static final Pattern FROM = Pattern.compile("(\\d+)-");
    /** medias/sync type codes and the change lists they fill. */
    private static final Map<String, String> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("208", "bfolder");
        KINDS.put("204", "bfile");
        KINDS.put("406", "group");
        KINDS.put("201", "bpicture");
        KINDS.put("202", "bvideo");
        KINDS.put("203", "bmusic");
        KINDS.put("207", "bsms");
        KINDS.put("205", "baddressbook");
    }

    private final Store store;

    FileRoutes(Store store) {
        this.store = store;
    }

    void register(CloudServer s) {
        s.on("POST", "folders", this::createFolder);
        s.on("POST", "folders/details/mult", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.Item f : details(c, c.list("folderids"))) {
                out.add(Store.folderJson(f));
            }
            return Reply.data(Reply.map("bfolders", out));
        });
        s.on("PUT", "folders/{id}/info", this::renameFolder);
        s.on("GET", "files", this::listFiles);
        s.on("POST", "files", this::createFileMeta);
        s.on("POST", "files/validate", this::validate);
        s.on("PUT", "files", this::renameFile);
        s.on("POST", "files/details/mult", c -> {
            List<Object> out = new ArrayList<>();
            for (Store.Item f : details(c, c.list("ids"))) {
                out.add(Store.fileJson(f));
            }
            return Reply.data(Reply.map("files", out));
        });
        s.on("GET", "files/counts", this::count);
        s.on("POST", "upload/files/{id}", this::upload);
        s.on("GET", "download/files/{id}", this::download);
        s.on("GET", "download/groups/members/{member}/files/{id}/source", this::download);
        s.open("GET", "download/files/{id}/thumbnails", c -> {
            Store.Item f = store.items.get(c.var("id"));
            if (f == null || f.deleted || !f.complete) {
                return Reply.error(404, "MED-0048", "文件不存在");
            }
            return UserRoutes.thumbnail(store.blob(f.md5), c.q("thumbnail"));
        });
        // the print shop's V3 picture download (action=download&id=, &thumbnail=WxH): it sends only the
        // host's print token ("woyun_notoken"), no session, so it is open as the thumbnails are
        s.open("GET", "media/bpicture", c -> {
            Store.Item f = store.items.get(c.q("id"));
            if (!"download".equals(c.q("action")) || f == null || f.deleted || !f.complete) {
                return Reply.error(404, "MED-0048", "文件不存在");
            }
            return c.q("thumbnail").isEmpty() ? Reply.file(store.blob(f.md5), 0, "image/jpeg")
                    : UserRoutes.thumbnail(store.blob(f.md5), c.q("thumbnail"));
        });
        s.on("GET", "files/{id}/zipfiles", this::zipListing);
        s.on("GET", "download/files/{id}/zipfiles", this::zipEntry);
        s.on("GET", "medias/sync", this::sync);
        s.on("PUT", "medias", c -> moveOrCopy(c, true));
        s.on("POST", "medias", c -> moveOrCopy(c, false));
        s.on("DELETE", "medias", c -> {
            long now = Store.now();
            for (String id : c.list("fileids")) {
                store.delete(store.own(c.user, id), now);
            }
            for (String id : c.list("folderids")) {
                store.delete(store.own(c.user, id), now);
            }
            return Reply.none();
        });
        s.on("POST", "media/bpicture", this::duplicate);
        s.on("POST", "favors", c -> favour(c, true));
        s.on("PUT", "favors", c -> favour(c, false));
        s.on("POST", "shared-files/links", this::createLink);
        s.open("GET", "shared-files/links/{code}", this::showLink);
        s.open("GET", "shared-files/links/{code}/files/{id}", c -> {
            Store.Item f = store.items.get(c.var("id"));
            if (!linked(c, f)) {
                throw Fail.of("OTS-1000", "分享链接中没有该文件");
            }
            return Reply.file(store.blob(f.md5), 0, "application/octet-stream");
        });
        s.on("GET", "vod/playurl", c -> {
            Store.Item f = store.readable(c.user, c.q("fileid"));
            return Reply.data(Reply.map("type", "6", "process", "100", "tips", "",
                    "url", c.root() + "/v4/download/files/" + f.id + "?access-token=" + c.token));
        });
        s.on("POST", "media/bfile", this::offlineDownload);
        s.on("GET", "thirdapp/folders", this::thirdAppFolders);
    }

    /**
     * The user's items of these ids, deleted ones too (with status DELETED): the app's sync asks
     * again for every id it was not answered, and learns of the deletion from the next change list.
     */
    private List<Store.Item> details(Call c, List<String> ids) {
        List<Store.Item> out = new ArrayList<>();
        for (String id : ids) {
            Store.Item f = store.items.get(id);
            if (f != null && f.owner.equals(c.user.id)) {
                out.add(f);
            }
        }
        return out;
    }

    // ---- folders

    private Reply createFolder(Call c) {
        String parent = c.str("parentid");
        if (parent.isEmpty()) {
            parent = Store.ROOT;
        }
        if (!Store.ROOT.equals(parent)) {
            store.own(c.user, parent);
        }
        if (c.str("name").isEmpty()) {
            throw Fail.of("MED-2001", "文件夹名不能为空");
        }
        Store.Item f = store.newFolder(c.user, c.str("name"), parent, c.str("ftype"), device(c));
        // the app dates a made or renamed folder by this response_time, in seconds as a lastmod
        Map<String, Object> data = Store.folderJson(f);
        data.put("response_time", String.valueOf(f.modified / 1000));
        return Reply.data(data);
    }

    private Reply renameFolder(Call c) {
        Store.Item f = store.own(c.user, c.var("id"));
        if (!f.folder || c.str("name").isEmpty()) {
            throw Fail.of("MED-2001", "无法重命名");
        }
        f.name = c.str("name");
        f.modified = Store.now();
        Map<String, Object> data = Store.folderJson(f);
        data.put("response_time", String.valueOf(f.modified / 1000));
        return Reply.data(data);
    }

    private String folderOf(Call c, String id) {
        if (id.isEmpty() || Store.ROOT.equals(id)) {
            return Store.ROOT;
        }
        Store.Item f = store.own(c.user, id);
        if (!f.folder) {
            throw Fail.of("MED-2001", "目标不是文件夹");
        }
        return f.id;
    }

    // ---- files

    private Reply listFiles(Call c) {
        List<Object> out = new ArrayList<>();
        for (Store.Item f : store.items.values()) {
            if (!f.folder && f.owner.equals(c.user.id) && store.visible(f)
                    && (c.q("type").isEmpty() || c.q("type").equals(f.ftype))) {
                out.add(Store.fileJson(f));
            }
        }
        return Reply.data(Reply.map("files", out));
    }

    private Reply count(Call c) {
        String folder = c.q("folder_id").isEmpty() ? Store.ROOT : c.q("folder_id");
        int n = 0;
        for (Store.Item f : store.children(c.user.id, folder)) {
            if (!f.folder && (c.q("type").isEmpty() || c.q("type").equals(f.ftype))) {
                n++;
            }
        }
        return Reply.data(Reply.map("count", String.valueOf(n)));
    }

    private Reply renameFile(Call c) {
        Store.Item f = store.own(c.user, c.q("fileid"));
        if (f.folder || c.q("name").isEmpty()) {
            throw Fail.of("MED-2001", "无法重命名");
        }
        f.name = c.q("name");
        f.modified = Store.now();
        return Reply.data(Reply.map("id", f.id));
    }

    /**
     * POST files (header type: 201 photo, 202 video, 203 music, 204 other, 205 contacts, 207 SMS):
     * a new file waiting for its bytes. ftype "0" says the server holds bytes with the same MD5
     * and asks for the MD5 of [pos, pos + length) of the client's file to prove it (files/validate).
     */
    private Reply createFileMeta(Call c) {
        Store.Item f = new Store.Item();
        f.id = store.newId();
        f.owner = c.user.id;
        f.name = c.str("name");
        f.parent = folderOf(c, c.str("folderid"));
        f.ftype = c.header("type").matches("20[1-57]") ? c.header("type") : "204";
        f.md5 = c.str("filemd5").toLowerCase();
        f.size = number(c.str("size"));
        f.imgWidth = c.str("img_width");
        f.imgHeight = c.str("img_height");
        f.groupid = c.str("groupid");
        f.deviceid = device(c);
        f.created = f.modified = Store.now();
        if (f.name.isEmpty()) {
            throw Fail.of("MED-2001", "文件名不能为空");
        }
        store.items.put(f.id, f);
        File held = f.md5.isEmpty() ? null : store.blob(f.md5);
        boolean same = held != null && held.isFile() && held.length() == f.size && f.size > 0;
        long length = same ? Math.min(f.size, 4096) : 0;
        long pos = same ? (f.size - length) / 2 : 0;
        return Reply.data(Reply.map("id", f.id, "pos", String.valueOf(pos), "length", String.valueOf(length),
                "ftype", same ? "0" : "1", "shareid", ""));
    }

    /** files/validate: ftype "2" when the held bytes match (the file is complete), "1" to upload. */
    private Reply validate(Call c) throws IOException {
        Store.Item f = store.own(c.user, c.str("fileid"));
        File held = store.blob(f.md5);
        long pos = number(c.str("pos"));
        long length = number(c.str("length"));
        boolean same = f.complete || (held.isFile() && held.length() == f.size
                && rangeMd5(held, pos, length).equalsIgnoreCase(c.str("rmd5")));
        if (same && !f.complete) {
            complete(f);
        }
        return Reply.data(Reply.map("ftype", same ? "2" : "1"));
    }

    /**
     * POST upload/files/{id}. Content-Range "0" is the probe: 308 with Range "0-<last byte held>"
     * ("0" when none). Content-Range "bytes a-b/total" stores a chunk at a: 204.
     */
    private Reply upload(Call c) throws IOException {
        Store.Item f = store.own(c.user, c.var("id"));
        Matcher m = CHUNK.matcher(c.header("Content-Range"));
        if (m.find()) {
            if (!f.complete) {
                long from = Long.parseLong(m.group(1));
                if (from > f.held) {
                    throw Fail.of("MED-2001", "上传位置不连续: " + from + " > " + f.held);
                }
                try (RandomAccessFile out = new RandomAccessFile(store.part(f.id), "rw")) {
                    out.seek(from);
                    out.write(c.body);
                }
                f.held = Math.max(f.held, from + c.body.length);
                if (f.held >= f.size) {
                    finish(f);
                }
            }
            return Reply.none();
        }
        if (!f.complete && f.held >= f.size) {
            finish(f);
        }
        long held = f.complete ? f.size : f.held;
        return Reply.status(308).header("Range", held == 0 ? "0" : "0-" + (held - 1));
    }

    /** All bytes are in: they become the blob of their MD5 (shared by every file with those bytes). */
    private void finish(Store.Item f) throws IOException {
        File part = store.part(f.id);
        if (!part.isFile()) {
            new FileOutputStream(part).close();
        }
        f.size = part.length();
        f.md5 = Store.md5(part);
        File blob = store.blob(f.md5);
        if (blob.isFile() || !part.renameTo(blob)) {
            part.delete();
        }
        complete(f);
    }

    private void complete(Store.Item f) {
        f.complete = true;
        f.held = f.size;
        f.modified = f.shown = Store.now();
        if ("201".equals(f.ftype) && (f.imgWidth.isEmpty() || "0".equals(f.imgWidth))) {
            int[] size = Images.size(store.blob(f.md5));
            if (size != null) {
                f.imgWidth = String.valueOf(size[0]);
                f.imgHeight = String.valueOf(size[1]);
            }
        }
        Store.Group g = store.groups.get(f.groupid);
        if (g != null && !g.deleted && g.members.containsKey(f.owner)) {
            store.share(store.users.get(f.owner), g, f);
        }
    }

    /** Download of a file or group file; header range "bytes N-" resumes at N (206). */
    private Reply download(Call c) {
        Store.Item f = store.readable(c.user, c.var("id"));
        if (!f.complete) {
            throw Fail.of("MED-0048", "文件未上传完成");
        }
        Matcher m = FROM.matcher(c.header("range"));
        long from = m.find() ? Long.parseLong(m.group(1)) : 0;
        return Reply.file(store.blob(f.md5), Math.min(from, f.size), "application/octet-stream");
    }

    // ---- zip files

    /** files/{id}/zipfiles?path=/a: the folders and files directly in that folder of the zip. */
    private Reply zipListing(Call c) throws IOException {
        Store.Item f = store.readable(c.user, c.var("id"));
        String path = c.q("path").isEmpty() ? "/" : c.q("path");
        Map<String, Long> files = new TreeMap<>();
        Map<String, String> folders = new TreeMap<>();
        try (ZipFile zip = openZip(store.blob(f.md5))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String[] parts = e.getName().replaceAll("^/+|/+$", "").split("/");
                String dir = "/";
                for (int i = 0; i < parts.length && !parts[0].isEmpty(); i++) {
                    String here = dir.equals("/") ? "/" + parts[i] : dir + "/" + parts[i];
                    boolean last = i == parts.length - 1;
                    if (dir.equals(path)) {
                        if (last && !e.isDirectory()) {
                            files.put(parts[i], e.getSize());
                        } else {
                            folders.put(parts[i], here);
                        }
                    }
                    dir = here;
                }
            }
        }
        List<Object> fo = new ArrayList<>();
        for (Map.Entry<String, String> d : folders.entrySet()) {
            fo.add(Reply.map("name", d.getKey(), "path", d.getValue()));
        }
        List<Object> fi = new ArrayList<>();
        for (Map.Entry<String, Long> e : files.entrySet()) {
            fi.add(Reply.map("name", e.getKey(), "path", path, "size", String.valueOf(e.getValue())));
        }
        return Reply.data(Reply.map("folders", fo, "files", fi));
    }

    /** download/files/{id}/zipfiles?path=/a&name=b.txt: the bytes of entry a/b.txt. */
    private Reply zipEntry(Call c) throws IOException {
        Store.Item f = store.readable(c.user, c.var("id"));
        String dir = c.q("path").replaceAll("^/+|/+$", "");
        String name = (dir.isEmpty() ? "" : dir + "/") + c.q("name");
        try (ZipFile zip = openZip(store.blob(f.md5))) {
            ZipEntry e = zip.getEntry(name);
            if (e == null || e.isDirectory()) {
                throw Fail.of("MED-2001", "压缩包中没有 " + name);
            }
            try (InputStream in = zip.getInputStream(e)) {
                return Reply.bytes("application/octet-stream", readAll(in));
            }
        }
    }

    /** Opens a zip whose names are UTF-8, or else GBK (as archives made on Chinese Windows are). */
    private static ZipFile openZip(File f) throws IOException {
        try {
            ZipFile zip = new ZipFile(f, StandardCharsets.UTF_8);
            try {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    e.nextElement();
                }
                return zip;
            } catch (IllegalArgumentException notUtf8) {
                zip.close();
                return new ZipFile(f, Charset.forName("GBK"));
            }
        } catch (java.util.zip.ZipException notZip) {
            throw Fail.of("MED-2001", "不是压缩文件");
        }
    }

    // ---- moving, copying, favourites

    /** PUT medias moves, POST medias copies: {dest_folderid, fileids, folderids}. */
    private Reply moveOrCopy(Call c, boolean move) {
        String dest = folderOf(c, c.str("dest_folderid"));
        long now = Store.now();
        List<Object> files = new ArrayList<>();
        List<Object> folders = new ArrayList<>();
        for (String id : c.list("folderids")) {
            Store.Item f = store.own(c.user, id);
            for (Store.Item p = store.items.get(dest); p != null; p = store.items.get(p.parent)) {
                if (p == f) {
                    throw Fail.of("MED-2001", "不能移动到自身或其子文件夹中");
                }
            }
            folders.add(Store.folderJson(move ? moved(f, dest, now) : copyFolder(c.user, f, dest)));
        }
        for (String id : c.list("fileids")) {
            Store.Item f = store.own(c.user, id);
            files.add(Store.fileJson(move ? moved(f, dest, now) : store.copyFile(f, c.user, dest)));
        }
        return Reply.data(Reply.map("files", files, "folders", folders));
    }

    private Store.Item moved(Store.Item f, String dest, long now) {
        boolean wasVisible = store.visible(f);
        f.parent = dest;
        f.modified = now;
        if (!wasVisible && store.visible(f)) {
            f.shown = now;
        }
        return f;
    }

    private Store.Item copyFolder(Store.User u, Store.Item src, String dest) {
        Store.Item copy = store.newFolder(u, src.name, dest, src.ftype, src.deviceid);
        for (Store.Item child : store.children(src.owner, src.id)) {
            if (child.folder) {
                copyFolder(u, child, copy.id);
            } else {
                store.copyFile(child, u, copy.id);
            }
        }
        return copy;
    }

    /** The V3 copy (sapi media/bpicture?action=duplicate): {ids, folderid}, answered unwrapped. */
    private Reply duplicate(Call c) {
        String dest = folderOf(c, c.str("folderid"));
        List<String> ids = new ArrayList<>();
        for (String id : c.list("ids")) {
            ids.add(store.copyFile(store.own(c.user, id), c.user, dest).id);
        }
        return Reply.json(200, Reply.map("responsetime", Store.stamp(Store.now()), "results", String.valueOf(ids.size()),
                "success", "true", "data", Reply.map("ids", ids)));
    }

    private Reply favour(Call c, boolean on) {
        long now = Store.now();
        for (String id : c.list("ids")) {
            Store.Item f = store.own(c.user, id);
            f.favourite = on;
            f.modified = now;
        }
        return Reply.none();
    }

    // ---- medias/sync

    /**
     * medias/sync?since=<stamp>&type=201,202,...: per kind, the ids that became visible (N), were
     * changed (U) or went away (D) at or after since; since "0" is a full listing.
     */
    private Reply sync(Call c) {
        long since = Store.since(c.q("since"));
        List<String> types = Arrays.asList(c.q("type").split(","));
        Map<String, Object> out = new LinkedHashMap<>();
        for (String kind : KINDS.values()) {
            out.put(kind, Store.changeLists());
        }
        out.put("recycle", Store.changeLists());
        for (Store.Item f : store.items.values()) {
            String type = f.folder ? "208" : f.ftype;
            if (f.owner.equals(c.user.id) && types.contains(type)) {
                change(out, KINDS.get(type), f.id, store.visible(f), f.shown, f.modified, since);
            }
        }
        if (types.contains("406")) {
            for (Store.Group g : store.groups.values()) {
                Long joined = g.members.get(c.user.id);
                Long left = g.left.get(c.user.id);
                long gone = left == null ? 0 : left;
                change(out, "group", g.id, joined != null, joined != null ? joined : gone,
                        joined != null ? g.modified : gone, since);
            }
        }
        return Reply.data(out);
    }

    @SuppressWarnings("unchecked")
    private static void change(Map<String, Object> out, String kind, String id, boolean visible, long shown,
                               long modified, long since) {
        Map<String, List<String>> lists = (Map<String, List<String>>) out.get(kind);
        if (visible && shown >= since) {
            lists.get("N").add(id);
        } else if (visible && modified >= since) {
            lists.get("U").add(id);
        } else if (!visible && since > 0 && shown > 0 && modified >= since) {
            lists.get("D").add(id);
        }
    }

    // ---- share links

    private Reply createLink(Call c) {
        List<String> ids = new ArrayList<>();
        for (String id : c.list("ids")) {
            ids.add(store.own(c.user, id).id);
        }
        for (String id : c.list("folderids")) {
            ids.add(store.own(c.user, id).id);
        }
        if (ids.isEmpty()) {
            throw Fail.of("OTS-1001", "请选择要分享的文件");
        }
        String code = store.randomHex(6);
        ids.add(0, c.str("secure"));
        ids.add(1, c.str("message"));
        store.links.put(code, ids);
        return Reply.data(Reply.map("url", c.root() + "/v4/shared-files/links/" + code, "secure", c.str("secure"),
                "message", c.str("message"), "shared_type", "0"));
    }

    /** The page a link opens: its message, folders and files (with their download URLs). */
    private Reply showLink(Call c) {
        List<String> link = store.links.get(c.var("code"));
        if (link == null) {
            throw new Fail(404, "OTS-1000", "分享链接不存在");
        }
        if (!link.get(0).isEmpty() && !link.get(0).equals(c.q("secure"))) {
            throw new Fail(403, "OTS-1002", "提取码错误");
        }
        List<Object> files = new ArrayList<>();
        List<Object> folders = new ArrayList<>();
        for (String id : link.subList(2, link.size())) {
            Store.Item f = store.items.get(id);
            if (f.deleted) {
                continue;
            }
            if (f.folder) {
                folders.add(Reply.map("name", f.name));
            } else {
                files.add(Reply.map("name", f.name, "size", String.valueOf(f.size),
                        "url", c.root() + "/v4/shared-files/links/" + c.var("code") + "/files/" + f.id
                                + (link.get(0).isEmpty() ? "" : "?secure=" + link.get(0))));
            }
        }
        return Reply.data(Reply.map("message", link.get(1), "folders", folders, "files", files));
    }

    private boolean linked(Call c, Store.Item f) {
        List<String> link = store.links.get(c.var("code"));
        return link != null && f != null && !f.deleted && f.complete && link.subList(2, link.size()).contains(f.id)
                && (link.get(0).isEmpty() || link.get(0).equals(c.q("secure")));
    }

    // ---- offline download and third-party apps

    /** The V3 offline download: the server fetches the URL into a folder; answered unwrapped. */
    private Reply offlineDownload(Call c) {
        String url = c.str("url");
        if (!url.matches("(?i)https?://.+")) {
            throw Fail.of("MED-2001", "无效的下载地址");
        }
        final Store.Item f = new Store.Item();
        f.id = store.newId();
        f.owner = c.user.id;
        f.parent = folderOf(c, c.str("folderid"));
        String name = url.replaceAll("[?#].*$", "").replaceAll("^.*/", "");
        f.name = name.isEmpty() ? "download" : name;
        f.ftype = "204";
        f.deviceid = device(c);
        f.created = f.modified = Store.now();
        store.items.put(f.id, f);
        Thread fetch = new Thread(() -> fetch(url, f), "cloud-server-offline-download");
        fetch.setDaemon(true);
        fetch.start();
        return Reply.json(200, Reply.map("id", f.id, "message", "离线下载已开始", "responsetime", Store.stamp(Store.now())));
    }

    private void fetch(String url, Store.Item f) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(store.part(f.id))) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            synchronized (store) {
                finish(f);
            }
            System.out.println("[cloud server] offline download of " + url + " done: file " + f.id);
        } catch (IOException e) {
            synchronized (store) {
                f.deleted = true;
            }
            System.out.println("[cloud server] offline download of " + url + " failed: " + e);
        }
    }

    /** thirdapp/folders?type=: the folder (ftype T) kept for a third-party app, made on first use. */
    private Reply thirdAppFolders(Call c) {
        String name = c.q("type").isEmpty() ? "第三方应用" : c.q("type");
        Store.Item folder = null;
        for (Store.Item f : store.children(c.user.id, Store.ROOT)) {
            if (f.folder && "T".equals(f.ftype) && f.name.equals(name)) {
                folder = f;
            }
        }
        if (folder == null) {
            folder = store.newFolder(c.user, name, Store.ROOT, "T", device(c));
        }
        List<Object> out = new ArrayList<>();
        out.add(Reply.map("id", folder.id, "parentid", folder.parent, "last_update", Store.stamp(folder.modified),
                "innershared_status", "INNER_SHARED_INVALID", "name", folder.name, "ftype", "T",
                "deviceid", folder.deviceid));
        return Reply.data(Reply.map("bfolders", out));
    }

    // ---- helpers

    private String device(Call c) {
        String[] t = store.tokens.get(c.token);
        return t == null || t[1].isEmpty() ? c.user.deviceid : t[1];
    }

    private static long number(String s) {
        try {
            return (long) Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String rangeMd5(File f, long pos, long length) throws IOException {
        byte[] b = new byte[(int) Math.max(0, Math.min(length, f.length() - pos))];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.seek(pos);
            in.readFully(b);
        }
        return Store.md5(b);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[64 * 1024];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
