/*
 * Inflates and wires the confirm dialog entirely in the constructor, so each instance is ready for
 * show(). The positive click reads the listener field at tap time, which lets
 * setOnPositiveClickListener replace or clear it after construction.
 */
package com.solverex.zhyd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solverex.zhyd.R;

/**
 * Confirm dialog: optional title, a text, cancel and a positive button. Either button closes the
 * dialog; the positive one runs its listener first.
 */
public class CommonTextDialog extends Dialog {

    private View.OnClickListener mPositiveListener;

    public CommonTextDialog(Context context, String title, String content, String positiveText,
                            View.OnClickListener positiveListener) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_common_text);
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText(title);
        // TextUtils.isEmpty treats null and an empty string alike, so either one hides the title
        // view.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.dialog_content)).setText(content);
        Button positive = (Button) findViewById(R.id.dialog_ok);
        // On null, the button keeps the text its layout gives it.
        if (positiveText != null) {
            positive.setText(positiveText);
        }
        mPositiveListener = positiveListener;
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss. With no listener, the button only closes the
                // dialog.
                if (mPositiveListener != null) {
                    mPositiveListener.onClick(v);
                }
                dismiss();
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnPositiveClickListener(View.OnClickListener listener) {
        mPositiveListener = listener;
    }
}
