package com.solverex.zhyd.activity.market;

import com.solverex.zhyd.activity.shopcar.SureOrderActivity;

/**
 * 确认订单（立即购买）: the same screen over a buy-now preview, which the server keeps until the
 * order is submitted, so no cart lines are sent.
 */
public class BuyNowSureOrderActivity extends SureOrderActivity {

    @Override
    protected String getScIds() {
        return "";
    }
}
