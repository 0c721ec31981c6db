/*
 * A ListView whose header row grows by half the finger's travel when the list is at its top. On
 * release past 60dp, the header stays open and onRefresh is called until stopRefresh collapses it.
 * Load more starts from a footer tap or from an upward drag at the end, but only while enabled and
 * idle, and shows a loading text until stopLoadMore. Every gesture passes through onTouchEvent,
 * which keeps the last raw Y across events and shares the refreshing and loading flags with the
 * public stop methods.
 */
package com.solverex.zhyd.widget.exlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;

/**
 * ListView with pull-down refresh (header) and load more (footer, or pulling up at the end).
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh(View view);

        void onLoadMore(View view);
    }

    private final TextView mHeader;
    private final TextView mFooter;
    /**
     * The pull distance in pixels that arms a refresh is 60dp; for example, 180px at density 3.
     */
    private final int mTrigger;
    private IXListViewListener mListener;
    /**
     * -1 means no gesture is being tracked.
     */
    private float mLastY = -1;
    /**
     * mLoadEnable starts false, so the footer stays hidden and load more stays off until
     * setPullLoadEnable(true).
     */
    private boolean mRefreshing, mLoading, mLoadEnable;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrigger = (int) (60 * getResources().getDisplayMetrics().density);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        // The list measures a header unbounded, so its height is set on a child of a wrapper.
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        // The wrapper is added unselectable and with no data. As a header it still takes list
        // position 0, so adapter rows start at position 1.
        addHeaderView(wrapper, null, false);
        mFooter = new TextView(context);
        mFooter.setGravity(Gravity.CENTER);
        // The footer is at least as tall as the pull trigger.
        mFooter.setMinHeight(mTrigger);
        mFooter.setText(R.string.widget_load_more);
        mFooter.setVisibility(GONE);
        mFooter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        wrapper = new LinearLayout(context);
        wrapper.addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(wrapper, null, false);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        mLoadEnable = enable;
        // Hiding the footer also removes its tap target.
        mFooter.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        mRefreshing = false;
        // mRefreshing is cleared first, so the collapsed header's text falls back to the pull
        // prompt.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooter.setText(R.string.widget_load_more);
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeader.getLayoutParams();
        // Negative heights from an upward drag are clamped to zero.
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
        // Refreshing takes precedence over distance. Otherwise, with a 180px trigger, 200px reads
        // release and 100px reads pull.
        mHeader.setText(mRefreshing ? R.string.widget_refreshing
                : height >= mTrigger ? R.string.widget_release_refresh : R.string.widget_pull_refresh);
    }

    private void startLoadMore() {
        // Prevents a second request while one is running, and prevents loading during a refresh.
        if (!mLoadEnable || mLoading || mRefreshing) {
            return;
        }
        mLoading = true;
        mFooter.setText(R.string.widget_loading);
        if (mListener != null) {
            mListener.onLoadMore(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the baseline when none is set, so the first move gives a small delta instead of
        // one measured from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        // The header's current height is the pull so far.
        int pulled = mHeader.getLayoutParams().height;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the previous event, not from the touch start, so the header
                // changes step by step.
                float dy = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // Pulls only when no refresh is running, the first row is showing and the list
                // can't scroll further up. Once the header is open, upward moves shrink it instead
                // of scrolling the list.
                if (!mRefreshing && getFirstVisiblePosition() == 0 && (pulled > 0 || dy > 0)
                        && !canScrollVertically(-1)) {
                    // Half the travel: a 40px move adds 20px. Returning true keeps the list from
                    // scrolling on the same move.
                    setHeaderHeight((int) (pulled + dy / 2));
                    return true;
                }
                // An upward drag at the end of the list asks for more, and startLoadMore filters
                // out repeated calls.
                if (dy < 0 && !canScrollVertically(1)) {
                    startLoadMore();
                }
                break;
            default:
                // Every action other than down or move ends the gesture and clears the baseline.
                mLastY = -1;
                if (!mRefreshing && pulled > 0) {
                    // The list saw no moves, so it must not take this release for a tap on a row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    // At or past the trigger, the header snaps to exactly the trigger height and
                    // stays there while refreshing; a shorter pull collapses it.
                    if (pulled >= mTrigger) {
                        mRefreshing = true;
                        setHeaderHeight(mTrigger);
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
