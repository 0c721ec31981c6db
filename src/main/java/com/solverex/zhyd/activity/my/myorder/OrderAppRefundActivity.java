/*
 * Applies for a refund of the whole order. The amount comes from the total extra and is only
 * shown. The user picks a reason on a wheel, and submit sends the trade id and the reason (task
 * 1152). Success closes the page with RESULT_OK; failure keeps it open.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.widget.dialog.SingleSelectWheelDialog;

/**
 * 申请退款：退款金额为订单总额，选择原因后提交
 */
public class OrderAppRefundActivity extends BaseTaskActivity implements View.OnClickListener {

    public static String tid = "tid";
    /**
     * A display string shown in the refund line; it is not sent with the request.
     */
    public static String total = "total";
    /**
     * int, 2 = not shipped yet (given only then)
     */
    public static String fromstate = "fromstate";

    private static final int REQUEST_APPLY_REFUND = 1152;

    private String mTid;
    private String mReason;
    private String[] mReasons;
    private TextView mReasonTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_app_refund_layout);
        setCommonTitleText(R.string.order_refund_title);
        mTid = getIntent().getStringExtra(tid);
        // fromstate 2 picks the not-shipped reason list. Any other value, or none, picks the
        // shipped list.
        mReasons = getResources().getStringArray(getIntent().getIntExtra(fromstate, 0) == 2
                ? R.array.order_refund_reason : R.array.order_refund_reason_shipped);
        ((TextView) findViewById(R.id.tv_refund_money)).setText(StringUtils.formatResString(R.string.order_refund_money, getIntent().getStringExtra(total)));
        mReasonTv = (TextView) findViewById(R.id.tv_refund_reason);
        mReasonTv.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_refund_reason) {
            // The wheel opens on the first reason, but mReason is set only when onSelect fires.
            new SingleSelectWheelDialog(mContext).setData(mReasons, 0, new SingleSelectWheelDialog.OnWheelSelectListener() {
                @Override
                public void onSelect(int wheelId, int position) {
                    mReason = mReasons[position];
                    mReasonTv.setText(StringUtils.formatResString(R.string.order_refund_reason_text, mReason));
                }
            }).setTitle(getString(R.string.order_refund_reason_hint)).show();
        } else if (TextUtils.isEmpty(mReason)) {
            showToast(R.string.order_refund_reason_hint);
        } else {
            showProgressDialog();
            // Only TradeId and Reason are sent; the amount shown is not a parameter.
            requestAsync(REQUEST_APPLY_REFUND, "Trade/ApplyRefund", BaseBean.class, "TradeId", mTid, "Reason", mReason);
        }
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean result) {
        super.onTaskResult(taskId, tag, result);
        // The dialog closes for every reply. A failed reply leaves the page open so the user can
        // submit again.
        dismissProgressDialog();
        if (taskId == REQUEST_APPLY_REFUND && result.isStatusSuccess()) {
            showToast(R.string.order_refund_ok);
            setResult(RESULT_OK);
            finish();
        }
    }
}
