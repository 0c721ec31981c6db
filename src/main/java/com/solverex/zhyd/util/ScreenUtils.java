package com.solverex.zhyd.util;

import com.solverex.zhyd.app.AngApplication;

public class ScreenUtils {

    /** Side of a square as wide as the screen. */
    public static int LAYOUT_SIZE = DisplayUtils.getScreenWidth(AngApplication.getContext());
}
