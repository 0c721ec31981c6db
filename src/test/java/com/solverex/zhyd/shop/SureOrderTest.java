/*
 * Tests order confirmation, reached either from the cart's checked lines or from a product's
 * buy-now popup. Each path submits an order, and the test then checks the new record in the server
 * store and the payment screen that opens for it. Address selection is driven by hand: the address
 * screen is built, its calling activity is set, and its result is passed back. A missing address
 * must stop submission before any order is created.
 */
package com.solverex.zhyd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.BuyNowSureOrderActivity;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.activity.my.address.AddressManageActivity;
import com.solverex.zhyd.activity.pay.PaymentActivity;
import com.solverex.zhyd.activity.shopcar.SureOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SureOrderTest extends ShopBase {

    private SureOrderActivity fromCart() {
        openCart();
        click(cart, R.id.tv_operate);
        return follow(main, SureOrderActivity.class);
    }

    /** Submits and returns the new order, checking that payment opens on it. */
    private JsonObject submit(Activity a) {
        // The store's order count before submitting is the index where the new order is expected
        // to be appended.
        int before = server.store.list("orders").size();
        click(a, R.id.btn_submit);
        Intent i = started(a, PaymentActivity.class);
        JsonObject o = server.store.list("orders").get(before).getAsJsonObject();
        assertEquals(o.get("tradeid").getAsString(), i.getStringExtra(PaymentActivity.tid));
        // fromtag 1 is what PaymentTest passes for payments opened after an order.
        assertEquals(1, i.getIntExtra(PaymentActivity.fromtag, 0));
        assertEquals(1, o.get("status").getAsInt());
        return o;
    }

    @Test
    public void cartOrderIsSubmittedAndPaymentOpens() {
        SureOrderActivity a = fromCart();
        assertEquals("收货人：张三  13800000000", text(a, R.id.tv_name));
        assertEquals("实付款：¥198.00", text(a, R.id.tv_total));
        JsonObject o = submit(a);
        assertEquals("198.00", o.get("totalprice").getAsString());
        assertEquals(2, o.getAsJsonArray("lines").size());
        assertEquals(1, server.store.list("cart").size());
    }

    @Test
    public void buyNowOrderIsSubmittedWithoutTouchingCart() {
        login();
        GoodsDetailActivity d = openDetail(7);
        click(d, R.id.tv_buy_immediately);
        // Choosing the second spec of product 7 gives spec 72 and a total of 35.00, and the cart
        // keeps its 3 lines.
        pick(1, R.id.tv_params_sure);
        BuyNowSureOrderActivity a = follow(d, BuyNowSureOrderActivity.class);
        assertEquals("实付款：¥35.00", text(a, R.id.tv_total));
        JsonObject o = submit(a);
        assertEquals(72, o.getAsJsonArray("lines").get(0).getAsJsonObject().get("skuid").getAsInt());
        assertEquals(3, server.store.list("cart").size());
    }

    @Test
    public void picksAnotherAddressForTheOrder() {
        SureOrderActivity a = fromCart();
        click(a, R.id.ll_address);
        Intent r = shadowOf(a).getNextStartedActivity();
        AddressManageActivity m = Robolectric.buildActivity(AddressManageActivity.class, r).setup().get();
        // Setting the calling activity lets the address screen act as a picker that returns a
        // result.
        shadowOf(m).setCallingActivity(new ComponentName(a, SureOrderActivity.class));
        ListView lv = m.findViewById(R.id.lv_address);
        waitUntil(() -> lv.getCount() == 2);
        lv.performItemClick(row(lv, 1), 1, 1);
        // Result code and data are copied by hand from the address screen back to the order
        // screen.
        shadowOf(a).receiveResult(r, shadowOf(m).getResultCode(), shadowOf(m).getResultIntent());
        assertEquals("收货人：李四  13900000001", text(a, R.id.tv_name));
        assertEquals(2, submit(a).get("addressid").getAsInt());
    }

    @Test
    public void orderWithoutAddressIsRefused() {
        // An empty address list leaves the order with no address, so the order screen prompts for
        // one.
        server.store.root.add("addresses", new JsonArray());
        SureOrderActivity a = fromCart();
        assertEquals("请选择收货地址", text(a, R.id.tv_name));
        click(a, R.id.btn_submit);
        assertEquals("请选择收货地址", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The order count stays at the 5 seeded orders, so nothing was created.
        assertEquals(5, server.store.list("orders").size());
    }
}
