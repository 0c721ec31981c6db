/*
 * Loads the user's coupons once on create (task 2095). Each coupon becomes a map of display
 * strings, and a SimpleAdapter copies each value into the view at the same index in TO. Either the
 * list or the empty text is shown.
 */
package com.solverex.zhyd.activity.my.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.MyCouponsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的优惠券: the user's coupons with their amount, condition, expiry and state.
 */
public class MyCouponsActivity extends BaseTaskActivity {

    /**
     * FROM and TO pair by index: "amount" fills tv_amount, "state" fills tv_state, and so on. Both
     * arrays must keep the same length and order.
     */
    private static final String[] FROM = {"amount", "title", "condition", "expiry", "state"};
    private static final int[] TO = {R.id.tv_amount, R.id.tv_title, R.id.tv_condition, R.id.tv_expiry, R.id.tv_state};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupons_layout);
        setCommonTitleText(R.string.my_coupons);
        showProgressDialog();
        requestAsync(2095, "User/MyCoupons", MyCouponsBean.class);
    }

    @Override
    public void onTaskResult(int taskKey, Object object, BaseBean result) {
        super.onTaskResult(taskKey, object, result);
        dismissProgressDialog();
        // Replies to other task ids and failed replies are ignored after the dialog closes.
        if (taskKey != 2095 || !result.isStatusSuccess()) {
            return;
        }
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        for (MyCouponsBean.Coupon c : ((MyCouponsBean) result).getData().getCoupons()) {
            Map<String, String> row = new HashMap<>();
            row.put("amount", getString(R.string.coupon_amount, c.getAmount()));
            row.put("title", c.getTitle());
            row.put("condition", getString(R.string.coupon_condition, c.getMinspend()));
            row.put("expiry", getString(R.string.coupon_expiry, c.getExpiry()));
            // Used is checked first, so a coupon that is both used and expired shows as used.
            row.put("state", getString(c.isUsed() ? R.string.coupon_used : c.isExpired() ? R.string.coupon_expired : R.string.coupon_usable));
            rows.add(row);
        }
        ListView list = (ListView) findViewById(R.id.lv_coupons);
        // Each reply builds a new adapter over its own rows, instead of changing the existing
        // list.
        list.setAdapter(new SimpleAdapter(this, rows, R.layout.my_coupons_item, FROM, TO));
        list.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.tv_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
