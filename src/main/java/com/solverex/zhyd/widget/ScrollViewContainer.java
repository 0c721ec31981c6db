package com.solverex.zhyd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two pages, each as high as the container, one above the other. Pulling up past the end of the
 * first page shows the second, and pulling down at the top of the second shows the first again;
 * each change of page is reported with the index of the page now shown.
 */
public class ScrollViewContainer extends ViewGroup {

    public interface OnViewWatchListener {
        void onViewWatch(int index);
    }

    private final int mTouchSlop;
    private OnViewWatchListener mListener;
    private int mIndex;
    private float mLastY;

    public ScrollViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewWatchListener(OnViewWatchListener listener) {
        mListener = listener;
    }

    /** Measures and lays out the pages again after their content changed. */
    public void refreshMeasure() {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(w, h);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, i * h, r - l, (i + 1) * h);
        }
        scrollTo(0, mIndex * h);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        View page = getChildAt(mIndex);
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !page.canScrollVertically(mIndex == 0 ? 1 : -1)) {
            float dy = ev.getY() - mLastY;
            return mIndex == 0 ? -dy > mTouchSlop : dy > mTouchSlop;
        }
        mLastY = ev.getY();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        int h = getHeight();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                int y = mIndex * h + (int) (mLastY - ev.getY());
                scrollTo(0, Math.max(0, Math.min(h, y)));
                break;
            default:
                // A pull over a fifth of the height turns the page, a shorter one springs back.
                if (Math.abs(getScrollY() - mIndex * h) > h / 5) {
                    mIndex = 1 - mIndex;
                    if (mListener != null) {
                        mListener.onViewWatch(mIndex);
                    }
                }
                scrollTo(0, mIndex * h);
                break;
        }
        return true;
    }
}
