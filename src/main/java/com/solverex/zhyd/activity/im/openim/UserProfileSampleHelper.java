package com.solverex.zhyd.activity.im.openim;

/**
 * Would register the chat SDK's contact-profile callback; the IM stand-in (stubs/java) has no profiles, so
 * init does nothing.
 */
public class UserProfileSampleHelper {

    public static void init() {
    }
}
