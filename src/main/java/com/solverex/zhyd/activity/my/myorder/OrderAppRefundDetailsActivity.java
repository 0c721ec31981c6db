/*
 * Loads and shows the refund details of one order. onCreate binds a step adapter to the steps
 * list, shows a progress dialog and requests "Trade/RefundDetail" for the trade id in the
 * "fromtid" extra. onTaskResult closes the dialog and, on a successful answer, fills the status,
 * money, reason and time texts and passes the answer's step list to that adapter.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.RefundDetailBean;
import com.solverex.zhyd.util.StringUtils;

/**
 * 退款详情：退款状态、金额、原因和处理进度（extra "fromtid" = 订单号）
 */
public class OrderAppRefundDetailsActivity extends BaseTaskActivity {

    public static String fromstate = "fromstate";

    /**
     * Task id that pairs the request sent in onCreate with its answer in onTaskResult.
     */
    private static final int REQUEST_REFUND_DETAIL = 1153;

    private LogisticsInfo2Adapter mStepAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_app_refund_details_layout);
        setCommonTitleText(R.string.order_refund_details_title);
        mStepAdapter = new LogisticsInfo2Adapter(mContext);
        ((ListView) findViewById(R.id.lv_refund_steps)).setAdapter(mStepAdapter);
        showProgressDialog();
        requestAsync(REQUEST_REFUND_DETAIL, "Trade/RefundDetail", RefundDetailBean.class, "TradeId", getIntent().getStringExtra("fromtid"));
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean result) {
        super.onTaskResult(taskId, tag, result);
        // The dialog is closed before the status check, so a failed request also removes it.
        dismissProgressDialog();
        // On a failed answer the texts keep whatever the layout shows and the step list stays as
        // created.
        if (taskId == REQUEST_REFUND_DETAIL && result.isStatusSuccess()) {
            RefundDetailBean.Data data = ((RefundDetailBean) result).getData();
            ((TextView) findViewById(R.id.tv_refund_status)).setText(data.getCnstatus());
            ((TextView) findViewById(R.id.tv_refund_money)).setText(StringUtils.formatResString(R.string.order_refund_money, data.getMoney()));
            ((TextView) findViewById(R.id.tv_refund_reason)).setText(StringUtils.formatResString(R.string.order_refund_reason_text, data.getReason()));
            ((TextView) findViewById(R.id.tv_refund_time)).setText(StringUtils.formatResString(R.string.order_refund_time, data.getTime()));
            // The steps go to the adapter created in onCreate, and the list is then told to
            // redraw.
            mStepAdapter.setData(data.getSteps());
            mStepAdapter.notifyDataSetChanged();
        }
    }
}
