// Stand-in for the Umeng update SDK: no update server here, so every check answers "no update" (status 1).
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    public static final int STATUS_NO_UPDATE = 1;
    private static UmengUpdateListener listener;

    public static void setChannel(String channel) {
    }

    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    // Answers later on the main thread, to the listener set by then.
    public static void update(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    // Only reached with an update, which the stand-in never reports.
    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
