package com.solverex.zhyd.util;

public class StatisticsUtils {

    public static void onEvent(String eventId) {
        EventTracker.onEvent(eventId);
    }
}
