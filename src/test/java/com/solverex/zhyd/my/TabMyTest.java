/*
 * Exercises the My tab of the main activity against the test shop server. It checks the profile
 * summary and order badges the tab loads, how badges and the partner row follow the server's data,
 * what happens when the session is lost or the user logs out, and where each row leads. openTab()
 * logs in, builds the main activity, switches to the tab and waits for the nickname. It keeps the
 * controller in ctl so tests can later pause, resume or stop the activity and deliver new intents.
 */
package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.main.TabHomeFragment;
import com.solverex.zhyd.activity.my.MyCollectionActivity;
import com.solverex.zhyd.activity.my.PersonalCenterActivity;
import com.solverex.zhyd.activity.my.address.AddressManageActivity;
import com.solverex.zhyd.activity.my.coupon.MyCouponsActivity;
import com.solverex.zhyd.activity.my.money.MyMoneyActivity;
import com.solverex.zhyd.activity.my.myorder.OrderActivity;
import com.solverex.zhyd.activity.my.setting.SettingActivity;
import com.solverex.zhyd.framework.UiLogicActivity;
import com.solverex.zhyd.task.bean.UserCenterBean;

import org.junit.Test;
import shopserver.ShopServer;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class TabMyTest extends MyTestBase {

    /**
     * Set by openTab() and used by every test and helper below; ctl drives main's lifecycle.
     */
    private UiLogicActivity main;
    private ActivityController<UiLogicActivity> ctl;

    private void openTab() {
        login();
        ctl = Robolectric.buildActivity(UiLogicActivity.class).setup();
        main = ctl.get();
        // Drops any activities started during setup, so each later next() sees only what a tap
        // started.
        shadowOf(main).clearNextStartedActivities();
        click(main, R.id.tab_my);
        // The tab loads asynchronously; the seeded nickname appearing shows User/Center has
        // answered.
        waitUntil(() -> "健康用户".equals(text(main, R.id.tv_nickname)));
    }

    /**
     * Returns the view's visibility constant, which the tests compare with View.VISIBLE or
     * View.GONE.
     */
    private int shown(int id) {
        return main.findViewById(id).getVisibility();
    }

    /** The tab shows the profile summary and one badge per order status from User/Center. */
    @Test
    public void showsProfileAndOrderBadges() {
        openTab();
        assertEquals("积分:  120", text(main, R.id.tv_member_integral));
        assertEquals("成长值:  260", text(main, R.id.tv_growth_value));
        assertEquals("2", text(main, R.id.tv_level));
        for (int id : new int[]{R.id.tv_wait_pay_count, R.id.tv_wait_deliver_count, R.id.tv_wait_receipt_count,
                R.id.tv_wait_evaluate_count, R.id.tv_refund_count}) {
            // With the seed data every status counts 1, so each badge reads "1" and is shown.
            assertEquals("1", text(main, id));
            assertEquals(View.VISIBLE, shown(id));
        }
        assertEquals(View.VISIBLE, shown(R.id.rl_partner));
    }

    /** Badges cap at 99 and hide at 0; no new partner hides the partner row. */
    @Test
    public void badgesCapAndHideAndPartnerRowHides() {
        // The orders list is replaced by 120 references to this one seeded order. Its status then
        // counts 120, which the badge caps at 99, while the other statuses drop to zero and their
        // badges go.
        JsonObject order = server.store.byKey("orders", "tradeid", "T20261215093000001");
        JsonArray orders = new JsonArray();
        for (int i = 0; i < 120; i++) {
            orders.add(order);
        }
        server.store.root.add("orders", orders);
        // This test sets these two user fields to 2, which leaves no new partner, so the partner
        // row hides.
        server.store.byKey("users", "userId", "1").addProperty("seen1", 2);
        server.store.byKey("users", "userId", "1").addProperty("seen2", 2);
        openTab();
        assertEquals("99", text(main, R.id.tv_wait_pay_count));
        assertEquals(View.GONE, shown(R.id.tv_wait_deliver_count));
        assertEquals(View.GONE, shown(R.id.tv_refund_count));
        assertEquals(View.GONE, shown(R.id.rl_partner));
    }

    /** A session lost on the server sends the user to log in; backing out of login returns to a working tab that asks again. */
    @Test
    public void lostSessionGoesToLoginAndTabSurvivesReturn() throws Exception {
        openTab();
        // A new ShopServer on the port no longer has the logged-in session, so the client's token
        // is rejected.
        server.stop();
        // The port comes from the shop.port system property, or 8090 if it is unset.
        server = new ShopServer().start(Integer.getInteger("shop.port", 8090));
        // Pausing and resuming makes the tab reload, and the rejected reply starts LoginActivity
        // flagged fromInvalidToken.
        ctl.pause().resume();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertTrue(next(main, LoginActivity.class).getBooleanExtra("fromInvalidToken", false));
        // A second resume plays the return from login: the tab still reloads and again starts
        // LoginActivity.
        ctl.pause().resume();
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, LoginActivity.class);
    }

    /** Log out in settings, then back out of login: the main screen shows home, logged out, and My asks to log in. */
    @Test
    public void logoutThenBackShowsHomeLoggedOut() {
        openTab();
        click(main, R.id.rl_setting);
        SettingActivity settings = build(SettingActivity.class, next(main, SettingActivity.class));
        // The main activity goes to the background behind settings before logout runs.
        ctl.pause().stop();
        click(settings, R.id.tv_exit);
        confirm();
        LoginActivity login = build(LoginActivity.class, next(settings, LoginActivity.class));
        // The login title's left button starts the main activity. newIntent delivers that intent
        // to the existing instance before it resumes.
        click(login, R.id.titlebar_left_button);
        ctl.newIntent(next(login, UiLogicActivity.class)).resume();
        // Nothing signals that no request went out, so the test waits 500 ms; by then a
        // User/Center sent on resume would have been answered.
        long end = System.currentTimeMillis() + 500; // a User/Center that went out would answer by then
        waitUntil(() -> System.currentTimeMillis() > end);
        // The main screen is back on the home fragment and has started nothing, so no failed
        // reload sent the user to login.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TabHomeFragment);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Only tapping My now asks for login, with the please_login toast.
        click(main, R.id.tab_my);
        next(main, LoginActivity.class);
        assertEquals(main.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
    }

    /** Each order row opens OrderActivity for its status; the refund row also passes its title. */
    @Test
    public void orderRowsOpenOrderListForStatus() {
        openTab();
        int[] rows = {R.id.rl_order, R.id.rl_wait_pay, R.id.rl_wait_deliver, R.id.rl_wait_receipt,
                R.id.rl_wait_evaluate, R.id.rl_refund};
        Intent i = null;
        // Each row must pass index n + 1, from 1 for rl_order to 6 for rl_refund. The loop leaves
        // the refund row's intent in i for the title check.
        for (int n = 0; n < rows.length; n++) {
            click(main, rows[n]);
            i = next(main, OrderActivity.class);
            assertEquals(n + 1, i.getIntExtra(OrderActivity.index, 0));
        }
        assertEquals("退款", i.getStringExtra(OrderActivity.mtitle));
    }

    /** The other shortcuts open their screens; centre and settings get the loaded data. */
    @Test
    public void shortcutsOpenTheirScreens() {
        openTab();
        click(main, R.id.rl_center);
        // The centre is handed the already loaded User/Center data as a serializable USER_DATA
        // extra.
        UserCenterBean.Data data = (UserCenterBean.Data) next(main, PersonalCenterActivity.class)
                .getSerializableExtra("USER_DATA");
        assertEquals("健康用户", data.getNickname());
        click(main, R.id.rl_setting);
        // Settings is passed the account's mobile number as MOBILE_NUM.
        assertEquals("13800000000", next(main, SettingActivity.class).getStringExtra("MOBILE_NUM"));
        // The avatar opens the same personal centre as the centre row.
        click(main, R.id.iv_photo);
        next(main, PersonalCenterActivity.class);
        click(main, R.id.ll_money);
        next(main, MyMoneyActivity.class);
        click(main, R.id.rl_collection);
        next(main, MyCollectionActivity.class);
        click(main, R.id.rl_coupons);
        next(main, MyCouponsActivity.class);
        click(main, R.id.rl_address_manage);
        next(main, AddressManageActivity.class);
    }
}
