/*
 * Part of the stand-in for the print shop's server (see PrintServer): the catalogue file read once
 * at start. Prices in it are whole fen (keys Price, CouponPrice, SendFee); answers carry yuan
 * strings ("12.50"). Pictures and pages are named by their path under <base>/print/; the keys the
 * module opens as they come (ABSOLUTE) are answered as full addresses, template-inner paths stay
 * relative (the module puts the servlet folder in front of them).
 */
package stubserver.print;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

final class Catalogue {

    /** Money values, whole fen in the file. */
    static final Set<String> MONEY = new HashSet<>(Arrays.asList("Price", "CouponPrice", "OPrice", "SendFee"));
    /** Picture and page keys the module opens as full addresses. */
    static final Set<String> ABSOLUTE = new HashSet<>(Arrays.asList("PictureURL", "Picture", "BackgroundURL",
            "BackgroundURL_A", "BackgroundURLH_A", "BackgroundURLS_A", "DefaultPicURL1", "DefaultPicURL2",
            "DefaultPicURL3", "DefaultPicURL4", "ProductInfoURL", "ProductPicture", "Tempurl", "TempColor", "TempRing", "colorbig", "ringimg", "Shadow_all", "Shadow_left", "Shadow_right", "AdURL", "CodePic", "CodePicDis"));
    /** The keys every product entry answers (the product beans read each of them), "" when unset. */
    static final String[] PRODUCT_KEYS = {"ProductID", "ProductName", "ProductType", "Price", "CouponPrice",
            "PictureURL", "Xrate", "Yrate", "Xminpt", "Yminpt", "GType", "BackgroundURL", "BackgroundURL_A",
            "BackgroundURLH_A", "BackgroundURLS_A", "DefaultPicURL1", "DefaultPicURL2", "DefaultPicURL3",
            "DefaultPicURL4", "TemplateID", "GiftSize", "ProductInfoURL", "Direction", "Description"};

    final JsonObject root;

    private Catalogue(JsonObject root) {
        this.root = root;
    }

    static Catalogue load(File file) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Catalogue(new JsonParser().parse(in).getAsJsonObject());
        }
    }

    JsonArray list(String name) {
        return root.getAsJsonArray(name);
    }

    JsonObject object(String name) {
        return root.getAsJsonObject(name);
    }

    /** Whole fen as a yuan string: 1250 gives "12.50". */
    static String yuan(long fen) {
        return BigDecimal.valueOf(fen, 2).toPlainString();
    }

    /** A yuan string as whole fen: "12.5" gives 1250; text that is no amount gives -1. */
    static long fen(String yuan) {
        try {
            return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** A product of a list (Products, or the materials of PrintSizes by SizeID), or null. */
    JsonObject product(String productId) {
        for (JsonElement e : list("Products")) {
            if (e.getAsJsonObject().get("ProductID").getAsString().equals(productId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The template of a template id (photo book, calendar, LOMO, gifts), or null. */
    JsonObject template(String templateId) {
        JsonElement t = object("Templates").get(templateId);
        return t == null ? null : t.getAsJsonObject();
    }

    /** A catalogue product as the product beans read it: every key present, money in yuan. */
    static JsonObject productAnswer(JsonObject product, String base) {
        JsonObject answer = wire(product, base).getAsJsonObject();
        if (!answer.has("ProductInfoURL")) {
            answer.addProperty("ProductInfoURL", address("info/" + product.get("ProductID").getAsString() + ".html", base));
        }
        for (String key : PRODUCT_KEYS) {
            if (!answer.has(key)) {
                answer.addProperty(key, "");
            }
        }
        answer.remove("Kind");
        answer.remove("Tab");
        answer.remove("VariantOf");
        return answer;
    }

    /** A copy with money in yuan and the ABSOLUTE paths as full addresses. */
    static JsonElement wire(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                JsonElement v = m.getValue();
                if (MONEY.contains(m.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                    copy.add(m.getKey(), new JsonPrimitive(yuan(v.getAsLong())));
                } else if (ABSOLUTE.contains(m.getKey()) && v.isJsonPrimitive()) {
                    copy.add(m.getKey(), new JsonPrimitive(address(v.getAsString(), base)));
                } else {
                    copy.add(m.getKey(), wire(v, base));
                }
            }
            return copy;
        }
        if (e.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement v : e.getAsJsonArray()) {
                copy.add(wire(v, base));
            }
            return copy;
        }
        return e;
    }

    /** A path under <base>/print/ as a full address; "" and full addresses stay. */
    static String address(String path, String base) {
        if (path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base + "/print/" + path;
    }
}
