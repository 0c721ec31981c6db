/*
 * Registers a new account by phone number, SMS verification code and password, either as a plain
 * sign-up or tied to a WeChat or QQ identity passed in by the launching intent. Requesting a code
 * calls User/ValidateMobile as task 1000. When that succeeds, the returned vtoken is stored and a
 * 60-second countdown locks the code button. Registering later sends that token with the form to
 * User/Zhuce (task 1007) or User/Zhuce_Open (task 1059). onTaskResult then saves the login and
 * opens the main tab on success. An SMS broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, fills the code field from incoming messages.
 */
package com.solverex.zhyd.activity.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.framework.UiLogicActivity;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.NetworkUtils;
import com.solverex.zhyd.util.StringUtils;

public class RegisterActivity extends BaseTaskActivity implements View.OnClickListener {

    /**
     * Note shown only for third-party registration, naming the platform.
     */
    TextView mThirdRegNoteTxt;

    EditText mEditPhone;

    EditText mEditPwd;

    EditText mEditVerifyCode;

    TextView mGetVerifyCode;

    TextView mAgreeMent;

    TextView mBtnRegister;

    CheckBox mCheckBoxAgreement;

    CheckBox mCheckBoxPwdVisible;

    // 获取验证码获取的token
    private String mVToken;

    /**
     * Registered in onCreate and unregistered in onDestroy; it fills the verification code field
     * from incoming SMS.
     */
    private SmsReveicer mSmsReveicer;

    /**
     * Captured once a register click passes validation; onTaskResult uses it as the user id saved
     * with the login and passes it to RegedActivity.
     */
    private String mPhoneNum;

    private String mPwd;

    private static final String TAG = RegisterActivity.class.getCanonicalName();

    private CountDownTimer mCountDownTimer;
    /**
     * True from the first countdown tick until onFinish; while set, phone edits no longer apply
     * the 11-character check to the code button.
     */
    private boolean mIsCounting;

    /**
     * Read from the intent's "type" extra: 0 is plain registration, 1 WeChat, 2 QQ; it selects
     * which request a register click sends.
     */
    private int mLoginType;
    /**
     * Sent as the Secrect field in the third-party registration requests.
     */
    private String mUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        setCommonTitleText(R.string.register);
        setBackImageView(this);

