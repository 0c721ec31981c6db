/*
 * Drives sign-in: validates a phone and password, then sends one of three account requests (a
 * plain login, or a link to a Wechat or QQ identity when the launching intent's "type" extra is 1
 * or 2), and starts Wechat or QQ authorization for direct third-party login. Button taps go
 * through onClick, while ShareSDK results come in through onComplete, onError and onCancel and are
 * then handled in handleMessage. Server replies arrive in onTaskResult by task id (1006, 1060,
 * 1058) and either store the session through AccountManager or open ThirdRelationActivity for an
 * unbound identity. Intent flags set in onCreate decide whether success or back returns to the
 * main screen or just closes.
 */
package com.solverex.zhyd.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.solverex.zhyd.R;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.framework.UiLogicActivity;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.NetworkUtils;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;
import com.mob.tools.utils.j;

import java.util.HashMap;

/**
 * 登录主界面<br>
 * 包含以下入口
 * <ol>
 * <li>本地账号入口
 * <li>微信入口
 * <li>QQ入口
 * </ol>
 */
public class LoginActivity extends BaseTaskActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {


    private final static String TAG = LoginActivity.class.getCanonicalName();
    /**
     * 来源与其他页面跳转（0 本地，1 微信，2 QQ）
     */
    private int mLoginType;
    /**
     * mUserId is the third-party user id passed in by the launcher; it is sent as the "Secrect"
     * field when linking an account.
     */
    private String mUserId, mVToken;
    /**
     * 登录
     */
    private static final int MSG_LOGIN = 2;
    /**
     * Values for Message.what; handleMessage switches on MSG_LOGIN, MSG_AUTH_CANCEL and
     * MSG_AUTH_ERROR.
     */
    private static final int MSG_AUTH_CANCEL = 3;
    private static final int MSG_AUTH_ERROR = 4;
    /**
     * 第三方未安装对话框
     */
    CommonTextDialog mDialogWeChatNotInstall;

