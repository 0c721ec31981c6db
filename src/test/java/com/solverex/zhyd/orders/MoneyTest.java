/*
 * Tests the money vault and its screens against the test shop server, logged in before each test.
 * It covers the vault's balance, partner count and activity level, the screens it opens, and
 * withdrawing. It also covers the income and expenditure list: paging, caching, retry,
 * pull-to-refresh and filtering. Finally it checks the partner tiers and the invite page. The
 * static helpers build activities without an intent, read view text, unwrap the list adapter and
 * take the next started activity. The screens load from the server asynchronously, so checks poll
 * with waitUntil, and several tests change or read server.store to control the data the screens
 * see.
 */
package com.solverex.zhyd.orders;

import static com.solverex.zhyd.orders.OrderDetailsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.ShopTestBase;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.activity.my.money.ChildPartnersActivity;
import com.solverex.zhyd.activity.my.money.IncomeExpenditureActivity;
import com.solverex.zhyd.activity.my.money.InviteFriendsActivity;
import com.solverex.zhyd.activity.my.money.MyMoneyActivity;
import com.solverex.zhyd.activity.my.money.MyPartnersActivity;
import com.solverex.zhyd.activity.my.money.WithdrawCashActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MoneyTest extends ShopTestBase {

    @Before
    public void signIn() {
        login();
    }

    /**
     * Builds the activity and runs it through setup() with no intent, for screens that need no
     * extras.
     */
    static <T extends Activity> T start(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The counted-up balance, once the animation has run. */
    static String balance(Activity a) {
        // Advances the main looper 300 ms so the count-up animation reaches its final value before
        // the text is read; otherwise the text could be a figure still counting up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return text(a.getWindow().getDecorView(), R.id.tv_money);
    }

    static String started(Activity a) {
        // Takes the next started intent and returns its class name, so consecutive calls check
        // consecutive taps.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    static Adapter rows(Activity a) {
        // The list wraps its adapter with header and footer views; the wrapped adapter counts only
        // data rows.
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xlv_income_expenditure)).getAdapter()).getWrappedAdapter();
    }

    /** Balance, partner count flagged new, and the activity level. */
    @Test
    public void vaultShowsBalancePartnersAndActivity() {
        MyMoneyActivity a = start(MyMoneyActivity.class);
        // The seeded balance is 86.50, and polling balance() gives the server time to answer and
        // the animation time to finish.
        waitUntil(() -> "86.50".equals(balance(a)));
        TextView partners = a.findViewById(R.id.tv_partner_count);
        assertEquals("4", partners.getText().toString());
        // common_ff5d5d marks the count as new; the partner test shows the colour turning to
        // common_838383 once a tier has been viewed.
        assertEquals(a.getResources().getColor(R.color.common_ff5d5d), partners.getCurrentTextColor());
        assertEquals("中", text(a.getWindow().getDecorView(), R.id.tv_activeness));
    }

    /** Details, partners, withdraw, invite and the rule page open from the vault. */
    @Test
    public void vaultOpensItsScreens() {
        MyMoneyActivity a = start(MyMoneyActivity.class);
        waitUntil(() -> !balance(a).isEmpty());
        // started() consumes each tap's intent before the next tap.
        click(a, R.id.common_title_operat_text);
        assertEquals(IncomeExpenditureActivity.class.getName(), started(a));
        click(a, R.id.rl_partner);
        assertEquals(MyPartnersActivity.class.getName(), started(a));
        click(a, R.id.tv_withdraw_cash);
        assertEquals(WithdrawCashActivity.class.getName(), started(a));
        click(a, R.id.tv_invite_friends);
        assertEquals(InviteFriendsActivity.class.getName(), started(a));
        click(a, R.id.tv_rule);
        Intent rule = shadowOf(a).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), rule.getComponent().getClassName());
        assertTrue(rule.getStringExtra("WEBVIEW_URL").endsWith("name=rule"));
    }

    /** Withdraw: empty or too large is refused and nothing is taken; a good amount lowers the balance and the vault reloads. */
    @Test
    public void withdraw() {
        MyMoneyActivity vault = start(MyMoneyActivity.class);
        waitUntil(() -> "86.50".equals(balance(vault)));
        WithdrawCashActivity w = start(WithdrawCashActivity.class);
        waitUntil(() -> text(w.getWindow().getDecorView(), R.id.tv_balance).contains("86.50"));
        // With the amount field empty, the button refuses with withdraw_money_empty.
        click(w, R.id.btn_withdraw);
        assertEquals(w.getString(R.string.withdraw_money_empty), ShadowToast.getTextOfLatestToast());
        EditText money = w.findViewById(R.id.et_money);
        // 86.51 is one cent above the 86.50 balance, so it is refused as too large.
        money.setText("86.51");
        click(w, R.id.btn_withdraw);
        assertEquals(w.getString(R.string.withdraw_money_too_large), ShadowToast.getTextOfLatestToast());
        // 6.5 leaves 86.50 - 6.50 = 80.00 on the server and adds one record to the three seeded
        // money-log entries, giving four.
        money.setText("6.5");
        click(w, R.id.btn_withdraw);
        waitUntil(w::isFinishing);
        JsonObject user = server.store.byKey("users", "userId", "1");
        assertEquals("80.00", user.get("balance").getAsString());
        assertEquals(4, server.store.list("moneylog").size());
        // The vault built at the start reloads by itself and shows the lowered balance.
        waitUntil(() -> "80.00".equals(balance(vault)));
    }

    /**
     * Appends twelve copies of the first money-log entry, dated days 1 to 12 of one month. With
     * the three seeded entries that makes 15 records: a full page of ten and a second page of
     * five.
     */
    private void addRecords() {
        JsonArray log = server.store.list("moneylog");
        for (int i = 1; i <= 12; i++) {
            JsonObject o = log.get(0).getAsJsonObject().deepCopy();
            o.addProperty("time", String.format("2026-12-%02d 10:00", i));
            log.add(o);
        }
    }

    private static View footer(ListView lv) {
        // The adapter's last item is the list footer, and its first child is the load-more view
        // the tests click and check.
        return ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
    }

    /** Ten records a page under the year; more load from the footer; page 1 comes from the cache first. */
    @Test
    public void incomeListPagesAndCaches() {
        addRecords();
        IncomeExpenditureActivity a = start(IncomeExpenditureActivity.class);
        // The first page shows ten of the fifteen records.
        waitUntil(() -> rows(a).getCount() == 10);
        ListView lv = a.findViewById(R.id.xlv_income_expenditure);
        // Position 1 of the full adapter, which also counts the list's header view, carries the
        // year label in tv_data.
        assertEquals("2026年", text(lv.getAdapter().getView(1, null, lv), R.id.tv_data));
        View footer = footer(lv);
        footer.performClick();
        // Page two adds the other five records; with nothing left to load, the footer hides.
        waitUntil(() -> rows(a).getCount() == 15);
        assertEquals(View.GONE, footer.getVisibility());
        // The server log is emptied before a second screen opens. That screen's ten rows come at
        // once from the cached first page, and the empty tip shows only after the server's empty
        // answer.
        server.store.root.add("moneylog", new JsonArray());
        IncomeExpenditureActivity b = start(IncomeExpenditureActivity.class);
        assertEquals(10, rows(b).getCount());
        waitUntil(() -> b.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    /** A page that fails (no data in the answer) is asked for again by the next load-more. */
    @Test
    public void failedPageIsAskedAgain() throws Exception {
        addRecords();
        IncomeExpenditureActivity a = start(IncomeExpenditureActivity.class);
        waitUntil(() -> rows(a).getCount() == 10);
        ListView lv = a.findViewById(R.id.xlv_income_expenditure);
        // With the server down, the load-more request fails and the screen shows err_internet.
        server.stop();
        footer(lv).performClick();
        waitUntil(() -> a.getString(R.string.err_internet).equals(ShadowToast.getTextOfLatestToast()));
        // After a restart on the same port, the next load-more asks for page two again and reaches
        // 15 rows, so the failed page was not counted as loaded.
        server.start(server.port());
        footer(lv).performClick();
        waitUntil(() -> rows(a).getCount() == 15);
    }

    /** Pulling the list down reloads page 1. */
    @Test
    public void pullDownReloads() {
        IncomeExpenditureActivity a = start(IncomeExpenditureActivity.class);
        waitUntil(() -> rows(a).getCount() == 3);
        // Removing one record on the server makes a successful reload show: 3 rows drop to 2.
        server.store.list("moneylog").remove(0);
        ListView lv = a.findViewById(R.id.xlv_income_expenditure);
        // A press at y 10, a move to y 400 and a release at y 400 drag the list far enough to
        // trigger the pull-down reload. MotionEvent.obtain takes down time, event time, action, x,
        // y and meta state.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 10, e[1], 0));
        }
        waitUntil(() -> rows(a).getCount() == 2);
    }

    /** The filter popup narrows to income or expenditure; an empty result shows its tip. */
    @Test
    public void incomeFilter() {
        IncomeExpenditureActivity a = start(IncomeExpenditureActivity.class);
        waitUntil(() -> rows(a).getCount() == 3);
        click(a, R.id.common_title_operat_imageButton);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Popup button 200 filters to income, which leaves two of the three seeded records and
        // sets the title to income_title.
        popup.getContentView().findViewById(200).performClick();
        waitUntil(() -> rows(a).getCount() == 2);
        assertEquals(a.getString(R.string.income_title), text(a.findViewById(R.id.titlebar), R.id.common_title_text));
        // After the third seeded record is removed on the server, button 300 leaves nothing to
        // show, and the empty view shows income_expenditure_tips_3.
        server.store.list("moneylog").remove(2);
        click(a, R.id.common_title_operat_imageButton);
        popup.getContentView().findViewById(300).performClick();
        waitUntil(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.income_expenditure_tips_3), ((TextView) a.findViewById(R.id.tv_empty)).getText().toString());
    }

    /** Partners and ChildPartnersActivity: tier counts flagged new; a tier's list (newest first) clears its flag. */
    @Test
    public void partnersAndTierList() {
        MyPartnersActivity p = start(MyPartnersActivity.class);
        TextView two = p.findViewById(R.id.tv_partner_count_two);
        // Both tiers count two partners, and tier two's count in common_ff5d5d marks it as new.
        waitUntil(() -> "2".equals(two.getText().toString()));
        assertEquals("2", text(p.getWindow().getDecorView(), R.id.tv_partner_count_one));
        assertEquals(p.getResources().getColor(R.color.common_ff5d5d), two.getCurrentTextColor());
        click(p, R.id.rl_partner_two);
        Intent i = shadowOf(p).getNextStartedActivity();
        // The tier row passes its level, 2, to ChildPartnersActivity as LEVEL.
        assertEquals(2, i.getIntExtra("LEVEL", 0));
        ChildPartnersActivity c = Robolectric.buildActivity(ChildPartnersActivity.class, i).setup().get();
        ListView lv = c.findViewById(R.id.lv_partners);
        waitUntil(() -> lv.getAdapter().getCount() == 2);
        // The list comes newest first, so row 0 is the tier's latest partner.
        assertEquals("小赵", text(lv.getAdapter().getView(0, null, lv), R.id.tv_nickname));
        MyPartnersActivity again = start(MyPartnersActivity.class);
        TextView two2 = again.findViewById(R.id.tv_partner_count_two);
        waitUntil(() -> "2".equals(two2.getText().toString()));
        // A freshly opened partners screen shows the same count in common_838383, so viewing the
        // tier cleared its new flag.
        assertEquals(p.getResources().getColor(R.color.common_838383), two2.getCurrentTextColor());
    }

    /** The QR picture loads; sharing offers the platforms (the share stand-in reports cancel). */
    @Test
    public void inviteFriends() {
        InviteFriendsActivity a = start(InviteFriendsActivity.class);
        // The QR picture loads asynchronously; a drawable on the view shows it has arrived.
        waitUntil(() -> ((android.widget.ImageView) a.findViewById(R.id.iv_invite_friends)).getDrawable() != null);
        click(a, R.id.btn_invite_friends);
        // Item 0 of the platform list is tapped, and the sharing reports cancellation, which the
        // screen shows as a toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitUntil(() -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));
    }
}
