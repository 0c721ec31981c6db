// Part of the stand-in shop server: cart, order preview and submission, addresses, coupons, collections, payment.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Shopping {

    static final BigDecimal SHIPPING = new BigDecimal("8.00");

    static void register(ShopServer s) {
        Store st = s.store;
        cart(s, st);
        s.on("Trade/SCPreView", c -> {
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject l : cartLines(c, c.need("ScIds"))) {
                lines.add(orderLine(st, l.get("productid").getAsInt(), l.get("skuid").getAsInt(), l.get("count").getAsInt()));
            }
            return preview(c, lines, defaultAddress(st, uid(c)));
        });
        s.on("Trade/BuyNowPreView", c -> {
            JsonObject b = new JsonObject();
            b.addProperty("userId", uid(c));
            b.addProperty("productid", c.getInt("ProductId", 0));
            b.addProperty("skuid", c.getInt("SkuId", 0));
            b.addProperty("count", Math.max(1, c.getInt("Count", 1)));
            b.addProperty("entrance", c.getInt("Entrance", 0));
            JsonObject line = orderLine(st, c.getInt("ProductId", 0), c.getInt("SkuId", 0), b.get("count").getAsInt());
            // the last buy-now preview is what Trade/Submit without ScIds orders
            st.list("buynow").remove(st.byKey("buynow", "userId", uid(c)));
            st.list("buynow").add(b);
            return preview(c, List.of(line), defaultAddress(st, uid(c)));
        });
        s.on("Trade/Submit", c -> {
            String scids = c.get("ScIds");
            List<JsonObject> cartLines = scids.isEmpty() ? List.of() : cartLines(c, scids);
            List<JsonObject> lines = new ArrayList<>();
            for (JsonObject l : cartLines) {
                lines.add(orderLine(st, l.get("productid").getAsInt(), l.get("skuid").getAsInt(), l.get("count").getAsInt()));
            }
            JsonObject buyNow = st.byKey("buynow", "userId", uid(c));
            if (scids.isEmpty()) {
                if (buyNow == null) {
                    throw new ShopServer.Fail(-1, "订单已失效，请重新下单");
                }
                lines.add(orderLine(st, buyNow.get("productid").getAsInt(), buyNow.get("skuid").getAsInt(), buyNow.get("count").getAsInt()));
            }
            JsonObject addr = address(st, uid(c), c.getInt("AddressId", 0));
            if (addr == null) {
                throw new ShopServer.Fail(-1, "请选择收货地址");
            }
            JsonObject p = preview(c, lines, addr);
            String now = now();
            JsonObject o = new JsonObject();
            String tid;
            int n = st.list("orders").size();
            do {
                tid = "T" + now.replaceAll("\\D", "") + String.format("%03d", ++n);
            } while (st.byKey("orders", "tradeid", tid) != null);
            o.addProperty("tradeid", tid);
            o.addProperty("userId", uid(c));
            o.addProperty("status", 1);
            o.addProperty("paytype", 0);
            o.addProperty("refundstatus", 0);
            o.addProperty("refunddetailstatus", 0);
            o.addProperty("addressid", addr.get("addressid").getAsInt());
            for (String k : new String[]{"shippingname", "shippingmobile", "shipaddr", "totalprice", "shippingprice"}) {
                o.add(k, p.get(k));
            }
            o.addProperty("remark", c.get("Remark"));
            o.addProperty("createdon", now);
            for (String k : new String[]{"paymenton", "shippingon", "finishon", "closeon"}) {
                o.addProperty(k, "");
            }
            o.addProperty("paymenttype", "在线支付");
            JsonArray arr = new JsonArray();
            lines.forEach(arr::add);
            o.add("lines", arr);
            o.add("express", new JsonArray());
            o.addProperty("evaluated", false);
            st.list("orders").add(o);
            cartLines.forEach(st.list("cart")::remove);
            st.list("buynow").remove(scids.isEmpty() ? buyNow : null);
            JsonObject data = new JsonObject();
            data.addProperty("tradeid", tid);
            data.addProperty("totalprice", p.get("totalprice").getAsString());
            data.addProperty("status", 1);
            data.addProperty("cnstatus", "待付款");
            return data;
        });
        addresses(s, st);
        collections(s, st);
        s.on("User/MyCoupons", c -> {
            JsonArray list = new JsonArray();
            String today = LocalDate.now().toString();
            for (JsonObject o : mine(st, "coupons", uid(c))) {
                JsonObject co = o.deepCopy();
                co.addProperty("expired", o.get("expiry").getAsString().compareTo(today) < 0);
                list.add(co);
            }
            JsonObject data = new JsonObject();
            data.add("coupons", list);
            return data;
        });
        pay(s, st);
    }

    static void cart(ShopServer s, Store st) {
        s.on("ShoppingCart/Add", c -> {
            int pid = c.getInt("productid", 0), skuid = c.getInt("skuid", 0);
            JsonObject sku = sku(product(st, pid), skuid);
            JsonObject line = null;
            for (JsonObject l : mine(st, "cart", uid(c))) {
                if (l.get("productid").getAsInt() == pid && l.get("skuid").getAsInt() == skuid) {
                    line = l;
                }
            }
            int count = Math.max(1, c.getInt("count", 1)) + (line == null ? 0 : line.get("count").getAsInt());
            if (count > sku.get("stock").getAsInt()) {
                throw new ShopServer.Fail(-1, "库存不足");
            }
            if (line == null) {
                line = new JsonObject();
                line.addProperty("scid", st.nextId("cart", "scid"));
                line.addProperty("userId", uid(c));
                line.addProperty("productid", pid);
                line.addProperty("skuid", skuid);
                line.addProperty("ischeck", true);
                st.list("cart").add(line);
            }
            line.addProperty("count", count);
            int total = 0;
            for (JsonObject l : mine(st, "cart", uid(c))) {
                total += l.get("count").getAsInt();
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", total);
            return data;
        });
        s.on("ShoppingCart/Get", c -> cartData(c));
        s.on("ShoppingCart/DeleteShoppingCart", c -> {
            cartLines(c, c.need("ScIds")).forEach(st.list("cart")::remove);
            return cartData(c);
        });
        s.on("ShoppingCart/EditCount", c -> {
            JsonObject line = cartLines(c, c.need("ScId")).get(0);
            int count = c.getInt("Count", 0);
            int stock = sku(product(st, line.get("productid").getAsInt()), line.get("skuid").getAsInt()).get("stock").getAsInt();
            if (count < 1 || count > stock) {
                throw new ShopServer.Fail(-1, "购买数量需在1到" + stock + "之间");
            }
            line.addProperty("count", count);
            JsonObject data = new JsonObject();
            data.add("product", cartProduct(c, line));
            return data;
        });
        s.on("ShoppingCart/EditSku", c -> {
            JsonObject line = cartLines(c, c.need("ScId")).get(0);
            int pid = line.get("productid").getAsInt(), skuid = c.getInt("SkuId", 0);
            int count = Math.max(1, c.getInt("Count", line.get("count").getAsInt()));
            // the same goods in the new spec already in the cart: the two lines become one
            List<JsonObject> same = new ArrayList<>();
            for (JsonObject l : mine(st, "cart", uid(c))) {
                if (l != line && l.get("productid").getAsInt() == pid && l.get("skuid").getAsInt() == skuid) {
                    count += l.get("count").getAsInt();
                    same.add(l);
                }
            }
            if (count > sku(product(st, pid), skuid).get("stock").getAsInt()) {
                throw new ShopServer.Fail(-1, "库存不足");
            }
            same.forEach(st.list("cart")::remove);
            line.addProperty("skuid", skuid);
            line.addProperty("count", count);
            return cartData(c);
        });
        s.on("ShoppingCart/Check", c -> {
            for (JsonObject l : cartLines(c, c.get("ScIds"))) {
                l.addProperty("ischeck", Boolean.parseBoolean(c.get("IsCheck")));
            }
            return null;
        });
    }

    static void addresses(ShopServer s, Store st) {
        s.on("Address/List", c -> addressList(st, uid(c)));
        s.on("Address/Save", c -> {
            String name = c.need("Name"), mobile = c.need("Mobile"), detail = c.need("Detail");
            if (!mobile.matches("1\\d{10}")) {
                throw new ShopServer.Fail(-1, "手机号格式不正确");
            }
            if (c.getInt("DistrictId", 0) == 0) {
                throw new ShopServer.Fail(-1, "请选择所在地区");
            }
            JsonObject a = address(st, uid(c), c.getInt("AddressId", 0));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("addressid", st.nextId("addresses", "addressid"));
                a.addProperty("userId", uid(c));
                a.addProperty("isdefault", mine(st, "addresses", uid(c)).isEmpty());
                st.list("addresses").add(a);
            }
            a.addProperty("name", name);
            a.addProperty("mobile", mobile);
            for (String k : new String[]{"ProvinceId", "CityId", "DistrictId"}) {
                a.addProperty(k.toLowerCase(), c.getInt(k, 0));
            }
            a.addProperty("area", c.get("Area"));
            a.addProperty("detail", detail);
            return addressList(st, uid(c));
        });
        s.on("Address/Delete", c -> {
            JsonObject a = address(st, uid(c), c.getInt("AddressId", 0));
            if (a != null) {
                st.list("addresses").remove(a);
                List<JsonObject> rest = mine(st, "addresses", uid(c));
                if (a.get("isdefault").getAsBoolean() && !rest.isEmpty()) {
                    rest.get(0).addProperty("isdefault", true);
                }
            }
            return addressList(st, uid(c));
        });
        s.on("Address/SetDefault", c -> {
            JsonObject a = address(st, uid(c), c.getInt("AddressId", 0));
            if (a == null) {
                throw new ShopServer.Fail(-1, "地址不存在");
            }
            for (JsonObject o : mine(st, "addresses", uid(c))) {
                o.addProperty("isdefault", o == a);
            }
            return addressList(st, uid(c));
        });
    }

    static void collections(ShopServer s, Store st) {
        s.on("User/MyCollection", c -> collectionLists(c));
        s.on("User/AddCollection", c -> {
            int pid = product(st, c.getInt("productid", 0)).get("productid").getAsInt();
            if (collection(st, uid(c), pid) == null) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", uid(c));
                o.addProperty("productid", pid);
                o.addProperty("date", LocalDate.now().toString());
                st.list("collections").add(o);
            }
            c.msg = "收藏成功";
            return null;
        });
        // the collection screen reads the remaining lists; the goods detail reads the status only
        s.on("User/DeleteCollection", c -> {
            st.list("collections").remove(collection(st, uid(c), c.getInt("ProductId", 0)));
            c.msg = "已取消收藏";
            return collectionLists(c);
        });
    }

    static void pay(ShopServer s, Store st) {
        s.on("Pay/Alipay", c -> {
            JsonObject o = order(c, "tradeId", true);
            // The partner id is a fixed value in this stub, where a real Alipay order string
            // carries the merchant's own partner id.
            String body = "partner=\"2088000000000000\"&out_trade_no=\"" + o.get("tradeid").getAsString()
                    + "\"&subject=\"订单" + o.get("tradeid").getAsString() + "\"&total_fee=\""
                    + o.get("totalprice").getAsString() + "\"&service=\"mobile.securitypay.pay\"";
            JsonObject data = new JsonObject();
            // The sign here is only the hex String.hashCode of the body, though sign_type says
            // RSA, where Alipay expects an RSA signature over the body made with the merchant's
            // private key.
            data.addProperty("signed", body + "&sign=\"" + Integer.toHexString(body.hashCode()) + "\"&sign_type=\"RSA\"");
            return data;
        });
        s.on("Pay/Weipay", c -> {
            JsonObject o = order(c, "tradeId", true);
            JsonObject data = new JsonObject();
            // The appid and partnerid are fixed values in this stub. The prepayid is built from
            // the trade id, where WeChat Pay issues it from its unified order call.
            data.addProperty("appid", "YOUR_WX_APP_ID");
            data.addProperty("partnerid", "1900000000");
            data.addProperty("prepayid", "wx" + o.get("tradeid").getAsString());
            data.addProperty("packagevalue", "Sign=WXPay");
            data.addProperty("noncestr", s.newToken());
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the upper-case hex String.hashCode of the JSON text, where WeChat Pay
            // expects an MD5 or HMAC-SHA256 digest over the sorted parameters and the merchant
            // key.
            data.addProperty("sign", Integer.toHexString(data.toString().hashCode()).toUpperCase());
            return data;
        });
        s.on("Trade/PayInfo", c -> {
            JsonObject data = new JsonObject();
            data.add("price", order(c, "TradeId", false).get("totalprice"));
            return data;
        });
        s.on("Trade/UpdateClientPaied", c -> {
            JsonObject o = order(c, "TradeId", false);
            if (o.get("status").getAsInt() == 1) {
                o.addProperty("status", 2);
                o.addProperty("paymenton", now());
            }
            return null;
        });
        s.on("Trade/Share", c -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", c.url("Common/Page?name=share&inviter=" + order(c, "tradeId", false).get("tradeid").getAsString()));
            return data;
        });
    }

    static String uid(ShopServer.Call c) {
        return c.user().get("userId").getAsString();
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    /** The user's records of a list. */
    static List<JsonObject> mine(Store st, String list, String uid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : st.list(list)) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(uid)) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject product(Store st, int pid) {
        JsonObject p = st.byKey("products", "productid", pid);
        if (p == null) {
            throw new ShopServer.Fail(-1, "商品不存在");
        }
        return p;
    }

    static JsonObject sku(JsonObject product, int skuid) {
        for (JsonElement e : product.getAsJsonArray("skus")) {
            if (e.getAsJsonObject().get("skuid").getAsInt() == skuid) {
                return e.getAsJsonObject();
            }
        }
        throw new ShopServer.Fail(-1, "请选择商品规格");
    }

    /** The user's cart lines named by scids ("1@ITEM@2" or "1,2"). */
    static List<JsonObject> cartLines(ShopServer.Call c, String scids) {
        List<JsonObject> out = new ArrayList<>();
        List<JsonObject> mine = mine(c.server().store, "cart", uid(c));
        for (String id : scids.split("@ITEM@|,")) {
            for (JsonObject l : mine) {
                if (l.get("scid").getAsString().equals(id.trim())) {
                    out.add(l);
                }
            }
        }
        if (out.isEmpty() && !scids.isEmpty()) {
            throw new ShopServer.Fail(-1, "购物车中没有该商品");
        }
        return out;
    }

    static JsonObject cartProduct(ShopServer.Call c, JsonObject line) {
        JsonObject p = product(c.server().store, line.get("productid").getAsInt());
        JsonObject sku = sku(p, line.get("skuid").getAsInt());
        JsonObject o = new JsonObject();
        for (String k : new String[]{"scid", "ischeck", "count", "productid", "skuid"}) {
            o.add(k, line.get(k));
        }
        o.add("stock", sku.get("stock"));
        o.add("sellingprice", sku.get("sellingprice"));
        o.add("skutitle", sku.get("skutitle"));
        o.add("productname", p.get("productname"));
        o.addProperty("image", c.url(p.get("image").getAsString()));
        return o;
    }

    /** The cart grouped by store; lines out of stock form a disabled group. */
    static JsonObject cartData(ShopServer.Call c) {
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        JsonArray disabled = new JsonArray();
        for (JsonObject l : mine(c.server().store, "cart", uid(c))) {
            JsonObject p = cartProduct(c, l);
            if (p.get("stock").getAsInt() <= 0) {
                disabled.add(p);
            } else {
                String branch = product(c.server().store, l.get("productid").getAsInt()).get("branchname").getAsString();
                groups.computeIfAbsent(branch, k -> new JsonArray()).add(p);
            }
        }
        JsonArray branches = new JsonArray();
        groups.forEach((name, products) -> branches.add(branch(name, products, true)));
        if (disabled.size() > 0) {
            branches.add(branch("失效宝贝", disabled, false));
        }
        JsonObject data = new JsonObject();
        data.add("branches", branches);
        data.addProperty("freeshiplimit", freeShipLimit(c.server().store).toPlainString());
        return data;
    }

    static JsonObject branch(String name, JsonArray products, boolean enabled) {
        JsonObject b = new JsonObject();
        b.addProperty("branchname", name);
        b.add("products", products);
        b.addProperty("isenabled", enabled);
        return b;
    }

    static BigDecimal freeShipLimit(Store st) {
        return new BigDecimal(st.list("products").get(0).getAsJsonObject().get("freeshiplimit").getAsString());
    }

    /** An order line as the orders records keep it; refuses more than the stock. */
    static JsonObject orderLine(Store st, int pid, int skuid, int count) {
        JsonObject p = product(st, pid);
        JsonObject sku = sku(p, skuid);
        if (count > sku.get("stock").getAsInt()) {
            throw new ShopServer.Fail(-1, p.get("productname").getAsString() + " 库存不足");
        }
        JsonObject o = new JsonObject();
        o.addProperty("productid", pid);
        o.addProperty("skuid", skuid);
        o.add("productname", p.get("productname"));
        o.add("skutitle", sku.get("skutitle"));
        o.add("image", p.get("image"));
        o.add("price", sku.get("sellingprice"));
        o.addProperty("count", count);
        o.add("branchname", p.get("branchname"));
        return o;
    }

    /** SCPreViewBean data: the address, the lines by store, the goods total plus shipping. */
    static JsonObject preview(ShopServer.Call c, List<JsonObject> lines, JsonObject addr) {
        if (lines.isEmpty()) {
            throw new ShopServer.Fail(-1, "请选择商品");
        }
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        BigDecimal goods = BigDecimal.ZERO;
        for (JsonObject l : lines) {
            JsonObject o = l.deepCopy();
            o.addProperty("image", c.url(l.get("image").getAsString()));
            groups.computeIfAbsent(l.get("branchname").getAsString(), k -> new JsonArray()).add(o);
            goods = goods.add(new BigDecimal(l.get("price").getAsString()).multiply(new BigDecimal(l.get("count").getAsInt())));
        }
        BigDecimal shipping = goods.compareTo(freeShipLimit(c.server().store)) >= 0 ? BigDecimal.ZERO : SHIPPING;
        JsonObject data = new JsonObject();
        data.addProperty("addressid", addr == null ? 0 : addr.get("addressid").getAsInt());
        data.addProperty("shippingname", addr == null ? "" : addr.get("name").getAsString());
        data.addProperty("shippingmobile", addr == null ? "" : addr.get("mobile").getAsString());
        data.addProperty("shipaddr", addr == null ? "" : addr.get("area").getAsString() + " " + addr.get("detail").getAsString());
        JsonArray branches = new JsonArray();
        groups.values().forEach(products -> {
            JsonObject b = new JsonObject();
            b.add("products", products);
            branches.add(b);
        });
        data.add("branches", branches);
        data.addProperty("totalprice", goods.add(shipping).setScale(2).toPlainString());
        data.addProperty("shippingprice", shipping.setScale(2).toPlainString());
        return data;
    }

    static JsonObject address(Store st, String uid, int id) {
        for (JsonObject a : mine(st, "addresses", uid)) {
            if (a.get("addressid").getAsInt() == id) {
                return a;
            }
        }
        return null;
    }

    static JsonObject defaultAddress(Store st, String uid) {
        for (JsonObject a : mine(st, "addresses", uid)) {
            if (a.get("isdefault").getAsBoolean()) {
                return a;
            }
        }
        return null;
    }

    static JsonObject addressList(Store st, String uid) {
        JsonArray list = new JsonArray();
        mine(st, "addresses", uid).forEach(list::add);
        JsonObject data = new JsonObject();
        data.add("addresses", list);
        return data;
    }

    static JsonObject collection(Store st, String uid, int pid) {
        for (JsonObject o : mine(st, "collections", uid)) {
            if (o.get("productid").getAsInt() == pid) {
                return o;
            }
        }
        return null;
    }

    /** CollectionListBean data: collected within 30 days (nearby) and before (monthago), newest first. */
    static JsonObject collectionLists(ShopServer.Call c) {
        JsonArray nearby = new JsonArray(), monthago = new JsonArray();
        String since = LocalDate.now().minusDays(30).toString();
        List<JsonObject> mine = mine(c.server().store, "collections", uid(c));
        mine.sort((a, b) -> b.get("date").getAsString().compareTo(a.get("date").getAsString()));
        for (JsonObject o : mine) {
            JsonObject p = product(c.server().store, o.get("productid").getAsInt());
            JsonObject co = new JsonObject();
            co.add("productid", p.get("productid"));
            co.add("producttitle", p.get("productname"));
            co.add("price", p.get("sellingprice"));
            co.addProperty("imageaddress", c.url(p.get("image").getAsString()));
            (o.get("date").getAsString().compareTo(since) >= 0 ? nearby : monthago).add(co);
        }
        JsonObject data = new JsonObject();
        data.add("nearby", nearby);
        data.add("monthago", monthago);
        return data;
    }

    /** The user's order named by the param; payable = still awaiting payment. */
    static JsonObject order(ShopServer.Call c, String param, boolean payable) {
        JsonObject o = c.server().store.byKey("orders", "tradeid", c.need(param));
        if (o == null || !o.get("userId").getAsString().equals(uid(c))) {
            throw new ShopServer.Fail(-1, "订单不存在");
        }
        if (payable && o.get("status").getAsInt() != 1) {
            throw new ShopServer.Fail(-1, "该订单无需支付");
        }
        return o;
    }
}
