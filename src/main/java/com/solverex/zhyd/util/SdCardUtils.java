/*
 * Small device helpers that report whether external storage is mounted, report whether it has
 * under a megabyte free, and hide the soft keyboard for a view's window.
 */
package com.solverex.zhyd.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SdCardUtils {

    private static final long MIN_FREE_BYTES = 1024 * 1024;

    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Less than 1 MB left on external storage. */
    public static boolean isStorageFull() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The block count is widened to long before multiplying so that large volumes cannot
        // overflow int; the limit of 1 MB is 1,048,576 bytes.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize() < MIN_FREE_BYTES;
    }

    public static void hideKeyboard(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
