/*
 * Tests the after-sale screens that order details opens: logistics, the refund request, refund
 * progress and evaluation. Most tests open the details for a seeded trade id taken from
 * OrderDetailsTest, tap a button, and build the next screen from the intent the details actually
 * started, so that screen gets the same extras it would in the app. Before opening, tests may
 * change the order's store record through order(). Assertions then read both the views and the
 * store. Lists fill after the screen opens, so row counts are polled with waitUntil before any row
 * is read.
 */
package com.solverex.zhyd.orders;

import static com.solverex.zhyd.orders.OrderDetailsTest.DONE;
import static com.solverex.zhyd.orders.OrderDetailsTest.SHIPPED;
import static com.solverex.zhyd.orders.OrderDetailsTest.UNPAID;
import static com.solverex.zhyd.orders.OrderDetailsTest.click;
import static com.solverex.zhyd.orders.OrderDetailsTest.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.ShopTestBase;
import com.solverex.zhyd.activity.my.myorder.OrderAppRefundActivity;
import com.solverex.zhyd.activity.my.myorder.OrderAppRefundDetailsActivity;
import com.solverex.zhyd.activity.my.myorder.OrderDetailsActivity;
import com.solverex.zhyd.activity.my.myorder.OrderEvaluateActivity;
import com.solverex.zhyd.activity.my.myorder.LogisticsInfo2Adapter;
import com.solverex.zhyd.activity.my.myorder.LogisticsInfoAdapter;
import com.solverex.zhyd.activity.my.myorder.OrderLogisticsInfoActivity;
import com.solverex.zhyd.task.bean.ExpressBean;
import com.solverex.zhyd.task.bean.MyOrderBean;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderAfterSaleTest extends ShopTestBase {

    /**
     * Runs before each test, so every screen opened here sees a signed-in user.
     */
    @Before
    public void signIn() {
        login();
    }

    JsonObject order(String tid) {
        // Returns the live store record, not a copy, so an addProperty on it changes what the
        // server answers on the next load.
        return server.store.byKey("orders", "tradeid", tid);
    }

    /** The screen the details open with the given button, started with the details' own intent. */
    static <T extends Activity> T from(String tid, int button, Class<T> cls) {
        // open() already waits for the bottom bar, so the button is wired before it is clicked.
        OrderDetailsActivity d = OrderDetailsTest.open(tid);
        click(d, button);
        // getNextStartedActivityForResult removes the entry it returns, and returns null if the
        // click started nothing, which makes the .intent access throw.
        return Robolectric.buildActivity(cls, shadowOf(d).getNextStartedActivityForResult().intent).setup().get();
    }

    static String text(Activity a, int id) {
        // Only works for views that are TextViews; any other view type fails the cast.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int count(Activity a, int list) {
        return ((ListView) a.findViewById(list)).getAdapter().getCount();
    }

    /** Logistics shows the goods handed over by the details and the tracking lines, newest first. */
    @Test
    public void logisticsShowsGoodsAndTracking() {
        OrderLogisticsInfoActivity a = from(SHIPPED, R.id.rl_my_order_top1, OrderLogisticsInfoActivity.class);
        // The shipped order has two tracking lines, and they may arrive after setup, so both views
        // are read only once the count reaches 2.
        waitUntil(() -> count(a, R.id.lv_express) == 2);
        assertEquals("订单号：" + SHIPPED, text(a, R.id.tv_trade_id));
        ListView goods = a.findViewById(R.id.lv_products);
        // A fresh row is inflated with a null convertView just to read the first product's name.
        assertEquals("电子血压计", ((TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_my_order_item_name)).getText());
        ListView express = a.findViewById(R.id.lv_express);
        assertEquals("【北京朝阳】快件已到达朝阳营业部，正在派送",
                ((TextView) express.getAdapter().getView(0, null, express).findViewById(R.id.tv_site)).getText());
        // the caller's own list, grown and handed over again, keeps its rows in both adapters
        ArrayList<ExpressBean.Express> lines = new ArrayList<>(Collections.singletonList(new ExpressBean.Express()));
        LogisticsInfo2Adapter lineAdapter = new LogisticsInfo2Adapter(a);
        // setData is given the same list object twice, with a row added in between, so an adapter
        // that copied or appended rows would count 3.
        lineAdapter.setData(lines);
        lines.add(new ExpressBean.Express());
        lineAdapter.setData(lines);
        assertEquals(2, lineAdapter.getCount());
        // Also checks that the adapter did not add rows into the caller's own list.
        assertEquals(2, lines.size());
        ArrayList<MyOrderBean.Orders> goodsList = new ArrayList<>(Collections.singletonList(new MyOrderBean.Orders()));
        LogisticsInfoAdapter goodsAdapter = new LogisticsInfoAdapter(a);
        goodsAdapter.setData(goodsList);
        goodsList.add(new MyOrderBean.Orders());
        goodsAdapter.setData(goodsList);
        assertEquals(2, goodsAdapter.getCount());
        assertEquals(2, goodsList.size());
    }

    /** A refund needs a reason; then the order is refunding, the screen closes and the details show it. */
    @Test
    public void refundNeedsReasonThenApplies() {
        // Status 2 turns the unpaid order into one whose center button opens a refund request
        // instead of cancelling.
        order(UNPAID).addProperty("status", 2);
        OrderDetailsActivity d = OrderDetailsTest.open(UNPAID);
        click(d, R.id.btn_center);
        // The intent is kept because the same intent must be handed back to the details with the
        // result.
        Intent i = shadowOf(d).getNextStartedActivityForResult().intent;
        OrderAppRefundActivity a = Robolectric.buildActivity(OrderAppRefundActivity.class, i).setup().get();
        // The refund amount is the order total the details passed in.
        assertTrue(text(a, R.id.tv_refund_money).contains("74.00"));
        click(a, R.id.btn_submit);
        // With no reason chosen, submit only shows the hint toast; the screen stays open.
        assertEquals(a.getString(R.string.order_refund_reason_hint), ShadowToast.getTextOfLatestToast());
        click(a, R.id.tv_refund_reason);
        // Confirming the reason dialog accepts its preselected reason, which the store then
        // records as the refund reason.
        confirm();
        click(a, R.id.btn_submit);
        waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // refundstatus 1 marks the order as refunding in the store.
        assertEquals(1, order(UNPAID).get("refundstatus").getAsInt());
        assertEquals("不想买了", order(UNPAID).getAsJsonObject("refund").get("reason").getAsString());
        // Separately built activities do not pass results to each other, so the details only learn
        // of the refund when the result is fed in here.
        shadowOf(d).receiveResult(i, Activity.RESULT_OK, null);
        waitUntil(() -> "退款中".equals(OrderDetailsTest.text(d, R.id.btn_center)));
    }

    /** Refund progress shows its state, money, reason and steps. */
    @Test
    public void refundDetailsShowProgress() {
        // The shipped order already has a refund, so its center button opens refund progress
        // rather than a new request.
        OrderAppRefundDetailsActivity a = from(SHIPPED, R.id.btn_center, OrderAppRefundDetailsActivity.class);
        waitUntil(() -> count(a, R.id.lv_refund_steps) == 2);
        assertEquals("退款中", text(a, R.id.tv_refund_status));
        assertTrue(text(a, R.id.tv_refund_money).contains("239.00"));
        assertTrue(text(a, R.id.tv_refund_reason).contains("商品与描述不符"));
    }

    /** Evaluation needs stars and text; then each product gets the comment and the order is evaluated. */
    @Test
    public void evaluateNeedsStarsAndText() {
        OrderEvaluateActivity a = from(DONE, R.id.btn_center, OrderEvaluateActivity.class);
        waitUntil(() -> count(a, R.id.lv_goods) == 2);
        ((RatingBar) a.findViewById(R.id.rb_level)).setRating(0);
        click(a, R.id.btn_submit);
        assertEquals(a.getString(R.string.order_evaluate_level), ShadowToast.getTextOfLatestToast());
        ((RatingBar) a.findViewById(R.id.rb_level)).setRating(4);
        click(a, R.id.btn_submit);
        // With stars but no text, the empty-content toast is shown instead.
        assertEquals(a.getString(R.string.order_evaluate_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_content)).setText("效果不错");
        click(a, R.id.btn_submit);
        waitUntil(a::isFinishing);
        assertTrue(order(DONE).get("evaluated").getAsBoolean());
        // The comment is looked up by its content, so this finds the first matching record; level
        // and product id come from the rating and the first product.
        JsonObject c = server.store.byKey("comments", "content", "效果不错");
        assertEquals(4, c.get("level").getAsInt());
        assertEquals(4, c.get("productid").getAsInt());
    }

    /** A second evaluation is refused with the server's message and the screen stays. */
    @Test
    public void evaluateTwiceRefused() {
        // Marking the order as evaluated in the store beforehand makes the server refuse, while
        // the screen itself still opens normally.
        order(DONE).addProperty("evaluated", true);
        // Built straight from an intent carrying the trade id, because a finished order that is
        // already evaluated may not offer the evaluate button.
        OrderEvaluateActivity a = Robolectric.buildActivity(OrderEvaluateActivity.class,
                new Intent().putExtra(OrderEvaluateActivity.tradeid, DONE)).setup().get();
        ((EditText) a.findViewById(R.id.et_content)).setText("再评一次");
        click(a, R.id.btn_submit);
        waitUntil(() -> "该订单已评价".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the screen open so the user can see the message.
        assertFalse(a.isFinishing());
    }
}
