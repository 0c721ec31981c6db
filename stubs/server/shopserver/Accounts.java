// Part of the stand-in shop server: registration, login and the account's own data.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Accounts {

    static void register(ShopServer s) {
        // an SMS code for registering: kept by vtoken, printed on the log (the phone)
        s.on("User/ValidateMobile", c -> {
            String mobile = c.need("Mobile");
            if (!mobile.matches("\\d{11}")) {
                throw new ShopServer.Fail(-1, "手机号格式不正确");
            }
            return vtoken(sms(s, mobile));
        });
        s.on("User/Zhuce", c -> {
            String mobile = checkCode(c, c.get("VToken"), c.get("ValidateCode"));
            JsonObject old = c.server().store.byKey("users", "mobile", mobile);
            if (old != null) {
                throw registered(c, old);
            }
            return loginData(c, newUser(c, mobile, password(c, "Password")));
        });
        s.on("User/Denglu", c -> {
            JsonObject user = c.server().store.byKey("users", "mobile", c.need("Mobile"));
            if (user == null || !user.get("password").getAsString().equals(c.get("Password"))) {
                throw new ShopServer.Fail(-1, "手机号或密码错误");
            }
            return loginData(c, user);
        });
        uploads(s);
        resetPassword(s);
        changeMobile(s);
        openLogin(s);
        account(s);
        messages(s);
        // pages the app opens in a WebView (the frame sends a String starting with "<" as HTML)
        s.on("Common/Agreement", c -> page(c, "agreement", ""));
        s.on("Common/Page", c -> page(c, c.get("name"), c.get("inviter").replaceAll("\\D", "")));
    }

    /** Forgotten password: picture code + registered mobile, SMS code, new password. */
    static void resetPassword(ShopServer s) {
        s.on("Common/ValidateImage", Accounts::captcha);
        s.on("User/ImageValidate", c -> {
            String vtoken = c.get("vtoken");
            String code = s.codes.remove(vtoken);
            if (code == null || !code.equals(c.get("code").trim())) {
                throw new ShopServer.Fail(-1, "图片验证码错误", captcha(c));
            }
            if (s.store.byKey("users", "mobile", c.get("mobile")) == null) {
                throw new ShopServer.Fail(-1, "该手机号未注册", captcha(c));
            }
            return vtoken(step(s, "reset", c.get("mobile")));
        });
        s.on("User/SendVCodeForRSPWD", c -> vtoken(sms(s, passed("reset", c.get("vtoken")))));
        s.on("User/ValidateCode", c -> {
            String mobile = checkCode(c, c.get("vtoken"), c.get("validatecode"));
            return vtoken(step(s, "resetpwd", mobile));
        });
        s.on("User/ResetPassword", c -> {
            JsonObject user = s.store.byKey("users", "mobile", passed("resetpwd", c.get("vtoken")));
            user.addProperty("password", password(c, "newpassword"));
            steps.remove(c.get("vtoken"));
            return loginData(c, user);
        });
        s.on("User/ChangePassword", c -> {
            JsonObject user = c.user();
            if (!user.get("password").getAsString().equals(c.get("oldpassword"))) {
                throw new ShopServer.Fail(-1, "原密码错误");
            }
            user.addProperty("password", password(c, "newpassword"));
            c.msg = "密码修改成功";
            return loginData(c, user);
        });
    }

    /** Change of mobile: SMS to the current one, then to the new one. */
    static void changeMobile(ShopServer s) {
        s.on("User/ValidateMobile_CM", c -> {
            c.msg = "验证码已发送";
            return vtoken(sms(s, c.user().get("mobile").getAsString()));
        });
        s.on("User/ValidateCode_CM", c -> {
            if (!checkCode(c, c.get("VToken"), c.get("Code")).equals(c.user().get("mobile").getAsString())) {
                throw new ShopServer.Fail(-1, "验证码错误");
            }
            c.msg = "验证成功";
            return vtoken(step(s, "cm", c.user.get("userId").getAsString()));
        });
        s.on("User/ValidateNewMobile_CM", c -> {
            if (!passed("cm", c.get("VToken")).equals(c.user().get("userId").getAsString())) {
                throw new ShopServer.Fail(-1, "验证已失效，请重新验证");
            }
            c.msg = "验证码已发送";
            return vtoken(sms(s, newMobile(c)));
        });
        s.on("User/ValidateNewCode_CM", c -> {
            JsonObject user = c.user();
            if (!checkCode(c, c.get("VToken"), c.get("Code")).equals(newMobile(c))) {
                throw new ShopServer.Fail(-1, "验证码错误");
            }
            user.addProperty("mobile", c.get("NewMobile"));
            c.msg = "手机号修改成功";
            return loginData(c, user);
        });
    }

    /** WeChat / QQ sign-in: the platform's id is bound in the user's "open" object. */
    static void openLogin(ShopServer s) {
        s.on("User/Denglu_Open", c -> {
            JsonObject user = bound(c);
            JsonObject data = user == null ? new JsonObject() : loginData(c, user);
            data.addProperty("isconnection", user != null);
            return data;
        });
        s.on("User/Zhuce_Open", c -> {
            String mobile = checkCode(c, c.get("VToken"), c.get("ValidateCode"));
            JsonObject old = s.store.byKey("users", "mobile", mobile);
            if (old != null) {
                throw registered(c, old);
            }
            if (bound(c) != null) {
                throw new ShopServer.Fail(-1, "该账号已绑定其他手机号");
            }
            return bind(c, newUser(c, mobile, password(c, "Password")));
        });
        s.on("User/ConnecOpen", c -> {
            JsonObject user = s.store.byKey("users", "mobile", c.need("Mobile"));
            if (user == null || !user.get("password").getAsString().equals(c.get("Password"))) {
                throw new ShopServer.Fail(-1, "手机号或密码错误");
            }
            JsonObject other = bound(c);
            if (other != null && other != user) {
                throw new ShopServer.Fail(-1, "该账号已绑定其他手机号");
            }
            return bind(c, user);
        });
    }

    /** The user the platform id (Platform, Secrect) is bound to, or null. */
    static JsonObject bound(ShopServer.Call c) {
        String platform = c.need("Platform"), id = c.need("Secrect");
        for (JsonElement e : c.server().store.list("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("open") && id.equals(str(u.getAsJsonObject("open"), platform))) {
                return u;
            }
        }
        return null;
    }

    static JsonObject bind(ShopServer.Call c, JsonObject user) {
        if (!user.has("open")) {
            user.add("open", new JsonObject());
        }
        user.getAsJsonObject("open").addProperty(c.get("Platform"), c.get("Secrect"));
        JsonObject data = loginData(c, user);
        data.addProperty("isconnection", true);
        return data;
    }

    /** The user's own data: centre, nickname, head, feedback, points, service chat. */
    static void account(ShopServer s) {
        s.on("User/Center", c -> {
            JsonObject u = c.user();
            int[] n = new int[5];
            for (JsonObject o : mine(c, "orders")) {
                int st = o.get("status").getAsInt();
                n[0] += st == 1 ? 1 : 0;
                n[1] += st == 2 ? 1 : 0;
                n[2] += st == 3 || st == 7 ? 1 : 0;
                n[3] += st == 4 && !(o.has("evaluated") && o.get("evaluated").getAsBoolean()) ? 1 : 0;
                n[4] += o.has("refundstatus") && o.get("refundstatus").getAsInt() == 1 ? 1 : 0;
            }
            JsonObject d = new JsonObject();
            d.addProperty("icon", c.url(u.get("head").getAsString()));
            d.addProperty("nickname", u.get("nickname").getAsString());
            d.addProperty("score", u.get("score").getAsString());
            d.addProperty("growthvalue", u.get("growthvalue").getAsInt());
            d.addProperty("level", u.get("level").getAsInt());
            String[] keys = {"waitpay", "waitdeliver", "waitreceive", "waitcomment", "refund"};
            for (int i = 0; i < 5; i++) {
                d.addProperty(keys[i], n[i]);
            }
            JsonObject newest = Money.newPartner(c);
            d.addProperty("hasmygoldenmessage", newest == null ? 0 : 1);
            d.addProperty("messageheadimage", newest == null ? "" : c.url(newest.get("head").getAsString()));
            d.addProperty("mobile", u.get("mobile").getAsString());
            d.addProperty("growthurl", c.url("Common/Page?name=growth"));
            return d;
        });
        s.on("User/UpdateNickName", c -> {
            String name = c.need("NickName").trim();
            if (name.isEmpty() || name.length() > 20) {
                throw new ShopServer.Fail(-1, "请输入正确格式的昵称");
            }
            c.user().addProperty("nickname", name);
            return null;
        });
        s.on("User/UploadHeadPortrait", c -> {
            String url = c.need("HeadUrl");
            c.user().addProperty("head", url.startsWith(c.base) ? url.substring(c.base.length()) : url);
            return null;
        });
        s.on("User/Feedback", c -> {
            JsonObject f = new JsonObject();
            f.addProperty("userId", c.user().get("userId").getAsString());
            f.addProperty("content", c.need("content"));
            JsonArray images = new JsonArray();
            for (String url : c.get("Images").split("@ITEM@")) {
                if (!url.isEmpty()) {
                    images.add(url);
                }
            }
            f.add("images", images);
            f.addProperty("time", now());
            s.store.list("feedback").add(f);
            return null;
        });
        s.on("User/AboutZHYD", c -> {
            JsonObject about = new JsonObject();
            about.addProperty("companyprofile", c.url("Common/Page?name=company"));
            about.addProperty("versioninteroduction", c.url("Common/Page?name=version"));
            about.addProperty("helpandfeedback", c.url("Common/Page?name=help"));
            JsonObject d = new JsonObject();
            d.add("about", about);
            return d;
        });
        // the chat opens with the user's latest order, if any
        s.on("User/CustomerServer", c -> {
            JsonObject last = null;
            for (JsonObject o : mine(c, "orders")) {
                if (last == null || o.get("createdon").getAsString().compareTo(last.get("createdon").getAsString()) > 0) {
                    last = o;
                }
            }
            JsonObject d = new JsonObject();
            if (last != null) {
                JsonObject t = new JsonObject();
                t.addProperty("tradeid", last.get("tradeid").getAsString());
                t.addProperty("time", last.get("createdon").getAsString());
                JsonArray lines = last.getAsJsonArray("lines");
                t.addProperty("image", lines == null || lines.size() == 0 ? ""
                        : c.url(lines.get(0).getAsJsonObject().get("image").getAsString()));
                d.add("trade", t);
            }
            return d;
        });
        s.on("User/ScoreHistory", c -> {
            JsonArray items = new JsonArray();
            for (JsonObject o : page(c, newestFirst(mine(c, "scorehistory")), "pageIndex", "pageSize")) {
                items.add(o);
            }
            JsonObject d = new JsonObject();
            d.addProperty("totalscore", c.user().get("score").getAsString());
            d.add("items", items);
            return d;
        });
    }

    /** Messages (type 0 refund, 1 system, 2 activity, 3 logistics) for the user or for everyone (userId ""). */
    static void messages(ShopServer s) {
        s.on("HomePage/Message", c -> {
            String me = c.user().get("userId").getAsString(), seen = str(c.user, "msgseen");
            JsonArray items = new JsonArray();
            boolean any = false;
            for (int type = 0; type < 4; type++) {
                List<JsonObject> list = newestFirst(messages(c, type));
                int unread = 0;
                for (JsonObject m : list) {
                    if (unread(m, me)) {
                        unread++;
                        any |= m.get("time").getAsString().compareTo(seen) > 0;
                    }
                }
                if (!list.isEmpty()) {
                    JsonObject it = new JsonObject();
                    it.addProperty("type", type);
                    it.addProperty("title", list.get(0).get("title").getAsString());
                    it.addProperty("content", list.get(0).get("content").getAsString());
                    it.addProperty("date", list.get(0).get("time").getAsString());
                    it.addProperty("unread", unread);
                    items.add(it);
                }
            }
            JsonObject d = new JsonObject();
            d.addProperty("hasmessage", any);
            d.add("items", items);
            return d;
        });
        s.on("HomePage/ReadMessage", c -> {
            String me = c.user().get("userId").getAsString();
            for (JsonObject m : messages(c, c.getInt("Type", -1))) {
                if (!m.has("readby")) {
                    m.add("readby", new JsonArray());
                }
                if (unread(m, me)) {
                    m.getAsJsonArray("readby").add(me);
                }
            }
            return null;
        });
        s.on("HomePage/ReadTitleMessage", c -> {
            c.user().addProperty("msgseen", now());
            return null;
        });
        ShopServer.Action list = c -> {
            int type = c.getInt("Type", -1);
            JsonArray items = new JsonArray();
            JsonObject group = null;
            for (JsonObject m : newestFirst(messages(c, type))) {
                String day = m.get("time").getAsString().substring(0, 10);
                if (group == null || !group.get("time").getAsString().equals(day)) {
                    group = new JsonObject();
                    group.addProperty("time", day);
                    group.add("messages", new JsonArray());
                    items.add(group);
                }
                JsonObject o = new JsonObject();
                o.addProperty("title", m.get("title").getAsString());
                o.addProperty("content", m.get("content").getAsString());
                o.addProperty("image", c.url(str(m, "image")));
                o.addProperty("parameter", type == 2 ? c.url(str(m, "parameter")) : str(m, "parameter"));
                group.getAsJsonArray("messages").add(o);
            }
            JsonObject d = new JsonObject();
            d.add("items", items);
            return d;
        };
        s.on("HomePage/MessageCommon", list);
        s.on("HomePage/MessageImgCommon", list);
    }

    static List<JsonObject> messages(ShopServer.Call c, int type) {
        String me = c.user().get("userId").getAsString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.server().store.list("messages")) {
            JsonObject m = e.getAsJsonObject();
            String to = m.get("userId").getAsString();
            if ((to.isEmpty() || to.equals(me)) && m.get("type").getAsInt() == type) {
                out.add(m);
            }
        }
        return out;
    }

    static boolean unread(JsonObject m, String me) {
        return m.get("unread").getAsBoolean() && !(m.has("readby") && m.getAsJsonArray("readby").contains(new JsonPrimitive(me)));
    }

    /** The records of list that belong to the logged-in user. */
    static List<JsonObject> mine(ShopServer.Call c, String list) {
        String me = c.user().get("userId").getAsString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.server().store.list(list)) {
            if (me.equals(str(e.getAsJsonObject(), "userId"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static List<JsonObject> newestFirst(List<JsonObject> list) {
        list.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        return list;
    }

    /** One page of list; page numbers start at 1. */
    static List<JsonObject> page(ShopServer.Call c, List<JsonObject> list, String index, String size) {
        int n = Math.max(1, c.getInt(size, 10)), from = (Math.max(1, c.getInt(index, 1)) - 1) * n;
        return list.subList(Math.min(from, list.size()), Math.min(from + n, list.size()));
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String password(ShopServer.Call c, String name) {
        String p = c.get(name);
        if (p.length() < 6 || p.length() > 20) {
            throw new ShopServer.Fail(-1, "密码长度须为6到20位");
        }
        return p;
    }

    static String newMobile(ShopServer.Call c) {
        String mobile = c.get("NewMobile");
        if (!mobile.matches("\\d{11}")) {
            throw new ShopServer.Fail(-1, "手机号格式不正确");
        }
        if (c.server().store.byKey("users", "mobile", mobile) != null) {
            throw new ShopServer.Fail(-1, "该手机号已注册");
        }
        return mobile;
    }

    /** A picture code: the code is drawn into the picture, and is on the log too. */
    static JsonObject captcha(ShopServer.Call c) throws IOException {
        String vtoken = c.server().newToken();
        String picture = "upload/captcha-" + vtoken + ".png";
        c.server().uploads.put(picture, Pictures.code(c.server().newCode(vtoken, "picture")));
        JsonObject data = vtoken(vtoken);
        data.addProperty("url", c.url(picture));
        return data;
    }

    /** An SMS code for mobile; answers its vtoken. */
    static String sms(ShopServer s, String mobile) {
        String vtoken = s.newToken();
        s.newCode(vtoken, "SMS to " + mobile);
        s.vtokenMobiles.put(vtoken, mobile);
        return vtoken;
    }

    // vtokens of passed steps: vtoken -> "step:value"
    static final Map<String, String> steps = new HashMap<>();

    static String step(ShopServer s, String step, String value) {
        String vtoken = s.newToken();
        steps.put(vtoken, step + ":" + value);
        return vtoken;
    }

    static String passed(String step, String vtoken) {
        String v = steps.get(vtoken);
        if (v == null || !v.startsWith(step + ":")) {
            throw new ShopServer.Fail(-1, "验证已失效，请重新验证");
        }
        return v.substring(step.length() + 1);
    }

    static JsonObject vtoken(String vtoken) {
        JsonObject data = new JsonObject();
        data.addProperty("vtoken", vtoken);
        return data;
    }

    /** A plain page from the store's "pages" (name -> [title, text]). */
    static String page(ShopServer.Call c, String name, String extra) {
        JsonObject pages = c.server().store.root.getAsJsonObject("pages");
        JsonArray p = pages.getAsJsonArray(pages.has(name) ? name : "agreement");
        return "<html><head><meta charset=\"utf-8\"><title>" + p.get(0).getAsString() + "</title></head><body><h3>"
                + p.get(0).getAsString() + "</h3><p>" + p.get(1).getAsString() + extra + "</p></body></html>";
    }

    static void uploads(ShopServer s) {
        // pictures (avatar, feedback) kept in memory and served back under upload/
        s.on("Common/UploadImage", c -> {
            c.user();
            JsonArray urls = new JsonArray();
            for (byte[] file : c.files.values()) {
                String name = "upload/" + (s.uploads.size() + 1) + ".png";
                s.uploads.put(name, file);
                urls.add(c.url(name));
            }
            JsonObject data = new JsonObject();
            data.add("url", urls);
            return data;
        });
    }

    /** Checks the code sent for vtoken; answers the mobile it was sent to. */
    static String checkCode(ShopServer.Call c, String vtoken, String code) {
        String mobile = c.server().vtokenMobiles.get(vtoken);
        if (mobile == null || code.isEmpty() || !code.equals(c.server().code(vtoken))
                || (!c.get("Mobile").isEmpty() && !c.get("Mobile").equals(mobile))) {
            throw new ShopServer.Fail(-1, "验证码错误");
        }
        return mobile;
    }

    static ShopServer.Fail registered(ShopServer.Call c, JsonObject user) {
        String m = user.get("mobile").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("isregisted", true);
        data.addProperty("mobile", m.substring(0, 3) + "****" + m.substring(7));
        data.addProperty("icon", c.url(user.get("head").getAsString()));
        data.addProperty("info", "该手机号已注册，可直接登录");
        return new ShopServer.Fail(-1, "该手机号已注册", data);
    }

    static JsonObject newUser(ShopServer.Call c, String mobile, String password) {
        Store store = c.server().store;
        JsonObject u = new JsonObject();
        u.addProperty("userId", String.valueOf(store.nextId("users", "userId")));
        u.addProperty("mobile", mobile);
        u.addProperty("password", password);
        u.addProperty("nickname", "用户" + mobile.substring(7));
        u.addProperty("head", "img/head" + u.get("userId").getAsString() + ".png");
        u.addProperty("score", 0);
        u.addProperty("growthvalue", 0);
        u.addProperty("level", 1);
        u.addProperty("balance", "0.00");
        u.addProperty("vitality", 0);
        u.addProperty("inviter", "");
        u.addProperty("date", now().substring(0, 10));
        store.list("users").add(u);
        return u;
    }

    /** A login's answer: the session token, also as the cookie the app sends back. */
    static JsonObject loginData(ShopServer.Call c, JsonObject user) {
        String token = c.server().login(user);
        c.user = user;
        JsonObject cookies = new JsonObject();
        cookies.addProperty("token", token);
        JsonObject im = new JsonObject();
        im.addProperty("openimuserid", "im" + user.get("userId").getAsString());
        im.addProperty("openimpwd", token.substring(0, 8));
        im.addProperty("presale", 1);
        im.addProperty("aftersale", 2);
        JsonObject account = new JsonObject();
        account.addProperty("head", c.url(user.get("head").getAsString()));
        account.addProperty("nickname", user.get("nickname").getAsString());
        account.add("im", im);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("userId", user.get("userId").getAsString());
        data.addProperty("mobile", user.get("mobile").getAsString());
        data.addProperty("jpush", "u" + user.get("userId").getAsString());
        data.addProperty("rc", "");
        data.add("cookieMap", cookies);
        data.add("account", account);
        return data;
    }
}
