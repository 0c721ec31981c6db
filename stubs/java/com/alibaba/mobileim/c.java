// Stand-in for the OpenIM SDK's entry point (chat service): init makes the kit; connection listeners are told of logouts.
package com.alibaba.mobileim;

import android.content.Context;

import com.alibaba.mobileim.login.IYWConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class c {
    private static final c instance = new c();
    private static YWIMKit kit;
    final List<IYWConnectionListener> listeners = new ArrayList<>();

    public static void a(Context context, String appKey) {
        kit = new YWIMKit(context.getApplicationContext());
    }

    public static YWIMKit b() {
        return kit;
    }

    public static c a() {
        return instance;
    }

    public void a(IYWConnectionListener listener) {
        listeners.add(listener);
    }
}
