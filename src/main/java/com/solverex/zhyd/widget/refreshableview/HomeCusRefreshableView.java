/*
 * A LinearLayout that adds a zero-height header in its constructor, so the header comes before the
 * layout's own children and the scrolling content is child 1. A downward drag past the touch slop
 * while child 1 is at its top is intercepted. Moves set the header to half the drag. On release,
 * the header either pins at 60dp and calls onRefresh, or collapses and calls onReturnInitState.
 * finishRefresh collapses it and reports onReturnInitState, then onfinish.
 */
package com.solverex.zhyd.widget.refreshableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;

/**
 * Vertical layout over one scrolling child: pulling down while the child is at its top shows a
 * header, and a release past the header's height starts a refresh, which finishRefresh ends.
 * While scrolling is forbidden, touches go to no child.
 */
public class HomeCusRefreshableView extends LinearLayout {

    public interface RefreshListener {
        void onRefresh(HomeCusRefreshableView view);

        void onfinish();

        void onPulling();

        void onReturnInitState();
    }

    private final TextView mHeader;
    private final int mTrigger, mTouchSlop;
    private RefreshListener mListener;
    private boolean mForbidScroll, mRefreshing;
    private float mLastY;

    public HomeCusRefreshableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setRefreshListener(RefreshListener listener) {
        mListener = listener;
    }

    public void setForbidScroll(boolean forbid) {
        mForbidScroll = forbid;
    }

    /** Shows the header in its refreshing state. */
    public void showRefresh() {
        // Does not call onRefresh, so code can show a refresh it started itself.
        mRefreshing = true;
        setHeaderHeight(mTrigger);
    }

    public void finishRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
        if (mListener != null) {
            mListener.onReturnInitState();
            mListener.onfinish();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
        // Negative heights from dragging above the start point are clamped to zero.
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
        mHeader.setText(mRefreshing ? R.string.widget_refreshing
                : height >= mTrigger ? R.string.widget_release_refresh : R.string.widget_pull_refresh);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Forbidding scroll takes every touch from the children.
        if (mForbidScroll) {
            return true;
        }
        // Needs a content child at index 1. While refreshing, that child keeps receiving touches.
        if (mRefreshing || getChildCount() < 2) {
            return false;
        }
        // While the child can still scroll up, each event, moves included, resets mLastY below.
        // Only a downward drag beyond the slop is taken.
        if (ev.getAction() == MotionEvent.ACTION_MOVE && !getChildAt(1).canScrollVertically(-1)) {
            return ev.getY() - mLastY > mTouchSlop;
        }
        mLastY = ev.getY();
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches that reach this view while refreshing or forbidden are consumed without changing
        // the header.
        if (mForbidScroll || mRefreshing) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // onPulling fires whenever a move finds the header at zero height: on a pull's
                // first move, and again after the drag returns to its start.
                if (mHeader.getLayoutParams().height == 0 && mListener != null) {
                    mListener.onPulling();
                }
                // Half the distance from mLastY: 150px down gives 75px.
                setHeaderHeight((int) (ev.getY() - mLastY) / 2);
                break;
            default:
                // At density 3 the trigger is 180px, so a drag of 360px or more refreshes and
                // anything shorter collapses.
                if (mHeader.getLayoutParams().height >= mTrigger) {
                    showRefresh();
                    if (mListener != null) {
                        mListener.onRefresh(this);
                    }
                } else {
                    setHeaderHeight(0);
                    if (mListener != null) {
                        mListener.onReturnInitState();
                    }
                }
                break;
        }
        return true;
    }
}
