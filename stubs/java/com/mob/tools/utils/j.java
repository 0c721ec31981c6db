// Stand-in for MobTools' UI-thread dispatcher: hands a message to the callback on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class j {
    public static void a(final Message msg, final Handler.Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.handleMessage(msg);
            }
        });
    }

    public static void a(int what, Handler.Callback callback) {
        Message msg = new Message();
        msg.what = what;
        a(msg, callback);
    }
}
