/*
 * Tests app-wide behaviour that spans screens: a saved login restored by a re-created application,
 * a session the server rejects, cached home data while the server is down, and the login gates in
 * the app centre and the tab bar. It also covers the shared progress dialog, the bundled area
 * data, buying reminders through AlarmManager and notifications, and the cap on open goods-detail
 * screens. Tests share the inherited server field and login(), and they poll async results with
 * waitUntil. Several touch static state of AngApplication, so what one test leaves behind can
 * reach the next in the same JVM.
 */
package com.solverex.zhyd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.classify.TabClassifyFragment;
import com.solverex.zhyd.activity.im.MeterMsgActivity;
import com.solverex.zhyd.activity.im.MsgActivity;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.main.AppCenterActivity;
import com.solverex.zhyd.activity.main.TodayBuyingActivity;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.activity.my.TabMyFragment;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.area.AreaQuery;
import com.solverex.zhyd.framework.ProgressDialog;
import com.solverex.zhyd.framework.UiLogicActivity;
import com.solverex.zhyd.util.PreferenceUtils;
import com.solverex.zhyd.util.reminder.RemindManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

public class CoreTest extends CoreBase {

    /** A new process restores the saved login, and its HttpClient sends the saved session cookie. */
    @Test
    public void restartRestoresLoginAndSession() {
        login();
        // Clearing the static login account and running onCreate again mimics a new process, so
        // the account must come back from what was saved.
        AngApplication.loginAccount = null;
        AngApplication app = (AngApplication) RuntimeEnvironment.getApplication();
        Thread.setDefaultUncaughtExceptionHandler(ReflectionHelpers.getField(app, "mDefaultHandler"));
        app.onCreate();
        assertEquals("健康用户", AccountManager.getInstance().getAccount().getNickname());
        ListView list = open(MsgActivity.class, null).findViewById(R.id.listview);
        // Four categories arrive only if the request carried a session the server accepts, which
        // shows the saved cookie was sent.
        waitUntil(() -> list.getAdapter().getCount() == 4);
    }

    /** A session the server no longer knows (-4): toast, login screen marked fromInvalidToken, logout. */
    @Test
    public void invalidSessionSendsToLogin() throws Exception {
        login();
        server.stop();
        // A new server on the same port does not know the session created by login(), so the first
        // authenticated request gets the invalid-session answer.
        server = new ShopServer().start(Integer.getInteger("shop.port", 8090));
        MsgActivity msg = open(MsgActivity.class, null);
        waitUntil(() -> !AccountManager.getInstance().isLoggedIn());
        assertEquals(msg.getString(R.string.login_info_invalid), toast());
        assertTrue(next(msg, LoginActivity.class).getBooleanExtra("fromInvalidToken", false));
        // After the logout the token reads as an empty string.
        assertEquals("", AccountManager.getInstance().getToken());
    }

    /** With the server gone, home still shows its cached answer, and the network failure is toasted. */
    @Test
    public void cachedHomeShownWhenServerIsDown() {
        String title = server.store.root.getAsJsonObject("home").getAsJsonArray("shortcut").get(0)
                .getAsJsonObject().get("title").getAsString();
        UiLogicActivity first = open(UiLogicActivity.class, null);
        waitUntil(() -> title.equals(text(first, R.id.tv_market_type)));
        // The server is stopped, so the second main screen must show the title at once, without
        // polling, from what the first run cached; the err_internet toast comes later, when the
        // request fails.
        server.stop();
        UiLogicActivity main = open(UiLogicActivity.class, null);
        assertEquals(title, text(main, R.id.tv_market_type));
        waitUntil(() -> main.getString(R.string.err_internet).equals(toast()));
    }

    /** App centre: login-only items open login while logged out, their screen once logged in. */
    @Test
    public void loginGate() {
        AppCenterActivity a = open(AppCenterActivity.class, null);
        GridView grid = a.findViewById(R.id.gridview);
        // Grid position 1 is a login-only item; passing a null view still delivers position and id
        // 1 to the click listener.
        grid.performItemClick(null, 1, 1);
        assertEquals(a.getString(R.string.please_login), toast());
        next(a, LoginActivity.class);
        login();
        grid.performItemClick(null, 1, 1);
        // Once logged in, the same item opens MeterMsgActivity with type 3; -1 is the
        // missing-extra default.
        assertEquals(3, next(a, MeterMsgActivity.class).getIntExtra("type", -1));
    }

