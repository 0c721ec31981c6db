// Stand-in for the shop's own backend (which can't be had here): a small working HTTP server on this machine.
// Path = action ("User/Denglu"); GET query or POST form fields; answers {"status":1,"msg":"","data":...} with the
// app's bean field names. Each action reads and changes an in-memory store seeded from stubs/server/data.json.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class ShopServer {

    /** One action: returns the answer's data (or null); throws Fail for an error status. */
    public interface Action {
        Object run(Call call) throws Exception;
    }

    /** An error answer: status -1..-3 with a message the app toasts, -4 = session invalid. */
    public static class Fail extends RuntimeException {
        final int status;
        final Object data;

        public Fail(int status, String msg) {
            this(status, msg, null);
        }

        public Fail(int status, String msg, Object data) {
            super(msg);
            this.status = status;
            this.data = data;
        }
    }

    /** One request: its parameters (names matched in any case), the session's user, the server. */
    public class Call {
        public final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        public JsonObject user;
        public String msg = ""; // a success answer's message, for the actions whose screens show it
        public final String base;

        Call(String base) {
            this.base = base;
        }

        public String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int def) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public String need(String name) {
            String v = get(name);
            if (v.isEmpty()) {
                throw new Fail(-1, "缺少参数 " + name);
            }
            return v;
        }

        public JsonObject user() {
            if (user == null) {
                throw new Fail(-4, "登录信息已失效，请重新登录");
            }
            return user;
        }

        public ShopServer server() {
            return ShopServer.this;
        }

        /** The absolute address of a stored picture or page ("img/p1.png"). */
        public String url(String rel) {
            return rel == null || rel.isEmpty() || rel.startsWith("http") ? rel : base + rel;
        }
    }

    public final Store store;
    final Map<String, Action> actions = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>(); // token -> user id
    final Map<String, String> codes = new HashMap<>();    // vtoken -> the code sent by SMS or shown as a picture
    final Map<String, String> vtokenMobiles = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private HttpServer http;

    public ShopServer() {
        store = Store.seed();
        Accounts.register(this);
        Catalog.register(this);
        Shopping.register(this);
        Orders.register(this);
        Money.register(this);
    }

    public void on(String action, Action a) {
        actions.put(action.toLowerCase(), a);
    }

    public ShopServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
        log("shop server on http://127.0.0.1:" + http.getAddress().getPort() + "/");
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ShopServer().start(Integer.getInteger("port", 8090));
    }

    static void log(String s) {
        System.out.println("[shop server] " + s);
    }

    /** The code last made for a vtoken (the phone's SMS or the picture); tests read it here. */
    public synchronized String code(String vtoken) {
        return codes.get(vtoken);
    }

    synchronized String newCode(String vtoken, String what) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(vtoken, code);
        log(what + " code for " + vtoken + ": " + code);
        return code;
    }

    String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    String login(JsonObject user) {
        String token = newToken();
        sessions.put(token, user.get("userId").getAsString());
        return token;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("img/") || path.startsWith("upload/")) {
            out = path.startsWith("img/") ? Pictures.png(path) : uploads.get(path.replaceAll("_\\d+_\\d+(\\.\\w+)$", "$1"));
            type = "image/png";
            if (out == null) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
        } else {
            JsonObject answer = new JsonObject();
            synchronized (this) {
                Call call = new Call(base);
                try {
                    readParams(ex, call);
                    Action a = actions.get(path.toLowerCase());
                    if (a == null) {
                        throw new Fail(-1, "未知的请求 " + path);
                    }
                    Object data = a.run(call);
                    if (data instanceof String && ((String) data).startsWith("<")) {
                        type = "text/html; charset=utf-8"; // a page, sent as it is
                    }
                    answer.addProperty("status", 1);
                    answer.addProperty("msg", call.msg);
                    if (data != null) {
                        answer.add("data", toJson(data));
                    }
                } catch (Fail f) {
                    answer.addProperty("status", f.status);
                    answer.addProperty("msg", f.getMessage());
                    if (f.data != null) {
                        answer.add("data", toJson(f.data));
                    }
                } catch (Exception e) {
                    answer.addProperty("status", -1);
                    answer.addProperty("msg", "服务器错误: " + e);
                }
                log(ex.getRequestMethod() + " " + path + " " + call.params + " -> " + answer.get("status"));
            }
            out = (type.startsWith("text/html") ? answer.get("data").getAsString() : answer.toString()).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonElement toJson(Object data) {
        return data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data);
    }

    private void readParams(HttpExchange ex, Call call) throws IOException {
        parseForm(ex.getRequestURI().getRawQuery(), call.params);
        byte[] body = readAll(ex.getRequestBody());
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.startsWith("multipart/form-data")) {
            Multipart.parse(body, ct, call);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), call.params);
        }
        String token = call.params.get("token");
        String cookies = ex.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String c : cookies.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("token")) {
                    token = kv[1];
                }
            }
        }
        String userId = token == null ? null : sessions.get(token);
        call.user = userId == null ? null : store.byKey("users", "userId", userId);
    }

    private static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        in.transferTo(bo);
        return bo.toByteArray();
    }
}
