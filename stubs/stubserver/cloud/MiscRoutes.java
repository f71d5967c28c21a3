/*
 * Part of the stand-in for the app's cloud server (see CloudServer): banners, campaigns and the
 * start-page ad (as a test sets them), client version, module switches, transfer speed trial,
 * TV login, VIP packages, their privileges page, orders and payment. Payment never goes through
 * here: it answers unpaid until a test marks an order paid (CloudServer.markPaid).
 */
package stubserver.cloud;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MiscRoutes {

    /** The VIP packages on sale: id, level, p_type (1: monthly on the phone bill), name, days (31 a month, as the app counts), fee. */
    private static final String[][] PACKAGES = {
            {"10001", "1", "0", "VIP会员 一个月", "31", "10.00"},
            {"10002", "1", "1", "VIP会员 包月", "31", "10.00"},
            {"10003", "2", "0", "白金会员 一个月", "31", "20.00"},
            {"10004", "2", "1", "白金会员 包月", "31", "20.00"}};

    private final Store store;

    MiscRoutes(Store store) {
        this.store = store;
    }

    void register(CloudServer s) {
        s.on("GET", "activity/banners", c -> Reply.data(Reply.map("banner", store.banners)));
        s.open("GET", "woadmin/restapi/v3/loadingpage", c -> {
            if (store.startAd == null) {
                // no ad set: an error, after which the start screen goes on to log in
                return Reply.error(404, "MED-2001", "没有启动广告");
            }
            return Reply.json(200, Reply.map("data", store.startAd));
        });
        s.open("GET", "lotteryactivity/entrance/draw/icon/{user}", c -> {
            if (store.campaigns.isEmpty()) {
                return Reply.data(Reply.map("isView", "0"));
            }
            Map<String, Object> a = store.campaigns.get(0);
            return Reply.data(Reply.map("isView", "1", "id", a.get("sno"), "title", a.get("title"),
                    "imgUrl", a.get("image"), "url", a.get("url"), "type", "1"));
        });
        s.open("GET", "lotteryactivity/entrance/listview/{user}/{type}/{offset}/{limit}", c -> {
            int from = Math.min(parse(c.var("offset")), store.campaigns.size());
            int to = Math.min(store.campaigns.size(), from + Math.max(0, parse(c.var("limit"))));
            return Reply.json(200, Reply.map("data", new ArrayList<>(store.campaigns.subList(from, to))));
        });
        s.open("GET", "lotteryactivity/entrance/{sno}/click", c -> {
            for (Map<String, Object> a : store.campaigns) {
                if (a.get("sno").equals(c.var("sno"))) {
                    a.put("number", String.valueOf(parse((String) a.get("number")) + 1));
                    return Reply.none();
                }
            }
            throw Fail.of("MED-2001", "活动不存在");
        });
        s.open("GET", "clients/infos", c -> Reply.data(Reply.map("type", "android", "version", store.clientVersion,
                "status", store.clientStatus, "downloadpath", "/v4/clients/android/wocloud.apk",
                "size", String.valueOf(store.clientApk == null ? 0 : store.clientApk.length),
                "content", "版本 " + store.clientVersion, "activationdate", Store.stamp(Store.now()), "portalurl", "")));
        s.open("GET", "clients/android/wocloud.apk", c -> store.clientApk == null
                ? Reply.error(404, "MED-2001", "没有安装包")
                : Reply.bytes("application/vnd.android.package-archive", store.clientApk));
        s.on("GET", "modules/enable", c -> Reply.data(Reply.map("group_enable_status", "1", "group_message", "",
                "outshare_enable_status", "1", "outshare_message", "", "vod_enable_status", "1", "vod_message", "")));
        s.on("POST", "topspeed/experience", c -> {
            if (!"query".equals(c.q("type"))) {
                if (c.user.topspeedUsed) {
                    throw Fail.of("MED_2003", "您已体验过加速服务");
                }
                c.user.topspeedUsed = true;
            }
            return Reply.data(Reply.map("download", c.user.topspeedUsed ? "1" : "0"));
        });
        s.on("POST", "devicetoken/grant", c -> {
            if (c.str("token").isEmpty()) {
                throw Fail.of("MED-2001", "无效的二维码");
            }
            store.tvGrants.put(c.str("token"), c.user.id);
            System.out.println("[cloud server] TV device " + c.str("token") + " signed in as " + c.user.name);
            return Reply.data(Reply.map("success", "true"));
        });
        registerVip(s);
    }

    private void registerVip(CloudServer s) {
        s.open("GET", "webclient/wap/details/index.html", c -> {
            // the privileges page; its close link (the app's url_contain_chars) returns the user to the packages
            StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>会员特权</title>"
                    + "</head><body><h3>会员特权</h3><ul>");
            for (String[] p : PACKAGES) {
                page.append("<li>").append(p[3]).append("（").append(p[4]).append("天）：￥").append(p[5]).append("</li>");
            }
            page.append("</ul><p><a href=\"index.html?wocloud_close\">立即开通</a></p></body></html>");
            return Reply.bytes("text/html; charset=UTF-8", page.toString().getBytes(StandardCharsets.UTF_8));
        });
        s.on("GET", "vip/package", c -> {
            List<Object> roles = new ArrayList<>();
            for (String[] p : PACKAGES) {
                if (c.q("p_type").isEmpty() || c.q("p_type").contains(p[2])) {
                    roles.add(Reply.map("id", p[0], "lev", p[1], "p_type", p[2], "remarks", p[3], "expiry_date", p[4],
                            "p_fee", p[5], "a_fee", p[5], "o_fee", p[5]));
                }
            }
            return Reply.data(Reply.map("roles", roles));
        });
        s.on("POST", "vip/order", c -> {
            String[] p = pack(c.str("comboid"));
            Store.Order o = new Store.Order();
            o.id = store.newId();
            o.user = c.user.id;
            o.comboid = p[0];
            o.subject = p[3];
            o.fee = p[5];
            store.orders.put(o.id, o);
            return Reply.data(Reply.map("orderid", o.id, "a_fee", o.fee, "o_fee", o.fee));
        });
        s.on("POST", "pay/app/order/{order}", c -> {
            Store.Order o = order(c);
            if (o.paid) {
                throw Fail.of("PAY-0002", "该订单已支付");
            }
            if ("0".equals(c.q("paymethod"))) {
                return Reply.data(Reply.map("alipayStr", "out_trade_no=" + o.id + "&subject=" + o.subject
                        + "&total_fee=" + o.fee));
            }
            if ("1".equals(c.q("paymethod"))) {
                String nonce = store.randomHex(8);
                String time = String.valueOf(Store.now() / 1000);
                return Reply.data(Reply.map("appid", "wocloud", "partnerid", "wocloud", "prepayid", o.id,
                        "noncestr", nonce, "timestamp", time, "combo", o.comboid,
                        "sign", Store.md5((o.id + nonce + time).getBytes(StandardCharsets.UTF_8))));
            }
            return Reply.json(200, Reply.map("tn", o.id));
        });
        s.on("GET", "pay/app/tencent/order/{order}", c -> Reply.data(Reply.map("status", order(c).paid ? "0" : "1")));
        s.on("POST", "pay/converge/confirm", c -> {
            store.checkPicture(c.str("pkey"), c.str("authcode"));
            if (c.str("mobile").isEmpty()) {
                throw Fail.of("PAY-0005", "请输入手机号");
            }
            store.makeCaptcha(c.str("mobile"), "SMS, phone-bill payment of order " + c.str("ordernumber"));
            return Reply.none();
        });
        s.on("POST", "pay/converge/submit", c -> {
            Store.Order o = store.orders.get(c.str("ordernumber"));
            if (o == null || !o.user.equals(c.user.id)) {
                throw Fail.of("MED-0000", "订单不存在");
            }
            if (!store.takeCaptcha(c.str("mobile"), c.str("authcode"))) {
                throw Fail.of("PAY-0003", "验证码错误");
            }
            if (!o.paid) {
                throw Fail.of("PAY-0003", "支付未完成");
            }
            return Reply.none();
        });
        s.on("GET", "pay/converge/info", c -> {
            if (!c.user.convergeVip || c.user.convergePayments.isEmpty()) {
                throw Fail.of("MED-0000", "您未开通包月业务");
            }
            return Reply.data(c.user.convergePayments.get(c.user.convergePayments.size() - 1));
        });
        s.on("GET", "pay/converge/infos", c -> Reply.data(Reply.map("info", c.user.convergePayments)));
        s.on("POST", "pay/converge/unsubscribe", c -> {
            if (!store.takeCaptcha(c.str("pkey"), c.str("authcode"))) {
                throw Fail.of("MED-3006", "验证码错误");
            }
            if (!c.user.convergeVip) {
                throw Fail.of("PAY-0003", "您未开通包月业务");
            }
            c.user.convergeVip = false;
            c.user.vip = "0";
            return Reply.none();
        });
        s.on("GET", "vip/check2g", c -> Reply.error(400, "MED-0000", "您不是2G会员"));
        s.on("POST", "vip/update4g", c -> Reply.error(400, "MED-0000", "您不是2G会员"));
    }

    /** What a paid order gives: the package's level and its days, and for a monthly one the phone-bill record. */
    static void paid(Store store, Store.Order o) {
        String[] p = pack(o.comboid);
        Store.User u = store.users.get(o.user);
        o.paid = true;
        u.vip = p[1];
        // a package adds its days to what is left of the same level
        long from = Math.max(Store.now() / 1000, u.vipThru.containsKey(p[1]) ? u.vipThru.get(p[1]) : 0L);
        u.vipThru.put(p[1], from + Long.parseLong(p[4]) * 24 * 3600);
        if ("1".equals(p[2])) {
            u.convergeVip = true;
            String now = Store.stamp(Store.now());
            u.convergePayments.add(Reply.map("subject", o.subject, "paytime", now, "notify_time", now,
                    "mobile", u.mobile, "a_fee", o.fee, "paystatus", "0", "comments", o.subject, "vip_lev", p[1]));
        }
    }

    private static String[] pack(String id) {
        for (String[] p : PACKAGES) {
            if (p[0].equals(id)) {
                return p;
            }
        }
        throw Fail.of("PAY-0001", "套餐不存在: " + id);
    }

    private Store.Order order(Call c) {
        Store.Order o = store.orders.get(c.var("order"));
        if (o == null || !o.user.equals(c.user.id)) {
            throw Fail.of("MED-0000", "订单不存在");
        }
        return o;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
