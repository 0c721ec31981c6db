/*
 * Loads today's deals with a GET to "HomePage/TodayBuying" under task id 1203 and lists them
 * through the inner DealAdapter, which reads the activity's mList and mServerTime. The server time
 * in the same response decides for each deal whether it is already on sale (start time at or
 * before it). That test is used both when a cell is drawn and when its button is tapped. Each
 * cell's button carries its list position as a tag and sends its clicks to the activity's onClick.
 * A failed load hides the list behind a retry view, and the retry button runs getDeals again.
 */
package com.solverex.zhyd.activity.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.TodayBuyingBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.util.reminder.RemindManager;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 今日爆款: today's deals. A deal on sale opens the product; one still to come can set a reminder, whose
 * notification opens this screen at that deal ("pageindex").
 */
public class TodayBuyingActivity extends BaseTaskActivity implements View.OnClickListener {

    private ArrayList<TodayBuyingBean.Product> mList = new ArrayList<TodayBuyingBean.Product>();
    /**
     * Server clock from the last successful response, in the same milliseconds as the deal start
     * times; the device clock is never used to decide whether a deal is on sale.
     */
    private long mServerTime;
    private DealAdapter mAdapter = new DealAdapter();
    private ListView mListView;
    private View mLoadFailedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_may_like);
        String title = getIntent().getStringExtra("title");
        setCommonTitleText(title != null ? title : getString(R.string.home_today_buying));
        setBackImageView(this);
        mLoadFailedView = findViewById(R.id.load_failed);
        findViewById(R.id.click_refresh).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(mList.get(position));
            }
        });
        getDeals();
    }

    private void getDeals() {
        // The progress dialog opened here is closed in onTaskResult once task 1203 answers, on
        // success or on failure.
        showProgressDialog();
        requestAsync(1203, "HomePage/TodayBuying", "GET", TodayBuyingBean.class);
    }

    private void openDetail(TodayBuyingBean.Product product) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("PRODUCT_ID", product.getProductid());
        startActivity(intent);
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean result) {
        super.onTaskResult(taskId, tag, result);
        // Results of other tasks go to the base class only and are otherwise ignored.
        if (taskId != 1203) {
            return;
        }
        dismissProgressDialog();
        if (result.isStatusSuccess()) {
            TodayBuyingBean.Data data = ((TodayBuyingBean) result).getData();
            mServerTime = data.getServertime();
            // The list is cleared before it is refilled, so a refresh replaces the earlier deals
            // instead of adding to them; a missing product list leaves it empty.
            mList.clear();
            if (data.getProducts() != null) {
                mList.addAll(data.getProducts());
            }
            mAdapter.notifyDataSetChanged();
            int page = getIntent().getIntExtra("pageindex", 0);
            // Scrolls to the deal a reminder pointed at. Index 0 is already the top, and an index
            // past the end is ignored, so pageindex 7 with 5 deals does nothing.
            if (page > 0 && page < mList.size()) {
                mListView.setSelection(page);
            }
        } else {
            // On failure the list is swapped for the load-failed view; click_refresh swaps them
            // back before it requests again.
            mLoadFailedView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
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
                mListView.setVisibility(View.VISIBLE);
                getDeals();
                break;
            case R.id.btn_remind:
                // getView stores the cell's position as this button's tag, so the cast always gets
                // an Integer.
                int position = (Integer) v.getTag();
                TodayBuyingBean.Product product = mList.get(position);
                // Uses the same on-sale test as the cell, so the button's label and its action
                // agree: a deal that has started opens the product, and a future deal sets an
                // alarm at its start time that carries the list position.
                if (product.getStarttime() <= mServerTime) {
                    openDetail(product);
                } else {
                    RemindManager.getInstance().setAlarm(product.getStarttime(), position);
                    showToast(R.string.today_buying_remind_set);
                }
                break;
        }
    }

    private class DealAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.today_buying_item, parent, false);
            }
            TodayBuyingBean.Product product = mList.get(position);
            // Prices print after the currency sign with two decimals and at least one integer
            // digit, so 9.9 becomes "9.90" and 0.5 becomes "0.50".
            DecimalFormat format = new DecimalFormat("#0.00");
            String sign = getString(R.string.order_price_sign);
            boolean onSale = product.getStarttime() <= mServerTime;
            ((TextView) convertView.findViewById(R.id.name)).setText(product.getProductname());
            ((TextView) convertView.findViewById(R.id.price)).setText(sign + format.format(product.getSellingprice()));
            TextView original = (TextView) convertView.findViewById(R.id.original_price);
            original.setText(sign + format.format(product.getOriginalprice()));
            original.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // A deal on sale shows its end time as HH:mm, and an upcoming deal shows its start
            // time as MM-dd HH:mm; the chosen time replaces XXXX in the matching string.
            String time = new SimpleDateFormat(onSale ? "HH:mm" : "MM-dd HH:mm")
                    .format(new Date(onSale ? product.getEndtime() : product.getStarttime()));
            ((TextView) convertView.findViewById(R.id.time)).setText(getString(onSale
                    ? R.string.today_buying_on : R.string.today_buying_soon).replace("XXXX", time));
            TextView button = (TextView) convertView.findViewById(R.id.btn_remind);
            button.setText(onSale ? R.string.today_buying_go : R.string.today_buying_remind);
            // The position tag is written again on every bind, because a recycled cell may have
            // shown a different deal before.
            button.setTag(position);
            button.setOnClickListener(TodayBuyingActivity.this);
            ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(product.getImage(), "_200_200"),
                    (ImageView) convertView.findViewById(R.id.img), R.drawable.comme_picture_loading, true);
            return convertView;
        }
    }
}
