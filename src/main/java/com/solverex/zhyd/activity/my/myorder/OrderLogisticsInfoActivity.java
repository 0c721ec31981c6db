/*
 * Shows an order's products and its logistics trace. onCreate flattens the serialized branch list
 * from the "productList" extra into one product list for the upper list. It also shows the trade
 * id from "tradeid" and requests "Trade/Logistics". onTaskResult hands the returned express
 * entries to the lower list and shows the empty hint only when there are none.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.ExpressBean;
import com.solverex.zhyd.task.bean.MyOrderBean;
import com.solverex.zhyd.task.bean.OrderDetailsBean;
import com.solverex.zhyd.util.StringUtils;

import java.util.ArrayList;

/**
 * 物流信息：订单商品和物流跟踪
 */
public class OrderLogisticsInfoActivity extends BaseTaskActivity {

    public static String tradeid = "tradeid";
    /**
     * ArrayList<OrderDetailsBean.Branches>
     */
    public static String productList = "productList";

    private static final int REQUEST_LOGISTICS = 1151;

    private LogisticsInfo2Adapter mExpressAdapter;
    private TextView mEmptyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_logistics_info_layout);
        setCommonTitleText(R.string.order_logistics_title);
        String tid = getIntent().getStringExtra(tradeid);
        ArrayList<MyOrderBean.Orders> products = new ArrayList<>();
        // When the extra is missing the product list simply stays empty.
        ArrayList<OrderDetailsBean.Branches> branches = (ArrayList<OrderDetailsBean.Branches>) getIntent().getSerializableExtra(productList);
        if (branches != null) {
            for (OrderDetailsBean.Branches b : branches) {
                products.addAll(b.getProducts());
            }
        }
        // The products are fixed at creation time; only the express list is filled from the
        // network.
        LogisticsInfoAdapter productAdapter = new LogisticsInfoAdapter(mContext);
        productAdapter.setData(products);
        ((ListView) findViewById(R.id.lv_products)).setAdapter(productAdapter);
        ((TextView) findViewById(R.id.tv_trade_id)).setText(StringUtils.formatResString(R.string.order_details_1, tid));
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mExpressAdapter = new LogisticsInfo2Adapter(mContext);
        ((ListView) findViewById(R.id.lv_express)).setAdapter(mExpressAdapter);
        // The dialog opened here is closed in onTaskResult whatever the outcome.
        showProgressDialog();
        requestAsync(REQUEST_LOGISTICS, "Trade/Logistics", ExpressBean.class, "TradeId", tid);
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean result) {
        super.onTaskResult(taskId, tag, result);
        dismissProgressDialog();
        if (taskId == REQUEST_LOGISTICS && result.isStatusSuccess()) {
            ArrayList<ExpressBean.Express> express = ((ExpressBean) result).getData().getExpress();
            mExpressAdapter.setData(express);
            mExpressAdapter.notifyDataSetChanged();
            // On a failed answer this line is not reached, so the hint keeps the visibility the
            // layout gives it.
            mEmptyTv.setVisibility(express.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
