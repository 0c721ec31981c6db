/*
 * Shows the user's orders for one status, ten at a time, in an XListView with pull-to-refresh and
 * load-more. Refresh and load-more both go through getOrders with a page index kept in mPageIndex.
 * The loadMore flag returns as the task's tag, and onTaskResult reads it to decide whether to
 * replace or append. Tapping an order opens OrderDetailsActivity, and result 13 from there reloads
 * the list.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.MyOrderBean;
import com.solverex.zhyd.widget.exlistview.XListView;

import java.util.ArrayList;

/**
 * 我的订单：按状态分页的订单列表
 */
public class OrderActivity extends BaseTaskActivity implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * int 1 全部, 2 待付款, 3 待发货, 4 待收货, 5 待评价, 6 退款
     */
    public static String index = "index";
    /**
     * An optional title extra. When it is empty, the title comes from TITLES for the index.
     */
    public static String mtitle = "mtitle";

    private static final int REQUEST_MY_ORDERS = 1150;
    private static final int REQUEST_ORDER_DETAILS = 13;
    private static final int PAGE_SIZE = 10;
    /**
     * Indexed by mIndex - 1, so the index extra must be 1 to 6 (for example, 2 gives my_wait_pay).
     */
    private static final int[] TITLES = {R.string.my_order, R.string.my_wait_pay, R.string.my_wait_deliver,
            R.string.my_wait_receipt, R.string.my_wait_evaluate, R.string.my_refund};

    private int mIndex;
    /**
     * Page numbers start at 1.
     */
    private int mPageIndex = 1;
    private XListView mListView;
    private TextView mEmptyTv;
    private OrderAdapter mAdapter;
    private ArrayList<MyOrderBean.Trades> mList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_order_layout);
        mIndex = getIntent().getIntExtra(index, 1);
        String title = getIntent().getStringExtra(mtitle);
        setCommonTitleText(TextUtils.isEmpty(title) ? getString(TITLES[mIndex - 1]) : title);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mListView = (XListView) findViewById(R.id.xlv_order);
        mAdapter = new OrderAdapter(mContext);
        mAdapter.setData(mList);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        showProgressDialog();
        getOrders(false);
    }

    private void getOrders(boolean loadMore) {
        // loadMore is passed here and read back as the tag in onTaskResult.
        requestAsync(REQUEST_MY_ORDERS, "Trade/MyOrders", "POST", loadMore, MyOrderBean.class, false,
                "Type", mIndex + "", "pageindex", mPageIndex + "", "pagesize", PAGE_SIZE + "");
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean result) {
        super.onTaskResult(taskId, tag, result);
        // Replies to other task ids return before the dialog is dismissed.
        if (taskId != REQUEST_MY_ORDERS) {
            return;
        }
        dismissProgressDialog();
        boolean loadMore = (Boolean) tag;
        if (result.isStatusSuccess()) {
            ArrayList<MyOrderBean.Trades> trades = ((MyOrderBean) result).getData().getTrades();
            // A refresh replaces the list; load-more appends the new page.
            if (!loadMore) {
                mList.clear();
            }
            mList.addAll(trades);
            mAdapter.notifyDataSetChanged();
            // A full page of 10 means there may be more. A shorter page turns load-more off.
            mListView.setPullLoadEnable(trades.size() == PAGE_SIZE);
            if (trades.isEmpty() && loadMore) {
                // An empty page or a failed load-more undoes the increment, so the next attempt
                // asks for the same page again.
                mPageIndex--;
            }
        } else if (loadMore) {
            mPageIndex--;
        }
        mEmptyTv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        // Only the indicator matching the request is stopped.
        if (loadMore) {
            mListView.stopLoadMore();
        } else {
            mListView.stopRefresh();
        }
    }

    @Override
    public void onRefresh(View view) {
        mPageIndex = 1;
        getOrders(false);
    }

    @Override
    public void onLoadMore(View view) {
        // The index goes up before the request. onTaskResult rolls it back if nothing comes.
        mPageIndex++;
        getOrders(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent, and anything that is not a Trades item is ignored.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof MyOrderBean.Trades) {
            Bundle bundle = new Bundle();
            bundle.putString(OrderDetailsActivity.tid, ((MyOrderBean.Trades) item).getTradeid());
            startActivityForResult(new Intent(mContext, OrderDetailsActivity.class).putExtras(bundle), REQUEST_ORDER_DETAILS);
        }
    }

    /**
     * 13: the order changed in the details; reload and tell our own caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code and the result code are both 13 here, but they are checked separately.
        if (requestCode == REQUEST_ORDER_DETAILS && resultCode == 13) {
            setResult(13);
            onRefresh(mListView);
        }
    }
}
