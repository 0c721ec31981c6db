/*
 * Each scroll change is checked against the display height and against the first child's height.
 * mLoading is set on the bottom report and cleared only by stopLoadMore, and that flag is what
 * limits onBottom to one report per load.
 */
package com.solverex.zhyd.widget.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports reaching its top and bottom, and crossing one screen height. After
 * onBottom it waits for stopLoadMore before reporting the bottom again.
 */
public class BorderScrollView extends ScrollView {

    public interface OnBorderListener {
        void onBottom();

        void onTop();

        void onScrollOverScreenHeight();

        void onScrollInScreenHeight();
    }

    private OnBorderListener mListener;
    private boolean mLoading;

    public BorderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBorderListener(OnBorderListener listener) {
        mListener = listener;
    }

    public void stopLoadMore() {
        mLoading = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Without a listener or a content child there is nothing to measure or report.
        if (mListener == null || getChildCount() == 0) {
            return;
        }
        // Uses the full display height, not this view's height. With 1920px, a scroll from 1900 to
        // 1950 reports over, and going back to 1900 reports in.
        int screen = getResources().getDisplayMetrics().heightPixels;
        if (t > screen && oldt <= screen) {
            mListener.onScrollOverScreenHeight();
        } else if (t <= screen && oldt > screen) {
            mListener.onScrollInScreenHeight();
        }
        // onTop has no guard, so it fires on every scroll change that lands at offset 0.
        if (t == 0) {
            mListener.onTop();
        } else if (!mLoading && t + getHeight() >= getChildAt(0).getHeight()) {
            mLoading = true;
            mListener.onBottom();
        }
    }
}
