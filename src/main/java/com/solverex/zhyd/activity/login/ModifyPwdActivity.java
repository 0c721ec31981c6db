/*
 * Changes the signed-in user's password. It checks the three fields locally, sends the old and new
 * values as task 1012, and on success saves the returned session under the previously stored
 * account id before closing. It also opens ForgetPwdActivity and closes itself when that screen
 * returns result 1.
 */
package com.solverex.zhyd.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solverex.zhyd.R;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.BaseBean;

/**
 * 修改密码界面
 */
public class ModifyPwdActivity extends BaseTaskActivity implements View.OnClickListener {

    private final static String TAG = ModifyPwdActivity.class
            .getCanonicalName();

    EditText mEditPwdOld; // 原密码
    EditText mEditPwdNew1;// 新密码
    EditText mEditPwdNew2;// 确认密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);

        mEditPwdOld = (EditText) findViewById(R.id.edit_old_pwd);
        mEditPwdNew1 = (EditText) findViewById(R.id.edit_pwd1);
        mEditPwdNew2 = (EditText) findViewById(R.id.edit_pwd2);
        setCommonTitleText(R.string.txt_me_chpwd);
        setBackImageView(this);
        findViewById(R.id.forget_pwd).setOnClickListener(this);

        findViewById(R.id.btn_complete).setOnClickListener(this);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The checks run in a fixed order and each failure shows one message and stops: an empty
     * field, a mismatched confirmation, a new password equal to the old one, then a length outside
     * 6 to 20. For example, "abc12" fails on length, while a 20-character password passes.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                String oldPwd = mEditPwdOld.getText().toString();
                String newPwd1 = mEditPwdNew1.getText().toString();
                String newPwd2 = mEditPwdNew2.getText().toString();
                if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd1)
                        || TextUtils.isEmpty(newPwd2)) {
                    showToast(R.string.txt_pwd_hint);
                    break;
                }
                if (!newPwd1.equals(newPwd2)) {
                    showToast(R.string.kj_create_account_tip_3);
                    break;
                }
                if (oldPwd.equals(newPwd2)) {
                    showToast(R.string.same_pwd);
                    break;
                }
                // 密码长度须为6到20位
                if (newPwd2.length() < 6
                        || newPwd2.length() > 20) {
                    showToast(R.string.err_password_len);
                    break;
                }
                // Only the confirmation field's value is sent, which is fine because it has just
                // been shown equal to the first new-password field.
                requestAsync(1012, "User/ChangePassword",
                        AccountLoginBean.class, "oldpassword", oldPwd,
                        "newpassword", newPwd2);
                showProgressDialog();
                break;
            case R.id.forget_pwd:
                // Unlike the login screen, no "fromLogin" extra is passed here; request code 5 is
                // handled in onActivityResult.
                startActivityForResult(
                        new Intent(this, ForgetPwdActivity.class),
                        5);
                break;
            case R.id.titlebar_left_button:
                finish();
                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object data, BaseBean bean) {
        super.onTaskResult(taskId, data, bean);
        switch (taskId) {
            case 1012: {
                dismissProgressDialog();
                // The server message is shown whether the change succeeded or failed; on failure
                // the screen stays open for another try.
                showToast(bean.getMsg());
                if (bean.isStatusSuccess()) {
                    AccountLoginBean loginBean = (AccountLoginBean) bean;
                    // 保存新的登录信息
                    loginBean.getData().setUserId(
                            AccountManager.getInstance()
                                    .getPreviousLoginAccount());
                    AccountManager.getInstance()
                            .saveLogin(loginBean);
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 5:// 标准忘记密码
                // Result 1 from the forgotten-password flow closes this screen too, since the
                // password has already been reset there.
                if (resultCode == 1)
                    finish();
                break;
            default:
                break;
        }
    }
}
