/*
 * Part of the stand-in for the print shop's server (see PrintServer): the requests of the servlet.
 * Catalogue answers come from the catalogue file; what a user does (uploaded pictures, cart,
 * addresses, bound coupons, orders) is kept per UserID in memory, the picture bytes under the data
 * folder. A request that can't be served is refused the way the module's parsers read it: Status 0
 * with the reason in ErrorMsg. Callers hold the lock on this object.
 */
package stubserver.print;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Shop {

    /** A refusal: answered with Status 0 and this text as ErrorMsg. */
    static final class Refusal extends Exception {
        Refusal(String why) {
            super(why);
        }
    }

    /** A file answer of GET <base>/print/<path>. */
    static final class File {
        final String type;
        final byte[] bytes;

        File(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    interface Handler {
        Map<String, String> handle(Message m, String base) throws Refusal;
    }

    static final String UNPAID = "待付款";
    static final String PAID = "待发货";
    static final String SENT = "待收货";
    static final String CLOSED = "已关闭";
    /** The send fee (1 fen) of an order with nothing to pay, which the module reads as "no payment". */
    static final long NOTHING_TO_PAY_MARK = 1;

    static final class User {
        final String id;
        final List<JsonObject> cart = new ArrayList<>();
        final List<JsonObject> addresses = new ArrayList<>();
        final List<JsonObject> coupons = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final Map<String, JsonObject> photos = new HashMap<>();

        User(String id) {
            this.id = id;
        }
    }

    static final class Order {
        String no;
        String status = UNPAID;
        String process = "下单";
        String payNo = "";
        String created;
        String paidAt = "";
        long goodsFen;
        long feeFen;
        long sendFeeFen;
        JsonObject address;
        String memo;
        String sendCompany = "";
        String sendCode = "";
        List<JsonObject> lines = new ArrayList<>();
        List<JsonObject> coupons = new ArrayList<>();
    }

    final Catalogue catalogue;
    private final java.io.File photoDir;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<String, byte[]> pictures = new HashMap<>();
    private int nextId = 1000;

    Shop(Catalogue catalogue, java.io.File dataDir) throws IOException {
        this.catalogue = catalogue;
        this.photoDir = new java.io.File(dataDir, "photos");
        if (!photoDir.isDirectory() && !photoDir.mkdirs()) {
            throw new IOException("cannot make " + photoDir);
        }
        Products products = new Products(catalogue);
        products.register(handlers);
        handlers.put("GetCartNumReq", this::cartNum);
        handlers.put("GetShoppingCartListReq", this::cartList);
        handlers.put("AddShoppingCartReq", this::addToCart);
        handlers.put("EditShoppingCartReq", this::editCart);
        handlers.put("DelShoppingCartReq", this::deleteFromCart);
        handlers.put("UploadBaiduPrintPictureReq", this::cloudPicture);
        handlers.put("GetProvinceReq", this::provinces);
        handlers.put("GetCityReq", this::cities);
        handlers.put("GetCountyReq", this::counties);
        handlers.put("GetUserAddrListReq", this::addressList);
        handlers.put("AddUserAddrReq", this::addAddress);
        handlers.put("EditUserAddrReq", this::editAddress);
        handlers.put("DelUserAddrReq", this::deleteAddress);
        handlers.put("GetSendPriceReq", this::sendPrices);
        handlers.put("GetActivityReq", this::activities);
        handlers.put("GetCouponNumReq", this::couponNum);
        handlers.put("GetUserCouponCodeListReq", this::couponList);
        handlers.put("BindCouponCodeReq", this::bindCoupon);
        handlers.put("CreateOrderReq", this::createOrder);
        handlers.put("PayNotifyReq", this::payNotify);
        handlers.put("GetMyOrdersReq", this::orderList);
        handlers.put("CloseOrderReq", this::closeOrder);
    }

    /** Serves one envelope and answers in the same envelope. */
    String handle(Message m, String base) {
        String answerType = Message.answerType(m.type);
        Handler h = handlers.get(m.type);
        if (h == null) {
            return Message.answer(answerType, 0, "不支持的请求: " + m.type, new LinkedHashMap<String, String>());
        }
        try {
            return Message.answer(answerType, 1, "", h.handle(m, base));
        } catch (Refusal r) {
            return Message.answer(answerType, 0, r.getMessage(), new LinkedHashMap<String, String>());
        }
    }

    // ---------------------------------------------------------------- users and pictures

    private User user(String userId) throws Refusal {
        if (userId == null || userId.isEmpty()) {
            throw new Refusal("请先登录");
        }
        User u = users.get(userId);
        if (u == null) {
            u = new User(userId);
            users.put(userId, u);
        }
        return u;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    static Map<String, String> payload(Object... keysAndValues) {
        Map<String, String> p = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            p.put((String) keysAndValues[i], v instanceof JsonElement ? v.toString() : String.valueOf(v));
        }
        return p;
    }

    static JsonArray jsonArray(String text, String what) throws Refusal {
        try {
            JsonElement e = new JsonParser().parse(text.isEmpty() ? "[]" : text);
            if (e.isJsonArray()) {
                return e.getAsJsonArray();
            }
        } catch (JsonSyntaxException e) {
            // refused below
        }
        throw new Refusal(what + "格式错误");
    }

    static JsonObject jsonObject(String text, String what) throws Refusal {
        try {
            JsonElement e = new JsonParser().parse(text);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (JsonSyntaxException e) {
            // refused below
        }
        throw new Refusal(what + "格式错误");
    }

    static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The multipart upload of a picture from this device: answered with plain JSON. */
    String upload(Multipart form, String base) {
        JsonObject answer = new JsonObject();
        byte[] bytes = form.files.get("imageInfo");
        String userId = form.fields.get("userid");
        if (userId == null || userId.isEmpty()) {
            answer.addProperty("Error", "请先登录");
        } else if (bytes == null || !isPicture(bytes)) {
            answer.addProperty("Error", "imageInfo 不是 JPEG 或 PNG 图片");
        } else {
            String id = newId();
            try {
                Files.write(new java.io.File(photoDir, id + ".jpg").toPath(), bytes);
            } catch (IOException e) {
                answer.addProperty("Error", "图片保存失败: " + e.getMessage());
                return answer.toString();
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("PhotoID", id);
            photo.addProperty("ProductID", String.valueOf(form.fields.get("productid")));
            photo.addProperty("Source", "upload");
            users.computeIfAbsent(userId, User::new).photos.put(id, photo);
            answer.addProperty("PhotoID", id);
            answer.addProperty("PhotoURL", base + "/print/photo/" + id + ".jpg");
        }
        return answer.toString();
    }

    private static boolean isPicture(byte[] b) {
        boolean jpeg = b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8;
        boolean png = b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return jpeg || png;
    }

    /**
     * A picture of the user's cloud, named by its cloud id: kept as a reference with its crop
     * (Cx, Cy, Cw, Ch as parts of the picture, Rotate in degrees) for the print house to fetch.
     */
    private Map<String, String> cloudPicture(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        if (m.get("PictureName").isEmpty() && m.get("PicturePath").isEmpty()) {
            throw new Refusal("没有图片");
        }
        JsonObject photo = new JsonObject();
        String id = newId();
        photo.addProperty("PhotoID", id);
        photo.addProperty("ProductID", m.get("ProductID"));
        photo.addProperty("Source", "cloud");
        photo.addProperty("PictureName", m.get("PictureName"));
        photo.addProperty("PicturePath", m.get("PicturePath"));
        if ("1".equals(m.get("IsCut"))) {
            for (String key : new String[] {"Cx", "Cy", "Cw", "Ch"}) {
                double v = number(m.get(key), key);
                if (v < 0 || v > 1) {
                    throw new Refusal("裁剪区域超出图片: " + key + "=" + m.get(key));
                }
                photo.addProperty(key, m.get(key));
            }
            photo.addProperty("Rotate", m.get("Rotate"));
        }
        u.photos.put(id, photo);
        JsonObject info = new JsonObject();
        info.addProperty("PhotoID", id);
        info.addProperty("PhotoURL", base + "/print/photo/" + id + ".jpg");
        return payload("PhotoInfo", info);
    }

    private static double number(String text, String what) throws Refusal {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new Refusal(what + "不是数字: " + text);
        }
    }

    private static int count(String text, String what) throws Refusal {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw new Refusal(what + "不是整数: " + text);
        }
    }

    /** GET <base>/print/<path>: catalogue pictures, uploaded pictures, product pages, delivery tracking. */
    File file(String path, Map<String, String> query, String base) {
        if (path.startsWith("photo/") && path.endsWith(".jpg")) {
            java.io.File f = new java.io.File(photoDir, path.substring("photo/".length()));
            try {
                return f.isFile() ? new File("image/jpeg", Files.readAllBytes(f.toPath())) : null;
            } catch (IOException e) {
                return null;
            }
        }
        if (path.equals("kdinfo")) {
            return tracking(query.get("no"));
        }
        if (path.startsWith("info/") && path.endsWith(".html")) {
            String page = Products.page(catalogue, path.substring("info/".length(), path.length() - 5));
            return page == null ? null : new File("text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
        }
        JsonElement spec = catalogue.object("Pictures").get(path);
        for (Map.Entry<String, JsonElement> e : catalogue.object("Pictures").entrySet()) {
            // a name with * stands for a set of pictures, e.g. one calendar page a month
            if (spec == null && e.getKey().contains("*")
                    && path.matches(java.util.regex.Pattern.quote(e.getKey()).replace("*", "\\E[\\w-]+\\Q"))) {
                spec = e.getValue();
            }
        }
        if (spec == null) {
            return null;
        }
        byte[] png = pictures.get(path);
        if (png == null) {
            JsonArray s = spec.getAsJsonArray();
            png = Pictures.png(s.get(0).getAsInt(), s.get(1).getAsInt(), s.get(2).getAsString());
            pictures.put(path, png);
        }
        return new File("image/png", png);
    }

    private File tracking(String sendCode) {
        for (User u : users.values()) {
            for (Order o : u.orders) {
                if (!o.sendCode.isEmpty() && o.sendCode.equals(sendCode)) {
                    String html = "<html><head><meta charset=\"UTF-8\"><title>物流跟踪</title></head><body><h3>"
                            + o.sendCompany + " " + o.sendCode + "</h3><p>订单 " + o.no + ": " + o.status + " ("
                            + o.process + ")</p></body></html>";
                    return new File("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- cart

    private Map<String, String> cartNum(Message m, String base) throws Refusal {
        JsonObject num = new JsonObject();
        num.addProperty("CartNum", String.valueOf(user(m.get("UserID")).cart.size()));
        return payload("CartNum", num);
    }

    private Map<String, String> cartList(Message m, String base) throws Refusal {
        JsonArray list = new JsonArray();
        for (JsonObject line : user(m.get("UserID")).cart) {
            list.add(cartAnswer(line, base));
        }
        return payload("ShoppingCartList", list);
    }

    /** A cart line as ShoppingCartBean reads it; the line keeps money in fen. */
    private JsonObject cartAnswer(JsonObject line, String base) {
        JsonObject a = Catalogue.wire(line, base).getAsJsonObject();
        long unit = line.get("Price").getAsLong();
        a.addProperty("SPrice", Catalogue.yuan(unit * units(line)));
        a.addProperty("PhotoList", line.get("PhotoList").toString());
        for (String key : new String[] {"BackgroundURL_A", "BackgroundURLH_A", "BackgroundURLS_A", "Direction",
                "TemplateInfo", "StartMonth", "TempColor", "TempRing", "ProductInfoURL", "GType", "Brand", "Category",
                "Material", "PhotoID", "Xrate", "Yrate", "ActivityContent", "Xinside", "Yinside", "Backimg",
                "Frame_sideH", "Frame_sideS", "FrameWidth", "FrameType", "FrametoSideWidth", "FrametoSideHeight",
                "DiyID", "GiftSize", "TemplateId"}) {
            if (!a.has(key)) {
                a.addProperty(key, "");
            }
        }
        return a;
    }

    /** Copies of a line: the photos' PhotoNum summed for prints, Number for the rest. */
    static int copies(JsonObject line) {
        if ("1".equals(text(line, "ProductType"))) {
            int n = 0;
            for (JsonElement p : line.getAsJsonArray("PhotoList")) {
                n += Integer.parseInt(text(p.getAsJsonObject(), "PhotoNum"));
            }
            return n;
        }
        return Integer.parseInt(text(line, "Number"));
    }

    /** Priced units of a line: copies, times the pages of a paged gift. */
    static int units(JsonObject line) {
        return copies(line) * Math.max(1, line.has("Pages") ? line.get("Pages").getAsInt() : 1);
    }

    private Map<String, String> addToCart(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        String type = m.get("ProductType");
        JsonObject line = "1".equals(type) ? Products.printLine(catalogue, m.get("ProductID"))
                : Products.productLine(catalogue, type, m);
        if (line == null) {
            throw new Refusal("商品不存在: " + m.get("ProductID"));
        }
        JsonArray photos = ownPhotos(u, jsonArray(m.get("PhotoList"), "PhotoList"));
        if (photos.size() == 0 && !"9".equals(type)) {
            throw new Refusal("没有上传成功的照片");
        }
        if (line.has("TemplateInfo")) {
            checkTemplatePhotos(jsonObject(text(line, "TemplateInfo"), "TempInfo"), photos);
        }
        if ("1".equals(type)) {
            for (JsonElement p : photos) {
                JsonObject photo = p.getAsJsonObject();
                int n = count(text(photo, "PhotoNum").isEmpty() ? "1" : text(photo, "PhotoNum"), "PhotoNum");
                if (n < 1) {
                    throw new Refusal("照片数量至少为1");
                }
                photo.addProperty("PhotoNum", String.valueOf(n));
            }
            line.addProperty("Number", "0");
        } else {
            int number = count(m.get("Number").isEmpty() ? "1" : m.get("Number"), "Number");
            if (number < 1) {
                throw new Refusal("数量至少为1");
            }
            line.addProperty("Number", String.valueOf(number));
        }
        line.addProperty("ShoppingCartID", newId());
        line.addProperty("ProductType", type);
        line.addProperty("CutType", m.get("CutType"));
        line.addProperty("DiyID", m.get("DiyID").isEmpty() ? "0" : m.get("DiyID"));
        line.add("PhotoList", photos);
        u.cart.add(line);
        return payload();
    }

    /** The photos of a list, each one the user uploaded, as stored with its PhotoURL and count. */
    private static JsonArray ownPhotos(User u, JsonArray list) throws Refusal {
        JsonArray photos = new JsonArray();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) {
                throw new Refusal("PhotoList格式错误");
            }
            JsonObject p = e.getAsJsonObject();
            String id = text(p, "PhotoID");
            if (!u.photos.containsKey(id)) {
                throw new Refusal("照片不存在: " + id);
            }
            JsonObject photo = new JsonObject();
            photo.addProperty("PhotoID", id);
            photo.addProperty("PhotoURL", text(p, "PhotoURL"));
            photo.addProperty("PhotoNum", text(p, "PhotoNum").isEmpty() ? "1" : text(p, "PhotoNum"));
            photo.addProperty("IsCut", u.photos.get(id).has("Cx") ? "1" : "0");
            photo.addProperty("Exists", "1");
            // an uncut picture is printed whole: from 0,0 all of its width and height, unturned
            String[] whole = {"0", "0", "1", "1", "0"};
            String[] keys = {"Cx", "Cy", "Cw", "Ch", "Rotate"};
            for (int i = 0; i < keys.length; i++) {
                String v = text(u.photos.get(id), keys[i]);
                photo.addProperty(keys[i], v.isEmpty() ? whole[i] : v);
            }
            photos.add(photo);
        }
        return photos;
    }

    /** Each picture place of a filled template (its pages' userimgs) names one of the line's photos. */
    private static void checkTemplatePhotos(JsonObject tempInfo, JsonArray photos) throws Refusal {
        if (!tempInfo.has("pages")) {
            throw new Refusal("TempInfo没有pages");
        }
        for (JsonElement page : jsonArray(text(tempInfo, "pages"), "pages")) {
            JsonElement places = page.getAsJsonObject().get("userimgs");
            for (JsonElement place : places == null ? new JsonArray() : jsonArray(text(page.getAsJsonObject(), "userimgs"), "userimgs")) {
                String id = text(place.getAsJsonObject(), "photoid");
                boolean found = id.isEmpty();
                for (JsonElement p : photos) {
                    found |= text(p.getAsJsonObject(), "PhotoID").equals(id);
                }
                if (!found) {
                    throw new Refusal("模板中的照片未上传: " + id);
                }
            }
        }
    }

    private JsonObject cartLine(User u, String cartId) throws Refusal {
        for (JsonObject line : u.cart) {
            if (text(line, "ShoppingCartID").equals(cartId)) {
                return line;
            }
        }
        throw new Refusal("购物车中没有该商品: " + cartId);
    }

    /** New counts for the lines listed: Number, or each photo's PhotoNum for prints (photos may be left out). */
    private Map<String, String> editCart(Message m, String base) throws Refusal {
        JsonArray list = jsonArray(m.get("ShoppingCartList"), "ShoppingCartList");
        List<Runnable> changes = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject edit = e.getAsJsonObject();
            User u = user(text(edit, "UserID"));
            final JsonObject line = cartLine(u, text(edit, "ShoppingCartID"));
            if ("1".equals(text(line, "ProductType"))) {
                JsonArray given = jsonArray(text(edit, "PhotoList"), "PhotoList");
                final JsonArray kept = new JsonArray();
                for (JsonElement g : given) {
                    String id = text(g.getAsJsonObject(), "PhotoID");
                    JsonObject photo = null;
                    for (JsonElement p : line.getAsJsonArray("PhotoList")) {
                        if (text(p.getAsJsonObject(), "PhotoID").equals(id)) {
                            photo = p.getAsJsonObject().deepCopy();
                        }
                    }
                    if (photo == null) {
                        throw new Refusal("照片不在该商品中: " + id);
                    }
                    int n = count(text(g.getAsJsonObject(), "PhotoNum"), "PhotoNum");
                    if (n < 1 || n > 9999) {
                        throw new Refusal("数量应在1到9999之间");
                    }
                    photo.addProperty("PhotoNum", String.valueOf(n));
                    kept.add(photo);
                }
                if (kept.size() == 0) {
                    throw new Refusal("至少保留一张照片");
                }
                changes.add(() -> line.add("PhotoList", kept));
            } else {
                final int n = count(text(edit, "Number"), "Number");
                if (n < 1 || n > 9999) {
                    throw new Refusal("数量应在1到9999之间");
                }
                changes.add(() -> line.addProperty("Number", String.valueOf(n)));
            }
        }
        for (Runnable change : changes) {
            change.run();
        }
        return payload();
    }

    private Map<String, String> deleteFromCart(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        u.cart.remove(cartLine(u, m.get("CartID")));
        return payload();
    }

    // ---------------------------------------------------------------- regions, addresses, delivery

    private Map<String, String> provinces(Message m, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.list("Regions")) {
            JsonObject p = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.addProperty("ProvID", text(p, "ProvID"));
            a.addProperty("ProCode", text(p, "ProCode"));
            a.addProperty("ProvName", text(p, "ProvName"));
            list.add(a);
        }
        return payload("ProvinceInfoList", list);
    }

    private JsonObject province(String provId) {
        for (JsonElement e : catalogue.list("Regions")) {
            if (text(e.getAsJsonObject(), "ProvID").equals(provId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject child(JsonObject parent, String list, String idKey, String id) {
        if (parent == null) {
            return null;
        }
        for (JsonElement e : parent.getAsJsonArray(list)) {
            if (text(e.getAsJsonObject(), idKey).equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private Map<String, String> cities(Message m, String base) throws Refusal {
        JsonObject p = province(m.get("ProvID"));
        if (p == null) {
            throw new Refusal("省份不存在: " + m.get("ProvID"));
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("Cities")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.addProperty("ProvID", text(p, "ProvID"));
            a.addProperty("CityID", text(c, "CityID"));
            a.addProperty("CityCode", text(c, "CityCode"));
            a.addProperty("CityName", text(c, "CityName"));
            list.add(a);
        }
        return payload("CityInfoList", list);
    }

    private Map<String, String> counties(Message m, String base) throws Refusal {
        for (JsonElement e : catalogue.list("Regions")) {
            JsonObject c = child(e.getAsJsonObject(), "Cities", "CityID", m.get("CityID"));
            if (c != null) {
                JsonArray list = new JsonArray();
                for (JsonElement k : c.getAsJsonArray("Counties")) {
                    JsonObject county = k.getAsJsonObject();
                    JsonObject a = new JsonObject();
                    a.addProperty("CityID", text(c, "CityID"));
                    a.addProperty("CountyID", text(county, "CountyID"));
                    a.addProperty("CountyCode", text(county, "CountyCode"));
                    a.addProperty("CountyName", text(county, "CountyName"));
                    list.add(a);
                }
                return payload("CountyInfoList", list);
            }
        }
        throw new Refusal("城市不存在: " + m.get("CityID"));
    }

    private Map<String, String> addressList(Message m, String base) throws Refusal {
        return payload("AddrList", addressListAnswer(user(m.get("UserID"))).get("AddrInfo"));
    }

    /** An address as UserAddrBean reads it, from AddrInfo {ProVID, CityID, CountyID, Address, ...}. */
    private JsonObject address(User u, JsonObject info) throws Refusal {
        JsonObject p = province(text(info, "ProVID"));
        JsonObject c = child(p, "Cities", "CityID", text(info, "CityID"));
        JsonObject k = child(c, "Counties", "CountyID", text(info, "CountyID"));
        if (k == null) {
            throw new Refusal("请选择省市区");
        }
        if (text(info, "AcceptPerson").trim().isEmpty()) {
            throw new Refusal("请填写收货人");
        }
        if (!text(info, "Mobile").matches("1\\d{10}")) {
            throw new Refusal("手机号码格式不正确");
        }
        if (text(info, "Address").trim().isEmpty()) {
            throw new Refusal("请填写详细地址");
        }
        JsonObject a = new JsonObject();
        a.addProperty("AddrID", "");
        a.addProperty("UserID", u.id);
        a.addProperty("ProCode", text(p, "ProCode"));
        a.addProperty("ProVName", text(p, "ProvName"));
        a.addProperty("ProVID", text(p, "ProvID"));
        a.addProperty("CityCode", text(c, "CityCode"));
        a.addProperty("CityName", text(c, "CityName"));
        a.addProperty("CityID", text(c, "CityID"));
        a.addProperty("CountyCode", text(k, "CountyCode"));
        a.addProperty("CountyName", text(k, "CountyName"));
        a.addProperty("CountyID", text(k, "CountyID"));
        a.addProperty("Address", text(info, "Address").trim());
        a.addProperty("Mobile", text(info, "Mobile"));
        a.addProperty("PostNumber", text(k, "PostNumber"));
        a.addProperty("AcceptPerson", text(info, "AcceptPerson").trim());
        a.addProperty("Email", "");
        a.addProperty("PSMode", text(info, "PSMode"));
        a.addProperty("IsDefault", "0");
        return a;
    }

    private JsonObject findAddress(User u, String addrId) throws Refusal {
        for (JsonObject a : u.addresses) {
            if (text(a, "AddrID").equals(addrId)) {
                return a;
            }
        }
        throw new Refusal("地址不存在: " + addrId);
    }

    /** Makes one address the default; the first address a user adds is the default. */
    private static void makeDefault(User u, JsonObject address) {
        for (JsonObject a : u.addresses) {
            a.addProperty("IsDefault", a == address ? "1" : "0");
        }
    }

    private Map<String, String> addAddress(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        JsonObject info = jsonObject(m.get("AddrInfo"), "AddrInfo");
        JsonObject a = address(u, info);
        a.addProperty("AddrID", newId());
        u.addresses.add(a);
        if (u.addresses.size() == 1 || "1".equals(text(info, "IsDefault"))) {
            makeDefault(u, a);
        }
        return payload("AddrInfo", a);
    }

    private Map<String, String> editAddress(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        JsonObject old = findAddress(u, m.get("AddrID"));
        JsonObject info = jsonObject(m.get("AddrInfo"), "AddrInfo");
        JsonObject a = address(u, info);
        a.addProperty("AddrID", text(old, "AddrID"));
        a.addProperty("IsDefault", text(old, "IsDefault"));
        u.addresses.set(u.addresses.indexOf(old), a);
        if ("1".equals(text(info, "IsDefault"))) {
            makeDefault(u, a);
        }
        return addressListAnswer(u);
    }

    /** The answer of an edit or a delete: the user's addresses as they are now. */
    private static Map<String, String> addressListAnswer(User u) {
        JsonArray list = new JsonArray();
        for (JsonObject a : u.addresses) {
            list.add(a);
        }
        return payload("AddrInfo", list);
    }

    private Map<String, String> deleteAddress(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        JsonObject a = findAddress(u, m.get("AddrID"));
        u.addresses.remove(a);
        if ("1".equals(text(a, "IsDefault")) && !u.addresses.isEmpty()) {
            makeDefault(u, u.addresses.get(0));
        }
        return addressListAnswer(u);
    }

    private JsonObject provinceByCode(String proCode) {
        for (JsonElement e : catalogue.list("Regions")) {
            if (text(e.getAsJsonObject(), "ProCode").equals(proCode)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A delivery mode's fee in fen for a province: its own fee there, else the mode's fee. */
    static long sendFee(JsonObject mode, String provId) {
        JsonObject far = mode.getAsJsonObject("ProvinceSendFee");
        if (far != null && far.has(provId)) {
            return far.get(provId).getAsLong();
        }
        return mode.get("SendFee").getAsLong();
    }

    private Map<String, String> sendPrices(Message m, String base) throws Refusal {
        JsonObject p = provinceByCode(m.get("ProvinceCode"));
        if (p == null) {
            throw new Refusal("不支持配送到该地区");
        }
        JsonArray products = jsonArray(m.get("ProductList"), "ProductList");
        if (products.size() == 0) {
            throw new Refusal("没有商品");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.list("Delivery")) {
            JsonObject mode = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.addProperty("ModeID", text(mode, "ModeID"));
            a.addProperty("ModeName", text(mode, "ModeName"));
            a.addProperty("SendFee", Catalogue.yuan(sendFee(mode, text(p, "ProvID"))));
            a.addProperty("IsDeauft", text(mode, "IsDeauft"));
            list.add(a);
        }
        return payload("SendPriceList", list);
    }

    // ---------------------------------------------------------------- activities and coupons

    private Map<String, String> activities(Message m, String base) {
        return payload("ActivityList", catalogue.list("Activities"));
    }

    private Map<String, String> couponNum(Message m, String base) throws Refusal {
        int n = 0;
        for (JsonObject c : user(m.get("UserID")).coupons) {
            if ("1".equals(text(c, "Status"))) {
                n++;
            }
        }
        JsonObject num = new JsonObject();
        num.addProperty("CouponNum", String.valueOf(n));
        return payload("CouponNum", num);
    }

    private Map<String, String> couponList(Message m, String base) throws Refusal {
        JsonArray list = new JsonArray();
        for (JsonObject c : user(m.get("UserID")).coupons) {
            if (text(c, "Type").equals(m.get("Type"))) {
                list.add(Catalogue.wire(c, base));
            }
        }
        return payload("CouponInfoList", list);
    }

    /** Binds a coupon of the catalogue to the user by its card number, once a user. */
    private Map<String, String> bindCoupon(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        String cardNo = m.get("CouponCode").toUpperCase(Locale.ROOT);
        if (cardNo.isEmpty()) {
            throw new Refusal("请输入优惠码");
        }
        JsonObject coupon = null;
        for (JsonElement e : catalogue.list("Coupons")) {
            if (text(e.getAsJsonObject(), "CardNo").equals(cardNo)) {
                coupon = e.getAsJsonObject();
            }
        }
        if (coupon == null) {
            throw new Refusal("优惠码不存在");
        }
        for (JsonObject c : u.coupons) {
            if (text(c, "CardNo").equals(cardNo)) {
                throw new Refusal("该优惠码已绑定");
            }
        }
        JsonObject bound = coupon.deepCopy();
        int days = bound.has("Days") ? bound.remove("Days").getAsInt() : 30;
        long now = System.currentTimeMillis();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        bound.addProperty("CouponCodeID", newId());
        bound.addProperty("StartTime", day.format(new Date(now)));
        bound.addProperty("EndTime", day.format(new Date(now + days * 86400000L)));
        bound.addProperty("Status", "1");
        for (String key : new String[] {"ProductID", "Description", "IsPostage", "Memo", "X", "Y", "Z", "M", "N", "Q",
                "Epids", "CodePic", "CodePicDis"}) {
            if (!bound.has(key)) {
                bound.addProperty(key, "");
            }
        }
        u.coupons.add(bound);
        JsonObject type = new JsonObject();
        type.addProperty("bindtype", Integer.parseInt(text(coupon, "Type")));
        return payload("BindType", type);
    }

    // ---------------------------------------------------------------- orders

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Orders the chosen cart lines to an address. The goods are priced from the catalogue; the fee
     * the shop worked out with its coupons and activities (OrderFee) may not exceed that price, and
     * each coupon named must be the user's and unused (it is used up). The send fee is the chosen
     * mode's for the address, or 0 when the shop found delivery free (SendFee 0).
     */
    private Map<String, String> createOrder(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        JsonObject address = findAddress(u, m.get("AddrID"));
        List<JsonObject> lines = new ArrayList<>();
        for (String id : m.get("ShoppingCartID").split(",")) {
            if (!id.trim().isEmpty()) {
                lines.add(cartLine(u, id.trim()));
            }
        }
        if (lines.isEmpty()) {
            throw new Refusal("没有选择商品");
        }
        long goods = 0;
        for (JsonObject line : lines) {
            goods += line.get("Price").getAsLong() * units(line);
        }
        long fee = Catalogue.fen(m.get("OrderFee"));
        if (fee < 0 || fee > goods) {
            throw new Refusal("订单金额不正确: " + m.get("OrderFee"));
        }
        List<JsonObject> coupons = new ArrayList<>();
        for (String cardNo : m.get("CouponCode").split(",")) {
            if (cardNo.trim().isEmpty()) {
                continue;
            }
            JsonObject coupon = null;
            for (JsonObject c : u.coupons) {
                if (text(c, "CardNo").equals(cardNo.trim()) && "1".equals(text(c, "Status"))) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                throw new Refusal("优惠券不可用: " + cardNo);
            }
            coupons.add(coupon);
        }
        JsonObject mode = null;
        for (JsonElement e : catalogue.list("Delivery")) {
            if (text(e.getAsJsonObject(), "ModeID").equals(m.get("SendModenum"))) {
                mode = e.getAsJsonObject();
            }
        }
        if (mode == null) {
            throw new Refusal("配送方式不存在: " + m.get("SendModenum"));
        }
        long sendFee = Catalogue.fen(m.get("SendFee")) == 0 ? 0 : sendFee(mode, text(address, "ProVID"));
        Order o = new Order();
        o.no = "PP" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + newId();
        o.created = now();
        o.goodsFen = goods;
        o.feeFen = fee;
        o.sendFeeFen = fee == 0 && sendFee == 0 ? NOTHING_TO_PAY_MARK : sendFee;
        o.address = address.deepCopy();
        o.memo = m.get("Memo");
        o.lines.addAll(lines);
        o.coupons.addAll(coupons);
        for (JsonObject c : coupons) {
            c.addProperty("Status", "2");
        }
        u.cart.removeAll(lines);
        u.orders.add(0, o);
        JsonArray list = new JsonArray();
        list.add(orderResult(o, base));
        return payload("OrderList", list);
    }

    /** The just-created order as OrderResultInfoBean reads it. */
    private JsonObject orderResult(Order o, String base) {
        JsonObject a = new JsonObject();
        a.addProperty("OrderNo", o.no);
        a.addProperty("Status", o.status);
        a.addProperty("ProvinceName", text(o.address, "ProVName"));
        a.addProperty("CityName", text(o.address, "CityName"));
        a.addProperty("CountyName", text(o.address, "CountyName"));
        a.addProperty("Memo", o.memo);
        a.addProperty("SendAddr", text(o.address, "Address"));
        a.addProperty("AlipayNotify", "");
        a.addProperty("CreTime", o.created);
        a.addProperty("Fee", Catalogue.yuan(o.feeFen));
        a.addProperty("SendFee", Catalogue.yuan(o.sendFeeFen));
        a.addProperty("OriginalAmount", Catalogue.yuan(o.goodsFen));
        JsonArray products = new JsonArray();
        for (JsonObject line : o.lines) {
            JsonObject p = new JsonObject();
            p.addProperty("advname", text(line, "ProductName"));
            p.addProperty("sizename", text(line, "ProductName"));
            p.addProperty("producttype", lineKind(line));
            p.addProperty("pnumber", String.valueOf(copies(line)));
            p.addProperty("price", Catalogue.yuan(line.get("Price").getAsLong() * units(line)));
            products.add(p);
        }
        a.addProperty("ProductList", products.toString());
        return a;
    }

    /** Prints are sold by size, everything else as value-added products. */
    private static String lineKind(JsonObject line) {
        return "1".equals(text(line, "ProductType")) ? "尺寸" : "增值";
    }

    private Order findOrder(String orderNo) throws Refusal {
        for (User u : users.values()) {
            for (Order o : u.orders) {
                if (o.no.equals(orderNo)) {
                    return o;
                }
            }
        }
        throw new Refusal("订单不存在: " + orderNo);
    }

    private static boolean nothingToPay(Order o) {
        return o.feeFen == 0 && (o.sendFeeFen == 0 || o.sendFeeFen == NOTHING_TO_PAY_MARK);
    }

    /**
     * The shop reports an order paid itself only when there was nothing to pay (coupons covered
     * it); a payment is reported by the pay service.
     */
    private Map<String, String> payNotify(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        Order o = findOrder(m.get("OrderNo"));
        if (!u.orders.contains(o)) {
            throw new Refusal("订单不存在: " + m.get("OrderNo"));
        }
        if (!UNPAID.equals(o.status)) {
            throw new Refusal("订单状态为" + o.status);
        }
        if (!nothingToPay(o)) {
            throw new Refusal("订单尚未支付");
        }
        markPaid(o.no, m.get("PayNo"));
        return payload();
    }

    void markPaid(String orderNo, String payNo) {
        try {
            Order o = findOrder(orderNo);
            if (!UNPAID.equals(o.status)) {
                throw new IllegalStateException("order " + orderNo + " is " + o.status);
            }
            o.status = PAID;
            o.payNo = payNo;
            o.paidAt = now();
        } catch (Refusal r) {
            throw new IllegalArgumentException(r.getMessage());
        }
    }

    String orderStatus(String userId, String orderNo) {
        User u = users.get(userId);
        if (u != null) {
            for (Order o : u.orders) {
                if (o.no.equals(orderNo)) {
                    return o.status;
                }
            }
        }
        return null;
    }

    /** OrderType 0 all, 1 unpaid, 2 paid (in production), 3 sent. */
    private Map<String, String> orderList(Message m, String base) throws Refusal {
        User u = user(m.get("UserID"));
        String wanted = m.get("OrderType");
        String status = "1".equals(wanted) ? UNPAID : "2".equals(wanted) ? PAID : "3".equals(wanted) ? SENT : null;
        JsonArray orders = new JsonArray();
        for (Order o : u.orders) {
            if (status == null || status.equals(o.status)) {
                orders.add(orderAnswer(o, base));
            }
        }
        JsonObject page = new JsonObject();
        page.add("OrderList", orders);
        JsonArray list = new JsonArray();
        list.add(page);
        return payload("OrderList", list);
    }

    /** An order as OrderListBean reads it. */
    private JsonObject orderAnswer(Order o, String base) {
        JsonObject a = new JsonObject();
        a.addProperty("OrderNo", o.no);
        a.addProperty("AlipayNo", o.payNo);
        a.addProperty("OrderProcess", o.process);
        a.addProperty("ProcessCreateTime", o.created);
        a.addProperty("ProcessDealTime", o.paidAt);
        a.addProperty("ProcessProduceTime", "");
        a.addProperty("ProcessSendTime", "");
        a.addProperty("Status", o.status);
        a.addProperty("Price", Catalogue.yuan(o.feeFen));
        a.addProperty("SendPrice", Catalogue.yuan(o.sendFeeFen));
        a.addProperty("SendUser", text(o.address, "AcceptPerson"));
        a.addProperty("SendUserPhone", text(o.address, "Mobile"));
        a.addProperty("CreateTime", o.created);
        a.addProperty("ProvinceName", text(o.address, "ProVName"));
        a.addProperty("CityName", text(o.address, "CityName"));
        a.addProperty("CountyName", text(o.address, "CountyName"));
        a.addProperty("Memo", o.memo);
        a.addProperty("SendAddr", text(o.address, "Address"));
        a.addProperty("SendCompany", o.sendCompany);
        a.addProperty("SendCode", o.sendCode);
        a.addProperty("IsBill", "0");
        JsonArray products = new JsonArray();
        for (JsonObject line : o.lines) {
            JsonObject p = new JsonObject();
            p.addProperty("productname", text(line, "ProductName"));
            p.addProperty("productpicture", Catalogue.address(text(line, "ProductPicture"), base));
            p.addProperty("producttype", lineKind(line));
            p.addProperty("num", String.valueOf(copies(line)));
            p.addProperty("price", Catalogue.yuan(line.get("Price").getAsLong()));
            products.add(p);
        }
        a.addProperty("ProductList", products.toString());
        return a;
    }

    /** Closes an unpaid order; its coupons can be used again. */
    private Map<String, String> closeOrder(Message m, String base) throws Refusal {
        Order o = findOrder(m.get("OrderNo"));
        if (!UNPAID.equals(o.status)) {
            throw new Refusal("只能关闭待付款的订单");
        }
        o.status = CLOSED;
        for (JsonObject c : o.coupons) {
            c.addProperty("Status", "1");
        }
        return payload();
    }
}
