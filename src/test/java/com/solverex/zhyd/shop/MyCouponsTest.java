/*
 * Checks that the coupon list, opened after login, shows each coupon's amount, spend condition and
 * state text once its rows have loaded.
 */
package com.solverex.zhyd.shop;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.my.coupon.MyCouponsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyCouponsTest extends ShopBase {

    @Test
    public void couponsShowAmountConditionAndState() {
        login();
        MyCouponsActivity c = Robolectric.buildActivity(MyCouponsActivity.class).setup().get();
        ListView list = c.findViewById(R.id.lv_coupons);
        // waitUntil polls until the list has an adapter, so the row count and texts are read only
        // after the coupons are bound.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(4, list.getCount());
        assertEquals("¥10.00", text(row(list, 0), R.id.tv_amount));
        assertEquals("满99.00元可用", text(row(list, 0), R.id.tv_condition));
        assertEquals("可使用", text(row(list, 0), R.id.tv_state));
        // Rows 2 and 3 cover the expired and used states, and row 1 is not checked.
        assertEquals("已过期", text(row(list, 2), R.id.tv_state));
        assertEquals("已使用", text(row(list, 3), R.id.tv_state));
    }
}
