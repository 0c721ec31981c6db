/*
 * Measures every child to one column's width and its own requested height, and records the tallest
 * height in each row. onLayout then places the children from those measurements, so layout depends
 * on the preceding measure pass.
 */
package com.solverex.zhyd.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out row by row in columns of equal width (android:columnCount, 2 if not
 * given); each row is as high as its highest child.
 */
public class WeightGridLayout extends ViewGroup {

    private final int mColumns;
    private int[] mRowHeights = new int[0];

    public WeightGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.columnCount});
        // Values below 1 become 1, which keeps the divisions below from dividing by zero.
        mColumns = Math.max(1, a.getInt(0, 2));
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellSpec = MeasureSpec.makeMeasureSpec(
                (width - getPaddingLeft() - getPaddingRight()) / mColumns, MeasureSpec.EXACTLY);
        int count = getChildCount();
        // Rounds up, so 7 children in 3 columns need 3 rows.
        mRowHeights = new int[(count + mColumns - 1) / mColumns];
        int height = getPaddingTop() + getPaddingBottom();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            child.measure(cellSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
            int row = i / mColumns;
            // The total grows only by how much a child exceeds its row's current height: children
            // 40, 60 and 50 tall in one row add 40, then 20, then nothing, leaving 60.
            if (child.getMeasuredHeight() > mRowHeights[row]) {
                height += child.getMeasuredHeight() - mRowHeights[row];
                mRowHeights[row] = child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child was measured to the same exact cell width, so its own width serves as
            // the column step; each child sits at the top of its row.
            int left = getPaddingLeft() + (i % mColumns) * child.getMeasuredWidth();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (i % mColumns == mColumns - 1) {
                // top moves down only after a row's last column, so a partly filled last row needs
                // no further step.
                top += mRowHeights[i / mColumns];
            }
        }
    }
}
