package com.solverex.zhyd.framework;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.util.ToastUtils;

/**
 * Fragment counterpart of BaseActivity: toasts, one progress dialog, the login gate, and the
 * links to the main screen's tab container and footer.
 */
public abstract class AngBaseFragment extends BaseCommonTitleBarFragment {

    private ProgressDialog mProgressDialog;

    @Override
    protected boolean isHasFootMenuFragment() {
        return false;
    }

    @Override
    protected void backMethod() {
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    public void showToast(int msgRid) {
        ToastUtils.showMessage(getApplicationContext(), msgRid);
    }

    public void showToast(String msg) {
        ToastUtils.showMessage(getApplicationContext(), msg);
    }

    public void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(getString(R.string.waiting));
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Same gate as BaseActivity: when login is needed and missing, only the login screen opens.
     */
    public void startActivityForResult(Intent intent, int requestCode, boolean needLogin) {
        if (!needLogin || AccountManager.getInstance().isLoggedIn()) {
            startActivityForResult(intent, requestCode);
        } else {
            showToast(R.string.please_login);
            startActivity(new Intent(mContext, LoginActivity.class));
        }
    }

    /**
     * Shows the fragment in the main screen's content container.
     */
    public void startMenuFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        ((UiLogicActivity) getActivity()).startMenuFragment(fragmentClass, args);
    }

    /**
     * The main screen's footer, or null when this fragment is not on the main screen.
     */
    public FooterBarFragment getFooterBarFragment() {
        if (getActivity() instanceof UiLogicActivity) {
            return ((UiLogicActivity) getActivity()).getFooterBarFragment();
        }
        return null;
    }

    /**
     * Whether the fragment's root view takes clicks itself (and so keeps them from views below).
     */
    public void setFragmentClickable(boolean clickable) {
        if (getView() != null) {
            getView().setClickable(clickable);
        }
    }

    public int getColor(int colorRes) {
        return getResources().getColor(colorRes);
    }
}
