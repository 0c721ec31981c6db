package com.solverex.zhyd.util.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the today-buying alarm ("ACTION_REMIND_TODAY_BUYING") and shows its notification.
 */
public class RemindReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        RemindManager.getInstance().showNotification(context, intent.getIntExtra("pageindex", 0));
    }
}
