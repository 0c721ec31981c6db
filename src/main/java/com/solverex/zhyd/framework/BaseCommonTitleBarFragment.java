/*
 * Fragment version of the title-bar activity base. When its view is created, it finds
 * R.id.titlebar, sends the back arrow to the subclass's backMethod, and hides that arrow for
 * fragments that report a footer menu. The other methods forward to the bar and do nothing if no
 * bar was found or setUnNeedCommonTitleBar was called.
 */
package com.solverex.zhyd.framework;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.widget.TitleBar;

/**
 * 公共标题栏的基类
 *
 */
public abstract class BaseCommonTitleBarFragment extends AbsBaseFragment {

    /**
     * Null until onViewCreated runs, and stays null when the view has no R.id.titlebar or the
     * common bar was switched off.
     */
    protected TitleBar mTitleBar;
    private boolean isNeedCommonTitleBar = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before super.onViewCreated; setUnNeedCommonTitleBar only has an effect if it is
        // called before this point.
        if (isNeedCommonTitleBar)
            initCommonTitleBarComponent();
        super.onViewCreated(view, savedInstanceState);
    }

    private void initCommonTitleBarComponent() {
        mTitleBar = (TitleBar) findViewById(R.id.titlebar);
        if (mTitleBar != null)
            mTitleBar.setBackImageViewListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back goes to the subclass through backMethod rather than finishing anything
                    // here.
                    backMethod();
                }
            });
        // Fragments that report a footer menu get no back arrow; all others show it.
        if (isHasFootMenuFragment()) {
            setBackImageViewVisible(false);
        } else {
            setBackImageViewVisible(true);
        }
    }

    /**
     * Decides whether the back arrow shows; read once, during onViewCreated.
     */
    protected abstract boolean isHasFootMenuFragment();



    protected void setOperationTextView(String text, int color, View.OnClickListener operationOnClickListener, int textSize) {
        if (mTitleBar != null) {
            mTitleBar.setOperationTextView(text, color, operationOnClickListener, textSize);
        }
    }

    protected void setTitleText( int resId) {
        if (mTitleBar != null) {
            // Uses getContext(), so the fragment has to be attached when this is called.
            mTitleBar.setCommonTitleText(getContext().getResources().getString(resId));
        }
    }


    protected void setTitleText(String text) {
        if (mTitleBar != null) {
            mTitleBar.setCommonTitleText(text);
        }
    }

    protected void setBackImageViewVisible(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setBackImageViewVisible(visible);
        }
    }

    public void setBackImageViewClickListener(View.OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setBackImageViewListener(listener);
        }
    }


    protected void setBackImageView(int resId, int bgResid, View.OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setBackImageView(resId, bgResid, listener);
        }
    }


    /**
     * Default left-arrow selector with background resource 0 and the given listener.
     */
    protected void setBackImageView(View.OnClickListener listener) {

        if (mTitleBar != null) {
            mTitleBar.setBackImageView(R.drawable.commom_titlebar_left_arrow_selector, 0, listener);
        }
    }

    protected void setOperatButtonVisible(boolean visible) {
        if (mTitleBar != null) {
            mTitleBar.setOperatButtonVisible(visible);
        }
    }

    protected void setOperatButton(int resId, int color, OnClickListener listener) {
            // getApplicationContext is inherited from the parent base; the resolved string goes to
            // the String overload.
            setOperatButton(getApplicationContext().getString(resId), color, listener);
    }

    protected void setOperatButton(String text, int color, OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setOperatButton(text, color, listener);
        }
    }

    public void setOperatImageView(int resId, View.OnClickListener listener) {
        if (mTitleBar != null) {
            mTitleBar.setOperatImageView(resId, listener);
        }
    }

    /**
     * 显示新消息红点
     *
     * @param show
     */
    public void showNewRedPoint(boolean show) {
        if (mTitleBar != null) {
            mTitleBar.showNewRedPoint(show);
        }
    }

    /**
     * 获取标题栏中间的操作图片，无标题栏时返回null
     */
    public ImageView getOperatCenterImageView() {
        // Null when there is no title bar, so callers have to check before use.
        ImageView centerImg = null;
        if (mTitleBar != null) {
            centerImg = mTitleBar.getOperatCenterImageView();
        }
        return centerImg;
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
     * 设置背景颜色
     *
     * @param color
     */
    public void setBackgroundColor(int color) {
        if (mTitleBar != null) {
            mTitleBar.setBackgroundColor(color);
        }
    }

    /**
     * 设置背景
     *
     * @param resId
     */
    public void setBackgroundResource(int resId) {
        if (mTitleBar != null) {
            mTitleBar.setBackgroundResource(resId);
        }
    }

    /**
     * 不要公共的标题栏的界面用此方法
     */
    protected void setUnNeedCommonTitleBar() {
        // Takes effect only before onViewCreated; after that the bar is already bound.
        this.isNeedCommonTitleBar = false;
    }

    /**
     * Called when the title bar's back arrow is tapped, unless setBackImageViewClickListener has
     * replaced that listener.
     */
    protected abstract void backMethod();
}
