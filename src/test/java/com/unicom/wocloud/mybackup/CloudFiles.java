package com.unicom.wocloud.mybackup;

import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper: puts folders and files of the signed-in user on the cloud stand-in, changes them
 * and reads their bytes back, with plain HTTP calls (the user's access token from the app).
 */
final class CloudFiles {

    /** The cloud stand-in that holds the files. */
    final CloudStandIn cloud;

    CloudFiles(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    /** Starts the cloud stand-in, points the app at it, and registers and signs in the given user there. */
    static CloudFiles signedIn(String user, String password) throws Exception {
        CloudStandIn cloud = CloudStandIn.startPointed();
        cloud.register(user, password);
        cloud.signIn(user, password);
        return new CloudFiles(cloud);
    }

    String folder(String name, String parent) throws Exception {
        return call("POST", "/v4/folders", null, new JSONObject().put("name", name).put("parentid", parent).put("ftype", "P"))
                .getJSONObject("data").getString("id");
    }

    /** A file of the given bytes in the folder; type is the server's file type (201 photo ... 204 other). */
    String file(String name, String parent, byte[] bytes, String type) throws Exception {
        // Upload takes two steps: this metadata call registers the file and yields its id, then
        // the bytes go up in one request. The size travels as a string and filemd5 is left empty.
        JSONObject meta = new JSONObject().put("name", name).put("folderid", parent).put("size", String.valueOf(bytes.length))
                .put("filemd5", "");
        String id = call("POST", "/v4/files", type, meta).getJSONObject("data").getString("id");
        HttpURLConnection c = open("POST", "/v4/upload/files/" + id);
        // The whole body is sent as a single range, so 3 bytes give "bytes 0-2/3".
        c.setRequestProperty("Content-Range", "bytes 0-" + (bytes.length - 1) + "/" + bytes.length);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        // check also drains the response, so a failed upload surfaces here as an IOException.
        check(c);
        return id;
    }

    /** Opens the user's privacy space with this password; the id of its folder. */
    String privacySpace(String password) throws Exception {
        // The POST sets the space's password. The GET after it goes through open rather than call,
        // because call always writes a body and HttpURLConnection turns a GET with output into a
        // POST.
        call("POST", "/v4/privacy", null, new JSONObject().put("password", password));
        String text = new String(check(open("GET", "/v4/privacy")), StandardCharsets.UTF_8);
        return new JSONObject(text).getJSONObject("data").getString("id");
    }

    void renameFolder(String id, String name) throws Exception {
        call("PUT", "/v4/folders/" + id + "/info", null, new JSONObject().put("name", name));
    }

    void delete(String fileId) throws Exception {
        // Deletion takes a list of file ids and a list of folder ids; with an empty folder list,
        // only the one file is named.
        call("DELETE", "/v4/medias", null, new JSONObject().put("fileids", new JSONArray().put(fileId)).put("folderids", new JSONArray()));
    }

    byte[] bytes(String fileId) throws Exception {
        // A plain GET with no body, for the same reason as in privacySpace; the returned array is
        // exactly the stored bytes.
        HttpURLConnection c = open("GET", "/v4/download/files/" + fileId);
        return check(c);
    }

    /** The files named so in the user's folder (ids), from the stand-in's own listing. */
    JSONObject details(String fileId) throws Exception {
        // Asks for details of a one-id list and returns the first entry of data.files, or null
        // when the list comes back empty.
        JSONObject r = call("POST", "/v4/files/details/mult", null, new JSONObject().put("ids", new JSONArray().put(fileId)));
        JSONArray files = r.getJSONObject("data").getJSONArray("files");
        return files.length() == 0 ? null : files.getJSONObject(0);
    }

    private JSONObject call(String method, String path, String type, JSONObject data) throws Exception {
        HttpURLConnection c = open(method, path);
        if (type != null) {
            // The file type goes as a header, not in the JSON body; only file creation passes one.
            c.setRequestProperty("type", type);
        }
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // Every payload is wrapped, so {"name":"A"} is sent as {"data":{"name":"A"}}.
            out.write(new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        }
        String text = new String(check(c), StandardCharsets.UTF_8);
        // Some calls answer with an empty body; these yield an empty object instead of a parse
        // error.
        return text.isEmpty() ? new JSONObject() : new JSONObject(text);
    }

    private HttpURLConnection open(String method, String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(cloud.url() + path).openConnection();
        c.setRequestMethod(method);
        // The token is read from the app's shared data on each request, with "" when none is
        // stored, so requests follow whatever sign-in the app holds at that moment.
        c.setRequestProperty("access-token", DataTool.getShareData("pre_user_login_token", ""));
        return c;
    }

    private static byte[] check(HttpURLConnection c) throws IOException {
        int code = c.getResponseCode();
        // Any 2xx status (code / 100 == 2, e.g. 201) reads the normal stream. Otherwise the error
        // stream is read, which may be null when there is no body.
        InputStream in = code / 100 == 2 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[8192];
            for (int n; (n = in.read(b)) != -1; ) {
                buffer.write(b, 0, n);
            }
            in.close();
        }
        // The body is read before throwing, so the exception message carries the server's error
        // text along with the method, URL and status.
        if (code / 100 != 2) {
            throw new IOException(c.getRequestMethod() + " " + c.getURL() + " -> " + code + " " + buffer);
        }
        return buffer.toByteArray();
    }
}
