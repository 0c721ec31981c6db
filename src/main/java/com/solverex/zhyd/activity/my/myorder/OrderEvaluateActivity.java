/*
 * Lets the user rate an order. onCreate reads the trade id from the "tradeid" extra, binds the
 * goods list and requests "Trade/TradeDetail". When that answers, the products of all branches are
 * gathered into mGoods, the list the adapter was built with. The submit button checks the stars
 * and the text, then sends "Trade/Evaluate". A successful answer sets RESULT_OK and closes the
 * screen.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.MyOrderBean;
import com.solverex.zhyd.task.bean.OrderDetailsBean;

import java.util.ArrayList;

/**
 * 评价订单：给订单的商品打星并写评价
 */
public class OrderEvaluateActivity extends BaseTaskActivity implements View.OnClickListener {

    public static String tradeid = "tradeid";

    private static final int REQUEST_EVALUATE = 1154;
    private static final int REQUEST_ORDER_GOODS = 1155;

    private String mTid;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<MyOrderBean.Orders> mGoods = new ArrayList<>();
    private MyorderNestedListAdapter mAdapter;
    private RatingBar mLevelRb;
    private EditText mContentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_evaluate_layout);
        setCommonTitleText(R.string.order_evaluate_title);
        mTid = getIntent().getStringExtra(tradeid);
        mAdapter = new MyorderNestedListAdapter(mContext, mGoods, 1);
        ((ListView) findViewById(R.id.lv_goods)).setAdapter(mAdapter);
        mLevelRb = (RatingBar) findViewById(R.id.rb_level);
        mContentEt = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        // No progress dialog is shown for this load; only the submit request shows one.
        requestAsync(REQUEST_ORDER_GOODS, "Trade/TradeDetail", OrderDetailsBean.class, "TradeId", mTid);
    }

    @Override
    public void onClick(View v) {
        String content = mContentEt.getText().toString().trim();
        // A rating below one star is refused before the text is checked. The text is trimmed
        // first, so input made only of spaces counts as empty.
        if (mLevelRb.getRating() < 1) {
            showToast(R.string.order_evaluate_level);
        } else if (content.isEmpty()) {
            showToast(R.string.order_evaluate_empty);
        } else {
            showProgressDialog();
            // The rating is truncated to an int before being sent, so 3.5 stars would be sent as
            // "3".
            requestAsync(REQUEST_EVALUATE, "Trade/Evaluate", BaseBean.class, "TradeId", mTid,
                    "Level", (int) mLevelRb.getRating() + "", "Content", content);
        }
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean result) {
        super.onTaskResult(taskId, tag, result);
        // Runs for both tasks; for the goods load there is no dialog open, so this only matters
        // for the submit request.
        dismissProgressDialog();
        // A failed answer to either request stops here, leaving the list unchanged or the screen
        // open.
        if (!result.isStatusSuccess()) {
            return;
        }
        if (taskId == REQUEST_ORDER_GOODS) {
            mGoods.clear();
            for (OrderDetailsBean.Branches b : ((OrderDetailsBean) result).getData().getBranches()) {
                mGoods.addAll(b.getProducts());
            }
            mAdapter.notifyDataSetChanged();
        } else if (taskId == REQUEST_EVALUATE) {
            showToast(R.string.order_evaluate_ok);
            setResult(RESULT_OK);
            finish();
        }
    }
}
