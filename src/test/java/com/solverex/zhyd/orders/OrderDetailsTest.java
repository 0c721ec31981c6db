/*
 * Tests the order details screen against five seeded orders, and shares its trade ids and helpers
 * with the other order tests. A test may overwrite the order's status, payment type or refund
 * state in the store before opening it, and the screen then builds its header, footer and three
 * bottom buttons from what the server returns. open() counts the details as loaded once the bottom
 * bar is visible. view() finds ids in the list's header and footer, text() reads hidden views as
 * empty, and click() runs pending main-thread work so that dialogs and started screens can be
 * checked at once. started() checks both the target class and the request code of each screen
 * opened for a result.
 */
package com.solverex.zhyd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.ShopTestBase;
import com.solverex.zhyd.activity.market.shopcart.ShopCartActivity;
import com.solverex.zhyd.activity.my.myorder.OrderAppRefundActivity;
import com.solverex.zhyd.activity.my.myorder.OrderAppRefundDetailsActivity;
import com.solverex.zhyd.activity.my.myorder.OrderDetailsActivity;
import com.solverex.zhyd.activity.my.myorder.OrderEvaluateActivity;
import com.solverex.zhyd.activity.my.myorder.OrderLogisticsInfoActivity;
import com.solverex.zhyd.activity.pay.PaymentActivity;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.util.ArrayList;

public class OrderDetailsTest extends ShopTestBase {

    /**
     * Seeded trade ids. Each test starts from the seeded state and overwrites store fields through
     * order() when it needs a different one.
     */
    static final String UNPAID = "T20261215093000001", COD = "T20261214101500002", SHIPPED = "T20261210143000003",
            DONE = "T20261201083000004", CANCELLED = "T20261128200000005";

    @Before
    public void signIn() {
        login();
    }

    JsonObject order(String tid) {
        return server.store.byKey("orders", "tradeid", tid);
    }

    static OrderDetailsActivity open(String tid) {
        // The trade id goes in under the key the details screen reads.
        return open(new Intent().putExtra(OrderDetailsActivity.tid, tid));
    }

