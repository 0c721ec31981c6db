/*
 * Collects the new mobile number in the middle step of the mobile change and sends it to
 * ValidateNewMobile_CM together with the code token from the previous screen. The next button is
 * enabled only while the entry is exactly 11 characters long, and it is disabled while a request
 * is pending. On a successful reply, the response token, the original code token and the entered
 * number go to VerifyNewMobileActivity, and this screen closes.
 */
package com.solverex.zhyd.activity.my.changeMobile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.solverex.zhyd.util.ToastUtils;

public class InputNewMobileActivity extends BaseTaskActivity implements View.OnClickListener {

    private EditText mMobileEt;
    private TextView mNextTv;
    /**
     * Token from the previous verification step, read from the CODE_TOKEN extra; it is sent as
     * VToken and then passed forward unchanged.
     */
    private String mCodeToken;
    /**
     * Captured when next is tapped, so the number forwarded after the reply is the one that was
     * sent, even if the field is edited while the request is pending.
     */
    private String mNewMobile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.input_new_mobile_activity_layout);
        mCodeToken = getIntent().getStringExtra("CODE_TOKEN");
        initView();

        LogUtils.debug("CHANGE_MOBILE", "step2===");
    }

    private void initView() {
        setCommonTitleText(R.string.safe_verify);
        mMobileEt = (EditText) findViewById(R.id.et_mobile);
        mNextTv = (TextView) findViewById(R.id.tv_next);
        mNextTv.setOnClickListener(this);

        mMobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only an 11-digit number enables the next step
                if (s.toString().length() == 11) {
                    mNextTv.setEnabled(true);
                    mNextTv.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mNextTv.setEnabled(false);
                    mNextTv.setTextColor(getResources().getColor(R.color.commom_hint_textcolor));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // The network check runs before the button is disabled, so a tap while offline
                // leaves the button usable.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(R.string.err_internet);
                    return;
                }

                mNewMobile = mMobileEt.getText().toString();
                // Stays disabled until the 1073 reply arrives; onTaskResult re-enables it on both
                // success and failure, so repeated taps cannot send duplicate requests.
                mNextTv.setEnabled(false);
                showProgressDialog();
                requestAsync(1073,
                        "User/ValidateNewMobile_CM",
                        ChangeMobileBean.class,
                        "VToken", mCodeToken,
                        "NewMobile", mNewMobile);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object taskParams, BaseBean result) {
        super.onTaskResult(taskId, taskParams, result);

        switch (taskId) {
            case 1073:
                mNextTv.setEnabled(true);
                dismissProgressDialog();
                // The server message is shown for every outcome; only a successful status moves on
                // to the next screen.
                ToastUtils.showMessage(mContext, result.getMsg());

                if (result.isStatusSuccess()) {
                    ChangeMobileBean changeMobileBean = (ChangeMobileBean) result;
                    Intent intent = new Intent(this, VerifyNewMobileActivity.class);
                    // The response vtoken becomes NEW_TOKEN, which the next screen sends as VToken
                    // along with the code the user types.
                    intent.putExtra("NEW_TOKEN", changeMobileBean.getData().getVtoken());
                    intent.putExtra("CODE_TOKEN", mCodeToken);
                    intent.putExtra("NEW_MOBILE", mNewMobile);
                    startActivity(intent);
                    // Finishing here keeps this step off the back stack once the new number has
                    // been accepted.
                    finish();

                }

                break;
            default:
                break;
        }
    }
}