    /** Online doctor: asks the server for the chat info, then opens the IM chat with the presale service. */
    @Test
    public void onlineDoctorOpensChat() {
        AppCenterActivity a = open(AppCenterActivity.class, null);
        GridView grid = a.findViewById(R.id.gridview);
        // Position 7 is the online-doctor item; its chat intent follows a server reply, hence the
        // peek poll before the intent is consumed.
        grid.performItemClick(null, 7, 7);
        next(a, LoginActivity.class);
        login();
        grid.performItemClick(null, 7, 7);
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
        // The stored trade-id history must now contain an id with T2026.
        assertTrue(PreferenceUtils.get("KEY_ORDER_HISTORY_TRADE_ID", "").contains("T2026"));
    }

    /** Tab bar: free tabs switch at once; cart and my need login, then switch. */
    @Test
    public void footerTabs() {
        UiLogicActivity main = open(UiLogicActivity.class, null);
        click(main, R.id.tab_classify);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TabClassifyFragment);
        click(main, R.id.tab_my);
        next(main, LoginActivity.class);
        shadowOf(main.getMainLooper()).idle();
        // The login gate must not switch tabs: after the login intent, the footer index still
        // names the classify tab.
        assertEquals(R.id.tab_classify, main.getFooterIndex());
        login();
        click(main, R.id.tab_my);
        shadowOf(main.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TabMyFragment);
    }

    /** The shared progress dialog (IM login) is made anew for the next screen once its own screen is gone. */
    @Test
    public void progressDialogFollowsItsScreen() {
        ActivityController<LoginActivity> first = Robolectric.buildActivity(LoginActivity.class).setup();
        ProgressDialog.showProgressDialog(first.get());
        // The first screen is destroyed while the shared dialog still belongs to it. The next show
        // must build a dialog on the second screen, which is checked by unwrapping the dialog's
        // context to its base.
        first.pause().stop().destroy();
        LoginActivity second = open(LoginActivity.class, null);
        ProgressDialog.showProgressDialog(second);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
        ProgressDialog.dismissProgressDialog();
        assertFalse(shown.isShowing());
    }

    /** Area data from assets/area.json: provinces, their cities, the cities' districts. */
    @Test
    public void areaData() {
        assertTrue(AreaQuery.getProvinceNames().contains("广东省"));
        assertTrue(AreaQuery.getCityNames(440000).contains("深圳市"));
        assertTrue(AreaQuery.getRegionNames(440100).contains("天河区"));
        // A code that matches nothing yields null, not an empty list.
        assertEquals(null, AreaQuery.getCityNames(1));
    }

    /** A buying reminder fires two minutes early and notifies with a link to today's buying page. */
    @Test
    public void buyingReminder() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The trigger must be 120000 ms (two minutes) before at; for example, a now of 1,000,000
        // ms gives at 4,600,000 and a trigger of 4,480,000.
        long at = System.currentTimeMillis() + 3600000;
        RemindManager.getInstance().setAlarm(at, 2);
        ShadowAlarmManager am = shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
        assertEquals(at - 120000, alarm.getTriggerAtMs());
        // Sending the alarm's PendingIntent fires it at once; idling lets the handler post
        // notification id 5.
        alarm.operation.send();
        shadowOf(ctx.getMainLooper()).idle();
        Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TodayBuyingActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("pageindex", 0));
        // Cancelling with the same time must leave no scheduled alarm.
        RemindManager.getInstance().cancelAlarm(at);
        assertEquals(null, am.getNextScheduledAlarm());
    }

    /** At most two goods details stay open: the third closes the oldest. */
    @Test
    public void goodsDetailStackLimit() throws Exception {
        // The list is private and static, hence reflection; clearing it lets the limit of two
        // count from zero.
        java.lang.reflect.Field f = AngApplication.class.getDeclaredField("mGoodsDetailActivityList");
        f.setAccessible(true);
        ((java.util.List<?>) f.get(null)).clear(); // screens left open by earlier tests in this JVM
        Intent i = new Intent().putExtra("PRODUCT_ID", 1);
        GoodsDetailActivity first = open(GoodsDetailActivity.class, i);
        GoodsDetailActivity second = open(GoodsDetailActivity.class, i);
        open(GoodsDetailActivity.class, i);
        // The third screen must finish the oldest, while the second stays open.
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }
}
