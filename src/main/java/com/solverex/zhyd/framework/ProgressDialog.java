/*
 * Shows a modal progress message, storing it in mMessage until onCreate has built the TextView
 * that displays it. Static show helpers create and show a new dialog on each call.
 * showProgressDialog and dismissProgressDialog instead share one static instance, replacing it
 * when the caller's context differs and clearing it when it is dismissed.
 */
package com.solverex.zhyd.framework;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.app.AngApplication;

public class ProgressDialog extends Dialog {

    private TextView textView;
    /**
     * Kept separately because textView stays null until onCreate runs on the first show.
     */
    private CharSequence mMessage;
    /**
     * A single instance shared by showProgressDialog and dismissProgressDialog. It is made anew
     * for a caller with another context, and released when it is dismissed.
     */
    protected static ProgressDialog mProgressDialog = null;

    public ProgressDialog(Context context) {
        // Uses the R.style.Dialog theme by default.
        this(context, R.style.Dialog);
    }

    ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    ProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setAttributes(getWindow().getAttributes());
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mView = mInflater.inflate(R.layout.progress_dialog, null);
        this.textView = ((TextView) mView.findViewById(R.id.msg));
        // A null or empty message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(mMessage)) {
            textView.setText(mMessage);
        }
        setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static ProgressDialog show(Context context, CharSequence message) {
        return show(context, message, false);
    }

    /**
     * @param context
     * @param message 提示内容。
     * @return 进度对话框
     */
    public static ProgressDialog show(Context context, int message) {
        // The message argument is a string resource id, resolved through the given context.
        return show(context, context.getResources().getString(message), false);
    }

    public static ProgressDialog show(Context context, CharSequence message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        // cancelable defaults to false in the two shorter overloads, so the back key does not
        // dismiss the dialog.
        dialog.show();
        return dialog;
    }

    public void setMessage(CharSequence message) {
        this.mMessage = message;
    }

    @Override
    public void show() {
        // On the first show textView is still null, and the message is applied later in onCreate.
        if (textView != null) {
            textView.setText(mMessage);
        }
        super.show();
    }

    /**
     * Replaces the stored message before showing, so reusing a dialog can change its text.
     */
    public void show(String msg) {
        mMessage = msg;
        if(textView != null){
            textView.setText(mMessage);
        }
        super.show();
    }

    /**
     * 取消进度条。
     */
    public static void dismissProgressDialog() {
        // A failing dismiss is only logged, and the field is cleared regardless so the next
        // showProgressDialog builds a new dialog.
        try {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProgressDialog = null;
    }

    public static void showProgressDialog(Context context) {
        // A dialog made for another context (perhaps a finished activity) is let go first.
        if (mProgressDialog != null && ((ContextWrapper) mProgressDialog.getContext()).getBaseContext() != context) {
            dismissProgressDialog();
        }
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(context);
            // Touches outside the dialog do not close it, and the wait message is read from the
            // application context rather than the caller's.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(AngApplication.getContext().getResources().getString(R.string.waiting));
        }
        // A second call while the dialog is already showing does nothing.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }
}
