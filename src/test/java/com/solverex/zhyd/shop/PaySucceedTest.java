/*
 * Drives the payment-success screen, opened with a fixed order id and total, through its three
 * buttons. The buttons open the user's orders, open the device market, and share. The share button
 * leads to a share screen that is started for real with follow. The pay type extra picks the label
 * shown, and the order id comes from PaymentTest.
 */
package com.solverex.zhyd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.SmartDeviceActivity;
import com.solverex.zhyd.activity.my.myorder.OrderActivity;
import com.solverex.zhyd.activity.pay.PaySucceedActivity;
import com.solverex.zhyd.activity.pay.PaySucceedShareActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class PaySucceedTest extends ShopBase {

    /**
     * Logs in, then builds the screen with order id TID, total "74.00", fromtag 1 and the given
     * pay type. Pay type 0 shows online payment and 1 shows cash on delivery.
     */
    private PaySucceedActivity open(int paytype) {
        login();
        Intent i = new Intent().putExtra(PaySucceedActivity.orderid, PaymentTest.TID)
                .putExtra(PaySucceedActivity.total, "74.00").putExtra(PaySucceedActivity.fromtag, 1)
                .putExtra(PaySucceedActivity.frompaytype, paytype);
        return Robolectric.buildActivity(PaySucceedActivity.class, i).setup().get();
    }

    @Test
    public void showsOrderAndOpensMyOrders() {
        PaySucceedActivity a = open(0);
        assertEquals(PaymentTest.TID, text(a, R.id.tv_tid));
        assertEquals("¥74.00", text(a, R.id.count));
        assertEquals("在线支付", text(a, R.id.tv_paytype));
        click(a, R.id.tv_payment_order);
        // The orders screen is started for a result, so the test reads it from the for-result
        // queue, not the plain started-activity queue.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(OrderActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(1, r.intent.getIntExtra(OrderActivity.index, 0));
        // Feeding back result code 13 from the orders screen is what the next assertion expects to
        // finish the success screen.
        shadowOf(a).receiveResult(r.intent, 13, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void cashOnDeliveryAndMarket() {
        PaySucceedActivity a = open(1);
        assertEquals("货到付款", text(a, R.id.tv_paytype));
        click(a, R.id.tv_payment_market);
        Intent i = started(a, SmartDeviceActivity.class);
        assertEquals("智能设备", i.getStringExtra("title"));
    }

    @Test
    public void shareGetsLinkAndReportsCancel() {
        PaySucceedActivity a = open(0);
        click(a, R.id.tv_payment_share);
        Activity s = follow(a, PaySucceedShareActivity.class);
        // Each poll clicks share again, so the chooser dialog is waited for even if the first
        // clicks come before the share screen is ready.
        waitUntil(() -> {
            click(s, R.id.bt_share);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        // Choosing the first entry and draining the looper is expected to end in the
        // cancelled-share toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        assertEquals("分享已取消", toast());
    }
}
