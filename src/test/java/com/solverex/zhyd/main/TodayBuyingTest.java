/*
 * Tests the today's-deals screen. Before starting, product 7 in the server's store gets a sale
 * window from 60 to 30 minutes ago, and the three listed deals are checked for their button text.
 * The remind button of a coming deal is then followed through the toast, the scheduled alarm,
 * firing it, and the notification it posts.
 */
package com.solverex.zhyd.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.TodayBuyingActivity;
import com.solverex.zhyd.task.bean.TodayBuyingBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

public class TodayBuyingTest extends MainTestBase {

    /** An on-sale deal opens its product; "remind me" on a coming one sets the alarm 2 minutes early, which notifies. */
    @Test
    public void dealsOpenOrRemind() {
        JsonObject p = server.store.byKey("products", "productid", "7");
        DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
        // Times are HH:mm strings relative to now, which puts product 7 in a window that has
        // already closed.
        p.addProperty("salestart", LocalTime.now().minusMinutes(60).format(hm));
        p.addProperty("saleend", LocalTime.now().minusMinutes(30).format(hm));
        TodayBuyingActivity a = start(TodayBuyingActivity.class);
        AbsListView list = a.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 3);
        // Row 0 is on sale and row 2 has not started; the same btn_remind either opens the product
        // or sets a reminder.
        View onSale = row(list, 0), coming = row(list, 2);
        assertEquals("川贝枇杷膏 去抢购", text(onSale, R.id.name) + " " + text(onSale, R.id.btn_remind));
        onSale.findViewById(R.id.btn_remind).performClick();
        assertEquals("GoodsDetailActivity PRODUCT_ID=5", next(a));
        assertEquals("感冒灵颗粒 提醒我", text(coming, R.id.name) + " " + text(coming, R.id.btn_remind));
        coming.findViewById(R.id.btn_remind).performClick();
        assertEquals("已设置提醒，开抢前2分钟通知您", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The alarm is due 120000 ms, that is 2 minutes, before the start time of the adapter's
        // third item.
        assertEquals(((TodayBuyingBean.Product) list.getAdapter().getItem(2)).getStarttime() - 120000, alarm.triggerAtTime);
        // Firing delivers the alarm's pending intent; idle then runs the main-looper work it
        // posts, so the notification exists before it is read.
        alarms.fireAlarm(alarm);
        idle();
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification with id 5 must reopen this screen at pageindex 2; d reads the intent
        // saved in its content PendingIntent.
        assertEquals("TodayBuyingActivity pageindex=2", d(shadowOf(shadowOf(nm).getNotification(5).contentIntent).getSavedIntent()));
    }
}
