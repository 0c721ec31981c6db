/*
 * Wraps a NumberPicker whose values are the indices 0 to items.length - 1, with the items shown as
 * their labels. setData fills and positions the wheel and wires OK; both setData and setTitle
 * return the dialog for chaining. Cancel only dismisses.
 */
package com.solverex.zhyd.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solverex.zhyd.R;

/**
 * Picks one of a list of texts on a wheel; OK closes the dialog and reports the wheel's id and the
 * chosen position.
 */
public class SingleSelectWheelDialog extends Dialog {

    public interface OnWheelSelectListener {
        void onSelect(int wheelId, int position);
    }

    private TextView mTitle;
    private NumberPicker mWheel;

    public SingleSelectWheelDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_single_select_wheel);
        mTitle = (TextView) findViewById(R.id.dialog_title);
        mWheel = (NumberPicker) findViewById(R.id.dialog_wheel);
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public SingleSelectWheelDialog setData(String[] items, int index, final OnWheelSelectListener listener) {
        mWheel.setMinValue(0);
        // The range needs at least one item, and its size matches the labels set on the next line.
        mWheel.setMaxValue(items.length - 1);
        mWheel.setDisplayedValues(items);
        // Wrapping is turned off before setValue, so an out-of-range index is clamped to the
        // nearest end.
        mWheel.setWrapSelectorWheel(false);
        mWheel.setValue(index);
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Dismisses first, then reports. The id is the wheel's layout id, so it is the
                // same for every instance of this dialog.
                listener.onSelect(mWheel.getId(), mWheel.getValue());
            }
        });
        return this;
    }

    public SingleSelectWheelDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }
}
