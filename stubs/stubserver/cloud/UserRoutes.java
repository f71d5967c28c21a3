/*
 * Part of the stand-in for the app's cloud server (see CloudServer): accounts. Captchas (image and
 * SMS), registration, sign-in through users/md5 + users/tokens, user info, passwords, avatars.
 */
package stubserver.cloud;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class UserRoutes {

    /** Limits the app reads as numbers; "-1" means none. */
    private static final String[] LIMITS = {"speed_upload_limit", "download_file_count_limit",
            "group_share_file_count_to_group_limit", "batch_upload_size_limit", "group_share_file_size_to_gorup_limit",
            "speed_download_limit", "out_share_file_count_limit", "out_share_file_size_limit", "download_flows_limit",
            "file_upload_size", "recycle_clean_limit", "out_share_links_expiration_limit", "group_member_add_limit",
            "group_share_file_size_to_group_limit", "upload_flows_limit", "group_create_count_limit",
            "out_share_folder_count_limit", "upload_folder_count_limit", "download_folder_count_limit",
            "upload_file_count_limit", "group_share_file_count_to_disk_limit", "vip_unzip_limit",
            "group_share_file_size_to_disk_limit"};
    private static final String QUOTA = String.valueOf(10L << 30);

    private final Store store;

    UserRoutes(Store store) {
        this.store = store;
    }

    void register(CloudServer s) {
        s.open("GET", "captchas", this::imageCaptcha);
        s.open("GET", "captchas/pic", this::imageCaptcha);
        s.open("POST", "captchas", c -> smsCaptcha(c, false));
        s.open("POST", "captchas/reset", c -> smsCaptcha(c, true));
        s.open("GET", "captchas/sms", this::smsCaptchaByKey);
        s.open("GET", "mobiles/validations", c -> Reply.data(Reply.map("status", store.userByName(c.q("mobile")) == null ? 0 : 1)));
        s.open("POST", "users", this::registerUser);
        s.open("GET", "users/md5", this::salt);
        s.open("POST", "users/tokens", this::login);
        s.open("POST", "passwords", this::resetPassword);
        s.on("PUT", "passwords", this::changePassword);
        s.on("GET", "users/infos", c -> Reply.data(info(c.user)));
        s.on("PUT", "users/infos", this::updateInfo);
        s.on("POST", "suggestions", c -> {
            // The suggestion is only printed to the log and is not kept anywhere.
            System.out.println("[cloud server] suggestion from " + c.user.name + ": " + c.data());
            return Reply.none();
        });
        s.on("GET", "userfaces", this::face);
        s.on("POST", "userfaces", c -> {
            String id = store.newId();
            store.faces.put(id, c.user.id);
            return Reply.data(Reply.map("faceid", id, "userid", c.user.id));
        });
        s.on("PUT", "upload/faces/{face}", this::uploadFace);
        s.on("DELETE", "userfaces", c -> {
            c.user.faceid = "";
            return Reply.none();
        });
        s.open("GET", "download/faces/{face}/thumbnails", c -> thumbnail(faceFile(c.var("face")), c.q("thumbnail_size")));
    }

    // ---- captchas

    /** GET captchas and captchas/pic: a picture, its session in Set-Cookie and (for pic) a pkey. */
    private Reply imageCaptcha(Call c) throws IOException {
        String sid = store.randomHex(8);
        String code = store.makeCaptcha(sid, "picture");
        return Reply.bytes("image/png", Images.captcha(code))
                .header("Set-Cookie", "JSESSIONID=" + sid + "; Path=/; HttpOnly")
                .header("pkey", sid);
    }

    /**
     * POST captchas (registration) and captchas/reset (forgotten password): the picture code of
     * the session must match; then an SMS code goes to the user name (printed in the log).
     */
    private Reply smsCaptcha(Call c, boolean reset) {
        String name = c.str("username");
        store.checkPicture(c.cookie("JSESSIONID"), c.str("captchaid"));
        if (reset && store.userByName(name) == null) {
            throw Fail.of("MED-3014", "该号码未注册");
        }
        store.makeCaptcha(name, reset ? "SMS, password reset" : "SMS, registration");
        return Reply.data(Reply.map("mobile", name));
    }

    /** GET captchas/sms?mobile=: an SMS code kept under a new pkey, handed back in a header. */
    private Reply smsCaptchaByKey(Call c) {
        if (c.q("mobile").isEmpty()) {
            throw Fail.of("MED-3025", "手机号不能为空");
        }
        String pkey = store.randomHex(8);
        store.makeCaptcha(pkey, "SMS to " + c.q("mobile"));
        return Reply.none().header("pkey", pkey);
    }

    // ---- accounts

    private Reply registerUser(Call c) {
        String name = c.str("mobile");
        String password = c.str("password");
        if (name.isEmpty() || password.isEmpty()) {
            throw Fail.of("MED-2001", "请填写手机号和密码");
        }
        if (store.userByName(name) != null) {
            throw Fail.of("MED-3005", "该号码已注册");
        }
        if (!store.takeCaptcha(name, c.str("captcha"))) {
            throw Fail.of("MED-3004", "验证码错误");
        }
        Store.User u = new Store.User();
        u.id = store.newId();
        u.name = name;
        if (name.contains("@")) {
            u.mail = name;
        } else {
            u.mobile = name;
        }
        u.password = password;
        u.created = Store.stamp(Store.now());
        store.users.put(u.id, u);
        System.out.println("[cloud server] registered " + name + " as user " + u.id);
        return Reply.data(Reply.map("userid", u.id));
    }

    /** users/md5: a one-time salt and uuid for the next login, tied to a session cookie. */
    private Reply salt(Call c) {
        String salt = store.randomHex(8);
        String uuid = store.randomHex(8);
        String sid = store.randomHex(8);
        store.logins.put(uuid, new String[]{salt, sid});
        return Reply.data(Reply.map("md5", salt, "uuid", uuid))
                .header("Set-Cookie", "JSESSIONID=" + sid + "; Path=/; HttpOnly");
    }

    /** users/tokens: the password comes as MD5(password + salt) of the uuid's salt. */
    private Reply login(Call c) {
        String[] session = store.logins.remove(c.str("uuid"));
        String cookie = c.cookie("JSESSIONID");
        if (session == null || (!cookie.isEmpty() && !cookie.equals(session[1]))) {
            throw Fail.of("MED-3001", "登录已失效，请重试");
        }
        Store.User u = store.userByName(c.str("uname"));
        String sent = c.str("upwd");
        if (u == null || !Store.md5((u.password + session[0]).getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(sent)) {
            throw Fail.of("MED-3000", "用户名或密码错误");
        }
        String token = store.randomHex(16);
        String device = c.str("devid");
        store.tokens.put(token, new String[]{u.id, device});
        if (u.deviceid.isEmpty()) {
            u.deviceid = device;
        }
        return Reply.data(Reply.map("access_token", token, "user_type", "1", "userid", u.id, "username", u.name));
    }

    /** POST passwords: with an SMS code, a new password; with only a mail, a reset mail. */
    private Reply resetPassword(Call c) {
        String name = c.str("mobile");
        String code = c.str("captcha");
        Store.User u = store.userByName(name);
        if (u == null) {
            throw Fail.of(name.contains("@") ? "MED-3015" : "MED-3014", "账号未注册");
        }
        if (code.isEmpty() && name.contains("@")) {
            // No mail is sent here; the reset is only printed in the log, so the password stays
            // unchanged until an SMS code is used.
            System.out.println("[cloud server] password reset mail to " + name);
            return Reply.none();
        }
        if (!store.takeCaptcha(name, code)) {
            throw Fail.of("MED-3004", "验证码错误");
        }
        String password = c.str("password");
        String again = c.str("repassword");
        if (password.isEmpty() || (!again.isEmpty() && !again.equals(password))) {
            throw Fail.of("MED-3016", "两次输入的密码不一致");
        }
        u.password = password;
        return Reply.none();
    }

    /** PUT passwords: old, new and the new one again. */
    private Reply changePassword(Call c) {
        String old = c.str("oldpassword");
        String password = c.str("password");
        String again = c.str("repassword");
        if (!c.user.password.equals(old)) {
            throw Fail.of("MED-3000", "账号与密码不匹配");
        }
        if (password.isEmpty() || !password.equals(again)) {
            throw Fail.of("MED-3016", "两次输入的密码不一致");
        }
        if (password.equals(old)) {
            throw Fail.of("MED-3017", "新密码不能与原密码相同");
        }
        c.user.password = password;
        return Reply.none();
    }

    /** Each level the user has paid for, with the end of its time in epoch seconds. */
    private static List<Object> vipList(Store.User u) {
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : u.vipThru.entrySet()) {
            list.add(Reply.map("vip", e.getKey(), "vip_valid_thru", String.valueOf(e.getValue())));
        }
        return list;
    }

    private Map<String, Object> info(Store.User u) {
        Map<String, Object> m = Reply.map("userid", u.id, "username", u.name, "nickname", u.nickname,
                "mobile", u.mobile, "mobile_active", u.mobile.isEmpty() ? "0" : "1", "mail", u.mail,
                "mail_active", u.mail.isEmpty() ? "0" : "1", "province", u.province, "city", u.city,
                "ppoe", "", "pope_active", "0", "cbss", "", "create_date", u.created,
                "quota", QUOTA, "used_storage", String.valueOf(store.usedBytes(u)), "vip", u.vip,
                "vip_valid_thru", u.vipThru.containsKey(u.vip) ? String.valueOf(u.vipThru.get(u.vip)) : "",
                "viplist", vipList(u), "uploaded_flows", "0", "downloaded_flows", "0");
        for (String limit : LIMITS) {
            m.put(limit, "-1");
        }
        return m;
    }

    private Reply updateInfo(Call c) {
        String nickname = c.str("nickname");
        if (nickname.isEmpty()) {
            throw Fail.of("MED-3002", "昵称不能为空");
        }
        c.user.nickname = nickname;
        c.user.province = c.str("province");
        c.user.city = c.str("city");
        return Reply.data(info(c.user));
    }

    // ---- avatars

    /** GET userfaces (of the caller or ?userid=): also where the app learns its user and device ids. */
    private Reply face(Call c) {
        Store.User u = c.q("userid").isEmpty() ? c.user : store.users.get(c.q("userid"));
        if (u == null) {
            throw Fail.of("MED-2001", "用户不存在");
        }
        File f = faceFile(u.faceid);
        int[] size = f.isFile() ? Images.size(f) : null;
        return Reply.data(Reply.map("faces", Reply.map("faceid", u.faceid, "userid", u.id, "tenantid", "0",
                "appid", "0", "type", "1", "deviceid", u.deviceid, "lastmod", String.valueOf(f.lastModified() / 1000),
                "ctime", Store.stamp(f.lastModified()), "upload_status", f.isFile() ? "UPLOAD_COMPLETE" : "",
                "true_name", "face.jpg", "object_size", String.valueOf(f.length()),
                "img_width", size == null ? "" : String.valueOf(size[0]),
                "img_height", size == null ? "" : String.valueOf(size[1]))));
    }

    private Reply uploadFace(Call c) throws IOException {
        String id = c.var("face");
        if (!c.user.id.equals(store.faces.get(id))) {
            throw Fail.of("MED-2001", "头像信息不存在");
        }
        try (OutputStream out = new FileOutputStream(faceFile(id))) {
            out.write(c.body);
        }
        c.user.faceid = id;
        return Reply.none();
    }

    private File faceFile(String id) {
        return new File(store.dataDir, "faces/" + (id.isEmpty() ? "none" : id));
    }

    static Reply thumbnail(File f, String box) throws IOException {
        byte[] jpeg = f.isFile() ? Images.thumbnail(f, box) : null;
        if (jpeg == null) {
            return Reply.error(404, "MED-2001", "没有缩略图");
        }
        return Reply.bytes("image/jpeg", jpeg);
    }
}
