/*
 * Shows toasts. The resource-id overloads resolve their text with getText, and the shorter
 * overloads fill in Toast.LENGTH_SHORT, so every form ends in one of the two methods that build
 * and show the toast.
 */
package com.solverex.zhyd.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    /**
     * time goes to makeText as the duration, so it takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG;
     * gravity and the pixel offsets place the toast on screen.
     */
    public static void showMessage(Context context, CharSequence msg, int gravity, int offx, int offy, int time) {
        Toast toast = Toast.makeText(context, msg, time);
        toast.setGravity(gravity, offx, offy);
        toast.show();
    }

    public static void showMessage(Context context, int resId, int gravity, int offx, int offy, int time) {
        showMessage(context, context.getText(resId), gravity, offx, offy, time);
    }

    public static void showMessage(Context context, CharSequence msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }

    public static void showMessage(Context context, int resId, int duration) {
        showMessage(context, context.getText(resId), duration);
    }

    public static void showMessage(Context context, CharSequence msg) {
        showMessage(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getText(resId), Toast.LENGTH_SHORT);
    }
}
