package com.unicom.wocloud.groupshare;

import com.evberia.wocloud.android.lib.utils.MD5;
import com.unicom.wocloud.database.GreenDaoHelper;
import com.unicom.wocloud.groupshare.data.GroupRepository;
import com.unicom.wocloud.testing.CloudStandIn;
import com.unicom.wocloud.utils.DataTool;

import org.greenrobot.greendao.AbstractDao;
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
 * Test helper for the groups tab: what other users (or the signed-in user, outside the screen under
 * test) do on the cloud stand-in, as plain HTTP calls: sign in, make groups, upload and share files.
 */
final class GroupCloud {

    final CloudStandIn cloud;

    /** The app's user, once signedIn signed it in: its id and its token. */
    String me;
    String myToken;

    GroupCloud(CloudStandIn cloud) {
        this.cloud = cloud;
    }

    /**
     * Starts the cloud stand-in, points the app at it and signs in the app's user 13800000001
     * (appUser); the group data then starts from a new repository. stop ends it after the test.
     */
    static GroupCloud signedIn() throws Exception {
        CloudStandIn cloud = CloudStandIn.startPointed();
        GroupCloud users = new GroupCloud(cloud);
        users.me = users.appUser("13800000001", "pw1");
        // Signing in stores the token under pre_user_login_token; it is read back here.
        users.myToken = DataTool.getShareData("pre_user_login_token", "");
        // Drops the repository instance, so the next getInstance starts without an earlier test's
        // state.
        GroupRepository.destroyInstance();
        return users;
    }

    /** Closes the test's screens, empties the local tables for the tests that follow, stops the stand-in. */
    void stop() {
        closeAll();
        clearLocalTables();
        cloud.stop();
    }

    /**
     * Registers and signs in the app's user; the screens read its id from userinfo_userid. The
     * local tables start empty, as on a fresh install (the database helper outlives a test).
     */
    String appUser(String name, String password) throws Exception {
        // Emptied before signing in, so the new user starts with no local rows.
        clearLocalTables();
        cloud.register(name, password);
        cloud.signIn(name, password);
        String id = userId(DataTool.getShareData("pre_user_login_token", ""));
        DataTool.setShareData("userinfo_userid", id);
        return id;
    }

