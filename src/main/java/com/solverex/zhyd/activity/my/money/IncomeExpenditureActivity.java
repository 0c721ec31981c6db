/*
 * Loads the signed-in partner's income and expenditure records one page at a time and shows them
 * in a list that supports pull-to-refresh and pull-to-load. A bottom popup filters the list by
 * PaymentType: -1 for all records, 0 for income, 1 for expenditure. Every request carries an
 * IncomeQuery tag holding its filter and whether it is a load-more, so onTaskResult can choose the
 * title and empty text, and decide whether to append the rows or replace them. mPageIndex is
 * raised before each load-more and lowered again when that page comes back empty or fails.
 */
package com.solverex.zhyd.activity.my.money;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.IncomeExpenditureBean;
import com.solverex.zhyd.widget.PopupButtonWindow;
import com.solverex.zhyd.widget.exlistview.XListView;

import java.util.ArrayList;

/**
 * 所有收支记录
 */
public class IncomeExpenditureActivity extends BaseTaskActivity implements View.OnClickListener, XListView.IXListViewListener {

    /**
     * Sent as pagesize. A page with fewer rows than this is taken as the last one and turns
     * pull-to-load off.
     */
    private static final int mPageSize = 10;
    /**
     * Pages are numbered from 1. While mPageIndex equals this, the header is added, an empty reply
     * shows the empty text, and requestAsync is told it is the first page.
     */
    private static final int ORIGIN_PAGE_INDEX = 1;

    private TextView mYear;
    private IncomeAdapter mIncomeAdapter;
    /**
     * The adapter shares this list. Only onTaskResult and resetData change it, and each change is
     * followed by notifyDataSetChanged.
     */
    private ArrayList<IncomeExpenditureBean.Incomeexpenditure> mIncomeList = new ArrayList<>();
    private PopupButtonWindow mListPopWindow;
    private TextView mEmptyTv;

    private XListView mListView;
    private View mTopView;
    private int mPageIndex = ORIGIN_PAGE_INDEX;

    /**
     * These are the IDs of the popup's buttons, which onClick matches against v.getId(). They must
     * not clash with any layout ID that onClick also handles.
     */
    private static final int select_all = 100;
    private static final int select_income = 200;
    private static final int select_expenditure = 300;
    private static final int select_cancel = 400;

