/*
 * Part of the stand-in for the app's cloud server (see CloudServer): the privacy space, a folder of
 * type H behind its own password. Its contents stay out of the normal lists and sync; they are
 * listed with a privacy token that the password buys.
 */
package stubserver.cloud;

import java.util.ArrayList;
import java.util.List;

final class PrivacyRoutes {

    /** Wrong passwords that lock the space, as the app tells its user. */
    static final int PRIVACY_TRIES = 5;

    private final Store store;

    PrivacyRoutes(Store store) {
        this.store = store;
    }

    void register(CloudServer s) {
        s.on("GET", "privacy", c -> {
            Store.Item f = folder(c.user);
            return Reply.data(Reply.map("id", f.id, "parentid", f.parent, "name", f.name, "mail", c.user.mail,
                    "mobile", c.user.mobile, "deviceid", f.deviceid, "passcode_status", "1", "ftype", "H",
                    "last_update", Store.stamp(f.modified)));
        });
        s.on("POST", "privacy", c -> {
            if (c.user.privacyFolder != null) {
                throw Fail.of("MED-0001", "隐私空间已开通");
            }
            if (c.str("password").isEmpty()) {
                throw Fail.of("MED-2001", "密码不能为空");
            }
            Store.Item f = store.newFolder(c.user, "隐私空间", Store.ROOT, "H", c.user.deviceid);
            f.shown = 0;
            c.user.privacyFolder = f.id;
            c.user.privacyPassword = c.str("password");
            return Reply.none();
        });
        s.on("POST", "privacy/password", c -> {
            folder(c.user);
            if (c.user.privacyFails >= PRIVACY_TRIES) {
                throw Fail.of("MED-4002", "隐私空间已锁定");
            }
            if (!c.user.privacyPassword.equals(c.str("password"))) {
                if (++c.user.privacyFails >= PRIVACY_TRIES) {
                    throw Fail.of("MED-4005", "隐私空间密码错误次数过多，已锁定");
                }
                throw Fail.of("MED-0000", "隐私空间密码错误");
            }
            c.user.privacyFails = 0;
            String token = store.randomHex(16);
            store.privacyTokens.put(token, c.user.id);
            return Reply.data(Reply.map("privacy_token", token));
        });
        s.on("PUT", "privacy/password", c -> {
            folder(c.user);
            if (!store.takeCaptcha(c.user.name, c.str("captcha"))) {
                throw Fail.of("MED-3006", "验证码输入错误");
            }
            if (c.str("password").isEmpty()) {
                throw Fail.of("MED-2001", "密码不能为空");
            }
            c.user.privacyPassword = c.str("password");
            c.user.privacyFails = 0;
            return Reply.none();
        });
        s.on("POST", "privacy/captcha", c -> {
            folder(c.user);
            if (c.str("captchaid").isEmpty()) {
                // the reset screen asks without a picture code first: the answer calls for one
                throw Fail.of("MED-2001", "请输入图形验证码");
            }
            store.checkPicture(c.cookie("JSESSIONID"), c.str("captchaid"));
            store.makeCaptcha(c.user.name, "SMS, privacy password");
            return Reply.data(Reply.map("mobile", c.user.mobile, "mail", c.user.mail));
        });
        s.on("POST", "privacy/media", this::media);
        s.on("DELETE", "privacy/media", c -> {
            checkToken(c);
            long now = Store.now();
            List<String> ids = new ArrayList<>(c.list("fileids"));
            ids.addAll(c.list("folderids"));
            for (String id : ids) {
                Store.Item it = store.own(c.user, id);
                if (!store.inPrivacy(it) || id.equals(c.user.privacyFolder)) {
                    throw Fail.of("MED-2001", "不在隐私空间中: " + id);
                }
                store.delete(it, now);
            }
            return Reply.none();
        });
    }

    private Store.Item folder(Store.User u) {
        if (u.privacyFolder == null) {
            throw Fail.of("MED-0000", "隐私空间不存在");
        }
        return store.items.get(u.privacyFolder);
    }

    private void checkToken(Call c) {
        if (!c.user.id.equals(store.privacyTokens.get(c.q("privacy_token")))) {
            throw Fail.of("MED-4000", "隐私空间令牌已过期，请重新输入密码");
        }
    }

    /** privacy/media?privacy_token=&folderid=&type=&search=: what a folder of the space holds. */
    private Reply media(Call c) {
        checkToken(c);
        String id = c.q("folderid").isEmpty() ? folder(c.user).id : c.q("folderid");
        Store.Item at = store.own(c.user, id);
        if (!at.folder || !store.inPrivacy(at)) {
            throw Fail.of("MED-2001", "不在隐私空间中: " + id);
        }
        List<Object> folders = new ArrayList<>();
        List<Object> files = new ArrayList<>();
        for (Store.Item it : store.children(c.user.id, id)) {
            if (!it.name.contains(c.q("search"))) {
                continue;
            }
            if (it.folder) {
                folders.add(Store.folderJson(it));
            } else if (c.q("type").isEmpty() || c.q("type").equals(it.ftype)) {
                files.add(Store.fileJson(it));
            }
        }
        return Reply.data(Reply.map("folders", folders, "files", files));
    }
}
