/*
 * Tests the order list screen, which is opened with a tab index and an optional title. rows()
 * unwraps the HeaderViewListAdapter, so counts and positions there cover only orders. Clicks go
 * through the ListView's own adapter, whose positions also include header views. The last test
 * chains list, details and result to check that a deletion made in the details reaches the list
 * and is passed on.
 */
package com.solverex.zhyd.orders;

import static com.solverex.zhyd.orders.OrderDetailsTest.CANCELLED;
import static com.solverex.zhyd.orders.OrderDetailsTest.DONE;
import static com.solverex.zhyd.orders.OrderDetailsTest.SHIPPED;
import static com.solverex.zhyd.orders.OrderDetailsTest.UNPAID;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.ShopTestBase;
import com.solverex.zhyd.activity.my.myorder.OrderActivity;
import com.solverex.zhyd.activity.my.myorder.OrderDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class OrderListTest extends ShopTestBase {

    @Before
    public void signIn() {
        login();
    }

    static OrderActivity open(int index, String title) {
        // A null title leaves the screen to take its title from the tab index.
        return Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra(OrderActivity.index, index)
                .putExtra(OrderActivity.mtitle, title)).setup().get();
    }

    static Adapter rows(Activity a) {
        // The list's adapter is a HeaderViewListAdapter; the wrapped adapter holds only the order
        // rows.
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.xlv_order)).getAdapter()).getWrappedAdapter();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The tab index picks the orders; a row shows the trade, its status and its goods. */
    @Test
    public void listsTheTabsOrders() {
        // Tab index 2 lists only the unpaid order, and the title comes from the index.
        OrderActivity a = open(2, null);
        waitUntil(() -> rows(a).getCount() == 1);
        assertEquals("待付款", text(a.findViewById(R.id.titlebar), R.id.common_title_text));
        View row = rows(a).getView(0, null, a.findViewById(R.id.xlv_order));
        assertEquals("订单号：" + UNPAID + "|待付款|1", text(row, R.id.tv_order_trade_id) + "|"
                + text(row, R.id.tv_order_status) + "|" + ((LinearLayout) row.findViewById(R.id.ll_order_products)).getChildCount());
        // With an explicit title, that title is shown instead of the tab's own.
        OrderActivity refund = open(6, "退款");
        waitUntil(() -> rows(refund).getCount() == 1);
        assertEquals("退款", text(refund.findViewById(R.id.titlebar), R.id.common_title_text));
        assertEquals("订单号：" + SHIPPED, text(rows(refund).getView(0, null, null), R.id.tv_order_trade_id));
    }

    /** A tab with no orders shows the empty text. */
    @Test
    public void emptyTabShowsEmptyText() {
        // Marking the finished order as evaluated leaves tab 5 with no orders.
        server.store.byKey("orders", "tradeid", DONE).addProperty("evaluated", true);
        OrderActivity a = open(5, null);
        waitUntil(() -> a.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(a).getCount());
    }

    /** A row opens its details; a deletion there (result 13) reloads the list and is passed on. */
    @Test
    public void opensDetailsAndReloadsOnChange() {
        OrderActivity a = open(1, null);
        // Tab 1 lists all five seeded orders.
        waitUntil(() -> rows(a).getCount() == 5);
        ListView lv = a.findViewById(R.id.xlv_order);
        // The position counts the header, so 5 here is not the wrapped index; the row opened is
        // the cancelled order, as the deletion check below shows.
        lv.performItemClick(lv.getAdapter().getView(5, null, lv), 5, 5);
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        OrderDetailsActivity d = OrderDetailsTest.open(r.intent);
        OrderDetailsTest.click(d, R.id.btn_center);
        OrderDetailsTest.confirm();
        waitUntil(d::isFinishing);
        assertEquals(null, server.store.byKey("orders", "tradeid", CANCELLED));
        // The list only sees the details' result code (13) when it is fed in by hand.
        shadowOf(a).receiveResult(r.intent, shadowOf(d).getResultCode(), null);
        waitUntil(() -> rows(a).getCount() == 4);
        // The list reloads and sets its own result to 13, passing the deletion on to its caller.
        assertEquals(13, shadowOf(a).getResultCode());
    }
}
