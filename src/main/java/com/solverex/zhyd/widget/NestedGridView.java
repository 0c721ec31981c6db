package com.solverex.zhyd.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView that is as high as all its rows, for use inside a ScrollView. */
public class NestedGridView extends GridView {

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
