// Part of the stand-in shop server: the user's orders: list, details, cancel, delete, receipt, logistics, refunds, evaluation.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Orders {

    static void register(ShopServer s) {
        // Type = the list's tab: 1 all, 2 wait pay, 3 wait deliver, 4 wait receipt, 5 wait evaluate, 6 refund
        s.on("Trade/MyOrders", c -> {
            String userId = c.user().get("userId").getAsString();
            int type = c.getInt("Type", 1), size = c.getInt("pagesize", 10), page = c.getInt("pageindex", 1);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.store.list("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "userId").equals(userId) && inTab(o, type)) {
                    mine.add(o);
                }
            }
            mine.sort((a, b) -> str(b, "createdon").compareTo(str(a, "createdon")));
            JsonArray trades = new JsonArray();
            for (int i = (page - 1) * size; i >= 0 && i < Math.min(mine.size(), page * size); i++) {
                JsonObject o = mine.get(i), t = new JsonObject();
                t.addProperty("tradeid", str(o, "tradeid"));
                t.addProperty("status", num(o, "status"));
                t.addProperty("cnstatus", cnstatus(o));
                t.addProperty("totalprice", str(o, "totalprice"));
                t.addProperty("paytype", num(o, "paytype"));
                t.add("orders", lines(c, o));
                trades.add(t);
            }
            JsonObject data = new JsonObject();
            data.add("trades", trades);
            return data;
        });
        s.on("Trade/TradeDetail", c -> {
            JsonObject o = own(c, "TradeId"), d = new JsonObject();
            d.addProperty("cnstatus", cnstatus(o));
            JsonArray express = o.has("express") ? o.getAsJsonArray("express") : new JsonArray();
            d.add("ship", express.size() > 0 ? express.get(0) : null);
            for (String k : new String[]{"shippingname", "shipaddr", "shippingmobile", "remark", "invoicetype",
                    "invoicetitle", "invoicecontent", "totalprice", "paymenttype", "shippingprice", "tradeid",
                    "createdon", "paymenton", "shippingon", "finishon", "closeon"}) {
                d.addProperty(k, str(o, k));
            }
            for (String k : new String[]{"status", "refundstatus", "refunddetailstatus", "paytype"}) {
                d.addProperty(k, num(o, k));
            }
            boolean rx = false;
            Map<String, JsonArray> branches = new LinkedHashMap<>();
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject();
                JsonObject p = s.store.byKey("products", "productid", str(l, "productid"));
                rx |= p != null && p.has("isrx") && p.get("isrx").getAsBoolean();
                branches.computeIfAbsent(str(l, "branchname"), k -> new JsonArray()).add(line(c, l));
            }
            d.addProperty("iscontainrx", rx);
            JsonArray bs = new JsonArray();
            branches.forEach((name, products) -> {
                JsonObject b = new JsonObject();
                b.addProperty("branchname", name);
                b.add("products", products);
                bs.add(b);
            });
            d.add("branches", bs);
            return d;
        });
        s.on("Trade/Cancel", c -> {
            JsonObject o = own(c, "TradeId");
            int st = num(o, "status");
            if (st != 1 && !(st == 2 && num(o, "paytype") == 1)) {
                throw new ShopServer.Fail(-1, "该订单不能取消");
            }
            o.addProperty("status", 6);
            o.addProperty("cancelreason", c.get("Reason"));
            o.addProperty("closeon", now());
            c.msg = "订单已取消";
            return null;
        });
        s.on("Trade/Delete", c -> {
            JsonObject o = own(c, "TradeId");
            int st = num(o, "status");
            if (st != 4 && st != 5 && st != 6 && st != 9) {
                throw new ShopServer.Fail(-1, "只能删除已完成或已关闭的订单");
            }
            s.store.list("orders").remove(o);
            c.msg = "订单已删除";
            return null;
        });
        // the stand-in seller ships at once when reminded, so the order can go on
        s.on("Trade/NotifyDeliver", c -> {
            JsonObject o = own(c, "tradeId");
            if (num(o, "status") != 2 || num(o, "refundstatus") == 1) {
                throw new ShopServer.Fail(-1, num(o, "refundstatus") == 1 ? "退款处理中，暂不发货" : "该订单不是待发货状态");
            }
            String now = now();
            o.addProperty("status", 3);
            o.addProperty("shippingon", now);
            String branch = str(o.getAsJsonArray("lines").get(0).getAsJsonObject(), "branchname");
            addLine(o, "express", "【" + branch + "】卖家已发货，顺丰速运 运单号 SF" + str(o, "tradeid").replaceAll("\\D", ""), now);
            return null;
        });
        s.on("Trade/ConfirmRecive", c -> {
            JsonObject o = own(c, "TradeId");
            int st = num(o, "status");
            if (st != 3 && st != 7) {
                throw new ShopServer.Fail(-1, "该订单不是待收货状态");
            }
            String now = now();
            o.addProperty("status", 4);
            o.addProperty("finishon", now);
            addLine(o, "express", "已签收，感谢使用", now);
            c.msg = "已确认收货";
            return null;
        });
        s.on("ShoppingCart/BuyAgain", c -> {
            JsonObject o = own(c, "tradeId");
            JsonArray cart = s.store.list("cart");
            for (JsonElement e : o.getAsJsonArray("lines")) {
                JsonObject l = e.getAsJsonObject(), item = null;
                if (s.store.byKey("products", "productid", str(l, "productid")) == null) {
                    continue;
                }
                for (JsonElement ce : cart) {
                    JsonObject ci = ce.getAsJsonObject();
                    if (str(ci, "userId").equals(str(o, "userId")) && str(ci, "productid").equals(str(l, "productid"))
                            && str(ci, "skuid").equals(str(l, "skuid"))) {
                        item = ci;
                    }
                }
                if (item == null) {
                    item = new JsonObject();
                    item.addProperty("scid", s.store.nextId("cart", "scid"));
                    item.addProperty("userId", str(o, "userId"));
                    item.addProperty("productid", num(l, "productid"));
                    item.addProperty("skuid", num(l, "skuid"));
                    item.addProperty("count", 0);
                    cart.add(item);
                }
                item.addProperty("count", num(item, "count") + num(l, "count"));
                item.addProperty("ischeck", true);
            }
            return null;
        });
        s.on("Trade/Logistics", c -> {
            JsonObject o = own(c, "TradeId"), data = new JsonObject();
            data.add("express", o.has("express") ? o.get("express") : new JsonArray());
            return data;
        });
        s.on("Trade/ApplyRefund", c -> {
            JsonObject o = own(c, "TradeId");
            int st = num(o, "status");
            if (num(o, "paytype") == 1 || (st != 2 && st != 3 && st != 7) || num(o, "refundstatus") != 0) {
                throw new ShopServer.Fail(-1, "该订单不能申请退款");
            }
            String reason = c.need("Reason"), now = now();
            JsonObject refund = new JsonObject();
            refund.addProperty("reason", reason);
            refund.addProperty("money", str(o, "totalprice"));
            refund.addProperty("time", now);
            o.add("refund", refund);
            o.addProperty("refundstatus", 1);
            o.addProperty("refunddetailstatus", 1);
            addLine(refund, "steps", "您已提交退款申请，原因：" + reason + "，等待商家处理", now);
            return null;
        });
        s.on("Trade/RefundDetail", c -> {
            JsonObject o = own(c, "TradeId");
            if (!o.has("refund")) {
                throw new ShopServer.Fail(-1, "该订单没有退款记录");
            }
            JsonObject r = o.getAsJsonObject("refund"), data = new JsonObject();
            data.addProperty("refundstatus", num(o, "refundstatus"));
            data.addProperty("cnstatus", num(o, "refundstatus") == 2 ? "退款完成" : "退款中");
            data.addProperty("reason", str(r, "reason"));
            data.addProperty("money", str(r, "money"));
            data.addProperty("time", str(r, "time"));
            data.add("steps", r.get("steps"));
            return data;
        });
        s.on("Trade/Evaluate", c -> {
            JsonObject u = c.user(), o = own(c, "TradeId");
            int st = num(o, "status"), level = c.getInt("Level", 0);
            if (st != 4 && st != 9) {
                throw new ShopServer.Fail(-1, "订单完成后才能评价");
            }
            if (o.has("evaluated") && o.get("evaluated").getAsBoolean()) {
                throw new ShopServer.Fail(-1, "该订单已评价");
            }
            if (level < 1 || level > 5) {
                throw new ShopServer.Fail(-1, "请选择评分");
            }
            String content = c.need("Content"), m = str(u, "mobile");
            List<String> done = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("lines")) {
                String pid = str(e.getAsJsonObject(), "productid");
                if (done.contains(pid)) {
                    continue;
                }
                done.add(pid);
                JsonObject cm = new JsonObject();
                cm.addProperty("productid", Integer.parseInt(pid));
                cm.addProperty("userId", str(u, "userId"));
                cm.addProperty("mobile", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m);
                cm.addProperty("icon", str(u, "head"));
                cm.addProperty("level", level);
                cm.addProperty("content", content);
                cm.addProperty("comdate", now().substring(0, 10));
                cm.add("images", new JsonArray());
                s.store.list("comments").add(cm);
            }
            o.addProperty("evaluated", true);
            return null;
        });
    }

    /** The logged-in user's order named by the param, or a -1 failure. */
    static JsonObject own(ShopServer.Call c, String param) {
        String userId = c.user().get("userId").getAsString();
        JsonObject o = c.server().store.byKey("orders", "tradeid", c.need(param));
        if (o == null || !str(o, "userId").equals(userId)) {
            throw new ShopServer.Fail(-1, "订单不存在");
        }
        return o;
    }

    static boolean inTab(JsonObject o, int type) {
        int st = num(o, "status");
        switch (type) {
            case 2: return st == 1;
            case 3: return st == 2;
            case 4: return st == 3 || st == 7;
            case 5: return (st == 4 || st == 9) && !(o.has("evaluated") && o.get("evaluated").getAsBoolean());
            case 6: return num(o, "refundstatus") != 0;
            default: return true;
        }
    }

    static String cnstatus(JsonObject o) {
        switch (num(o, "status")) {
            case 1: return "待付款";
            case 2: return "待发货";
            case 3:
            case 7: return "待收货";
            case 4:
            case 9: return "已完成";
            case 5: return "已关闭";
            default: return "已取消";
        }
    }

    static JsonArray lines(ShopServer.Call c, JsonObject o) {
        JsonArray a = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("lines")) {
            a.add(line(c, e.getAsJsonObject()));
        }
        return a;
    }

    static JsonObject line(ShopServer.Call c, JsonObject l) {
        JsonObject p = new JsonObject();
        p.addProperty("image", c.url(str(l, "image")));
        p.addProperty("productname", str(l, "productname"));
        p.addProperty("skutitle", str(l, "skutitle"));
        p.addProperty("price", str(l, "price"));
        p.addProperty("count", num(l, "count"));
        return p;
    }

    /** Adds a tracking line on top (newest first). */
    static void addLine(JsonObject o, String key, String content, String time) {
        JsonObject line = new JsonObject();
        line.addProperty("content", content);
        line.addProperty("time", time);
        JsonArray a = new JsonArray();
        a.add(line);
        if (o.has(key)) {
            a.addAll(o.getAsJsonArray(key));
        }
        o.add(key, a);
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    static int num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
