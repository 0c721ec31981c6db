package com.solverex.zhyd.activity.my.myorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.MyOrderBean;
import com.solverex.zhyd.util.StringUtils;

/**
 * One trade in the order list: order number and status, its product rows, and the total.
 */
public class OrderView extends LinearLayout {

    private TextView mTradeIdTv, mStatusTv, mTotalTv;
    private LinearLayout mProductsLl;

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.my_order_view_layout, this, true);
        mTradeIdTv = (TextView) findViewById(R.id.tv_order_trade_id);
        mStatusTv = (TextView) findViewById(R.id.tv_order_status);
        mTotalTv = (TextView) findViewById(R.id.tv_order_total);
        mProductsLl = (LinearLayout) findViewById(R.id.ll_order_products);
    }

    public void setData(MyOrderBean.Trades trade) {
        mTradeIdTv.setText(StringUtils.formatResString(R.string.order_details_1, trade.getTradeid()));
        mStatusTv.setText(trade.getCnstatus());
        mTotalTv.setText(StringUtils.formatResString(R.string.order_price, "" + trade.getTotalprice()));
        // Rows are built by the nested adapter into a plain layout, so the list row keeps its clicks.
        mProductsLl.removeAllViews();
        MyorderNestedListAdapter adapter = new MyorderNestedListAdapter(getContext(), trade.getOrders(), 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            mProductsLl.addView(adapter.getView(i, null, mProductsLl));
        }
    }
}
