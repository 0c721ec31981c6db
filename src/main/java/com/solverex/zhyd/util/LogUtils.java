/*
 * Wraps android.util.Log under the tag "zhyd" unless a tag is given. Only debug output depends on
 * isDebug, which starts true and any caller can change; info and error always log.
 */
package com.solverex.zhyd.util;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "zhyd";
    public static boolean isDebug = true;

    public static void debug(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into "null", so Log never receives null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg, Throwable e) {
        Log.e(TAG, String.valueOf(msg), e);
    }
}
