/*
 * Loads a product grid with a GET under task id 1200 and shows it through WeekChoiceAdapter, which
 * shares this activity's mList and handles item taps itself. getTitleText and getAction are hooks;
 * SmartDeviceActivity overrides both to reuse the whole screen for another list. A failed load
 * shows a retry view whose button requests again.
 */
package com.solverex.zhyd.activity.main;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.CategorySubBean;

import java.util.ArrayList;

/**
 * 本周精选: the weekly picks; SmartDeviceActivity shows another list the same way.
 */
public class WeekChoiceActivity extends BaseTaskActivity implements View.OnClickListener {

    private ArrayList<CategorySubBean.Product> mList = new ArrayList<CategorySubBean.Product>();
    private WeekChoiceAdapter mAdapter;
    private GridView mGridView;
    private View mLoadFailedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_choice);
        setCommonTitleText(getTitleText());
        setBackImageView(this);
        mLoadFailedView = findViewById(R.id.load_failed);
        findViewById(R.id.click_refresh).setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.gridview);
        // The adapter keeps this same list instance, so the grid gets new data when mList is
        // cleared and refilled and then notifyDataSetChanged is called.
        mAdapter = new WeekChoiceAdapter(mContext, mList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(mAdapter);
        getProductsData();
    }

    /**
     * Read once in onCreate, whereas getAction is read on every request, retries included.
     */
    protected String getTitleText() {
        return getString(R.string.home_week_choice);
    }

    protected String getAction() {
        return "HomePage/WeekChoice";
    }

    private void getProductsData() {
        showProgressDialog();
        requestAsync(1200, getAction(), "GET", CategorySubBean.class);
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean result) {
        super.onTaskResult(taskId, tag, result);
        if (taskId != 1200) {
            return;
        }
        dismissProgressDialog();
        if (result.isStatusSuccess()) {
            // The empty view is attached only after a successful response, so tv_empty cannot
            // appear while the first request is still loading.
            mGridView.setEmptyView(findViewById(R.id.tv_empty));
            mList.clear();
            // A null product list leaves the grid empty, and the grid then shows tv_empty.
            if (((CategorySubBean) result).getData().getProducts() != null) {
                mList.addAll(((CategorySubBean) result).getData().getProducts());
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mLoadFailedView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_button:
                finish();
                break;
            case R.id.click_refresh:
                mLoadFailedView.setVisibility(View.GONE);
                mGridView.setVisibility(View.VISIBLE);
                getProductsData();
                break;
        }
    }
}
