/*
 * Tests the message centre and the per-category message list. It covers categories with unread
 * badges, marking a message read, categories handed in by intent, the retry view after a failed
 * load, and where a tapped message leads. Rows come from the adapter's getView through row(), so
 * checks do not depend on which rows the ListView has laid out.
 */
package com.solverex.zhyd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.im.MeterMsgActivity;
import com.solverex.zhyd.activity.im.MsgActivity;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.activity.my.coupon.MyCouponsActivity;
import com.solverex.zhyd.activity.my.myorder.OrderDetailsActivity;
import com.solverex.zhyd.task.bean.HomeMessageBean;

import org.junit.Test;

import shopserver.ShopServer;

public class MessageTest extends CoreBase {

    /**
     * A null convertView makes the adapter build the row from its current data, whether or not the
     * list has laid that row out.
     */
    private static View row(ListView list, int pos) {
        return list.getAdapter().getView(pos, null, list);
    }

    /** Message centre: the server's categories with unread counts; a tap marks one read and opens it. */
    @Test
    public void messageCentre() {
        login();
        MsgActivity a = open(MsgActivity.class, null);
        ListView list = a.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        // Row 3's badge must count the one unread message in that category.
        TextView badge = row(list, 3).findViewById(R.id.msg_count);
        assertEquals("1", badge.getText().toString());
        list.performItemClick(row(list, 3), 3, 3);
        Intent i = next(a, MeterMsgActivity.class);
        assertEquals(3, i.getIntExtra("type", -1));
        assertEquals("订单已发货", i.getStringExtra("title"));
        JsonObject m = server.store.byKey("messages", "title", "订单已发货");
        // The server marks a read message by adding readby, so this poll shows the read request
        // went out.
        waitUntil(() -> m.has("readby"));
        // Handing back RESULT_OK must reload the list until row 3's badge is GONE.
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        waitUntil(() -> row(list, 3).findViewById(R.id.msg_count).getVisibility() == View.GONE);
    }

    /** Categories handed in by home show without a request; an empty set shows the empty text. */
    @Test
    public void handedInCategories() {
        HomeMessageBean.Data data = new Gson().fromJson("{items:[{type:1,title:'系统通知',unread:2}]}", HomeMessageBean.Data.class);
        MsgActivity a = open(MsgActivity.class, new Intent().putExtra(MsgActivity.MSGBEAN, data));
        shadowOf(a.getMainLooper()).idle();
        // After one idle, the list must hold the single handed-in category, and no screen may have
        // been started.
        assertEquals(1, ((ListView) a.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // The same data object, emptied and passed again, must show tv_empty.
        data.getItems().clear();
        MsgActivity empty = open(MsgActivity.class, new Intent().putExtra(MsgActivity.MSGBEAN, data));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty).getVisibility());
    }

    /** A failed load shows the retry view; retrying once the server answers fills the list. */
    @Test
    public void messageCentreRetry() throws Exception {
        login();
        // The server is down when the screen opens, so the first load fails into load_failed. The
        // new server on the same port does not know the old session, so login() runs again before
        // the retry.
        server.stop();
        MsgActivity a = open(MsgActivity.class, null);
        waitUntil(() -> a.findViewById(R.id.load_failed).getVisibility() == View.VISIBLE);
        server = new ShopServer().start(Integer.getInteger("shop.port", 8090));
        login();
        click(a, R.id.click_refresh);
        ListView list = a.findViewById(R.id.listview);
        waitUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * Opens one category's list, waits for a row, taps the first one and returns the intent that
     * tap started, or null if none.
     */
    private Intent tapFirst(int type) {
        MeterMsgActivity a = open(MeterMsgActivity.class, new Intent().putExtra("type", type).putExtra("title", "t"));
        ListView list = a.findViewById(R.id.listView);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        list.performItemClick(row(list, 0), 0, 0);
        return shadowOf(a).getNextStartedActivity();
    }

    /** One category's messages; a tap opens what it points to: the order, the page, the coupons. */
    @Test
    public void messagesOpenTheirTargets() {
        login();
        // Type 0 must open the order with this trade id, type 2 an HTML page whose WEBVIEW_URL
        // ends in the activity page path, and type 1 the coupons screen.
        Intent order = tapFirst(0);
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("T20261210143000003", order.getStringExtra(OrderDetailsActivity.tid));
        Intent page = tapFirst(2);
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("WEBVIEW_URL").endsWith("Common/Page?name=activity"));
        assertEquals(MyCouponsActivity.class.getName(), tapFirst(1).getComponent().getClassName());
    }
}
