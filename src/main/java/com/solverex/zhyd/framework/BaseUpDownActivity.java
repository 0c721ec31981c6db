/*
 * Replaces the side-slide transitions of BaseActivity with vertical ones: on open the screen
 * slides in upward, and on finish it slides out downward, each paired with a still animation for
 * the other window.
 */
package com.solverex.zhyd.framework;

import android.os.Bundle;

import com.solverex.zhyd.R;

public abstract class BaseUpDownActivity extends BaseCommonTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        enterAnimation();
        super.onCreate(savedInstanceState);
    }


    @Override
    public void finish() {
        super.finish();
        exitAnimation();
    }

    @Override
    protected void enterAnimation() {
        overridePendingTransition(R.anim.in_to_top, R.anim.no_anim);
    }

    @Override
    protected void exitAnimation() {
        overridePendingTransition(R.anim.no_anim, R.anim.out_to_bottom);

    }
}
