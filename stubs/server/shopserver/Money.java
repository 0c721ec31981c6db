// Part of the stand-in shop server: points, balance, partners, withdrawals.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

class Money {

    static void register(ShopServer s) {
        s.on("Fx/MyGoldenHome", c -> {
            JsonObject u = c.user();
            JsonObject d = new JsonObject();
            d.addProperty("rule", c.url("Common/Page?name=rule"));
            d.addProperty("balance", u.get("balance").getAsString());
            d.addProperty("haspartnermessage", newPartner(c) == null ? 0 : 1);
            d.addProperty("partnerquantity", partners(c, 1).size() + partners(c, 2).size());
            d.addProperty("vitality", u.get("vitality").getAsInt());
            return d;
        });
        s.on("Fx/GetPartners", c -> {
            JsonObject d = new JsonObject();
            d.addProperty("hasnnewfirstpartner", unseen(c, 1) > 0 ? 1 : 0);
            d.addProperty("hasnnewsecondtpartner", unseen(c, 2) > 0 ? 1 : 0);
            d.addProperty("firstpartnersquantity", partners(c, 1).size());
            d.addProperty("secondpartnersquantity", partners(c, 2).size());
            return d;
        });
        // the partners of one tier, newest first; opening the list marks them seen
        s.on("Fx/GetChildPartners", c -> {
            int level = c.getInt("Level", 0);
            if (level != 1 && level != 2) {
                throw new ShopServer.Fail(-1, "合伙人级别错误");
            }
            List<JsonObject> list = partners(c, level);
            c.user.addProperty("seen" + level, list.size());
            list.sort((a, b) -> Accounts.str(b, "date").compareTo(Accounts.str(a, "date")));
            JsonArray partners = new JsonArray();
            for (JsonObject u : list) {
                String m = u.get("mobile").getAsString();
                JsonObject p = new JsonObject();
                p.addProperty("nickname", u.get("nickname").getAsString());
                p.addProperty("head", c.url(u.get("head").getAsString()));
                p.addProperty("mobile", m.substring(0, 3) + "****" + m.substring(7));
                p.addProperty("date", Accounts.str(u, "date"));
                partners.add(p);
            }
            JsonObject d = new JsonObject();
            d.add("partners", partners);
            return d;
        });
        s.on("Fx/GetPartnerIncomeExpenditure", c -> {
            int type = c.getInt("PaymentType", -1);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : Accounts.mine(c, "moneylog")) {
                if (type == -1 || o.get("paymenttype").getAsInt() == type) {
                    list.add(o);
                }
            }
            JsonArray rows = new JsonArray();
            for (JsonObject o : Accounts.page(c, Accounts.newestFirst(list), "pageindex", "pagesize")) {
                rows.add(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("years", rows.size() == 0 ? "" : rows.get(0).getAsJsonObject().get("time").getAsString().substring(0, 4) + "年");
            d.add("incomeexpenditure", rows);
            return d;
        });
        s.on("Fx/BuildQrCodePicture", c -> {
            String me = c.user().get("userId").getAsString();
            JsonObject d = new JsonObject();
            String link = c.url("Common/Page?name=invite&inviter=" + me), qrcode = "upload/qrcode-" + me + ".png";
            c.server().uploads.put(qrcode, Pictures.qr(link));
            d.addProperty("shareurl", link);
            d.addProperty("shareimage", c.url("img/invite-share.png"));
            d.addProperty("qrcodeurl", c.url(qrcode));
            return d;
        });
        s.on("Fx/Withdraw", c -> {
            JsonObject u = c.user();
            BigDecimal money, balance = new BigDecimal(u.get("balance").getAsString());
            try {
                money = new BigDecimal(c.need("Money").trim());
            } catch (NumberFormatException e) {
                throw new ShopServer.Fail(-1, "请输入正确的金额");
            }
            if (money.signum() <= 0 || money.scale() > 2) {
                throw new ShopServer.Fail(-1, "请输入正确的金额");
            }
            if (money.compareTo(balance) > 0) {
                throw new ShopServer.Fail(-1, "提现金额不能大于余额");
            }
            u.addProperty("balance", balance.subtract(money).setScale(2).toPlainString());
            JsonObject log = new JsonObject();
            log.addProperty("userId", u.get("userId").getAsString());
            log.addProperty("title", "提现");
            log.addProperty("time", Accounts.now());
            log.addProperty("money", money.setScale(2).toPlainString());
            log.addProperty("paymenttype", 1);
            s.store.list("moneylog").add(log);
            JsonObject d = new JsonObject();
            d.addProperty("balance", u.get("balance").getAsString());
            return d;
        });
    }

    /** Tier 1 = users I invited; tier 2 = users invited by my tier 1. */
    static List<JsonObject> partners(ShopServer.Call c, int level) {
        List<String> inviters = new ArrayList<>();
        inviters.add(c.user().get("userId").getAsString());
        List<JsonObject> tier = new ArrayList<>();
        for (int i = 0; i < level; i++) {
            tier = new ArrayList<>();
            for (JsonElement e : c.server().store.list("users")) {
                if (inviters.contains(Accounts.str(e.getAsJsonObject(), "inviter"))) {
                    tier.add(e.getAsJsonObject());
                }
            }
            inviters.clear();
            for (JsonObject u : tier) {
                inviters.add(u.get("userId").getAsString());
            }
        }
        return tier;
    }

    /** Partners of a tier added since the user last opened that tier's list. */
    static int unseen(ShopServer.Call c, int level) {
        String seen = Accounts.str(c.user(), "seen" + level);
        return partners(c, level).size() - (seen.isEmpty() ? 0 : Integer.parseInt(seen));
    }

    /** The newest partner the user has not seen yet, or null. */
    static JsonObject newPartner(ShopServer.Call c) {
        JsonObject newest = null;
        for (int level = 1; level <= 2; level++) {
            if (unseen(c, level) > 0) {
                for (JsonObject u : partners(c, level)) {
                    if (newest == null || Accounts.str(u, "date").compareTo(Accounts.str(newest, "date")) > 0) {
                        newest = u;
                    }
                }
            }
        }
        return newest;
    }
}
