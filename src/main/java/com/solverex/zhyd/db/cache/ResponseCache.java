/*
 * Stores answers in the private SharedPreferences file "response_cache", one string per key made
 * as action + "?" + params. join builds the params part. get answers null when nothing is stored,
 * put replaces an older answer under the same key, and clear empties the whole file.
 */
package com.solverex.zhyd.db.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.solverex.zhyd.app.AngApplication;

/**
 * The last good answer (JSON) of each cached request, kept by action and its parameters joined with ",".
 */
public class ResponseCache {

    private static ResponseCache instance;

    private static SharedPreferences prefs() {
        return AngApplication.getContext().getSharedPreferences("response_cache", Context.MODE_PRIVATE);
    }

    public static synchronized ResponseCache getInstance() {
        if (instance == null) {
            instance = new ResponseCache();
        }
        return instance;
    }

    /**
     * For example, join("a", "b") gives "a,b", and null or no params give "", making the key
     * "action?".
     */
    public static String join(String... params) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; params != null && i < params.length; i++) {
            sb.append(i > 0 ? "," : "").append(params[i]);
        }
        return sb.toString();
    }

    public String get(String action, String params) {
        return prefs().getString(action + "?" + params, null);
    }

    public void put(String action, String params, String json) {
        prefs().edit().putString(action + "?" + params, json).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
