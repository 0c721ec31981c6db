/*
 * A vertical layout holding the subclass's scrolling view, stretched to fill, above a fixed-height
 * footer that negative bottom padding hides. When the inner view can't scroll further down, an
 * upward drag past the touch slop is intercepted and this layout scrolls itself by half the drag
 * to reveal the footer. Releasing with the footer fully shown sets the refreshing flag, pins the
 * footer and calls the listener; onRefreshComplete then scrolls back. While refreshing, touches
 * are left to the inner view.
 */
package com.solverex.zhyd.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;

/**
 * Wraps a scrolling view; pulling up at its end and releasing past the footer's height calls
 * the OnRefreshListener (the screens use it to load their next page). Children given in a
 * layout go into the wrapped view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final TextView mFooter;
    private final int mFooterHeight, mTouchSlop;
    private OnRefreshListener<T> mListener;
    private float mLastY;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Runs from the base constructor, so a subclass's own fields are not yet initialized when
        // it is called; the subclasses shown here only use the arguments.
        mRefreshableView = createRefreshableView(context, attrs);
        // The inner view is built from the same attrs, so it would read this layout's id. NO_ID
        // keeps the two views from sharing it.
        mRefreshableView.setId(NO_ID);
        // super.addView bypasses the override below, which would otherwise add the view into
        // itself. Zero height with weight 1 gives the inner view all the space the footer doesn't
        // take.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        super.addView(mFooter, -1, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        // The footer lies below the visible area until the view is scrolled to show it.
        setPadding(0, 0, 0, -mFooterHeight);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void onRefreshComplete() {
        mRefreshing = false;
        setPull(0);
    }

    /**
     * Children given in a layout land in the inner view. That view is cast to ViewGroup, so T must
     * be a ViewGroup, as GridView and ScrollView are.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) mRefreshableView).addView(child, index, params);
    }

    private void setPull(int y) {
        // The scroll offset never goes negative, so a downward drag just leaves the footer hidden.
        scrollTo(0, Math.max(0, y));
        mFooter.setText(mRefreshing ? R.string.widget_loading
                : y >= mFooterHeight ? R.string.widget_release_load : R.string.widget_pull_load);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        // While the inner view can still scroll, every event, moves included, resets mLastY on the
        // next line. The pull is therefore measured from the point where the bottom was reached.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !mRefreshableView.canScrollVertically(1)) {
            return mLastY - ev.getY() > mTouchSlop;
        }
        mLastY = ev.getY();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Half the upward travel since mLastY: a 201.5px drag becomes 201, then 100. With
                // a 180px footer that still reads pull.
                setPull((int) (mLastY - ev.getY()) / 2);
                break;
            default:
                // getScrollY holds the last setPull value, so only a fully shown footer starts a
                // refresh.
                if (getScrollY() >= mFooterHeight) {
                    mRefreshing = true;
                    setPull(mFooterHeight);
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    setPull(0);
                }
                break;
        }
        // Consumes every event while idle, so the rest of the gesture stays with this layout.
        return true;
    }
}