    /**
     * Holds the current filter. It is sent as the PaymentType parameter and is compared with the
     * filter carried by each load-more result.
     */
    private int PaymentType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_expenditure);
        initView();
        showProgressDialog();
        getIncomeExpenditure(PaymentType, false);
    }

    private void initView() {
        setCommonTitleText(R.string.income_expenditure);
        setOperatImageView(R.drawable.general_icon_report, this);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        // Inflated without a parent. It is added to the list only when a first page arrives with
        // rows.
        mTopView = getLayoutInflater().inflate(R.layout.income_expenditure_top, null);
        mYear = (TextView) mTopView.findViewById(R.id.tv_data);
        mListView = (XListView) findViewById(R.id.xlv_income_expenditure);
        mListView.setPullLoadEnable(true);
        mListView.setXListViewListener(this);
        mIncomeAdapter = new IncomeAdapter(mContext, mIncomeList);
        mListView.setAdapter(mIncomeAdapter);
        // Button IDs and labels pair by position, for example select_income with
        // R.string.select_income. Clicks on the buttons go to this activity's onClick.
        mListPopWindow = new PopupButtonWindow(AngApplication.getContext(), null, null, new int[]{
                select_all, select_income, select_expenditure, select_cancel
        }, new String[]{
                getString(R.string.select_incomeexpenditure), getString(R.string.select_income),
                getString(R.string.select_expenditure), getString(R.string.cancel)
        }, this);
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean baseBean) {
        super.onTaskResult(taskId, tag, baseBean);
        switch (taskId) {
            case 1138: {
                IncomeQuery incomeQuery = (IncomeQuery) tag;
                boolean loadMore = incomeQuery.loadMore;
                dismissProgressDialog();
                // The title and empty text follow the filter the reply was requested with, not the
                // current PaymentType.
                if (incomeQuery.paymentType == -1) {
                    setCommonTitleText(R.string.income_expenditure);
                    mEmptyTv.setText(R.string.income_expenditure_tips);
                } else if (incomeQuery.paymentType == 0) {
                    setCommonTitleText(R.string.income_title);
                    mEmptyTv.setText(R.string.income_expenditure_tips_2);
                } else if (incomeQuery.paymentType == 1) {
                    setCommonTitleText(R.string.expenditure_title);
                    mEmptyTv.setText(R.string.income_expenditure_tips_3);
                }

                IncomeExpenditureBean incomeExpenditureBean = (IncomeExpenditureBean) baseBean;
                if (baseBean.isStatusSuccess() && !TextUtils.isEmpty(incomeExpenditureBean.getData().getYears())) {
                    mYear.setText(incomeExpenditureBean.getData().getYears());
                }
                if (baseBean.isStatusSuccess()) {
                    ArrayList<IncomeExpenditureBean.Incomeexpenditure> data = incomeExpenditureBean.getData().getIncomeexpenditure();
                    if (data != null && data.size() > 0) {
                        mListView.setVisibility(View.VISIBLE);
                        mEmptyTv.setVisibility(View.GONE);
                        //下拉获取更多数据
                        if (data.size() < mPageSize) {
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullLoadEnable(true);
                        }

                        // Removing the header before adding it keeps a single copy across repeated
                        // refreshes and filter changes.
                        if (mPageIndex == ORIGIN_PAGE_INDEX) {
                            mListView.removeHeaderView(mTopView);
                            mListView.addHeaderView(mTopView, null, true);
                        }
                        if (loadMore) {
                            // A late page of an earlier filter is not added to this one's rows.
                            if (incomeQuery.paymentType == PaymentType) {
                                mIncomeList.addAll(data);
                            }
                        } else {
                            mIncomeList.clear();
                            mIncomeList.addAll(data);
                        }
                        mIncomeAdapter.notifyDataSetChanged();
                    } else {
                        // An empty page means there is nothing more to load; the empty text
                        // replaces the list only on the first page.
                        mListView.setPullLoadEnable(false);
                        if (mPageIndex == ORIGIN_PAGE_INDEX) {
                            mListView.setVisibility(View.GONE);
                            mEmptyTv.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyTv.setVisibility(View.GONE);
                        }
                        // Undoes the increment from onLoadMore, so the next pull asks for the same
                        // page again. For example, if page 3 is empty the index returns to 2, and
                        // the next pull requests 3 once more.
                        if (mPageIndex > ORIGIN_PAGE_INDEX) {
                            mPageIndex--;
                        }
                    }
                } else {
                    // A failed reply shows the server's message and rolls the page index back, as
                    // an empty page does.
                    showToast(baseBean.getMsg());
                    if (mPageIndex > ORIGIN_PAGE_INDEX) {
                        mPageIndex--;
                    }
                }
                //获得更多数据后停止刷新
                if (loadMore) {
                    mListView.stopLoadMore();
                } else {
                    mListView.stopRefresh();
                }
                break;
            }
        }
    }

    @Override
    public void onRefresh(View view) {
        resetData();
        getIncomeExpenditure(PaymentType, false);
    }

    /**
     * The parameter shadows the field, and only the parameter's value is sent. The tag records the
     * filter and loadMore so the result can be matched to its request.
     */
    private void getIncomeExpenditure(int PaymentType, boolean loadMore) {
        boolean isFristPage = (mPageIndex == ORIGIN_PAGE_INDEX);
        IncomeQuery incomeQuery = new IncomeQuery();
        incomeQuery.loadMore = loadMore;
        incomeQuery.paymentType = PaymentType;
        requestAsync(1138, "Fx/GetPartnerIncomeExpenditure", "POST", incomeQuery, IncomeExpenditureBean.class, isFristPage,
                "pagesize", mPageSize + "", "pageindex", mPageIndex + "", "PaymentType", PaymentType + "");
    }

    public class IncomeQuery {
        public int paymentType;
        public boolean loadMore;
    }

    @Override
    public void onLoadMore(View view) {
        mPageIndex++;
        getIncomeExpenditure(PaymentType, true);
    }

    private void resetData() {
        mPageIndex = ORIGIN_PAGE_INDEX;
        // The adapter holds this list, so it is told at once; a layout pass would throw otherwise.
        mIncomeList.clear();
        mIncomeAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Each filter button closes the popup, stores the new type, resets to page 1 and asks for
        // the first page. The title's operation icon opens the popup at the bottom unless it is
        // already showing.
        switch (v.getId()) {
            case select_all: {
                mListPopWindow.dismiss();
                PaymentType = -1;
                resetData();
                getIncomeExpenditure(PaymentType, false);
                break;
            }
            case select_income: {
                mListPopWindow.dismiss();
                PaymentType = 0;
                resetData();
                getIncomeExpenditure(PaymentType, false);
                break;
            }
            case select_expenditure: {
                mListPopWindow.dismiss();
                PaymentType = 1;
                resetData();
                getIncomeExpenditure(PaymentType, false);
                break;
            }
            case select_cancel: {
                mListPopWindow.dismiss();
                break;
            }
            case R.id.common_title_operat_imageButton: {
                if (!mListPopWindow.isShowing()) {
                    mListPopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                }
                break;
            }
        }
    }
}
