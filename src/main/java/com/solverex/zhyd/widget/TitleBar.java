/*
 * Inflates the shared title bar layout into itself and looks up its parts once in the constructor.
 * Setters then fill in, show, hide or enable each part. The operation text also serves as the
 * right button. setOperationDrawable and showNewRedPoint share two drawable fields so the icon can
 * switch between its state list and the "new" picture.
 */
package com.solverex.zhyd.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;

/**
 * The common title bar (id titlebar in screen layouts): back arrow (titlebar_left_button), optional
 * left text, centre title or custom view, and on the right an operation text
 * (common_title_operat_text) and an operation image (common_title_operat_imageButton) with a red
 * point. Colours passed as 0 and sizes as 0 keep the defaults.
 */
public class TitleBar extends RelativeLayout {

    private ImageButton mBackButton;
    private TextView mLeftText;
    private FrameLayout mCenterLayout;
    private TextView mTitleText;
    private ImageView mCenterImage;
    private TextView mOperatText;
    private ImageButton mOperatImageButton;
    private View mRedPoint;
    private Drawable mOperatDrawable;
    private Drawable mOperatNewDrawable;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating with this view as root and attach set to true puts the layout's views directly
        // under this RelativeLayout, which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this, true);
        // The default colour is applied only when the XML that uses this view set no background.
        if (getBackground() == null) {
            setBackgroundResource(R.color.titlebar_bg);
        }
        mBackButton = (ImageButton) findViewById(R.id.titlebar_left_button);
        mLeftText = (TextView) findViewById(R.id.common_title_left_text);
        mCenterLayout = (FrameLayout) findViewById(R.id.common_title_center_layout);
        mTitleText = (TextView) findViewById(R.id.common_title_text);
        mCenterImage = (ImageView) findViewById(R.id.common_title_operat_center_image);
        mOperatText = (TextView) findViewById(R.id.common_title_operat_text);
        mOperatImageButton = (ImageButton) findViewById(R.id.common_title_operat_imageButton);
        mRedPoint = findViewById(R.id.common_title_red_point);
    }

    public void setCommonTitleText(String text) {
        mTitleText.setText(text);
    }

    public void setBackImageViewListener(OnClickListener listener) {
        mBackButton.setOnClickListener(listener);
    }

    public void setBackImageViewVisible(boolean visible) {
        mBackButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBackImageView(int resId, int bgResId, OnClickListener listener) {
        mBackButton.setImageResource(resId);
        // Passing 0 keeps the button's current background, and the button is made visible even if
        // it was hidden before.
        if (bgResId != 0) {
            mBackButton.setBackgroundResource(bgResId);
        }
        mBackButton.setOnClickListener(listener);
        mBackButton.setVisibility(VISIBLE);
    }

    public void setLeftText(String text, boolean isClick, OnClickListener listener) {
        mLeftText.setText(text);
        // The listener is set before clickable because setOnClickListener with a listener marks
        // the view clickable; setClickable then leaves the view unclickable when isClick is false.
        mLeftText.setOnClickListener(isClick ? listener : null);
        mLeftText.setClickable(isClick);
        mLeftText.setVisibility(VISIBLE);
    }

    public void setLeftText(int resId, boolean isClick, OnClickListener listener) {
        setLeftText(getContext().getString(resId), isClick, listener);
    }

    /**
     * A color of 0 and a textSize of 0 leave the current colour and size; textSize is in sp, as
     * TextView.setTextSize takes it.
     */
    public void setOperationTextView(String text, int color, OnClickListener listener, int textSize) {
        setOperationText(text, color);
        if (textSize > 0) {
            setOperationTextSize(textSize);
        }
        mOperatText.setOnClickListener(listener);
        mOperatText.setVisibility(VISIBLE);
    }

    /**
     * Operation text with an icon above it: normal, pressed and disabled states, and the icon shown
     * instead while showNewRedPoint(true) is on.
     */
    public void setOperationDrawable(String text, OnClickListener listener, Drawable drawable, Drawable drawableSelected,
                                     Drawable drawableDisable, Drawable drawableNew) {
        StateListDrawable states = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, so disabled is added before
        // pressed and the empty set goes last as the catch-all. Without drawable there is no
        // picture in the normal state.
        if (drawableDisable != null) {
            states.addState(new int[]{-android.R.attr.state_enabled}, drawableDisable);
        }
        if (drawableSelected != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, drawableSelected);
        }
        if (drawable != null) {
            states.addState(new int[0], drawable);
        }
        // Both are kept so showNewRedPoint can swap between the state list and the new-item icon.
        mOperatDrawable = states;
        mOperatNewDrawable = drawableNew;
        mOperatText.setCompoundDrawablesWithIntrinsicBounds(null, states, null, null);
        // Passing 0 for colour and size keeps the current text colour and size.
        setOperationTextView(text, 0, listener, 0);
    }

    public void setOperationText(String text, int color) {
        mOperatText.setText(text);
        if (color != 0) {
            mOperatText.setTextColor(color);
        }
    }

    public void setOperationText(String text) {
        mOperatText.setText(text);
    }

    public void setOperationTextSize(int size) {
        mOperatText.setTextSize(size);
    }

    public void setOperationTextVisible(int visibility) {
        mOperatText.setVisibility(visibility);
    }

    /**
     * The right button is the operation text view.
     */
    public void setOperatButton(String text, int color, OnClickListener listener) {
        setOperationTextView(text, color, listener, 0);
    }

    public void setOperatButtonVisible(boolean visible) {
        mOperatText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void enabledRightButton(boolean enabled) {
        // Disabling the text also makes it show the disabled icon given to setOperationDrawable.
        mOperatText.setEnabled(enabled);
    }

    public void setOperatImageView(int resId, OnClickListener listener) {
        mOperatImageButton.setImageResource(resId);
        mOperatImageButton.setOnClickListener(listener);
        mOperatImageButton.setVisibility(VISIBLE);
    }

    public void setOperatImageButtonVisible(boolean visible) {
        mOperatImageButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void enabledOperatImageButton(boolean enabled) {
        mOperatImageButton.setEnabled(enabled);
    }

    public void setCenterView(View centerView) {
        // Any view placed here before is removed, so only the latest centre view remains.
        mCenterLayout.removeAllViews();
        mCenterLayout.addView(centerView);
    }

    public ImageView getOperatCenterImageView() {
        return mCenterImage;
    }

    public void showNewRedPoint(boolean show) {
        mRedPoint.setVisibility(show ? VISIBLE : GONE);
        // Without a drawableNew from setOperationDrawable, only the red point changes; otherwise
        // hiding the point restores the state-list icon.
        if (mOperatNewDrawable != null) {
            mOperatText.setCompoundDrawablesWithIntrinsicBounds(null, show ? mOperatNewDrawable : mOperatDrawable, null, null);
        }
    }
}
