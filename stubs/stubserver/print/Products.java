/*
 * Part of the stand-in for the print shop's server (see PrintServer): the catalogue requests (ads,
 * the home page, print sizes and materials, each product type's tabs, templates) and the catalogue
 * side of a cart line. Product kinds: 1 print, 2 photo book, 3 wood, 4 calendar, 5 LOMO, 6 gifts,
 * 7 ID photo, 9 photograph.
 */
package stubserver.print;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class Products {

    /** The home page groups (IndexList keys) of each kind. */
    private static final String[][] HOME = {{"PhotoPrint", "1"}, {"WoodEngraving", "3"}, {"DeskCalendar", "4"},
            {"PhotoBook", "2"}, {"EndProduct", "9"}, {"LOMO", "5"}, {"IDPhoto", "7"}, {"OtherProduct", "6"}};

    private final Catalogue catalogue;

    Products(Catalogue catalogue) {
        this.catalogue = catalogue;
    }

    void register(Map<String, Shop.Handler> handlers) {
        handlers.put("GetIndexADReq", this::ads);
        handlers.put("GetIndexProductListReq", this::home);
        handlers.put("GetPrintSizeMaterialReq", this::sizes);
        handlers.put("GetMaterialListReq", this::materials);
        handlers.put("GetWoodProductListReq", (m, base) -> tabs("3", base));
        handlers.put("GetCalendarTemplateListReq", (m, base) -> tabs("4", base));
        handlers.put("GetPhotoBookTemplateListReq", (m, base) -> tabs("2", base));
        handlers.put("GetLOMOProductListReq", (m, base) -> tabs("5", base));
        handlers.put("GetEndProductListReq", (m, base) -> tabs("9", base));
        handlers.put("GetIDPhotoProductListReq", (m, base) -> tabs("7", base));
        handlers.put("GetGiftsProductListReq", (m, base) -> tabs("6", base));
        handlers.put("GetLomoTemplateInfoReq", (m, base) -> Shop.payload("TemplateInfo", template(m, base)));
        handlers.put("GetGiftsTemplateInfoReq", (m, base) -> Shop.payload("TemplateInfo", template(m, base)));
        handlers.put("GetIDPhotoTypeInfoReq", this::variants);
        handlers.put("GetPhotoBookTemplateInfoReq", (m, base) -> {
            JsonArray list = new JsonArray();
            list.add(productTemplate(m, base));
            return Shop.payload("TemplateList", list);
        });
        handlers.put("GetCalendarTemplateInfoReq", (m, base) -> {
            JsonArray list = new JsonArray();
            list.add(productTemplate(m, base));
            return Shop.payload("TemplateList", list);
        });
    }

    /** A template sold as a product of its own (ProductID): answered with that product's name and prices. */
    private JsonObject productTemplate(Message m, String base) throws Shop.Refusal {
        JsonObject t = template(m, base);
        JsonObject product = catalogue.product(Shop.text(t, "ProductID"));
        if (product == null) {
            throw new Shop.Refusal("模板没有对应的产品: " + m.get("TemplateID"));
        }
        JsonObject p = Catalogue.wire(product, base).getAsJsonObject();
        for (String key : new String[] {"ProductName", "Price", "CouponPrice"}) {
            t.add(key, p.get(key));
        }
        return t;
    }

    /** A template of the catalogue by its TemplateID. */
    private JsonObject template(Message m, String base) throws Shop.Refusal {
        JsonObject t = catalogue.template(m.get("TemplateID"));
        if (t == null) {
            throw new Shop.Refusal("模板不存在: " + m.get("TemplateID"));
        }
        return Catalogue.wire(t, base).getAsJsonObject();
    }

    /** The kinds of a product that comes in several (the countries of a visa photo). */
    private Map<String, String> variants(Message m, String base) throws Shop.Refusal {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.list("Products")) {
            if (Shop.text(e.getAsJsonObject(), "VariantOf").equals(m.get("ProductID"))) {
                list.add(Catalogue.productAnswer(e.getAsJsonObject(), base));
            }
        }
        if (list.size() == 0) {
            throw new Shop.Refusal("该产品没有可选类型: " + m.get("ProductID"));
        }
        return Shop.payload("IDPhotoTypeInfo", list);
    }

    private Map<String, String> ads(Message m, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.list("Ads")) {
            JsonObject ad = e.getAsJsonObject();
            if (Shop.text(ad, "ADType").equals(m.get("ADType"))) {
                JsonObject a = Catalogue.wire(ad, base).getAsJsonObject();
                for (String key : new String[] {"ID", "Picture", "ProductType", "ProductID", "SizeName", "Price",
                        "Xrate", "Yrate", "Xminpt", "Yminpt", "AdURL", "Adtitle"}) {
                    if (!a.has(key)) {
                        a.addProperty(key, "");
                    }
                }
                list.add(a);
            }
        }
        return Shop.payload("ADInfoList", list);
    }

    /** Each kind's products on the home page; prints are their sizes at the lowest material price. */
    private Map<String, String> home(Message m, String base) {
        JsonObject index = new JsonObject();
        for (String[] group : HOME) {
            JsonArray list = new JsonArray();
            if ("1".equals(group[1])) {
                for (JsonElement e : catalogue.list("PrintSizes")) {
                    list.add(Catalogue.productAnswer(sizeProduct(e.getAsJsonObject()), base));
                }
            } else {
                for (JsonElement e : catalogue.list("Products")) {
                    if (Shop.text(e.getAsJsonObject(), "Kind").equals(group[1])
                            && !e.getAsJsonObject().has("VariantOf")) {
                        list.add(Catalogue.productAnswer(e.getAsJsonObject(), base));
                    }
                }
            }
            index.addProperty(group[0], list.toString());
        }
        return Shop.payload("IndexList", index);
    }

    /** A print size as a product: named by its size, priced by its cheapest material. */
    private static JsonObject sizeProduct(JsonObject size) {
        JsonObject p = new JsonObject();
        for (String key : new String[] {"ProductID", "Xrate", "Yrate", "Xminpt", "Yminpt", "Description"}) {
            if (size.has(key)) {
                p.add(key, size.get(key));
            }
        }
        p.addProperty("ProductName", Shop.text(size, "SizeName"));
        p.addProperty("PictureURL", Shop.text(size, "Picture"));
        p.addProperty("ProductInfoURL", "info/" + Shop.text(size, "ProductID") + ".html");
        JsonObject cheapest = null;
        for (JsonElement b : size.getAsJsonArray("Brands")) {
            for (JsonElement mat : b.getAsJsonObject().getAsJsonArray("Materials")) {
                JsonObject material = mat.getAsJsonObject();
                if (cheapest == null || material.get("CouponPrice").getAsLong() < cheapest.get("CouponPrice").getAsLong()) {
                    cheapest = material;
                }
            }
        }
        p.add("Price", cheapest.get("Price"));
        p.add("CouponPrice", cheapest.get("CouponPrice"));
        return p;
    }

    /** Sizes with their brands, each brand's materials a product of its own (SizeID). */
    private Map<String, String> sizes(Message m, String base) {
        JsonArray list = new JsonArray();
        for (JsonElement e : catalogue.list("PrintSizes")) {
            JsonObject size = e.getAsJsonObject();
            JsonObject a = new JsonObject();
            a.addProperty("SizeName", Shop.text(size, "SizeName"));
            a.addProperty("Picture", Catalogue.address(Shop.text(size, "Picture"), base));
            a.add("Price", sizeProduct(size).get("CouponPrice"));
            for (String key : new String[] {"Xrate", "Yrate", "Xminpt", "Yminpt"}) {
                a.addProperty(key, Shop.text(size, key));
            }
            JsonArray brands = new JsonArray();
            for (JsonElement b : size.getAsJsonArray("Brands")) {
                JsonObject brand = b.getAsJsonObject();
                JsonObject ab = new JsonObject();
                ab.addProperty("Brand", Shop.text(brand, "Brand"));
                ab.addProperty("Category", Shop.text(brand, "Category"));
                JsonArray materials = new JsonArray();
                for (JsonElement mat : brand.getAsJsonArray("Materials")) {
                    JsonObject material = mat.getAsJsonObject().deepCopy();
                    material.addProperty("Picture", Shop.text(brand, "Picture"));
                    materials.add(material);
                }
                ab.addProperty("MaterialList", Catalogue.wire(materials, base).toString());
                brands.add(ab);
            }
            a.addProperty("BrandlList", brands.toString());
            list.add(Catalogue.wire(a, base));
        }
        return Shop.payload("SizeList", list);
    }

    /** The brands and materials of one size, by its name. */
    private Map<String, String> materials(Message m, String base) throws Shop.Refusal {
        for (JsonElement e : catalogue.list("PrintSizes")) {
            JsonObject size = e.getAsJsonObject();
            if (Shop.text(size, "SizeName").equals(m.get("SizeName"))) {
                JsonArray brands = new JsonArray();
                for (JsonElement b : size.getAsJsonArray("Brands")) {
                    JsonObject brand = b.getAsJsonObject();
                    JsonObject ab = new JsonObject();
                    ab.addProperty("Brand", Shop.text(brand, "Brand"));
                    ab.addProperty("Category", Shop.text(brand, "Category"));
                    ab.addProperty("Picture", Catalogue.address(Shop.text(brand, "Picture"), base));
                    ab.addProperty("Materials", Catalogue.wire(brand.getAsJsonArray("Materials"), base).toString());
                    brands.add(ab);
                }
                return Shop.payload("MaterialList", brands);
            }
        }
        throw new Shop.Refusal("尺寸不存在: " + m.get("SizeName"));
    }

    /** A kind's products grouped by their tab: [{ProductType: tab, TypeList: [...]}]. */
    private Map<String, String> tabs(String kind, String base) {
        Map<String, JsonArray> tabs = new LinkedHashMap<>();
        for (JsonElement e : catalogue.list("Products")) {
            JsonObject p = e.getAsJsonObject();
            if (Shop.text(p, "Kind").equals(kind) && !p.has("VariantOf")) {
                tabs.computeIfAbsent(Shop.text(p, "Tab"), t -> new JsonArray()).add(Catalogue.productAnswer(p, base));
            }
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonArray> t : tabs.entrySet()) {
            JsonObject tab = new JsonObject();
            tab.addProperty("ProductType", t.getKey());
            tab.addProperty("TypeList", t.getValue().toString());
            list.add(tab);
        }
        return Shop.payload("ProductList", list);
    }

    /** A print line of the cart for a material (SizeID), priced by the material; null if none has it. */
    static JsonObject printLine(Catalogue catalogue, String sizeId) {
        for (JsonElement e : catalogue.list("PrintSizes")) {
            JsonObject size = e.getAsJsonObject();
            for (JsonElement b : size.getAsJsonArray("Brands")) {
                JsonObject brand = b.getAsJsonObject();
                for (JsonElement mat : brand.getAsJsonArray("Materials")) {
                    JsonObject material = mat.getAsJsonObject();
                    if (Shop.text(material, "SizeID").equals(sizeId)) {
                        JsonObject line = new JsonObject();
                        line.addProperty("ProductID", sizeId);
                        line.addProperty("ProductName", Shop.text(size, "SizeName"));
                        line.addProperty("ProductPicture", Shop.text(size, "Picture"));
                        line.add("Price", material.get("CouponPrice"));
                        line.add("OPrice", material.get("Price"));
                        line.addProperty("Brand", Shop.text(brand, "Brand"));
                        line.addProperty("Category", Shop.text(brand, "Category"));
                        line.addProperty("Material", Shop.text(material, "Material"));
                        line.addProperty("Xrate", Shop.text(size, "Xrate"));
                        line.addProperty("Yrate", Shop.text(size, "Yrate"));
                        line.addProperty("TemplateId", "0");
                        return line;
                    }
                }
            }
        }
        return null;
    }

    /** A line of any other kind, for a product of that kind; null if the catalogue has none. */
    static JsonObject productLine(Catalogue catalogue, String type, Message m) throws Shop.Refusal {
        JsonObject product = catalogue.product(m.get("ProductID"));
        if (product == null || !Shop.text(product, "Kind").equals(type)) {
            return null;
        }
        JsonObject line = new JsonObject();
        for (String key : new String[] {"ProductID", "ProductName", "Xrate", "Yrate", "Direction", "GType",
                "BackgroundURL_A", "BackgroundURLH_A", "BackgroundURLS_A", "ProductInfoURL"}) {
            line.addProperty(key, Shop.text(product, key));
        }
        line.addProperty("ProductPicture", Shop.text(product, "PictureURL"));
        line.add("Price", product.get("CouponPrice"));
        line.add("OPrice", product.get("Price"));
        String templateId = m.get("TemplateID").isEmpty() ? "0" : m.get("TemplateID");
        line.addProperty("TemplateId", templateId);
        String info = m.get("TempInfo");
        if (!info.isEmpty() && !"null".equals(info)) {
            JsonObject tempInfo = Shop.jsonObject(info, "TempInfo");
            line.addProperty("TemplateInfo", info);
            if ("6".equals(type) && "1".equals(Shop.text(product, "GType")) && tempInfo.has("pages")) {
                line.addProperty("Pages", tempInfo.getAsJsonArray("pages").size());
            }
        }
        line.addProperty("GiftSize", m.get("GiftSize"));
        if ("4".equals(type)) {
            calendarLine(catalogue, line, templateId, m.get("GiftSize"));
        }
        return line;
    }

    /**
     * A desk calendar's colour (GiftSize names one of the template's Tempcolor) gives the line its
     * ring and colour pictures. The shop does not send the first month: the line starts with the
     * month it was put in the cart, as the product page does unless the user moves it.
     */
    private static void calendarLine(Catalogue catalogue, JsonObject line, String templateId, String colour)
            throws Shop.Refusal {
        JsonObject t = catalogue.template(templateId);
        if (t == null) {
            throw new Shop.Refusal("模板不存在: " + templateId);
        }
        for (JsonElement c : t.getAsJsonArray("Tempcolor")) {
            if (Shop.text(c.getAsJsonObject(), "colorname").equals(colour)) {
                line.addProperty("TempColor", Shop.text(c.getAsJsonObject(), "colorbig"));
                line.addProperty("TempRing", Shop.text(c.getAsJsonObject(), "ringimg"));
                line.addProperty("StartMonth", new java.text.SimpleDateFormat("yyyy-MM", java.util.Locale.US)
                        .format(new java.util.Date()));
                return;
            }
        }
        throw new Shop.Refusal("没有这个颜色: " + colour);
    }

    /** A product's page (ProductInfoURL info/<id>.html): its name, description and price; null if unknown. */
    static String page(Catalogue catalogue, String productId) {
        JsonObject p = catalogue.product(productId);
        if (p == null) {
            for (JsonElement e : catalogue.list("PrintSizes")) {
                if (Shop.text(e.getAsJsonObject(), "ProductID").equals(productId)) {
                    p = sizeProduct(e.getAsJsonObject());
                }
            }
        }
        if (p == null) {
            return null;
        }
        return "<html><head><meta charset=\"UTF-8\"><title>" + Shop.text(p, "ProductName") + "</title></head><body><h3>"
                + Shop.text(p, "ProductName") + "</h3><p>" + Shop.text(p, "Description") + "</p><p>¥"
                + Catalogue.yuan(p.get("CouponPrice").getAsLong()) + "</p></body></html>";
    }
}
