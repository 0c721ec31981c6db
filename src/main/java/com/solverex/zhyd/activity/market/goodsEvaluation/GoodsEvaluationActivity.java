/*
 * Loads the reviews of one product with a GET to "HomePage/ProductComments" under task id 1204 and
 * lists them through the inner CommentAdapter over mList. A successful response also adds the
 * total review count to the title. getView builds thumbnails for each review's pictures, and
 * tapping one opens PhotoViewActivity over that review's full picture list at the tapped index. A
 * failed load shows a retry view whose button requests again.
 */
package com.solverex.zhyd.activity.market.goodsEvaluation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.GoodsEvaluationBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;

import java.util.ArrayList;

/**
 * 商品评价: the reviews of product "PRODUCT_ID"; a review's picture opens the picture viewer.
 */
public class GoodsEvaluationActivity extends BaseTaskActivity implements View.OnClickListener {

    private ArrayList<GoodsEvaluationBean.Comment> mList = new ArrayList<GoodsEvaluationBean.Comment>();
    private CommentAdapter mAdapter = new CommentAdapter();
    private ListView mListView;
    private View mLoadFailedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_may_like);
        setCommonTitleText(R.string.goods_evaluation_title);
        setBackImageView(this);
        mLoadFailedView = findViewById(R.id.load_failed);
        findViewById(R.id.click_refresh).setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        // The request starts as soon as the screen is built; the list stays empty until task 1204
        // answers.
        getComments();
    }

    private void getComments() {
        showProgressDialog();
        // The product id is sent as ProductId; without the extra it is sent as "-1".
        requestAsync(1204, "HomePage/ProductComments", "GET", GoodsEvaluationBean.class,
                "ProductId", String.valueOf(getIntent().getIntExtra("PRODUCT_ID", -1)));
    }

    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean result) {
        super.onTaskResult(taskId, tag, result);
        if (taskId != 1204) {
            return;
        }
        dismissProgressDialog();
        if (result.isStatusSuccess()) {
            GoodsEvaluationBean.Data data = ((GoodsEvaluationBean) result).getData();
            // The title gets the server's total, so a total of 12 gives the base title followed by
            // (12).
            setCommonTitleText(getString(R.string.goods_evaluation_title) + "(" + data.getTotalcount() + ")");
            // Cleared before refilling so a retry replaces the rows; a missing comment list leaves
            // the list empty.
            mList.clear();
            if (data.getComments() != null) {
                mList.addAll(data.getComments());
            }
            mAdapter.notifyDataSetChanged();
        } else {
            mLoadFailedView.setVisibility(View.VISIBLE);
            // On failure the list is swapped for the retry view; click_refresh swaps them back and
            // requests again.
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
                getComments();
                break;
        }
    }

    private class CommentAdapter extends BaseAdapter {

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
                convertView = getLayoutInflater().inflate(R.layout.goods_evaluation_item, parent, false);
            }
            final GoodsEvaluationBean.Comment comment = mList.get(position);
            ImageLoader.displayImage(comment.getIcon(), (ImageView) convertView.findViewById(R.id.iv_avatar), R.drawable.my_data_head, 90);
            ((TextView) convertView.findViewById(R.id.tv_mobile)).setText(comment.getMobile());
            ((RatingBar) convertView.findViewById(R.id.rb_level)).setRating(comment.getLevel());
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(comment.getContent());
            ((TextView) convertView.findViewById(R.id.tv_date)).setText(comment.getComdate());
            LinearLayout images = (LinearLayout) convertView.findViewById(R.id.ll_images);
            // Thumbnails are rebuilt on every bind because the row may be recycled from a review
            // with other pictures.
            images.removeAllViews();
            // A review without a picture list gets no thumbnails.
            int count = comment.getImages() == null ? 0 : comment.getImages().size();
            for (int i = 0; i < count; i++) {
                // The loop variable is copied into a final so that each click listener keeps its
                // own picture index.
                final int index = i;
                ImageView iv = new ImageView(mContext);
                // Each thumbnail is 64dp square with a right margin of one eighth of that; at
                // density 3 that is 192 px with a 24 px margin.
                int px = (int) (64 * getResources().getDisplayMetrics().density);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px, px);
                lp.rightMargin = px / 8;
                images.addView(iv, lp);
                ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(comment.getImages().get(i), "_200_200"), iv,
                        R.drawable.comme_picture_loading, true);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, PhotoViewActivity.class);
                        // The viewer gets this review's whole picture list, not only the tapped
                        // picture, so it can page between them.
                        intent.putStringArrayListExtra("PHOTO_URLS", comment.getImages());
                        intent.putExtra("PHOTO_INDEX", index);
                        startActivity(intent);
                    }
                });
            }
            return convertView;
        }
    }
}
