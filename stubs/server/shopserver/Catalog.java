// Part of the stand-in shop server: home page, categories, products, search, reviews.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Catalog {

    static void register(ShopServer s) {
        s.on("HomePage/Home", Catalog::home);
        s.on("HomePage/More", c -> wrap("products", page(products(c, null), c.getInt("pagesize", 8), c.getInt("pageindex", 1)),
                p -> obj("productname", str(p, "productname"), "gift", p.get("gift"), "price", price(p),
                        "image", c.url(str(p, "image")), "productid", p.get("productid"))));
        s.on("HomePage/MayLike", c -> wrap("products", products(c, "maylike"),
                p -> obj("productid", p.get("productid"), "title", str(p, "productname"), "description", str(p, "description"),
                        "price", price(p), "salecount", p.get("salecount"), "image", c.url(str(p, "image")))));
        s.on("HomePage/NewPublish", Catalog::newPublish);
        s.on("HomePage/ScoreExchange", Catalog::scoreExchange);
        s.on("HomePage/HighBloodProduct", Catalog::highBlood);
        s.on("Category/Professional", c -> labels(c, 0));
        s.on("Category/Symptoms", c -> labels(c, 1));
        s.on("Category/SubProfessional", Catalog::subs);
        s.on("Category/SubSymptoms", Catalog::subs);
        s.on("Category/Products", c -> {
            int sub = c.getInt("CategoryId", -1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : products(c, null)) {
                if (p.get("subcategoryid").getAsInt() == sub) {
                    list.add(p);
                }
            }
            return listAnswer(c, page(list, c.getInt("PageSize", 10), c.getInt("PageIndex", 1)));
        });
        s.on("HomePage/Search", c -> {
            String key = c.get("keyword").trim();
            if (key.isEmpty()) {
                throw new ShopServer.Fail(-1, "请输入搜索关键词");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : products(c, null)) {
                if (str(p, "productname").toLowerCase().contains(key.toLowerCase())) {
                    list.add(p);
                }
            }
            return listAnswer(c, list);
        });
        s.on("HomePage/WeekChoice", c -> listAnswer(c, products(c, "weekchoice")));
        s.on("HomePage/SmartDevice", c -> listAnswer(c, products(c, "smartdevice")));
        s.on("HomePage/TodayBuying", Catalog::todayBuying);
        s.on("HomePage/ProductDetail", Catalog::detail);
        s.on("ShoppingCart/ProductSku", c -> obj("skus", skus(product(c))));
        // the detail's web part: a plain page of the product's description and pictures
        s.on("HomePage/ProductDesc", c -> {
            JsonObject p = product(c);
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><h3>")
                    .append(str(p, "productname")).append("</h3><p>").append(str(p, "description")).append("</p>");
            for (JsonElement e : p.getAsJsonArray("images")) {
                html.append("<img width=\"100%\" src=\"").append(c.url(e.getAsString())).append("\"/>");
            }
            return html.append("</body></html>").toString();
        });
        s.on("HomePage/StuffInfo", c -> {
            JsonObject p = product(c);
            String userId = str(c.user(), "userId");
            for (JsonElement e : c.server().store.list("stuffinfo")) {
                if (str(e.getAsJsonObject(), "userId").equals(userId) && e.getAsJsonObject().get("productid").equals(p.get("productid"))) {
                    return null;
                }
            }
            c.server().store.list("stuffinfo").add(obj("userId", userId, "productid", p.get("productid"),
                    "date", LocalDate.now().toString()));
            return null;
        });
        s.on("HomePage/ProductComments", c -> {
            List<JsonObject> list = comments(c, product(c).get("productid").getAsInt());
            JsonObject data = wrap("comments", list, m -> obj("icon", c.url(str(m, "icon")), "mobile", str(m, "mobile"),
                    "level", m.get("level"), "content", str(m, "content"), "comdate", str(m, "comdate"), "images", urls(c, m.get("images"))));
            data.addProperty("totalcount", list.size());
            return data;
        });
    }

    interface Shape {
        JsonObject of(JsonObject p);
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else if (v instanceof Boolean) {
                o.addProperty((String) kv[i], (Boolean) v);
            } else if (v != null) {
                o.addProperty((String) kv[i], v.toString());
            }
        }
        return o;
    }

    static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static double price(JsonObject p) {
        return Double.parseDouble(str(p, "sellingprice"));
    }

    static JsonObject wrap(String key, List<JsonObject> list, Shape shape) {
        JsonArray a = new JsonArray();
        for (JsonObject p : list) {
            a.add(shape.of(p));
        }
        return obj(key, a);
    }

    /** A product list in the CategorySubBean shape. */
    static JsonObject listAnswer(ShopServer.Call c, List<JsonObject> list) {
        return wrap("products", list, p -> obj("productid", p.get("productid"), "productname", str(p, "productname"),
                "sellingprice", price(p), "gift", p.get("gift"), "salecount", p.get("salecount"), "image", c.url(str(p, "image"))));
    }

    /** The products with this tag (all when tag is null). */
    static List<JsonObject> products(ShopServer.Call c, String tag) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.server().store.list("products")) {
            JsonObject p = e.getAsJsonObject();
            if (tag == null || (p.has("tags") && p.getAsJsonArray("tags").toString().contains("\"" + tag + "\""))) {
                list.add(p);
            }
        }
        return list;
    }

    static List<JsonObject> page(List<JsonObject> list, int size, int index) {
        int from = Math.max(0, (index - 1) * size);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
    }

    static JsonObject product(ShopServer.Call c) {
        JsonObject p = c.server().store.byKey("products", "productid", c.need("ProductId").trim());
        if (p == null) {
            throw new ShopServer.Fail(-1, "商品不存在");
        }
        return p;
    }

    static JsonArray urls(ShopServer.Call c, JsonElement rel) {
        JsonArray a = new JsonArray();
        if (rel != null && rel.isJsonArray()) {
            for (JsonElement e : rel.getAsJsonArray()) {
                a.add(c.url(e.getAsString()));
            }
        }
        return a;
    }

    /** A page link from the store: a product id stays as it is, anything else becomes an absolute URL. */
    static JsonObject link(ShopServer.Call c, JsonObject o, String key, boolean keep) {
        JsonObject copy = o.deepCopy();
        if (copy.has("image")) {
            copy.addProperty("image", c.url(str(o, "image")));
        }
        if (!keep) {
            copy.addProperty(key, c.url(str(o, key)));
        }
        return copy;
    }

    static Object home(ShopServer.Call c) {
        JsonObject home = c.server().store.root.getAsJsonObject("home");
        JsonObject data = new JsonObject();
        for (String key : new String[]{"banner", "shortcut", "news", "themes"}) {
            JsonArray out = new JsonArray();
            for (JsonElement e : home.getAsJsonArray(key)) {
                JsonObject o = e.getAsJsonObject();
                int type = o.has("type") ? o.get("type").getAsInt() : -1;
                boolean keep = key.equals("banner") ? type == 1 : key.equals("shortcut") && type != 2;
                out.add(link(c, o, o.has("content") ? "content" : "url", keep));
            }
            data.add(key, out);
        }
        for (String key : new String[]{"highblood", "hyperglycemia"}) {
            JsonObject o = home.getAsJsonObject(key);
            data.add(key, link(c, o, "content", o.get("srctype").getAsInt() == 1));
        }
        long now = System.currentTimeMillis();
        JsonObject spec = home.getAsJsonObject("specail").deepCopy();
        JsonObject sale = spec.getAsJsonObject("sale");
        JsonObject pick = null;
        for (JsonObject d : deals(c, now)) {
            boolean on = d.get("starttime").getAsLong() <= now;
            if (pick == null || on && (pick.get("starttime").getAsLong() > now
                    || d.get("endtime").getAsLong() < pick.get("endtime").getAsLong())) {
                pick = d;
            }
        }
        if (pick != null) {
            sale.addProperty("image", c.url(str(pick, "image")));
            sale.addProperty("remainingtime", pick.get("starttime").getAsLong() <= now ? pick.get("endtime").getAsLong() : now);
        }
        sale.addProperty("servertime", now);
        List<JsonObject> may = products(c, "maylike");
        if (!may.isEmpty()) {
            spec.getAsJsonObject("maylike").addProperty("image", c.url(str(may.get(0), "image")));
        }
        List<JsonObject> fresh = newest(c);
        if (!fresh.isEmpty()) {
            spec.getAsJsonObject("newproduct").addProperty("image", c.url(str(fresh.get(0), "image")));
        }
        data.add("specail", spec);
        data.add("weekchoice", wrap("w", products(c, "weekchoice"), p -> obj("title", str(p, "productname"),
                "price", price(p), "image", c.url(str(p, "image")), "productid", p.get("productid"))).get("w"));
        return data;
    }

    /** The newpublish products, newest first. */
    static List<JsonObject> newest(ShopServer.Call c) {
        List<JsonObject> list = products(c, "newpublish");
        list.sort(Comparator.comparing((JsonObject p) -> str(p, "publishdate")).reversed());
        return list;
    }

    static Object newPublish(ShopServer.Call c) {
        Map<String, List<JsonObject>> byDate = new TreeMap<>(Comparator.reverseOrder());
        for (JsonObject p : newest(c)) {
            byDate.computeIfAbsent(str(p, "publishdate"), k -> new ArrayList<>()).add(p);
        }
        JsonArray sections = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : byDate.entrySet()) {
            LocalDate d = LocalDate.parse(e.getKey());
            JsonObject section = wrap("products", e.getValue(), p -> obj("productid", p.get("productid"),
                    "productname", str(p, "productname"), "price", price(p), "image", c.url(str(p, "image"))));
            section.addProperty("time", d.getMonthValue() + "月" + d.getDayOfMonth() + "日");
            sections.add(section);
        }
        return obj("sections", sections);
    }

    static Object scoreExchange(ShopServer.Call c) {
        Map<Integer, List<JsonObject>> byLevel = new TreeMap<>();
        for (JsonObject p : products(c, "score")) {
            if (!str(p, "exchange").isEmpty()) {
                byLevel.computeIfAbsent(p.has("exchangelevel") ? p.get("exchangelevel").getAsInt() : 1, k -> new ArrayList<>()).add(p);
            }
        }
        JsonArray levels = new JsonArray();
        for (Map.Entry<Integer, List<JsonObject>> e : byLevel.entrySet()) {
            JsonObject level = wrap("products", e.getValue(), p -> obj("productid", p.get("productid"),
                    "productname", str(p, "productname"), "exchange", str(p, "exchange") + "积分", "image", c.url(str(p, "image"))));
            level.addProperty("title", "LV" + e.getKey() + "专享");
            levels.add(level);
        }
        return obj("levels", levels);
    }

    static Object highBlood(ShopServer.Call c) {
        String id = c.need("id");
        String tag = id.equals("1") ? "highblood" : id.equals("2") ? "hyperglycemia" : null;
        if (tag == null) {
            throw new ShopServer.Fail(-1, "没有这个专区");
        }
        Map<String, List<JsonObject>> bySub = new LinkedHashMap<>();
        for (JsonObject p : products(c, tag)) {
            bySub.computeIfAbsent(subTitle(c, p.get("subcategoryid").getAsInt()), k -> new ArrayList<>()).add(p);
        }
        JsonArray child = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> e : bySub.entrySet()) {
            JsonObject o = wrap("products", e.getValue(), p -> obj("productid", p.get("productid"),
                    "producttitle", str(p, "productname"), "price", str(p, "sellingprice"), "salecount", p.get("salecount"),
                    "iscontaingift", p.get("gift"), "image", c.url(str(p, "image"))));
            o.addProperty("childcategory", e.getKey());
            child.add(o);
        }
        return obj("child", child);
    }

    static String subTitle(ShopServer.Call c, int sub) {
        for (JsonElement e : c.server().store.list("categories")) {
            for (JsonElement s : e.getAsJsonObject().getAsJsonArray("subs")) {
                if (s.getAsJsonObject().get("subcategoryid").getAsInt() == sub) {
                    return str(s.getAsJsonObject(), "title");
                }
            }
        }
        return "其他";
    }

    static Object labels(ShopServer.Call c, int type) {
        JsonArray items = new JsonArray();
        for (JsonElement e : c.server().store.list("categories")) {
            JsonObject cat = e.getAsJsonObject();
            if (cat.get("type").getAsInt() == type) {
                items.add(obj("categoryid", cat.get("categoryid"), "type", type, "title", str(cat, "title")));
            }
        }
        return obj("items", items);
    }

    static Object subs(ShopServer.Call c) {
        JsonObject cat = c.server().store.byKey("categories", "categoryid", c.need("CategoryId"));
        if (cat == null) {
            throw new ShopServer.Fail(-1, "分类不存在");
        }
        JsonArray items = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("subs")) {
            JsonObject sub = e.getAsJsonObject();
            items.add(obj("subcategoryid", sub.get("subcategoryid"), "type", cat.get("type"), "title", str(sub, "title"),
                    "image", c.url(str(sub, "image"))));
        }
        return obj("items", items);
    }

    /** Today's deals, each with its sale window (the next one when today's is over), by start time. */
    static List<JsonObject> deals(ShopServer.Call c, long now) {
        long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : products(c, "todaybuying")) {
            long start = midnight + minutes(str(p, "salestart")) * 60000L;
            long end = midnight + minutes(str(p, "saleend")) * 60000L;
            if (end <= now) {
                start += 86400000L;
                end += 86400000L;
            }
            list.add(obj("productid", p.get("productid"), "productname", str(p, "productname"), "sellingprice", price(p),
                    "originalprice", Double.parseDouble(str(p, "originalprice")), "image", str(p, "image"),
                    "salecount", p.get("salecount"), "starttime", start, "endtime", end));
        }
        list.sort(Comparator.comparing((JsonObject d) -> d.get("starttime").getAsLong()));
        return list;
    }

    static int minutes(String hhmm) {
        String[] t = (hhmm.isEmpty() ? "00:00" : hhmm).split(":");
        return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
    }

    static Object todayBuying(ShopServer.Call c) {
        long now = System.currentTimeMillis();
        JsonArray products = new JsonArray();
        for (JsonObject d : deals(c, now)) {
            d.addProperty("image", c.url(str(d, "image")));
            products.add(d);
        }
        return obj("servertime", now, "products", products);
    }

    static JsonArray skus(JsonObject p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject();
            out.add(obj("skuid", sku.get("skuid"), "skutitle", str(sku, "skutitle"), "sellingprice", str(sku, "sellingprice"),
                    "originalprice", str(sku, "originalprice"), "gift", gifts(p)));
        }
        return out;
    }

    static JsonArray gifts(JsonObject p) {
        return p.has("gifts") ? p.getAsJsonArray("gifts").deepCopy() : new JsonArray();
    }

    /** The product's comments, newest first. */
    static List<JsonObject> comments(ShopServer.Call c, int productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : c.server().store.list("comments")) {
            if (e.getAsJsonObject().get("productid").getAsInt() == productId) {
                list.add(e.getAsJsonObject());
            }
        }
        list.sort(Comparator.comparing((JsonObject m) -> str(m, "comdate")).reversed());
        return list;
    }

    static Object detail(ShopServer.Call c) {
        JsonObject p = product(c);
        int id = p.get("productid").getAsInt();
        boolean collected = false;
        int cart = 0;
        if (c.user != null) {
            String userId = str(c.user, "userId");
            for (JsonElement e : c.server().store.list("collections")) {
                JsonObject o = e.getAsJsonObject();
                collected |= str(o, "userId").equals(userId) && o.get("productid").getAsInt() == id;
            }
            for (JsonElement e : c.server().store.list("cart")) {
                JsonObject o = e.getAsJsonObject();
                cart += str(o, "userId").equals(userId) ? o.get("count").getAsInt() : 0;
            }
        }
        JsonObject data = obj("skus", skus(p), "commongift", gifts(p), "iscollection", collected, "isrx", p.get("isrx"),
                "isstock", p.get("stock").getAsInt() > 0, "isoffshelves", p.has("offshelves") && p.get("offshelves").getAsBoolean(),
                "desc", c.url("HomePage/ProductDesc?ProductId=" + id), "image", urls(c, p.get("images")), "productid", id, "productname", str(p, "productname"),
                "sellingprice", str(p, "sellingprice"), "originalprice", str(p, "originalprice"),
                "freeshiplimit", str(p, "freeshiplimit"), "shoppingcart", cart);
        if (p.getAsJsonArray("tags").toString().contains("\"score\"")) {
            data.add("scoreexchange", obj("level", p.has("exchangelevel") ? p.get("exchangelevel").getAsInt() : 1,
                    "exchange", str(p, "exchange") + "积分兑换"));
        }
        List<JsonObject> comments = comments(c, id);
        if (!comments.isEmpty()) {
            JsonObject m = comments.get(0);
            data.add("comment", obj("icon", c.url(str(m, "icon")), "mobile", str(m, "mobile"), "level", m.get("level"),
                    "content", str(m, "content"), "comdate", str(m, "comdate"), "totalcount", comments.size()));
        }
        return data;
    }
}
