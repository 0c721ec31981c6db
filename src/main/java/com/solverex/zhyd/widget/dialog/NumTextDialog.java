/*
 * Number-input dialog: the constructor inflates the layout and keeps the title and input views,
 * and setData sets the title, wires both buttons and returns the dialog for chaining. OK hides the
 * soft keyboard, dismisses, then passes the typed text to the listener.
 */
package com.solverex.zhyd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.solverex.zhyd.R;

/**
 * Dialog with a number input. OK closes it and hands the typed text to the listener.
 */
public class NumTextDialog extends Dialog {

    public interface OnClickOkListener {
        void onClick(String text);
    }

    private TextView mTitle;
    private EditText mInput;

    public NumTextDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_num_text);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mInput = (EditText) findViewById(R.id.dialog_input);
    }

    public NumTextDialog setData(String title, View.OnClickListener cancelListener, final OnClickOkListener okListener) {
        mTitle.setText(title);
        // Cancel gets only the given listener; nothing here dismisses the dialog on cancel.
        findViewById(R.id.dialog_cancel).setOnClickListener(cancelListener);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before dismiss, while the input's window token is still
                // attached.
                hideInput();
                dismiss();
                // The text goes out as typed, empty string included; no parsing to a number
                // happens here.
                okListener.onClick(mInput.getText().toString());
            }
        });
        return this;
    }

    public void hideTitle() {
        mTitle.setVisibility(View.GONE);
    }

    public void clearText() {
        mInput.setText("");
    }

    public void showInput() {
        // Focus on the input together with ALWAYS_VISIBLE lets the keyboard come up for it.
        mInput.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }
}
