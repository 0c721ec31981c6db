package com.solverex.zhyd.util;

import com.solverex.zhyd.app.AngApplication;
import com.umeng.analytics.MobclickAgent;

/**
 * Counts a user action (event id such as "tab_001_click") with the analytics service.
 */
public class EventTracker {

    public static void onEvent(String eventId) {
        LogUtils.debug("event", eventId);
        MobclickAgent.onEvent(AngApplication.getContext(), eventId);
    }
}
