/*
 * Draws the current level on the left and the next level on the right, with a grey track between
 * them and a red fill. initMemberLevelView turns the data into a level and a target percentage.
 * Each setter invalidates the view, so onDraw repaints with the latest mLevel and mProgress.
 */
package com.solverex.zhyd.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solverex.zhyd.task.bean.UserCenterBean;

/**
 * The member's level and a bar of how far the growth value has come from this level towards the
 * next. The bar is drawn up to the value updateBar gives (the screen steps it up to
 * getBarProgress, 0-100).
 */
public class MemberLevelView extends View {

    /** Growth value at which LV1, LV2, ... begin. */
    private static final int[] LEVEL_GROWTH = {0, 200, 1000, 3000, 8000, 20000};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDp;
    private int mLevel = 1, mTarget, mProgress;

    public MemberLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDp = getResources().getDisplayMetrics().density;
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void initMemberLevelView(UserCenterBean.Data data) {
        // Levels below 1 count as 1. From level 6, the table's length, there is no next threshold,
        // so the bar is full.
        mLevel = Math.max(1, data.getLevel());
        if (mLevel >= LEVEL_GROWTH.length) {
            mTarget = 100;
        } else {
            int from = LEVEL_GROWTH[mLevel - 1], to = LEVEL_GROWTH[mLevel];
            // Integer percentage of the way between the two thresholds, clamped to 0-100: at level
            // 2 with growth 600, (600 - 200) * 100 / (1000 - 200) = 50.
            mTarget = Math.max(0, Math.min(100, (data.getGrowthvalue() - from) * 100 / (to - from)));
        }
        invalidate();
    }

    public int getBarProgress() {
        return mTarget;
    }

    public void updateBar(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height asks for 48 dp, limited by what the parent
        // allows.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (48 * mDp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = 16 * mDp, mid = getHeight() / 2f;
        // Moving the baseline by half of descent plus ascent centres the text vertically on mid.
        float textY = mid - (mPaint.descent() + mPaint.ascent()) / 2;
        String left = "LV" + mLevel, right = mLevel < LEVEL_GROWTH.length ? "LV" + (mLevel + 1) : "";
        mPaint.setColor(0xFF333333);
        canvas.drawText(left, pad, textY, mPaint);
        canvas.drawText(right, getWidth() - pad - mPaint.measureText(right), textY, mPaint);
        // Both ends of the track leave room for a label as wide as "LV00", so the bar stays
        // symmetric whatever the labels hold.
        float start = pad * 1.5f + mPaint.measureText("LV00"), end = getWidth() - start;
        mPaint.setColor(0xFFDDDDDD);
        canvas.drawRect(start, mid - 3 * mDp, end, mid + 3 * mDp, mPaint);
        mPaint.setColor(0xFFE8473C);
        // The fill covers mProgress percent of the track, and values above 100 are drawn as full.
        canvas.drawRect(start, mid - 3 * mDp, start + (end - start) * Math.min(mProgress, 100) / 100, mid + 3 * mDp, mPaint);
    }
}