    static OrderDetailsActivity open(Intent i) {
        OrderDetailsActivity a = Robolectric.buildActivity(OrderDetailsActivity.class, i).setup().get();
        // The bottom bar only becomes visible after the order has loaded, so returning here means
        // the header, footer and buttons are filled.
        waitUntil(() -> a.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
        return a;
    }

    /** A view of the screen, or of the list's header or footer (attached only once laid out). */
    static View view(Activity a, int id) {
        ListView lv = a.findViewById(R.id.list_order);
        // The screen's own views are searched first; only on a miss are the header and footer
        // inflated.
        View v = a.findViewById(id);
        // At most two extra tries: p = 0 asks the adapter for position 0 (header), p = 1 for the
        // last position (footer). It stops as soon as the view is found, and returns null if it is
        // in neither.
        for (int p = 0; v == null && p < 2; p++) {
            v = lv.getAdapter().getView(p == 0 ? 0 : lv.getAdapter().getCount() - 1, null, lv).findViewById(id);
        }
        return v;
    }

    static String text(Activity a, int id) {
        View v = view(a, id);
        // Views that are not VISIBLE count as "", so a hidden button shows up as an empty slot in
        // buttons().
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
    }

    static String buttons(Activity a) {
        // Joins the three bottom buttons left to right; for example "|取消订单|付款" means the left
        // button is hidden.
        return text(a, R.id.btn_left) + "|" + text(a, R.id.btn_center) + "|" + text(a, R.id.btn_right);
    }

    static void click(Activity a, int id) {
        view(a, id).performClick();
        // Idling the main looper runs work posted by the click, such as dialogs and reloads,
        // before the test goes on.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static void confirm() {
        // Presses OK on the most recently shown dialog; this needs a dialog to be open.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    static ShadowActivity.IntentForResult started(Activity a, Class<?> cls) {
        // The entry is consumed, so calling this twice checks two starts in the order they
        // happened.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), r.intent.getComponent().getClassName());
        // The details start each of their result screens with request code 17.
        assertEquals(17, r.requestCode);
        return r;
    }

    /** Header, footer and buttons come from the order's details. */
    @Test
    public void showsOrder() {
        OrderDetailsActivity a = open(UNPAID);
        assertEquals("待付款", text(a, R.id.tv_top1));
        assertEquals("请尽快发货", text(a, R.id.tv_message));
        // The total is split across two views, the integer part and the decimal part, here 74 and
        // .00.
        assertEquals("74|.00", text(a, R.id.tv_total) + "|" + text(a, R.id.tv_total2));
        assertEquals("订单号：" + UNPAID, text(a, R.id.textView18));
        // Reads as empty because that footer line is either hidden or empty for an unpaid order.
        assertEquals("", text(a, R.id.textView20));
        ListView lv = a.findViewById(R.id.list_order);
        // Position 1 is the first product, because position 0 is the header.
        assertEquals("川贝枇杷膏", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_my_order_item_name)).getText());
        assertEquals("|取消订单|付款", buttons(a));
    }

    /** Pay opens the payment screen; its return reloads the details; paid, the screen closes. */
    @Test
    public void payOpensPaymentAndReloadsOnReturn() {
        OrderDetailsActivity a = open(UNPAID);
        click(a, R.id.btn_right);
        ShadowActivity.IntentForResult r = started(a, PaymentActivity.class);
        assertEquals(UNPAID, r.intent.getStringExtra(PaymentActivity.tid));
        // The total is passed as a formatted string with two decimals.
        assertEquals("74.00", r.intent.getStringExtra(PaymentActivity.total));
        order(UNPAID).addProperty("status", 2);
        // A cancelled return still triggers a reload, which picks up the status the store was just
        // given.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
        waitUntil(() -> "待发货".equals(text(a, R.id.tv_top1)));
        EventBus.getDefault().post("ACTION_PAY_SUCCEED_TO_MY_ORDER");
        // Checked right after post with no idle, so the subscriber must run during the post call
        // itself.
        assertTrue(a.isFinishing());
    }

    /** The chosen reason cancels (here a COD unpaid order); the reload and the back key follow. */
    @Test
    public void cancelWithReasonAndReportChange() {
        // paytype 1 makes the order cash on delivery, which removes the pay button.
        order(UNPAID).addProperty("paytype", 1);
        OrderDetailsActivity a = open(UNPAID);
        assertEquals("|取消订单|", buttons(a));
        click(a, R.id.btn_center);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheel)).setValue(2);
        confirm();
        waitUntil(() -> "已取消".equals(text(a, R.id.tv_top1)));
        // Status 6 is what the store holds after a cancel.
        assertEquals(6, order(UNPAID).get("status").getAsInt());
        assertEquals("卖家缺货", order(UNPAID).get("cancelreason").getAsString());
        assertEquals("再次购买", text(a, R.id.btn_right));
        assertTrue(text(a, R.id.textView23).startsWith("关闭时间："));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Once the order has changed, the back key reports 13 so the caller can reload.
        assertEquals(13, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** Title back without a change reports 0. */
    @Test
    public void backWithoutChangeReportsNothing() {
        OrderDetailsActivity a = open(UNPAID);
        click(a, R.id.titlebar_left_button);
        // With no change, the result code stays 0.
        assertEquals(0, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** Cash on delivery: the center button cancels with the COD reasons instead of refunding. */
    @Test
    public void cashOnDeliveryCancelsInsteadOfRefund() {
        OrderDetailsActivity a = open(COD);
        assertEquals("取消订单", text(a, R.id.btn_center));
        click(a, R.id.btn_center);
        ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_wheel)).setValue(2);
        confirm();
        waitUntil(() -> "已取消".equals(text(a, R.id.tv_top1)));
        assertEquals("送货时间太长", order(COD).get("cancelreason").getAsString());
    }

    /** Reminding ships the order (stand-in seller) and shows the reminder dialog. */
    @Test
    public void remindShipping() {
        OrderDetailsActivity a = open(COD);
        click(a, R.id.btn_right);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CommonTextDialog);
        // The remind call moves the COD order to status 3 in the store before the dialog appears.
        assertEquals(3, order(COD).get("status").getAsInt());
        assertEquals("提醒发货", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
    }

    /** A refused reminder (refund in progress) shows the server's message and no dialog. */
    @Test
    public void remindRefusedWhileRefunding() {
        order(UNPAID).addProperty("status", 2);
        // Status 2 together with refundstatus 1 gives an order that is paid and being refunded.
        order(UNPAID).addProperty("refundstatus", 1);
        OrderDetailsActivity a = open(UNPAID);
        assertEquals("退款中", text(a, R.id.btn_center));
        click(a, R.id.btn_right);
        waitUntil(() -> "退款处理中，暂不发货".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonTextDialog);
        // A refused reminder leaves the status unchanged.
        assertEquals(2, order(UNPAID).get("status").getAsInt());
    }

    /** Refund opens the request when none is made, else its progress. */
    @Test
    public void refundOpensRequestOrProgress() {
        order(UNPAID).addProperty("status", 2);
        OrderDetailsActivity a = open(UNPAID);
        click(a, R.id.btn_center);
        Intent i = started(a, OrderAppRefundActivity.class).intent;
        // Extras are the trade id, the formatted total and the order status at the time (2).
        assertEquals(UNPAID + "|74.00|2", i.getStringExtra(OrderAppRefundActivity.tid) + "|"
                + i.getStringExtra(OrderAppRefundActivity.total) + "|" + i.getIntExtra(OrderAppRefundActivity.fromstate, 0));
        OrderDetailsActivity b = open(SHIPPED);
        click(b, R.id.btn_center);
        // Refund progress gets the trade id under the literal key "fromtid", not a constant.
        assertEquals(SHIPPED, started(b, OrderAppRefundDetailsActivity.class).intent.getStringExtra("fromtid"));
    }

    /** Confirm receipt asks, finishes the order, and the reload shows the finish time. */
    @Test
    public void confirmReceipt() {
        OrderDetailsActivity a = open(SHIPPED);
        // No finish time is shown before receipt is confirmed.
        assertEquals("", text(a, R.id.textView22));
        click(a, R.id.btn_right);
        confirm();
        waitUntil(() -> "已完成".equals(text(a, R.id.tv_top1)));
        assertEquals(4, order(SHIPPED).get("status").getAsInt());
        assertFalse(text(a, R.id.textView22).isEmpty());
    }

    /** The tracking row shows the newest line and opens logistics with the goods. */
    @Test
    public void logisticsFromTrackingRow() {
        OrderDetailsActivity a = open(SHIPPED);
        assertEquals("【北京朝阳】快件已到达朝阳营业部，正在派送", text(a, R.id.tv_my_order_top1));
        click(a, R.id.rl_my_order_top1);
        Intent i = started(a, OrderLogisticsInfoActivity.class).intent;
        assertEquals(SHIPPED, i.getStringExtra(OrderLogisticsInfoActivity.tradeid));
        // Logistics receives the order's products as a serialized list; the shipped order has one
        // product.
        assertEquals(1, ((ArrayList<?>) i.getSerializableExtra(OrderLogisticsInfoActivity.productList)).size());
    }

    /** Without tracking the row shows the placeholder and opens nothing. */
    @Test
    public void noTrackingOpensNothing() {
        OrderDetailsActivity a = open(CANCELLED);
        assertEquals("暂无物流信息", text(a, R.id.rv_my_order_top3));
        click(a, R.id.rl_my_order_top1);
        // The cancelled order has no tracking, so tapping the row starts no activity at all.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** A finished order evaluates, and buys again into the cart. */
    @Test
    public void evaluateAndBuyAgain() {
        OrderDetailsActivity a = open(DONE);
        click(a, R.id.btn_center);
        assertEquals(DONE, started(a, OrderEvaluateActivity.class).intent.getStringExtra(OrderEvaluateActivity.tradeid));
        click(a, R.id.btn_right);
        waitUntil(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // Buy again opens the cart only after the add succeeds, as the toast shows.
        assertEquals(ShopCartActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The cart row for product 4 ends up with a count of 2.
        assertEquals(2, server.store.byKey("cart", "productid", 4).get("count").getAsInt());
    }

    /** State 9 (finished variant) wires evaluate and buy again too; rx goods hide evaluate. */
    @Test
    public void finishedVariantAndRxGoods() {
        // Status 9 must produce the same buttons and handlers as a finished order.
        order(DONE).addProperty("status", 9);
        OrderDetailsActivity a = open(DONE);
        assertEquals("删除订单|评价|再次购买", buttons(a));
        click(a, R.id.btn_center);
        started(a, OrderEvaluateActivity.class);
        click(a, R.id.btn_right);
        waitUntil(() -> "添加购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        // The screen reads its data only when it opens, so a new screen is opened to see this
        // product change.
        order(DONE).getAsJsonArray("lines").get(0).getAsJsonObject().addProperty("productid", 1);
        assertEquals("删除订单||再次购买", buttons(open(DONE)));
    }

    /** At 360dp a finished order's three buttons are laid out whole, inside the bar, and take a tap. */
    @Test
    @Config(qualifiers = "w360dp")
    public void finishedOrderButtonsFitNarrowScreen() {
        OrderDetailsActivity a = open(DONE);
        View bar = a.findViewById(R.id.rl_bottom);
        for (int id : new int[]{R.id.btn_left, R.id.btn_center, R.id.btn_right}) {
            View b = a.findViewById(id);
            // Each button keeps at least its minimum width and its right edge stays inside the
            // bar.
            assertTrue(b.getWidth() >= b.getMinimumWidth() && b.getRight() <= bar.getWidth());
        }
        click(a, R.id.btn_left);
        // The left button (delete) asks for confirmation first.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** State 7 (shipped variant): receipt, logistics and refund progress each work. */
    @Test
    public void shippedVariantWiresItsButtons() {
        // Status 7 moves refund progress to the left button and logistics to the center.
        order(SHIPPED).addProperty("status", 7);
        OrderDetailsActivity a = open(SHIPPED);
        assertEquals("退款中|物流信息|确认收货", buttons(a));
        click(a, R.id.btn_left);
        started(a, OrderAppRefundDetailsActivity.class);
        click(a, R.id.btn_center);
        started(a, OrderLogisticsInfoActivity.class);
        click(a, R.id.btn_right);
        confirm();
        // Confirming receipt in this variant finishes the order, status 4.
        waitUntil(() -> order(SHIPPED).get("status").getAsInt() == 4);
    }

    /** Buttons per status, payment type and refund state. */
    @Test
    public void buttonsFollowStatus() {
        // Each case is {status, paytype, refundstatus, expected buttons}; for example {5, 0, 1}
        // shows refunding in the center and delete on the right.
        Object[][] cases = {{2, 0, 2, "|退款完成|提醒发货"}, {3, 1, 0, "||确认收货"},
                {5, 0, 0, "||删除订单"}, {5, 0, 1, "|退款中|删除订单"}, {7, 0, 0, "退款|物流信息|确认收货"}};
        for (Object[] c : cases) {
            // The same record is overwritten each round, and a new screen is opened so that it
            // loads the new values.
            order(UNPAID).addProperty("status", (Integer) c[0]);
            order(UNPAID).addProperty("paytype", (Integer) c[1]);
            order(UNPAID).addProperty("refundstatus", (Integer) c[2]);
            OrderDetailsActivity a = open(UNPAID);
            assertEquals(c[3], buttons(a));
        }
    }

    /** Delete asks, removes the order, reports 13 and closes. */
    @Test
    public void deleteOrder() {
        OrderDetailsActivity a = open(CANCELLED);
        click(a, R.id.btn_center);
        confirm();
        waitUntil(a::isFinishing);
        // byKey returns null once the record has been deleted.
        assertNull(order(CANCELLED));
        assertEquals(13, shadowOf(a).getResultCode());
    }

    /** The service row opens the presale chat for an unpaid order, after-sales otherwise. */
    @Test
    public void customerServiceChat() {
        for (String tid : new String[]{UNPAID, DONE}) {
            OrderDetailsActivity a = open(tid);
            click(a, R.id.tv_service);
            // The chat screen may start after the click returns, so the test waits for it before
            // reading it.
            waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            // The id extra is 1 for the unpaid order and 2 for the finished one.
            assertEquals(UNPAID.equals(tid) ? 1 : 2, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
        }
    }

    /** The hotline asks, then dials the service number; without the call permission the dialer opens with it. */
    @Test
    public void hotline() {
        OrderDetailsActivity a = open(UNPAID);
        // Once the permission is granted, confirming the hotline places the call directly.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.tv_tel);
        confirm();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        shadowOf(a.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.tv_tel);
        confirm();
        // Once the permission is denied, the same steps open the dialer instead.
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
    }
}
