package com.solverex.zhyd.activity.im.openim;

import android.app.Application;

/**
 * Would register the chat SDK's UI customisations; the IM stand-in (stubs/java) offers none, so init does
 * nothing.
 */
public class OpenImHelper {

    public static void init(Application application) {
    }
}
