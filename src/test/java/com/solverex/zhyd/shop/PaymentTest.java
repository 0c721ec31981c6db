/*
 * Exercises the checkout screen for order TID, covering Alipay and WeChat outcomes and the
 * back-key guard. The outcome of each payment is read both from the UI (toasts and the next
 * started screen) and from the order's status in the fake server's store. The Alipay and WeChat
 * SDK classes expose static test switches. Tests that set them reset them in finally, so the next
 * test starts from the defaults.
 */
package com.solverex.zhyd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.alipay.sdk.app.PayTask;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.activity.my.myorder.OrderDetailsActivity;
import com.solverex.zhyd.activity.pay.PaySucceedActivity;
import com.solverex.zhyd.activity.pay.PaymentActivity;

import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaymentTest extends ShopBase {

    /**
     * Trade id shared with PaySucceedTest; the fake server's seeded orders are expected to contain
     * an order with this id.
     */
    static final String TID = "T20261215093000001";

    private PaymentActivity open(int tag) {
        login();
        Intent i = new Intent().putExtra(PaymentActivity.tid, TID).putExtra(PaymentActivity.total, "0.01")
                .putExtra(PaymentActivity.fromtag, tag);
        PaymentActivity a = Robolectric.buildActivity(PaymentActivity.class, i).setup().get();
        // The intent carries a total of "0.01", yet the wait is for ¥74.00, so the amount shown
        // comes from the order loaded for TID and not from the extra.
        waitUntil(() -> "¥74.00".equals(text(a, R.id.count)));
        return a;
    }

    /**
     * Reads order TID's status from the server store; these tests treat 1 as unpaid and 2 as paid.
     */
    private int status() {
        return rec("orders", "tradeid", TID).get("status").getAsInt();
    }

    @Test
    public void alipayUnpaidShowsCancelAndOrderDetails() {
        PaymentActivity a = open(1);
        click(a, R.id.btn_sure);
        waitUntil(() -> "已取消支付".equals(toast()));
        assertTrue(a.isFinishing());
        Intent i = started(a, OrderDetailsActivity.class);
        assertEquals(TID, i.getStringExtra(OrderDetailsActivity.tid));
        assertEquals(1, status());
    }

    @Test
    public void alipayPaidOpensSucceedMarksPaidAndClosesDetail() {
        // Opened first so the test can check that a successful payment also finishes this product
        // screen.
        GoodsDetailActivity detail = openDetail(4);
        PayTask.setResultStatusForTest("9000");
        try {
            PaymentActivity a = open(1);
            click(a, R.id.btn_sure);
            waitUntil(() -> "支付成功".equals(toast()));
            Intent i = started(a, PaySucceedActivity.class);
            assertEquals(TID, i.getStringExtra(PaySucceedActivity.orderid));
            // The status change is polled because the server is updated asynchronously after the
            // toast.
            waitUntil(() -> status() == 2);
            assertTrue(detail.isFinishing());
        } finally {
            PayTask.setResultStatusForTest(null);
        }
    }

    @Test
    public void wechatWithoutAppSaysNotInstalled() {
        PaymentActivity a = open(0);
        assertEquals(TID, text(a, R.id.tv_tid));
        click(a, R.id.ll_pay_weixin);
        // Tapping the WeChat row must also uncheck the Alipay radio, so only one method stays
        // selected.
        assertFalse(((android.widget.RadioButton) a.findViewById(R.id.rb_zhifubao)).isChecked());
        click(a, R.id.btn_sure);
        waitUntil(() -> "您还没有安装微信".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals(1, status());
    }

    @Test
    public void wechatCancelledInWechatShowsUnpaid() {
        // Pretends WeChat is installed so the request reaches the WeChat step; reset in finally.
        IWXAPI.setWXAppInstalledForTest(true);
        try {
            PaymentActivity a = open(1);
            click(a, R.id.rb_weixin);
            click(a, R.id.btn_sure);
            // The progress dialog closing marks the point where the app is waiting for WeChat's
            // answer.
            waitUntil(() -> !dialog().isShowing());
            // Simulates WeChat's result broadcast; errCode -2 is the WeChat SDK's user-cancel
            // code, which should lead to the cancelled toast and the order details.
            a.sendBroadcast(new Intent("ACTION_REVEIVE_PAY_WX_RESULT").setPackage(a.getPackageName()).putExtra("errCode", -2));
            idle();
            assertEquals("已取消支付", toast());
            assertEquals(OrderDetailsActivity.class.getName(), next(a));
            assertEquals(1, status());
        } finally {
            IWXAPI.setWXAppInstalledForTest(false);
        }
    }

    @Test
    public void leavingAsksFirst() {
        PaymentActivity a = open(1);
        // The back key must not leave at once; it opens a confirm dialog, and only its OK button
        // finishes the screen and opens order details.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(a.isFinishing());
        assertEquals("订单还未支付，确定要离开吗？", text(dialog().getWindow().getDecorView(), R.id.dialog_content));
        dialogOk();
        assertTrue(a.isFinishing());
        assertEquals(OrderDetailsActivity.class.getName(), next(a));
    }
}
