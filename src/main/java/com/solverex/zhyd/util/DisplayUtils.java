/*
 * Reads screen measures from the context's display metrics: width in pixels, and dip converted to
 * pixels.
 */
package com.solverex.zhyd.util;

import android.content.Context;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds to nearest. For example, 10 dip at density 1.5
        // gives 15.5, cast to 15, and 3 dip gives 4.5 + 0.5 = 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
