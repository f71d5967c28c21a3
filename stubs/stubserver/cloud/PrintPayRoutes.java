/*
 * Part of the stand-in for the app's cloud server (see CloudServer): payment of print-shop orders
 * (sapi/cloudprint/order, action mobile_save, mobile_return_url, querypay_app), as the app's pay
 * screen calls it. An order is saved when its signature holds; Alipay's or WeChat's answer is never
 * confirmed here: an order counts as paid only once a test marks it (CloudServer.markPaid with the
 * print order number).
 */
package stubserver.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

final class PrintPayRoutes {

    /** The key the app and this server share for the order signature. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private final Store store;

    PrintPayRoutes(Store store) {
        this.store = store;
    }

    void register(CloudServer s) {
        s.on("POST", "cloudprint/order", c -> {
            switch (c.q("action")) {
                case "mobile_save":
                    return save(c);
                case "mobile_return_url":
                    return Reply.data(Reply.map("status", paid(orderNumber(c.str("result"))) ? "0" : "1"));
                case "querypay_app":
                    JsonElement body = new JsonParser().parse(new String(c.body, StandardCharsets.UTF_8));
                    JsonElement no = body.isJsonObject() ? body.getAsJsonObject().get("wo_ordernumber") : null;
                    return Reply.json(200, Reply.map("status", no != null && paid(no.getAsString()) ? "0" : "1"));
                default:
                    throw Fail.of("MED-2001", "unknown action " + c.q("action"));
            }
        });
    }

    private Reply save(Call c) {
        JsonObject data = c.data();
        Map<String, String> fields = new TreeMap<>();
        for (Map.Entry<String, JsonElement> e : data.entrySet()) {
            if (!"sign".equals(e.getKey())) {
                fields.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        signed.append("key=").append(SIGN_KEY);
        if (!Store.md5(signed.toString().getBytes(StandardCharsets.UTF_8)).equals(c.str("sign"))) {
            return Reply.data(Reply.map("status", "-1"));
        }
        String number = c.str("ordernumber");
        Store.Order o = store.orders.get(number);
        if (o == null) {
            o = new Store.Order();
            o.id = number;
            o.user = c.user.id;
            o.subject = "云冲印订单";
            store.orders.put(number, o);
        }
        o.fee = c.str("orderfee");
        if ("1".equals(c.str("paymethod"))) {
            String nonce = store.randomHex(8);
            String time = String.valueOf(Store.now() / 1000);
            return Reply.data(Reply.map("status", "0", "wo_ordernumber", number, "appid", "wocloud",
                    "partnerid", "wocloud", "prepayid", number, "package", "Sign=WXPay", "noncestr", nonce,
                    "timestamp", time, "sign", Store.md5((number + nonce + time).getBytes(StandardCharsets.UTF_8))));
        }
        return Reply.data(Reply.map("status", "0", "wo_ordernumber", number, "alipayStr",
                "partner=\"wocloud\"&seller_id=\"wocloud\"&out_trade_no=\"" + number + "\"&subject=\"" + o.subject
                        + "\"&total_fee=\"" + o.fee + "\"&service=\"mobile.securitypay.pay\""));
    }

    /** The out_trade_no of an Alipay answer ("...&out_trade_no=\"123\"&..."), or "". */
    private static String orderNumber(String result) {
        for (String part : result.replace("\"", "").split("&")) {
            if (part.startsWith("out_trade_no=")) {
                return part.substring("out_trade_no=".length());
            }
        }
        return "";
    }

    private boolean paid(String number) {
        Store.Order o = store.orders.get(number);
        return o != null && o.paid;
    }
}
