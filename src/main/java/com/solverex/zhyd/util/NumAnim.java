/*
 * Animates a TextView's number from zero up to a target over one second, rewriting the text with
 * two decimals on every animation frame.
 */
package com.solverex.zhyd.util;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.text.DecimalFormat;

public class NumAnim {

    /** Counts the text up from 0 to value, with two decimals. */
    public static void startAnim(final TextView textView, float value) {
        final DecimalFormat format = new DecimalFormat("0.00");
        ValueAnimator animator = ValueAnimator.ofFloat(0f, value);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The listener gets a boxed Float, which DecimalFormat formats as any Number, so
                // 3.5 shows as 3.50, and the final frame shows the target value itself.
                textView.setText(format.format(animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
