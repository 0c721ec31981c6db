/*
 * Activity base that attaches a shared title bar to any layout containing R.id.titlebar. Once
 * content is set, it finds the bar, makes its back arrow finish the activity and shows that arrow.
 * The other methods forward to the bar and do nothing when the layout has no such view or the bar
 * was turned off, so subclasses can call them without checks.
 */
package com.solverex.zhyd.framework;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;

import com.solverex.zhyd.R;
import com.solverex.zhyd.widget.TitleBar;

public abstract class BaseCommonTitleActivity extends BaseActivity {
    /**
     * Null until content is set, and stays null when the layout lacks R.id.titlebar or
     * setUnNeedCommonTitleBar was called first.
     */
    protected TitleBar mTitleBar;
    /**
     * Read in onContentChanged, so it has to be cleared before setContentView to have any effect.
     */
    private boolean isNeedCommonTitleBar = true;

    @Override
    public void onContentChanged() {
        // onContentChanged fires on every setContentView, so the bar is looked up again and its
        // back listener reset each time; a custom back listener set before a later setContentView
        // is replaced by the default.
        if (isNeedCommonTitleBar)
            initCommonTitleBarComponent();
        super.onContentChanged();
    }

    private void initCommonTitleBarComponent() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        if (mTitleBar != null)
            mTitleBar.setBackImageViewListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Default back action is finish(), which also plays the exit transition.
                    finish();
                }
            });
        // setBackImageViewVisible checks for a null bar itself, so this does nothing when no bar
        // was found.
        setBackImageViewVisible(true);
    }


    /**
     * Replaces the default finish-on-back listener; call it after setContentView, since a later
     * content change restores the default.
     */
    protected void setBackImageViewListener(OnClickListener listener) {
        if (mTitleBar != null)
            mTitleBar.setBackImageViewListener(listener);
    }


    protected void setCommonTitleText(int resId) {
        if (mTitleBar != null) {
            mTitleBar.setCommonTitleText(getString(resId));
        }
    }

    protected void setCommonTitleText(String text) {
        if (mTitleBar != null) {
            mTitleBar.setCommonTitleText(text);
        }
    }

    protected void setBackImageViewVisible(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setBackImageViewVisible(visible);
        }
    }

    protected void setBackImageView(int resId, int bgResid, OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setBackImageView(resId, bgResid, listener);
        }
    }


    /**
     * Uses the standard left-arrow selector with 0 as the background resource.
     */
    protected void setBackImageView(OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setBackImageView(R.drawable.commom_titlebar_left_arrow_selector, 0, listener);
        }
    }

    protected void setOperationTextView(String text, int color, View.OnClickListener operationOnClickListener, int textSize) {
        if (mTitleBar != null) {
            mTitleBar.setOperationTextView(text, color, operationOnClickListener, textSize);
        }
    }

    protected void setOperationDrawable(String text, View.OnClickListener operationOnClickListener, Drawable drawable, Drawable drawable_selected, Drawable drawable_disable, Drawable drawable_new) {
        if (mTitleBar != null) {
            mTitleBar.setOperationDrawable(text, operationOnClickListener, drawable, drawable_selected, drawable_disable, drawable_new);
        }
    }

    public void setOperationText(String text, int color) {
        if (mTitleBar != null) {
            mTitleBar.setOperationText(text, color);
        }
    }

    public void setOperationText(String text) {
        if (mTitleBar != null) {
            mTitleBar.setOperationText(text);
        }
    }

    public void setOperationTextSize(int size) {
        if (mTitleBar != null) {
            mTitleBar.setOperationTextSize(size);
        }
    }

    protected void setOperationTextVisible(int visible) {
        if (mTitleBar != null) {
            mTitleBar.setOperationTextVisible(visible);
        }
    }

    protected void setOperatButtonVisible(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setOperatButtonVisible(visible);
        }
    }

    protected void setOperatButton(int resId, int color, OnClickListener listener) {
        // Resolves the string through the application context, then hands it to the String
        // overload.
        setOperatButton(getApplicationContext().getString(resId), color, listener);
    }

    protected void setOperatButton(String text, int color, OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setOperatButton(text, color, listener);
        }
    }

    public void setOperatImageView(int resId, OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setOperatImageView(resId, listener);
        }
    }

    public void setOperatImageButtonVisible(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setOperatImageButtonVisible(visible);
        }
    }


    /**
     * 右上使能按钮,如果不使能，点击无反应
     *
     * @param enabled
     */
    public void enabledRightButton(boolean enabled) {
        if (mTitleBar != null) {
            mTitleBar.enabledRightButton(enabled);
        }
    }

    /**
     * 右上logo使能按钮,如果不使能，点击无反应
     *
     * @param enabled
     */
    public void enabledOperatImageButton(boolean enabled) {
        if (mTitleBar != null) {
            mTitleBar.enabledOperatImageButton(enabled);
        }
    }

    /**
     * 标题中自定义view
     *
     * @param centerView
     */
    public void setCenterView(View centerView) {
        if (mTitleBar != null) {
            mTitleBar.setCenterView(centerView);
        }
    }

    /**
     * 不要公共的标题栏的界面用此方法
     */
    protected void setUnNeedCommonTitleBar() {
        // Has to be called before setContentView; onContentChanged then skips the lookup and every
        // title-bar setter stays a no-op.
        this.isNeedCommonTitleBar = false;
    }

    /**
     * 标题中自定义左边文字
     */
    protected void setLeftText(String text, boolean isClick, OnClickListener onClickListener) {
        if (mTitleBar != null) {
            mTitleBar.setLeftText(text, isClick, onClickListener);
        }
    }

    /**
     * 标题中自定义左边文字
     */
    protected void setLeftText(int textId, boolean isClick, OnClickListener onClickListener) {
        if (mTitleBar != null) {
            mTitleBar.setLeftText(textId, isClick, onClickListener);
        }
    }

}