    /**
     * Lets what the main screen started in the background (the files tab's device folders) finish
     * before a test ends, so that nothing of it lands in the next test's tables.
     */
    static void settle() {
        // Always waits 2000 ms of wall-clock time, whatever is still running.
        final long end = System.currentTimeMillis() + 2000;
        CloudStandIn.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Static, so it spans tests; closeAll empties it.
     */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> OPENED =
            new java.util.ArrayList<>();

    /** Starts a screen, to be closed by closeAll at the end of the test. */
    static <T extends android.app.Activity> T open(Class<T> screen, android.content.Intent intent) {
        org.robolectric.android.controller.ActivityController<T> controller =
                org.robolectric.Robolectric.buildActivity(screen, intent);
        OPENED.add(controller);
        return controller.setup().get();
    }

    /** Closes the screens the test started (their pages leave the event bus). */
    static void closeAll() {
        for (org.robolectric.android.controller.ActivityController<?> controller : OPENED) {
            try {
                // Finishing an already finished screen can throw; it is skipped so the rest still
                // close.
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that already finished itself
            }
        }
        OPENED.clear();
    }

    /** Empties the app's local tables (called again after each test, for the tests that follow). */
    static void clearLocalTables() {
        for (AbstractDao<?, ?> dao : GreenDaoHelper.getInstance().getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
    }

    /** Registers another user and signs in over HTTP; returns the token. */
    String otherUser(String name, String password) throws Exception {
        cloud.register(name, password);
        HttpURLConnection c = open("GET", "/v4/users/md5", null);
        // The md5 call opens a session whose cookie must go with the login. Only the name=value
        // part before the first ";" is kept.
        String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
        JSONObject salt = new JSONObject(read(c)).getJSONObject("data");
        JSONObject body = new JSONObject().put("uname", name).put("devid", "dev-" + name)
                .put("upwd", MD5.getMD5(password + salt.getString("md5"))).put("uuid", salt.getString("uuid"));
        HttpURLConnection login = open("POST", "/v4/users/tokens", null);
        login.setRequestProperty("Cookie", cookie);
        return send(login, body).getString("access_token");
    }

    /** The app's full group sync, as the group list runs it on its first start. */
    static void syncGroups() {
        // The array lets the callback set the flag. An error also ends the wait, so a failed sync
        // does not hang the test.
        final boolean[] done = {false};
        com.unicom.wocloud.groupshare.data.GroupRepository.getInstance().syncGroup(
                new com.unicom.wocloud.groupshare.data.GroupDataSourceContract.ExcuteCallback() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onError(int errcode, String errmsg) {
                        done[0] = true;
                    }
                });
        CloudStandIn.waitFor(() -> done[0]);
    }

    String userId(String token) throws Exception {
        return call(token, "GET", "/v4/users/infos", null).getString("userid");
    }

    String createGroup(String token, String name) throws Exception {
        return call(token, "POST", "/v4/groups",
                new JSONObject().put("name", name).put("groupfaceid", "0").put("type", "0")).getString("id");
    }

    void addMember(String token, String group, String mobile) throws Exception {
        call(token, "POST", "/v4/groups/" + group + "/members",
                new JSONObject().put("friends", new JSONArray().put(mobile)));
    }

    /** Uploads a file into the user's root folder; returns its id. */
    String upload(String token, String name, byte[] bytes) throws Exception {
        HttpURLConnection c = open("POST", "/v4/files", token);
        c.setRequestProperty("type", "204");
        String id = send(c, new JSONObject().put("name", name).put("size", String.valueOf(bytes.length))
                .put("folderid", "-1")).getString("id");
        HttpURLConnection up = open("POST", "/v4/upload/files/" + id, token);
        // The whole file goes in one range. For example, 5 bytes give "bytes 0-4/5".
        up.setRequestProperty("Content-Range", "bytes 0-" + (bytes.length - 1) + "/" + bytes.length);
        up.setDoOutput(true);
        try (OutputStream out = up.getOutputStream()) {
            out.write(bytes);
        }
        // Reading the response completes the request before the id is returned.
        read(up);
        return id;
    }

    /** Shares one of the user's files into a group; returns the share's id. */
    String share(String token, String group, String fileId) throws Exception {
        return call(token, "POST", "/v4/groups/" + group + "/files",
                new JSONObject().put("fileids", new JSONArray().put(fileId)))
                .getJSONArray("groupshareds").getJSONObject(0).getString("id");
    }

    JSONObject call(String token, String method, String path, JSONObject data) throws Exception {
        HttpURLConnection c = open(method, path, token);
        // Without data the request has no body; otherwise the data is sent wrapped.
        return data == null ? data(read(c), c) : send(c, data);
    }

    private JSONObject send(HttpURLConnection c, JSONObject data) throws Exception {
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = c.getOutputStream()) {
            // The body is always {"data": data}.
            out.write(new JSONObject().put("data", data).toString().getBytes(StandardCharsets.UTF_8));
        }
        return data(read(c), c);
    }

    private static JSONObject data(String text, HttpURLConnection c) throws Exception {
        // Any status outside 2xx fails with the method, URL, status and response body.
        if (c.getResponseCode() / 100 != 2) {
            throw new IOException(c.getRequestMethod() + " " + c.getURL() + " -> " + c.getResponseCode() + " " + text);
        }
        // An empty body gives an empty object; a body without "data" gives null.
        return text.isEmpty() ? new JSONObject() : new JSONObject(text).optJSONObject("data");
    }

    private HttpURLConnection open(String method, String path, String token) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(cloud.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("access-token", token);
        }
        return c;
    }

    private static String read(HttpURLConnection c) throws IOException {
        // getInputStream throws on an error status, so the error stream is read instead. That
        // stream may be null, which gives an empty string.
        InputStream in = c.getResponseCode() / 100 == 2 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        if (in != null) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                buffer.write(b, 0, n);
            }
            in.close();
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