    /**
     * Binds the views and reads every intent extra. A nonzero "type" switches the screen into link
     * mode, which hides registration and third-party buttons and shows a note naming the platform.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mEditPhone = (EditText) findViewById(R.id.edit_phone);
        mEditPwd = (EditText) findViewById(R.id.edit_pwd);
        setCommonTitleText(R.string.login);

        mBtnLogin = ((TextView) findViewById(R.id.login));
        mBtnLogin.setOnClickListener(this);
        // A "mobile" extra, as sent by RegedActivity, pre-fills the phone field; a missing or
        // empty extra leaves it blank.
        mStrMobile = getIntent().getStringExtra("mobile");
        if (!TextUtils.isEmpty(mStrMobile)) {
            mEditPhone.setText(mStrMobile);
        }

        mThirdLoginView = findViewById(R.id.third_login_view);
        mThirdLoginNoteTxt = ((TextView) findViewById(R.id.third_login_txt));// 第三方登录关联显示
        mNoneTv = (TextView) findViewById(R.id.tv_none);

        // 返回按钮事件
        findViewById(R.id.titlebar_left_button).setOnClickListener(this);
        findViewById(R.id.forget_pwd).setOnClickListener(this);
        View viewReg = findViewById(R.id.reg);
        viewReg.setOnClickListener(this);
        findViewById(R.id.btn_third_login1).setOnClickListener(this);
        findViewById(R.id.btn_third_login2).setOnClickListener(this);

        mCheckBoxPwdVisible = (CheckBox) findViewById(R.id.checkbox_pwd_visible);
        mCheckBoxPwdVisible
                .setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Changing the input type can move the cursor, so the old selection end is
                        // saved here and restored afterwards.
                        int end = mEditPwd.getSelectionEnd();
                        int nEditPwdLen = mEditPwd.getText().length();
                        if (isChecked)
                            mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT);
                        else
                            mEditPwd.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        // Clamps the restored cursor to the text length, e.g. end 5 with 8
                        // characters gives 5; an end past the length falls back to the length.
                        mEditPwd.setSelection(nEditPwdLen >= end ? end : nEditPwdLen);
                    }
                });
        mCheckBoxPwdVisible.setChecked(false);
        Intent intent = getIntent();
        // Type 0 (the default when absent) is a plain login, 1 links Wechat and 2 links QQ;
        // onClick uses the same values to pick the request.
        mLoginType = intent.getIntExtra("type", 0);
        mUserId = intent.getStringExtra("userId");
        mFromInvalidToken = intent.getBooleanExtra("fromInvalidToken",
                false);
        mFromSettingLogout = intent.getBooleanExtra("fromSetting", false);
        if (mLoginType != 0) {
            mThirdLoginView.setVisibility(View.GONE);// 第三方关联登录隐藏第三方登录
            mNoneTv.setVisibility(View.GONE);
            viewReg.setVisibility(View.GONE);
            mThirdLoginNoteTxt.setVisibility(View.VISIBLE);
            // The "XX" placeholder becomes the Wechat label when type is 1 and the QQ label for
            // any other nonzero type.
            String strNote = getString(R.string.third_relation_note).replace("XX",
                    mLoginType == 1
                            ? getString(R.string.txt_weixin)
                            : getString(R.string.txt_qq));
            mThirdLoginNoteTxt.setText(strNote);
        } else
            mThirdLoginNoteTxt.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // The not-installed dialog is dismissed only if it is still showing, and any exception
        // from dismissing is caught so destruction carries on.
        if (mDialogWeChatNotInstall != null && mDialogWeChatNotInstall.isShowing()) {
            try {
                mDialogWeChatNotInstall.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 返回
     */
    private void back() {
        if (mFromSettingLogout)// 注销按钮进入转入主页
            toMainTab();
        else
            finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so it follows back(): a logout entry goes to the main screen instead of
        // just closing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * mPhoneNum keeps the number that was submitted, because the 1006/1060 result handler stores
     * it as the account's user id.
     */
    private String mPhoneNum;
    private String mPwd;
    private String mStrMobile;
    CheckBox mCheckBoxPwdVisible;
    EditText mEditPhone;
    EditText mEditPwd;
    TextView mThirdLoginNoteTxt;
    /**
     * Set when the screen opens after an expired session; a successful login then rebuilds the
     * main screen instead of only finishing.
     */
    private boolean mFromInvalidToken;

    /**
     * Set by the settings logout entry; back() then goes to the main screen.
     */
    private boolean mFromSettingLogout;
    TextView mBtnLogin;
    TextView mNoneTv;
    View mThirdLoginView;

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // The network check runs before any validation, so an offline tap shows only the
                // network message.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    showToast(R.string.err_internet);
                    return;
                }
                String phoneNum = mEditPhone.getText().toString();
                String pwd = mEditPwd.getText().toString();
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast(R.string.please_input_phone_num);
                    break;
                }
                // Only the length is checked, not the digits: any 11-character entry passes, and
                // 10 or 12 characters are rejected.
                if (phoneNum.length() != 11) {
                    showToast(R.string.input_phone_num_invalid);
                    break;
                }
                if (TextUtils.isEmpty(pwd)) {
                    showToast(R.string.txt_pwd_hint);
                    break;
                }
                mPhoneNum = phoneNum;
                mPwd = pwd;
                // Both link cases use task id 1060 with the same endpoint and differ only in the
                // "Platform" value, so onTaskResult treats them like a plain login.
                switch (mLoginType) {
                    case 0:// 本地账号登录
                        requestAsync(1006, "User/Denglu", AccountLoginBean.class,
                                "Mobile", phoneNum, "Password", pwd);
                        break;
                    case 1:// 关联微信账号
                        requestAsync(1060, "User/ConnecOpen", AccountLoginBean.class,
                                "Mobile", phoneNum, "Password", pwd, "Secrect", mUserId,
                                "Platform", "Weixin");
                        break;
                    case 2:// 关联QQ账号
                        requestAsync(1060, "User/ConnecOpen", AccountLoginBean.class,
                                "Mobile", phoneNum, "Password", pwd, "Secrect", mUserId,
                                "Platform", "QQ");
                        break;
                }
                showProgressDialog();
                break;
            case R.id.btn_third_login1:
                Platform weixin = new Wechat(this);
                authorize(weixin);
                break;
            case R.id.btn_third_login2:
                Platform qq = new QQ(this);
                authorize(qq);
                break;
            case R.id.forget_pwd:
                Intent intent = new Intent(this, ForgetPwdActivity.class);
                intent.putExtra("fromLogin", true);
                // Request code 5 is matched in onActivityResult, where result 1 goes on to the
                // main screen.
                startActivityForResult(intent, 5);
                break;
            case R.id.reg:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.titlebar_left_button:
                back();
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:// 标准忘记密码
                if (resultCode == 1)
                    toMainTab();
                break;
            default:
                break;
        }
    }


    @Override
    public void onTaskResult(int taskId, Object data, BaseBean bean) {
        super.onTaskResult(taskId, data, bean);
        switch (taskId) {
            case 1006:
            case 1060: {
                // 登录返回
                dismissProgressDialog();
                // On success the saved user id is overwritten with the typed phone number; on
                // failure the server message is shown and the screen stays open.
                if (bean.isStatusSuccess()) {
                    AccountLoginBean loginBean = (AccountLoginBean) bean;
                    loginBean.getData().setUserId(mPhoneNum);
                    AccountManager.getInstance()
                            .saveLogin(loginBean);
                    if (mFromInvalidToken)
                        toMainTab();// 如果为过期验证，重打主页
                    else
                        finish();
                } else
                    showToast(bean.getMsg());
                break;
            }
            case 1058: {// 第三方登录
                dismissProgressDialog();
                if (!bean.isStatusSuccess()) {
                    showToast(bean.getMsg());
                    break;
                }
                AccountLoginBean loginBean = (AccountLoginBean) bean;
                Platform p = (Platform) data;
                // Bound identities are stored under the mobile number from the response. Unbound
                // ones open ThirdRelationActivity with the platform's id, name and icon, and that
                // screen can relaunch this one in link mode.
                if (loginBean.getData().isconnection())
                    // 已经绑定
                {
                    loginBean.getData().setUserId(loginBean.getData().getMobile());
                    AccountManager.getInstance()
                            .saveLogin(loginBean);
                    toMainTab();
                } else// 第三方未绑定本地账户转入绑定界面
                {
                    // Wechat maps to 1 and QQ to 2, matching the "type" values onCreate reads; any
                    // other platform falls back to 1.
                    int type = (p instanceof Wechat) ? 1
                            : (p instanceof QQ) ? 2
                            : 1;
                    String userId = p.getDb().getUserId();
                    String userName = p.getDb().getUserName();
                    String userIcon = p.getDb().getUserIcon();
                    Intent intento = new Intent(this, ThirdRelationActivity.class);
                    intento.putExtra("type", type);
                    intento.putExtra("userId", userId);
                    intento.putExtra("userName", userName);
                    intento.putExtra("userIcon", userIcon);
                    startActivity(intento);
                }
                // Runs after both the bound and unbound branches, so the platform's stored account
                // data is cleared after every successful 1058 reply; a failed reply breaks out
                // before this.
                p.getDb().removeAccount();
                break;
            }
        }
    }

    /**
     * 前置主页
     */
    private void toMainTab() {
        Intent intent = new Intent(this, UiLogicActivity.class);
        // NEW_TASK with CLEAR_TASK makes the main activity start a fresh task with nothing behind
        // it, and finish() closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void authorize(Platform plat) {
        // A platform that is valid and has a non-empty stored user id skips the authorization
        // flow; otherwise showUser's result comes back through the PlatformActionListener methods
        // below.
        if (plat.isValid() && !TextUtils.isEmpty(plat.getDb().getUserId())) {
            // 已经授权则直接登录
            login(plat);
            return;
        }
        plat.setPlatformActionListener(this);
        // true不使用SSO授权，false使用SSO授权
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

    private void login(Platform plat) {
        Message msg = new Message();
        msg.what = MSG_LOGIN;
        msg.obj = plat;
        // The message holds the same what/obj pair that handleMessage's MSG_LOGIN case reads back
        // as a Platform.
        j.a(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN: {
                LogUtils.debug("third party login MSG_LOGIN");
                Platform plat = (Platform) msg.obj;
                String userId = plat.getDb().getUserId();
                // Any platform other than Wechat or QQ leaves platName null, and that null is sent
                // as the "Platform" value.
                String platName = plat instanceof Wechat ? "Weixin"
                        : plat instanceof QQ ? "QQ"
                                : null;
                // The platform is passed along as the task's data so that the 1058 branch of
                // onTaskResult can read its stored id, name and icon.
                requestAsync(1058, "User/Denglu_Open", plat, AccountLoginBean.class,
                        "Secrect", userId, "Platform", platName);
                showProgressDialog();
                break;
            }
            case MSG_AUTH_CANCEL: {
                LogUtils.debug("third party login MSG_AUTH_CANCEL");
                break;
            }
            case MSG_AUTH_ERROR: {
                LogUtils.debug("third party login MSG_AUTH_ERROR");
                Platform plat = (Platform) msg.obj;
                if (plat instanceof Wechat) {
                    if (mDialogWeChatNotInstall == null) {
                        mDialogWeChatNotInstall = CommonDialogUtils
                                .showCommonDialogText(this, null,
                                        getString(R.string.wechat_not_installed),
                                        getString(R.string.to_install), null);
                        mDialogWeChatNotInstall.setOnPositiveClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Uri uri = Uri
                                        .parse(AngApplication
                                                .getContext()
                                                .getString(
                                                        R.string.wechat_install_url));
                                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                mDialogWeChatNotInstall.dismiss();
                            }
                        });
                    }
                    // The dialog is built once and reused; the isShowing check stops a second
                    // error from showing it twice. Errors from QQ are only logged.
                    if (!mDialogWeChatNotInstall.isShowing())
                        mDialogWeChatNotInstall.show();
                }
                break;
            }
            default:
                break;
        }
        // Returns false for every message, including the ones it handled.
        return false;
    }

    /**
     * 第三方认证回调
     */
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        // 8: 获取用户资料
        if (action == Platform.ACTION_USER_INFOR) {
            // 登录成功
            login(plat);
        }
    }

    /**
     * Only a user-info failure raises MSG_AUTH_ERROR; the stack trace is printed for failures of
     * any action.
     */
    public void onError(Platform plat, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            // 验证失败
            Message msg = new Message();
            msg.what = MSG_AUTH_ERROR;
            msg.obj = plat;
            j.a(msg, this);
        }
        t.printStackTrace();
    }

    /**
     * Cancels of other actions are ignored; a user-info cancel only ends in a debug log line in
     * handleMessage.
     */
    public void onCancel(Platform plat, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            // 取消授权
            j.a(MSG_AUTH_CANCEL, this);
        }
    }
}
