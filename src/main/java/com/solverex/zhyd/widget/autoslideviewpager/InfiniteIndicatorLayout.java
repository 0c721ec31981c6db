/*
 * Builds a ViewPager and a row of dots in code and keeps them in step. The adapter's slider list
 * drives both the page count and the dot count, and every page change or data change calls
 * updateIndicator. A self-reposting Runnable advances the pager while auto scroll is on. Sliders
 * are repeated LOOPS times and the pager starts in the middle, so paging looks endless in both
 * directions.
 */
package com.solverex.zhyd.widget.autoslideviewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Banner: a ViewPager that pages through its sliders in a loop, pages on by itself while auto
 * scroll runs, and shows a dot per slider.
 */
public class InfiniteIndicatorLayout extends FrameLayout {

    public enum IndicatorPosition {
        Center_Bottom(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        final int gravity;

        IndicatorPosition(int gravity) {
            this.gravity = gravity;
        }
    }

    /**
     * Milliseconds between automatic page turns.
     */
    private static final int INTERVAL = 4000;
    /** How many times the slider list repeats in the pager, so that it can be paged both ways. */
    private static final int LOOPS = 1000;

    private final ViewPager mPager;
    private final LinearLayout mIndicator;
    private final RecycleAdapter mAdapter = new RecycleAdapter();
    /**
     * Six dp in pixels, used as the dot size, the gap between dots and the distance from the
     * bottom edge.
     */
    private final int mDot;

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // Moves one page on and posts itself again, so it keeps running every INTERVAL until
            // it is removed.
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
            postDelayed(this, INTERVAL);
        }
    };

    public InfiniteIndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDot = (int) (6 * getResources().getDisplayMetrics().density);
        mPager = new ViewPager(context);
        mPager.setAdapter(mAdapter);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, mDot);
        addView(mIndicator, lp);
        // Must come after addView, since it changes the LayoutParams the indicator received there.
        setIndicatorPosition(IndicatorPosition.Center_Bottom);
    }

    public RecycleAdapter getRecycleAdapter() {
        return mAdapter;
    }

    public void addSlider(BaseSliderView slider) {
        // Each add calls notifyDataSetChanged, which resets the pager to the middle of the loop
        // and rebuilds the dots.
        mAdapter.mSliders.add(slider);
        mAdapter.notifyDataSetChanged();
    }

    public void setIndicatorPosition(IndicatorPosition position) {
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = position.gravity;
        mIndicator.requestLayout();
    }

    public void startAutoScroll() {
        // Removing first means repeated calls never queue two runnables and double the speed; with
        // one slider or none, nothing is posted.
        removeCallbacks(mNext);
        if (mAdapter.mSliders.size() > 1) {
            postDelayed(mNext, INTERVAL);
        }
    }

    public void stopAutoScroll() {
        removeCallbacks(mNext);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending page turn when the view leaves the window, so the runnable stops
        // reposting itself.
        removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }

    private void updateIndicator() {
        int count = mAdapter.mSliders.size();
        // A single slider gets no dots.
        int dots = count > 1 ? count : 0;
        // Dots are rebuilt only when their number changes, and each dot has its own
        // GradientDrawable so it can be coloured on its own.
        if (mIndicator.getChildCount() != dots) {
            mIndicator.removeAllViews();
            for (int i = 0; i < dots; i++) {
                View dot = new View(getContext());
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.OVAL);
                dot.setBackgroundDrawable(shape);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mDot, mDot);
                lp.setMargins(mDot / 2, 0, mDot / 2, 0);
                mIndicator.addView(dot, lp);
            }
        }
        // The pager position modulo the slider count gives the slider shown: with 3 sliders, item
        // 1501 lights dot 1; with no sliders, -1 lights no dot.
        int selected = count == 0 ? -1 : mPager.getCurrentItem() % count;
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            ((GradientDrawable) mIndicator.getChildAt(i).getBackground())
                    .setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    public class RecycleAdapter extends PagerAdapter {

        final ArrayList<BaseSliderView> mSliders = new ArrayList<BaseSliderView>();

        public void removeAllSliders() {
            mSliders.clear();
            notifyDataSetChanged();
        }

        /** Drops the pictures of the slides on screen. */
        public void releaseBitmap() {
            stopAutoScroll();
            // Each pager child is the FrameLayout made by createView with its ImageView first,
            // which the casts rely on.
            for (int i = 0; i < mPager.getChildCount(); i++) {
                ((ImageView) ((ViewGroup) mPager.getChildAt(i)).getChildAt(0)).setImageDrawable(null);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            // With 3 sliders the pager jumps to item 1500 (slider 0) without animation, leaving
            // 1500 pages each way.
            int count = mSliders.size();
            // Starts at the first slider in the middle of the loop.
            mPager.setCurrentItem(count > 1 ? count * LOOPS / 2 : 0, false);
            updateIndicator();
        }

        @Override
        public int getCount() {
            int count = mSliders.size();
            // One slider is shown once, without looping.
            return count > 1 ? count * LOOPS : count;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and rebuild every page after a data change, so
            // added or removed sliders appear.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The loop position maps back to a slider by modulo, and a fresh view is made for each
            // position.
            View view = mSliders.get(position % mSliders.size()).createView();
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key.
            return view == object;
        }
    }
}
