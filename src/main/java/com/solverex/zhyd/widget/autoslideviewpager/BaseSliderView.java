package com.solverex.zhyd.widget.autoslideviewpager;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.util.ImageLoader;

/** One banner slide: a picture loaded from a URL, with a tap listener and a bundle for the caller's data. */
public class BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context mContext;
    private final Bundle mBundle = new Bundle();
    private String mUrl;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;
    private OnSliderClickListener mListener;
    private boolean mShowTopFade;

    public BaseSliderView(Context context) {
        mContext = context;
    }

    public BaseSliderView setUrl(String url) {
        mUrl = url;
        return this;
    }

    public BaseSliderView setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
        mListener = listener;
        return this;
    }

    /** Darkens the top of the slide so that a title bar drawn over it stays readable. */
    public BaseSliderView setShowTopFade(boolean show) {
        mShowTopFade = show;
        return this;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    /** Makes a new view of this slide; the banner may show one slide at several pager positions. */
    View createView() {
        FrameLayout frame = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(mScaleType);
        frame.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        if (mShowTopFade) {
            frame.setForeground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{0x66000000, 0, 0}));
        }
        ImageLoader.displayImage(mUrl, image, R.drawable.comme_picture_loading);
        frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onSliderClick(BaseSliderView.this);
                }
            }
        });
        return frame;
    }
}
