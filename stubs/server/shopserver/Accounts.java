// Part of the stand-in shop server: registration, login and the account's own data.
package shopserver;

import com.google.gson.JsonObject;

class Accounts {

    static void register(ShopServer s) {
        // an SMS code for registering: kept by vtoken, printed on the log (the phone)
        s.on("User/ValidateMobile", c -> {
            String mobile = c.need("Mobile");
            if (!mobile.matches("\\d{11}")) {
                throw new ShopServer.Fail(-1, "手机号格式不正确");
            }
            String vtoken = s.newToken();
            s.newCode(vtoken, "SMS to " + mobile);
            s.vtokenMobiles.put(vtoken, mobile);
            JsonObject data = new JsonObject();
            data.addProperty("vtoken", vtoken);
            return data;
        });
        s.on("User/Zhuce", c -> {
            String mobile = checkCode(c, c.get("VToken"), c.get("ValidateCode"));
            JsonObject old = c.server().store.byKey("users", "mobile", mobile);
            if (old != null) {
                throw registered(c, old);
            }
            return loginData(c, newUser(c, mobile, c.need("Password")));
        });
        s.on("User/Denglu", c -> {
            JsonObject user = c.server().store.byKey("users", "mobile", c.need("Mobile"));
            if (user == null || !user.get("password").getAsString().equals(c.get("Password"))) {
                throw new ShopServer.Fail(-1, "手机号或密码错误");
            }
            return loginData(c, user);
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
        data.addProperty("icon", c.base + user.get("head").getAsString());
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
        account.addProperty("head", c.base + user.get("head").getAsString());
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
