/*
 * Runs a product search by keyword and lists the matches in a grid. The keyboard's editor action
 * and the search button both call search(). search() checks the keyword and sends request 1202.
 * When that request returns, onTaskResult fills mList, the list the grid's adapter also reads, and
 * refreshes the grid.
 */
package com.solverex.zhyd.activity.market.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.WeekChoiceAdapter;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.CategorySubBean;

import java.util.ArrayList;

/**
 * 搜索: the products whose name holds the typed keyword; a tap opens the product.
 */
public class SearchActivity extends BaseTaskActivity implements View.OnClickListener {

    private ArrayList<CategorySubBean.Product> mList = new ArrayList<CategorySubBean.Product>();
    private WeekChoiceAdapter mAdapter;
    private EditText mKeywordEt;
    private GridView mGridView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setCommonTitleText(R.string.search_title);
        mKeywordEt = (EditText) findViewById(R.id.et_keyword);
        // Any editor action counts, whatever its actionId. Returning true consumes it, so the
        // keyboard's own handling of the key does not run as well.
        mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search();
                return true;
            }
        });
        findViewById(R.id.btn_search).setOnClickListener(this);
        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new WeekChoiceAdapter(mContext, mList);
        mGridView.setAdapter(mAdapter);
        // The adapter is also the grid's item-click listener, so what a tapped product opens is
        // decided there.
        mGridView.setOnItemClickListener(mAdapter);
    }

    @Override
    public void onClick(View v) {
        search();
    }

    private void search() {
        String keyword = mKeywordEt.getText().toString().trim();
        // The keyword is trimmed first, so input made only of spaces gets the toast and sends no
        // request.
        if (keyword.length() == 0) {
            showToast(R.string.search_empty_keyword);
            return;
        }
        hideSoftInput();
        showProgressDialog();
        // Task id 1202 is the key that onTaskResult matches to tell this reply apart.
        requestAsync(1202, "HomePage/Search", "GET", CategorySubBean.class, "keyword", keyword);
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean result) {
        super.onTaskResult(taskId, tag, result);
        if (taskId == 1202) {
            dismissProgressDialog();
            if (result.isStatusSuccess()) {
                // The empty view is attached only once a search has succeeded, so the "no results"
                // text cannot show before the user has searched.
                mGridView.setEmptyView(findViewById(R.id.tv_empty));
                // Clearing first makes each search replace the previous results instead of adding
                // to them. If the reply has no products, the list stays empty and the empty view
                // shows.
                mList.clear();
                if (((CategorySubBean) result).getData().getProducts() != null) {
                    mList.addAll(((CategorySubBean) result).getData().getProducts());
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
