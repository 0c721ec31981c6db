/*
 * First step of the mobile change: shows the current number, starts a 60-second resend countdown
 * at once, and checks the typed code against ValidateCode_CM using the token from the VTOKEN
 * extra. The resend link calls ValidateMobile_CM without passing any parameters of its own, stores
 * the token it returns and restarts the countdown. When the code is accepted, the token from that
 * reply is passed as CODE_TOKEN to InputNewMobileActivity, and this screen closes.
 */
package com.solverex.zhyd.activity.my.changeMobile;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.ChangeMobileBean;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.NetworkUtils;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.util.ToastUtils;

public class VerifyOldMobileActivity extends BaseTaskActivity implements View.OnClickListener {

    private TextView mMobileTv;
    private EditText mVerifyEt;
    private TextView mGetVerifyTv;
    private TextView mNextTv;
    private CountDownTimer mCountDownTimer;
    private boolean mIsCounting;
    /**
     * From the OLD_MOBILE extra; it is shown on screen and checked when the countdown ends to
     * decide whether resend is allowed.
     */
    private String mOldMobile;
    /**
     * Starts as the VTOKEN extra and is replaced after each successful resend, so a code is
     * checked with the token of the latest successful send.
     */
    private String mOldToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_old_mobile_activity_layout);
        mOldMobile = getIntent().getStringExtra("OLD_MOBILE");
        mOldToken = getIntent().getStringExtra("VTOKEN");
        initView();

        LogUtils.debug("CHANGE_MOBILE", "step1===  mOldMobile:   " + mOldMobile);
        // Counts down 60 seconds in one-second ticks and keeps the resend label locked until it
        // finishes.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetVerifyTv.setClickable(false);
                String beReplaced = getString(R.string.verify_code_count_down);
                // The remaining milliseconds are divided down to whole seconds, so 7,900 ms left
                // shows as 7.
                beReplaced = beReplaced.replace("XXXX", String.valueOf(millisUntilFinished / 1000));
                mGetVerifyTv.setText(beReplaced);
                mIsCounting = true;
                mGetVerifyTv.setEnabled(false);
                mGetVerifyTv.setTextColor(getResources().getColor(R.color.commom_hint_textcolor));
            }

            @Override
            public void onFinish() {
                mGetVerifyTv.setClickable(true);
                mGetVerifyTv.setText(R.string.get_verify_again);
                mIsCounting = false;
                // With no current number, resend stays disabled after the countdown ends.
                if (StringUtils.isBlank(mOldMobile)) {
                    mGetVerifyTv.setEnabled(false);
                    mGetVerifyTv.setTextColor(VerifyOldMobileActivity.this.getResources().getColor(R.color.commom_hint_textcolor));
                } else {
                    mGetVerifyTv.setEnabled(true);
                    mGetVerifyTv.setTextColor(VerifyOldMobileActivity.this.getResources().getColor(R.color.white));
                }
            }
        };
        // Started immediately, before any resend tap, so the resend label is locked from the
        // moment the screen opens.
        mCountDownTimer.start();
        mVerifyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field disables next; any single character enables it.
                if (s.toString().length() > 0) {
                    mNextTv.setEnabled(true);
                } else {
                    mNextTv.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initView() {
        setCommonTitleText(R.string.safe_verify);
        mMobileTv = (TextView) findViewById(R.id.tv_mobile);
        mGetVerifyTv = (TextView) findViewById(R.id.tv_get_verify);
        mNextTv = (TextView) findViewById(R.id.tv_next);
        mVerifyEt = (EditText) findViewById(R.id.et_verify);

        mMobileTv.setText(mOldMobile);
        mGetVerifyTv.setOnClickListener(this);
        mNextTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify:
                showProgressDialog();
                // The reply, handled under task id 1071, supplies a fresh token for checking the
                // code.
                requestAsync(1071,
                        "User/ValidateMobile_CM", ChangeMobileBean.class);
                break;
            case R.id.tv_next:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(R.string.err_internet);
                    return;
                }

                // Stays disabled until the 1072 reply re-enables it, which prevents duplicate
                // submissions.
                mNextTv.setEnabled(false);
                String verifyCode = mVerifyEt.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(R.string.txt_verification_code_hint);
                    return;
                }

                showProgressDialog();
                // The code is checked with mOldToken, and a successful reply carries the token
                // that becomes CODE_TOKEN in the next step.
                requestAsync(1072,
                        "User/ValidateCode_CM",
                        ChangeMobileBean.class,
                        "VToken", mOldToken, "Code", verifyCode);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object taskParams, BaseBean result) {
        super.onTaskResult(taskId, taskParams, result);
        switch (taskId) {
            case 1071:
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, result.getMsg());

                if(result.isStatusSuccess()){
                    ChangeMobileBean changeMobileBean = (ChangeMobileBean) result;
                    // Replacing the token means a code entered after a resend is checked against
                    // that newer send.
                    mOldToken = changeMobileBean.getData().getVtoken();

                    mCountDownTimer.start();
                }

                break;
            case 1072:
                // Re-enabled for both outcomes, so a rejected code can be retried.
                mNextTv.setEnabled(true);
                dismissProgressDialog();
                ToastUtils.showMessage(mContext,result.getMsg());
                if(result.isStatusSuccess()){
                    ChangeMobileBean changeMobileBean = (ChangeMobileBean) result;
                    Intent intent = new Intent(this,InputNewMobileActivity.class);
                    // Only the token from this reply goes forward; the old number and its token
                    // are not passed on.
                    intent.putExtra("CODE_TOKEN",changeMobileBean.getData().getVtoken());
                    startActivity(intent);
                    // Finishing removes this step from the back stack, so the flow only moves
                    // forward.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from touching views after the screen is destroyed.
        mCountDownTimer.cancel();
    }
}
