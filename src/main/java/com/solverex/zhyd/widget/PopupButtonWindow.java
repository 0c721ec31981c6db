/*
 * Builds a full-width popup in code: a white vertical layout with centred text rows for the title
 * and message, then one full-width button per id. All the buttons share the caller's click
 * listener, which tells them apart by view id.
 */
package com.solverex.zhyd.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A column of buttons (e.g. album / camera / cancel) under an optional title and message. Button i
 * gets the id buttonIds[i] and the text labels[i]; every button reports to the one listener.
 */
public class PopupButtonWindow extends PopupWindow {

    public PopupButtonWindow(Context context, String title, String message, int[] buttonIds, String[] labels,
                             View.OnClickListener listener) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        // A null title or message is left out rather than shown as an empty row; each row has 24
        // pixels of padding above and below.
        for (String text : new String[]{title, message}) {
            if (text != null) {
                TextView textView = new TextView(context);
                textView.setText(text);
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, 24, 0, 24);
                layout.addView(textView);
            }
        }
        // labels needs at least as many entries as buttonIds, since both arrays are read at the
        // same index.
        for (int i = 0; i < buttonIds.length; i++) {
            Button button = new Button(context);
            button.setId(buttonIds[i]);
            button.setText(labels[i]);
            button.setOnClickListener(listener);
            layout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background drawable works together with focusable and outside-touchable
        // so that a touch outside the popup dismisses it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
