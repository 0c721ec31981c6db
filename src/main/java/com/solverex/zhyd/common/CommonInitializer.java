package com.solverex.zhyd.common;

import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.util.LogUtils;

/**
 * Start-up settings shared by the whole app (main process).
 */
public class CommonInitializer {

    public static void init() {
        LogUtils.isDebug = AngApplication.IS_DEBUG;
    }
}
