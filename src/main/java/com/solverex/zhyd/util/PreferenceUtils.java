/*
 * Stores strings and ints in one private SharedPreferences file, and every write is applied in the
 * background. The per-user overloads build the key as the user, a dot, then the key, so user "u1"
 * with key "theme" is stored under "u1.theme".
 */
package com.solverex.zhyd.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.solverex.zhyd.app.AngApplication;

/**
 * App settings; the three-argument forms keep a value per user (the login account).
 */
public class PreferenceUtils {

    private static SharedPreferences prefs() {
        return AngApplication.getContext().getSharedPreferences("zhyd_prefs", Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String user, String key, String value) {
        put(user + "." + key, value);
    }

    public static void put(String user, String key, int value) {
        put(user + "." + key, value);
    }

    public static String get(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static String get(String user, String key, String defValue) {
        return get(user + "." + key, defValue);
    }

    /**
     * Reading an int under a key that holds a string, or the reverse, makes SharedPreferences
     * throw ClassCastException, so each key must keep one type.
     */
    public static int get(String user, String key, int defValue) {
        return prefs().getInt(user + "." + key, defValue);
    }
}
