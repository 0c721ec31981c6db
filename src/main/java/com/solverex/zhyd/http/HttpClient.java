/*
 * Opens one HttpURLConnection per execute call and returns the response body as a string. The
 * constructor restores cookies from the preferences: "cookie_keys" lists names joined with ",",
 * and each value is read under its own name. Each request carries the User-Agent from
 * AngApplication.ua, the token from AccountManager when it is not empty, and the cookie map as one
 * Cookie header. setCookies swaps the whole map, so later requests send the new set.
 */
package com.solverex.zhyd.http;

import android.text.TextUtils;

import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.util.IOUtils;
import com.solverex.zhyd.util.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's HTTP connection to the server: sends the login cookies (restored from the preferences that
 * AccountManager.saveCookies writes), the token and the UA with every request.
 */
public class HttpClient implements HTTPConstant {

    private static final String CHARSET = "UTF-8";
    /**
     * volatile, so a swap by setCookies on one thread is seen by requests on others. The map is
     * replaced, never changed in place.
     */
    private volatile Map<String, String> cookies = new LinkedHashMap<String, String>();

    public HttpClient() {
        Map<String, String> saved = new LinkedHashMap<String, String>();
        // An empty "cookie_keys" splits into one empty name, which the length check skips.
        for (String name : PreferenceUtils.get("cookie_keys", "").split(",")) {
            if (name.length() > 0) {
                saved.put(name, PreferenceUtils.get(name, ""));
            }
        }
        setCookies(saved);
    }

    public void setCookies(Map<String, String> cookieMap) {
        // Keeps a copy, so later changes to the caller's map do not reach the header; null clears
        // all cookies.
        cookies = cookieMap == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(cookieMap);
    }

    /**
     * params are name,value pairs: a GET query, a POST form, or the text fields of a multipart POST when files is
     * not null (the files go as parts "file0", "file1"...). Answers the response body.
     */
    public String execute(String url, String method, File[] files, String... params) throws IOException {
        StringBuilder query = new StringBuilder();
        // Pairs are read two at a time. A trailing name without a value is dropped, and a null
        // value is sent as empty. For example, ("a", "1", "b", null) gives "a=1&b=".
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(params[i], CHARSET)).append('=')
                    .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], CHARSET));
        }
        // A request with files is a POST whatever method says, and any method other than GET also
        // posts.
        boolean isGet = files == null && GET.equalsIgnoreCase(method);
        if (isGet && query.length() > 0) {
            url += "?" + query;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting may take up to 15 s and reading up to 30 s; a timeout surfaces as an
            // IOException to the caller.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (AngApplication.ua != null) {
                conn.setRequestProperty("User-Agent", AngApplication.ua);
            }
            String token = AccountManager.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                conn.setRequestProperty("token", token);
            }
            // Cookies are joined as "name=value; name=value" in map order, with no encoding.
            StringBuilder cookie = new StringBuilder();
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                cookie.append(cookie.length() > 0 ? "; " : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
            if (cookie.length() > 0) {
                conn.setRequestProperty("Cookie", cookie.toString());
            }
            if (!isGet) {
                conn.setDoOutput(true);
                conn.setRequestMethod(POST);
                if (files == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                    OutputStream out = conn.getOutputStream();
                    out.write(query.toString().getBytes(CHARSET));
                    out.close();
                } else {
                    writeMultipart(conn, files, params);
                }
            }
            // For an error status getInputStream throws an IOException, so the caller gets an
            // exception rather than an error body.
            InputStream in = conn.getInputStream();
            try {
                return IOUtils.readString(in);
            } finally {
                IOUtils.close(in);
            }
        } finally {
            // disconnect in finally runs on every path, including a failed write or read.
            conn.disconnect();
        }
    }

    private static void writeMultipart(HttpURLConnection conn, File[] files, String... params) throws IOException {
        // The boundary is made unique per request from the current time.
        String boundary = "----zhyd" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        // Text fields come first, each as its own part; names and values are written as given,
        // unescaped.
        for (int i = 0; params != null && i + 1 < params.length; i += 2) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + params[i] + "\"\r\n\r\n"
                    + (params[i + 1] == null ? "" : params[i + 1]) + "\r\n").getBytes(CHARSET));
        }
        byte[] buf = new byte[8192];
        for (int i = 0; i < files.length; i++) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file" + i + "\"; filename=\""
                    + files[i].getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            InputStream in = new FileInputStream(files[i]);
            try {
                // Copies the file in 8 KB chunks; read gives -1 at the end, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                IOUtils.close(in);
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        // The closing boundary with a trailing "--" ends the body. Closing the stream completes
        // the upload before the response is read.
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
    }
}