        mThirdRegNoteTxt = (TextView) findViewById(R.id.third_register_txt);
        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditPwd = (EditText) findViewById(R.id.edit_pwd);
        mEditVerifyCode = (EditText) findViewById(R.id.edit_sms_code);
        mGetVerifyCode = (TextView) findViewById(R.id.get_verify_code);
        mGetVerifyCode.setOnClickListener(this);
        mAgreeMent = (TextView) findViewById(R.id.agreement);
        mAgreeMent.setOnClickListener(this);
        mBtnRegister = (TextView) findViewById(R.id.register);
        mBtnRegister.setOnClickListener(this);
        mCheckBoxAgreement = (CheckBox) findViewById(R.id.checkbox);
        mCheckBoxPwdVisible = (CheckBox) findViewById(R.id.checkbox_pwd_visible);
        mCheckBoxPwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection end is read before the input type changes and set back afterwards,
                // clamped to the text length: with 8 characters and the caret at 5, it returns to
                // 5.
                int cusor = RegisterActivity.this.mEditPwd.getSelectionEnd();
                int editCusor = mEditPwd.getText().length();
                if (isChecked) {
                    RegisterActivity.this.mEditPwd
                            .setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    RegisterActivity.this.mEditPwd
                            .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                editCusor = editCusor >= cusor ? cusor : editCusor;
                RegisterActivity.this.mEditPwd.setSelection(editCusor);
            }
        });
        // Starts unchecked, the state that maps to a masked password type.
        mCheckBoxPwdVisible.setChecked(false);

        // 注册短信监听
        mSmsReveicer = new SmsReveicer();
        // Listens for the system's incoming-SMS broadcast action.
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(mSmsReveicer, filter);

        // Runs 60 seconds with a tick each second; it is started only when task 1000 succeeds.
        mCountDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millUntilFinished) {
                RegisterActivity.this.mGetVerifyCode.setClickable(false);
                String countDown = getString(R.string.verify_code_count_down);
                // The template's XXXX placeholder becomes the whole seconds left: 42,300 ms
                // remaining shows 42.
                countDown = countDown.replace("XXXX", String.valueOf(millUntilFinished / 1000));
                RegisterActivity.this.mGetVerifyCode.setText(countDown);
                mIsCounting = true;
                RegisterActivity.this.mGetVerifyCode.setEnabled(false);
                RegisterActivity.this.mGetVerifyCode.setTextColor(getResources().getColor(R.color.commom_hint_textcolor));
            }

            @Override
            public void onFinish() {
                RegisterActivity.this.mGetVerifyCode.setClickable(true);
                RegisterActivity.this.mGetVerifyCode.setText(R.string.get_verify_code);
                mIsCounting = false;
                // After the countdown the button is re-enabled only if the phone field still holds
                // exactly 11 characters, matching the check in onClick.
                if (

                        StringUtils.isBlank(mEditPhone.getText().toString())
                                || mEditPhone.getText().toString().length() != 11) {

                    RegisterActivity.this.mGetVerifyCode.setEnabled(false);
                    RegisterActivity.this.mGetVerifyCode.setTextColor(getResources().getColor(
                            R.color.commom_hint_textcolor));
                } else {
                    RegisterActivity.this.mGetVerifyCode.setEnabled(true);
                    RegisterActivity.this.mGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
                }
            }
        };

        mEditPhone.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Outside a countdown, the code button is enabled exactly when the phone text is
                // 11 characters long.
                if (!mIsCounting) {
                    if (s.toString().length() == 11) {
                        RegisterActivity.this.mGetVerifyCode.setEnabled(true);
                        RegisterActivity.this.mGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        RegisterActivity.this.mGetVerifyCode.setEnabled(false);
                        RegisterActivity.this.mGetVerifyCode.setTextColor(getResources().getColor(
                                R.color.commom_hint_textcolor));
                    }
                } else {
                    RegisterActivity.this.mGetVerifyCode.setTextColor(getResources().getColor(R.color.white));
                    RegisterActivity.this.mGetVerifyCode.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        Intent intent = getIntent();
        // A missing "type" extra defaults to 0, plain registration.
        mLoginType = intent.getIntExtra("type", 0);
        mUserId = intent.getStringExtra("userId");
        if (mLoginType != 0) {
            mThirdRegNoteTxt.setVisibility(View.VISIBLE);
            String note = getString(R.string.third_register_note);
            // XX in the note becomes the WeChat name for type 1 and the QQ name for any other
            // non-zero type.
            note = note.replace("XX", mLoginType == 1 ? getString(R.string.txt_weixin) : getString(R.string.txt_qq));
            mThirdRegNoteTxt.setText(note);
        } else {
            mThirdRegNoteTxt.setVisibility(View.GONE);
        }
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; cancelling the timer stops its ticks from
        // updating this screen's views after it is destroyed.
        unregisterReceiver(mSmsReveicer);
        mCountDownTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_verify_code:
                // Checks run in the order network, empty phone, then length; each failure shows a
                // toast and sends nothing.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(R.string.err_internet);
                    return;
                }

                String phoneNum = mEditPhone.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast(R.string.please_input_phone_num);
                    return;
                }

                if (phoneNum.length() != 11) {
                    showToast(R.string.input_phone_num_invalid);
                    return;
                }

                // Task id 1000 routes the reply to the vtoken branch of onTaskResult.
                requestAsync(1000, "User/ValidateMobile", AccountLoginBean.class,
                        "Mobile", phoneNum);
                showProgressDialog();
                break;
            case R.id.titlebar_left_button:// 返回
                finish();
                break;
            case R.id.common_title_operat_text:// 登录
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("fromlogin", true);
                startActivity(intent);
                finish();
                break;
            // Opens the agreement page in HtmlActivity, using the URL built by getAgreeUrl.
            case R.id.agreement:
                String agreeUrl = getAgreeUrl();
                LogUtils.debug("agreement url = " + agreeUrl);

                Intent agreeIntent = new Intent(mContext, HtmlActivity.class);
                agreeIntent.putExtra("WEBVIEW_URL", agreeUrl);
                startActivity(agreeIntent);
                break;
            case R.id.register:
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(R.string.err_internet);
                    return;
                }

                // This order decides which toast the user sees first: agreement, then code,
                // password and phone; any failing check returns before a request is made.
                if (!mCheckBoxAgreement.isChecked()) {
                    showToast(R.string.err_agree_not_empty);
                    return;
                }

                String phone = mEditPhone.getText().toString();
                String verify = mEditVerifyCode.getText().toString();
                String pwd = mEditPwd.getText().toString();

                if (TextUtils.isEmpty(verify)) {
                    showToast(R.string.txt_verification_code_hint);
                    return;
                }

                if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.txt_pwd_hint);
                    return;
                }

                // Accepts 6 to 20 characters inclusive: 5 is rejected, 20 passes.
                if (pwd.length() < 6 || pwd.length() > 20) {
                    showToast(R.string.err_password_len);
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.please_input_phone_num);
                    return;
                }

                if (phone.length() != 11) {
                    showToast(R.string.input_phone_num_invalid);
                    return;
                }

                // Kept for onTaskResult, which needs the phone number once the server answers.
                mPhoneNum = phone;
                mPwd = pwd;

                // mVToken holds the token from the last successful code request. Types 1 and 2
                // share task id 1059 and differ only in the Platform value.
                switch (mLoginType) {
                    case 0:
                        requestAsync(1007, "User/Zhuce", AccountLoginBean.class,
                                "Mobile", phone, "ValidateCode", verify, "VToken", mVToken, "Password", pwd);
                        break;
                    case 1:
                        requestAsync(1059, "User/Zhuce_Open", AccountLoginBean.class,
                                "Mobile", phone, "ValidateCode", verify, "VToken", mVToken, "Password", pwd, "Secrect",
                                mUserId, "Platform", "Weixin");
                        break;
                    case 2:
                        requestAsync(1059, "User/Zhuce_Open", AccountLoginBean.class,
                                "Mobile", phone, "ValidateCode", verify, "VToken", mVToken, "Password", pwd, "Secrect",
                                mUserId, "Platform", "QQ");
                        break;
                }

                showProgressDialog();
                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean bean) {
        // Every result goes to the base class first; ids not handled below are ignored.
        super.onTaskResult(taskId, tag, bean);
        switch (taskId) {
            case 1000:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    // The countdown starts only once the server has issued a token, so a failed
                    // request leaves the button usable.
                    mVToken = ((AccountLoginBean) bean).getData().getVtoken();
                    mCountDownTimer.start();
                } else {
                    showToast(bean.getMsg());
                }
                break;
            case 1007:
            case 1059:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    AccountLoginBean loginBean = (AccountLoginBean) bean;
                    // The login's user id is set to the phone number entered on this screen before
                    // it is stored.
                    loginBean.getData().setUserId(mPhoneNum);
                    AccountManager.getInstance().saveLogin(loginBean);
                    toMainTab();
                } else {
                    // A failed registration only leads anywhere with status -1 and data flagged as
                    // registered. That opens RegedActivity with the entered phone and the server's
                    // display details. Any other status shows the server's message.
                    if (bean.getStatus() == -1) {
                        AccountLoginBean.Data data = ((AccountLoginBean) bean).getData();
                        if (data != null && data.isregisted()) {
                            Intent r_intent = new Intent(this, RegedActivity.class);
                            r_intent.putExtra("mobile", mPhoneNum);
                            r_intent.putExtra("mobiledisplay", data.getMobile());
                            r_intent.putExtra("headurl", data.getIcon());
                            r_intent.putExtra("noteinfo", data.getInfo());
                            startActivity(r_intent);
                        }
                    } else {
                        showToast(bean.getMsg());
                    }

                }
                break;
            default:
                break;
        }

    }

    /**
     * 短信接收器
     */
    private class SmsReveicer extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Each element of the pdus extra is one raw PDU. A multi-part message yields several,
            // and each is parsed and checked on its own.
            Object messages[] = (Object[]) bundle.get("pdus");

            for (Object data : messages) {
                SmsMessage message = SmsMessage.createFromPdu((byte[]) data);
                String messageStr = message.getMessageBody();
                String from = message.getOriginatingAddress();
                LogUtils.debug(TAG, "from = " + from);

                // Messages with no sender address are skipped. Otherwise the body goes to
                // StringUtils.extractPostalCode, and any non-empty result replaces the code field,
                // so with several PDUs the last match wins.
                if (!TextUtils.isEmpty(from)) {
                    String verify = StringUtils.extractPostalCode(messageStr);
                    if (!TextUtils.isEmpty(verify)) {
                        mEditVerifyCode.setText(verify);
                    }
                }
            }
        }

    }

    private void toMainTab() {
        Intent intent = new Intent(this, UiLogicActivity.class);
        // Clearing the task means Back from the main screen cannot return to registration.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private String getAgreeUrl() {
        // The agreement URL is the formal server address string followed by the agreement path
        // string.
        return getString(R.string.server_address_formal) + getString(R.string.agreement);
    }
}
