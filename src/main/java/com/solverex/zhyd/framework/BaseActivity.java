/*
 * Base for the app's activities. It plays a left-slide transition on open and a right-slide one on
 * finish, and passes resume and pause to the JPush and Umeng agents. It also has helpers for push
 * alias and hours, the soft keyboard, login-gated navigation, toasts and one shared progress
 * dialog. Toast helpers post to the UI thread, so any thread may call them. The dialog is built by
 * whichever show method runs first and reused afterwards; onDestroy dismisses it if it is still
 * up.
 */
package com.solverex.zhyd.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseActivity extends FragmentActivity {

    /**
     * Set to this activity in onCreate and used to build the progress dialog, so the dialog
     * helpers need onCreate to have run.
     */
    protected Context mContext;
    /**
     * One dialog shared by every showProgressDialog variant and by showCannotCacenlProgressDialog;
     * the cancel flags it gets depend on which of them created it.
     */
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        mContext = this;
        enterAnimation();
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy because a dialog still showing when its activity is
        // destroyed leaks its window.
        if(isProgressDialogShowing()) dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is set right after finish() so it applies to this closing; subclasses
        // change it by overriding exitAnimation.
        exitAnimation();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = true;
        switch (keyCode) {
            // Back always finishes here, so the exit animation plays, and the key is reported as
            // handled instead of going to the default back handling.
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

    protected void setAlias(String alias){
        // Push is resumed before the alias is bound, so a push service stopped earlier runs again;
        // tags are passed as null and only the alias is given.
        JPushInterface.resumePush(getApplicationContext());
        JPushInterface.setAliasAndTags(getApplicationContext(), alias, null);
    }
    protected void setPushTime( int startHour, int endHour){
        // Days 0 to 6 cover all seven weekdays, so the only limit is the hour window; for example
        // setPushTime(8, 22) passes the same 8 and 22 for every day.
        Set<Integer> days = new HashSet();
        days.add(0);
        days.add(1);
        days.add(2);
        days.add(3);
        days.add(4);
        days.add(5);
        days.add(6);
        JPushInterface.setPushTime(getApplicationContext(), days, startHour, endHour);
    }


    protected void enterAnimation() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    protected void exitAnimation() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);

    }

    public void hideSoftInput() {
        // 隐藏键盘
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the focused view, so with nothing focused there is nothing
        // to hide from and the call is skipped.
        if (getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 弹出键盘
     */
    public void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // A toggle: if the keyboard is already shown, this hides it instead.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * 坚持是否登录，如果没有登录跳到登录页面
     *
     * @param intent
     * @param isNeedLogin
     */
    public void startActivity(Intent intent, boolean isNeedLogin) {
        // Without a login the target intent is dropped, not kept: the user gets a toast and the
        // login screen, and has to navigate again after logging in.
        if (isNeedLogin) {
            if (AccountManager.getInstance().isLoggedIn()) {
                startActivity(intent);
            } else {
                showToast(R.string.please_login);
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            startActivity(intent);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean isNeedLogin) {
        if (isNeedLogin) {
            if (AccountManager.getInstance().isLoggedIn()) {
                startActivityForResult(intent, requestCode);
            } else {
                showToast(R.string.please_login);
                // The login screen is started with plain startActivity, so in this case no result
                // ever arrives for requestCode.
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Show toast.
     *
     * @param msgRid the string resource id
     */
    public void showToastLong(final int msgRid) {
        // Posting through runOnUiThread lets task callbacks on worker threads use these helpers;
        // on the UI thread the runnable runs at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showMessage(getApplicationContext(), msgRid, Toast.LENGTH_LONG);
            }
        });
    }

    public void showToastLong(final String text) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showMessage(getApplicationContext(), text, Toast.LENGTH_LONG);
            }
        });
    }

    public void showToast(final int msgRid) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showMessage(getApplicationContext(), msgRid);
            }
        });
    }

    public void showToast(final CharSequence msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(getApplicationContext(), msg);
            }
        });
    }

    public void showToast(final int msgResid, final int gravity, final int offx, final int offy, final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(getApplicationContext(), msgResid, gravity, offx, offy, time);
            }
        });
    }

    public void showToast(final CharSequence msg, final int gravity, final int offx, final int offy, final int time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showMessage(getApplicationContext(), msg, gravity, offx, offy, time);
            }
        });
    }

    /**
     * Show progress dialog.
     */
    public void showProgressDialog() {
        // Created once and reused; the outside-touch flag is set only here, so a dialog first
        // built by this method keeps it off for later calls from the other overloads.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(getString(R.string.waiting));
        }
        if (!mProgressDialog.isShowing()) {
            // Exceptions from show() are printed and swallowed, so a failed show does not crash
            // the caller.
            try {
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Show progress dialog.
     *
     * @param messageId the message id
     */
    public void showProgressDialog(int messageId) {
        // Cancelable defaults to true, so the back key can cancel this dialog.
        showProgressDialog(getString(messageId), true);
    }

    /**
     * Show progress dialog.
     *
     * @param messageId  the message id
     * @param cancelable 传入false影响手机返回键操作.传入true, 则可用取消操作.默认为true.
     */
    public void showProgressDialog(int messageId, boolean cancelable) {
        showProgressDialog(getString(messageId), cancelable);
    }

    /**
     * Show progress dialog.
     *
     * @param message    the message
     * @param cancelable 传入false影响手机返回键操作.传入true, 则可用取消操作.默认为true.
     */
    public void showProgressDialog(String message, boolean cancelable) {

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            // Outside-touch cancelling is fixed when the dialog is first built; after that only
            // setCancelable below follows the argument.
            mProgressDialog.setCanceledOnTouchOutside(cancelable);
            mProgressDialog.setMessage(getString(R.string.waiting));
        }
        if (!mProgressDialog.isShowing()) {
            // Cancelable changes only while the dialog is hidden; a call made while it is showing
            // changes neither its flags nor its message.
            mProgressDialog.setCancelable(cancelable);
            mProgressDialog.show(message);
        }
    }

    /**
     * 显示不能撤销的加载
     */
    public void showCannotCacenlProgressDialog() {
        // Both cancel flags are set to false only when this method creates the dialog; a dialog
        // built earlier by another overload keeps its existing flags.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage(getString(R.string.waiting));
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    /**
     * Dismiss progress dialog.
     */
    public void dismissProgressDialog() {
        try {
            // Does nothing when no dialog exists or it is already hidden; errors from dismiss are
            // printed and swallowed.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isProgressDialogShowing() {
        return (mProgressDialog != null && mProgressDialog.isShowing());
    }
}
