/*
 * Loads the balance (task 1146) and then checks a typed amount against it before sending a
 * withdrawal (task 1147). onClick does all checks on the client. onTaskResult stores the balance
 * and, after a successful withdrawal, posts "CASH_SUCCESS", sets RESULT_OK and closes.
 */
package com.solverex.zhyd.activity.my.money;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.MyGoldenHomeBean;

import org.simple.eventbus.EventBus;

import java.math.BigDecimal;

/**
 * 提现: takes an amount from the balance; on success posts "CASH_SUCCESS" so that MyMoneyActivity reloads.
 */
public class WithdrawCashActivity extends BaseTaskActivity implements View.OnClickListener {

    private TextView mBalanceTv;
    private EditText mMoneyEt;
    /**
     * Stays zero until task 1146 answers, so any positive amount is refused as too large before
     * then.
     */
    private BigDecimal mBalance = BigDecimal.ZERO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_cash);
        setCommonTitleText(R.string.my_withdraw_cash);
        mBalanceTv = (TextView) findViewById(R.id.tv_balance);
        mMoneyEt = (EditText) findViewById(R.id.et_money);
        findViewById(R.id.btn_withdraw).setOnClickListener(this);
        showProgressDialog();
        requestAsync(1146, "Fx/MyGoldenHome", MyGoldenHomeBean.class);
    }

    @Override
    public void onClick(View v) {
        String text = mMoneyEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast(R.string.withdraw_money_empty);
            return;
        }
        BigDecimal money;
        try {
            // Text BigDecimal cannot parse becomes zero, which then falls into the invalid-amount
            // toast.
            money = new BigDecimal(text);
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        // Up to two decimals are allowed. "1.20" (scale 2) passes, while "1.234" (scale 3), "0"
        // and "-5" are refused.
        if (money.signum() <= 0 || money.scale() > 2) {
            showToast(R.string.withdraw_money_invalid);
        } else if (money.compareTo(mBalance) > 0) {
            showToast(R.string.withdraw_money_too_large);
        } else {
            showProgressDialog();
            // The text is sent exactly as typed, not the parsed value.
            requestAsync(1147, "Fx/Withdraw", BaseBean.class, "Money", text);
        }
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean baseBean) {
        super.onTaskResult(taskId, tag, baseBean);
        // The dialog closes for both tasks, whichever finishes.
        dismissProgressDialog();
        if (!baseBean.isStatusSuccess()) {
            return;
        }
        if (taskId == 1146) {
            mBalance = new BigDecimal(((MyGoldenHomeBean) baseBean).getData().getBalance());
            mBalanceTv.setText(getString(R.string.withdraw_balance, mBalance.toPlainString()));
        } else if (taskId == 1147) {
            showToast(R.string.withdraw_success);
            EventBus.getDefault().post("CASH_SUCCESS");
            setResult(RESULT_OK);
            finish();
        }
    }
}
