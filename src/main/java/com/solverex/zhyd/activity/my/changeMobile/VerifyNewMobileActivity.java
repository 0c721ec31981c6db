/*
 * Final step of the mobile change: shows the new number, starts a 60-second resend countdown right
 * away, and submits the typed code with the new-number token and the number to ValidateNewCode_CM.
 * Tapping resend repeats the new-number validation with the original code token; its reply
 * replaces the stored new token and restarts the countdown. A successful submit returns an account
 * login record, which is saved through AccountManager before the screen closes. The countdown
 * timer is shared by onCreate, the resend handler and onDestroy, which cancels it.
 */
package com.solverex.zhyd.activity.my.changeMobile;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.ChangeMobileBean;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.NetworkUtils;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.util.ToastUtils;

public class VerifyNewMobileActivity extends BaseTaskActivity implements View.OnClickListener {

    private TextView mMobileTv;
    private EditText mVerifyEt;
    private TextView mGetVerifyTv;
    private TextView mSureTv;
    private CountDownTimer mCountDownTimer;
    /**
     * Tracks whether the countdown is running: set true on each tick and false when it finishes.
     */
    private boolean mIsCounting;
    private String mNewMobile;
    /**
     * Sent as VToken with the code; starts as the NEW_TOKEN extra and is replaced after each
     * successful resend.
     */
    private String mNewToken;
    /**
     * Kept so that a resend can call the new-number validation again with the token from the
     * old-number step.
     */
    private String mCodeToken;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_new_mobile_activity_layout);
        mNewMobile = getIntent().getStringExtra("NEW_MOBILE");
        mNewToken = getIntent().getStringExtra("NEW_TOKEN");
        mCodeToken = getIntent().getStringExtra("CODE_TOKEN");
        // initView must run before the timer starts and before the watcher is added, because both
        // use the views it looks up.
        initView();

        LogUtils.debug("CHANGE_MOBILE", "step 3===  mNewMobile:   " + mNewMobile);
        // Runs for 60 seconds with one tick per second, and keeps the resend label locked for the
        // whole run.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mGetVerifyTv.setClickable(false);
                String beReplaced = getString(R.string.verify_code_count_down);
                // Integer division drops the fraction, so 42,500 ms remaining shows as 42 in place
                // of XXXX in the template.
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
                // Resend is re-enabled only when a new number is present, because the resend
                // request sends it.
                if (StringUtils.isBlank(mNewMobile)) {
                    mGetVerifyTv.setEnabled(false);
                    mGetVerifyTv.setTextColor(VerifyNewMobileActivity.this.getResources().getColor(R.color.commom_hint_textcolor));
                } else {
                    mGetVerifyTv.setEnabled(true);
                    mGetVerifyTv.setTextColor(VerifyNewMobileActivity.this.getResources().getColor(R.color.white));
                }
            }
        };
        // Started at once because the previous screen has just made the same ValidateNewMobile_CM
        // request that the resend link makes.
        mCountDownTimer.start();
        mVerifyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code enables the confirm button; its length is not checked.
                if (s.toString().length() > 0) {
                    mSureTv.setEnabled(true);
                } else {
                    mSureTv.setEnabled(false);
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
        mSureTv = (TextView) findViewById(R.id.tv_sure);
        mVerifyEt = (EditText) findViewById(R.id.et_verify);

        mMobileTv.setText(mNewMobile);
        mGetVerifyTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify:
                showProgressDialog();
                // Resend reuses task id 1073 and the same endpoint as the previous screen; its
                // reply replaces mNewToken.
                requestAsync(1073,
                        "User/ValidateNewMobile_CM",
                        ChangeMobileBean.class,
                        "VToken", mCodeToken, "NewMobile", mNewMobile);
                break;
            case R.id.tv_sure:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(R.string.err_internet);
                    return;
                }

                // Disabled while the submit is pending; the 1074 reply re-enables it.
                mSureTv.setEnabled(false);
                String verifyCode = mVerifyEt.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(R.string.txt_verification_code_hint);
                    return;
                }

                showProgressDialog();
                // The new token, the code and the number are sent together, and the reply is
                // parsed as an AccountLoginBean rather than a ChangeMobileBean.
                requestAsync(1074,
                        "User/ValidateNewCode_CM",
                        AccountLoginBean.class,
                        "VToken",
                        mNewToken,
                        "Code",
                        verifyCode,
                        "NewMobile",
                        mNewMobile);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object taskParams, BaseBean result) {
        super.onTaskResult(taskId, taskParams,result);
        switch (taskId) {
            case 1073:
                dismissProgressDialog();
                ToastUtils.showMessage(mContext, result.getMsg());

                if(result.isStatusSuccess()){
                    ChangeMobileBean changeMobileBean = (ChangeMobileBean) result;
                    mNewToken = changeMobileBean.getData().getVtoken();
                    // Restarting the same timer begins a fresh 60-second run and locks the resend
                    // label again.
                    mCountDownTimer.start();
                }
                break;
            case 1074:
                // Re-enabled on every reply, so a rejected code can be corrected and sent again.
                mSureTv.setEnabled(true);
                dismissProgressDialog();
                ToastUtils.showMessage(mContext,result.getMsg());
                if (result.isStatusSuccess()) {
                    AccountLoginBean accountLoginBean = (AccountLoginBean) result;
                    // The mobile number becomes the user id of the stored login
                    accountLoginBean.getData().setUserId(accountLoginBean.getData().getMobile());
                    // The adjusted record is saved before this screen closes, which ends the flow.
                    AccountManager.getInstance().saveLogin(accountLoginBean);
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
        // Cancelling stops pending ticks from updating the views of a destroyed screen.
        mCountDownTimer.cancel();
    }
}
