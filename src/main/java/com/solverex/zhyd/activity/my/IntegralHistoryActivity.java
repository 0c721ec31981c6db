/*
 * Shows the user's points history as a paged list under a header that holds the avatar and the
 * point total. onCreate requests the first page, and every pull-to-refresh requests the next one.
 * onTaskResult appends each returned page to mHistory, hands the whole list to the adapter and
 * advances mIndex, so the list grows page by page instead of reloading. The avatar URL comes from
 * the launching intent and is loaded only once a reply arrives.
 */
package com.solverex.zhyd.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.IntegralHistoryBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.widget.pulltorefresh.PullToRefreshBase;
import com.solverex.zhyd.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.ArrayList;

public class IntegralHistoryActivity extends BaseTaskActivity {

    private PullToRefreshScrollView     mHistorySv;
    private ListView                    mHistoryLv;
    private ArrayList<IntegralHistoryBean.Data.Item> mHistory = new ArrayList<IntegralHistoryBean.Data.Item>();
    private IntegralHistoryAdapter      mHistoryAdapter;
    private String                      mAvatarUrl = "";
    private TextView                    mEmptyTv;
    private int                         mPageSize = 10;
    /**
     * This is the 1-based number of the next page to request; it rises only after a page comes
     * back with items.
     */
    private int                         mIndex    = 1;
    private TextView                    mIntegralTv;
    private ImageView                   mAvatarIv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAvatarUrl = getIntent().getStringExtra("AVATAR_URL");
        setContentView(R.layout.integral_history_layout);
        setCommonTitleText(R.string.member_integral);
        initView();
        getHistory();
        
        mHistorySv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                getHistory();
            }
        });
    }

    private void initView() {
        View head = getLayoutInflater().inflate(R.layout.integral_history_head_layout, null);
        mAvatarIv = (ImageView) head.findViewById(R.id.iv_avatar);
        mIntegralTv = (TextView) head.findViewById(R.id.tv_integral);
        
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mHistorySv = (PullToRefreshScrollView) findViewById(R.id.sv_history);
        mHistoryLv = (ListView) findViewById(R.id.lv_history);
        // The header is added before setAdapter because older ListView versions reject a header
        // added after an adapter is set.
        mHistoryLv.addHeaderView(head);
        mHistoryAdapter = new IntegralHistoryAdapter(mContext);
        mHistoryLv.setAdapter(mHistoryAdapter);
    }

    @Override
    public void onTaskResult(int taskId, Object param, BaseBean bean) {
        super.onTaskResult(taskId, param, bean);
        switch (taskId) {
            // This handles the reply to the request made by getHistory, which uses the same id
            // 1111.
            case 1111: {
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    IntegralHistoryBean historyBean = (IntegralHistoryBean) bean;
                    ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(mAvatarUrl, "_168_168"), mAvatarIv, R.drawable.my_data_head_168, 90);
                    // The header avatar and total are refreshed on every successful reply,
                    // whatever the page holds.
                    mIntegralTv.setText(historyBean.getData().getTotalscore());
                    if (historyBean.getData().getItems() != null && historyBean.getData().getItems().size() != 0) {
                        // Pages are appended, not replaced. After pages 1 and 2 return 10 items
                        // each, mHistory holds 20 and mIndex is 3, so the next refresh asks for
                        // pageIndex 3.
                        mHistory.addAll(historyBean.getData().getItems());
                        mHistoryAdapter.setData(mHistory);
                        mEmptyTv.setVisibility(View.GONE);
                        
                        // Set load complete
                        mHistorySv.onRefreshComplete();
                        mIndex++;
                    } else {
                        mHistorySv.onRefreshComplete();
                        // An empty first page means there is no history at all, so the empty text
                        // is shown. An empty later page hides it, and mIndex stays put, so the
                        // next refresh asks for that same page again.
                        if (mIndex == 1) {
                            mEmptyTv.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyTv.setVisibility(View.GONE);
                        }
                        // Set load complete
                        mHistorySv.onRefreshComplete();
                        break;
                    }
                }
                // Set load complete
                mHistorySv.onRefreshComplete();
            }
                break;

            default:
                break;
        }
    }
    
    private void getHistory() {
        // The current mIndex and mPageSize are sent as strings, so each call fetches whichever
        // page mIndex points at.
        requestAsync(1111, "User/ScoreHistory", IntegralHistoryBean.class,
                "pageIndex", "" + mIndex,
                "pageSize", "" + mPageSize);
    }
}
