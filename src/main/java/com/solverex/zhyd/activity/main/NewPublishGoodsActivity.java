/*
 * Shows newly released products grouped by release time, with a time header above the first
 * product of each group. The server reply arrives as sections, each with a time and a product
 * list. onTaskResult flattens them into the single list mList and marks the first product of each
 * section with that section's time. The inner adapter reads this flat list and draws the header
 * only on marked rows and a bottom spacer only on the last row. Product clicks are handled per row
 * through a listener on each row's content view, not through a list item listener. The refresh
 * view retries the request after a failure.
 */
package com.solverex.zhyd.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.NewPublishGoodsBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 	新品首发
 */
public class NewPublishGoodsActivity extends BaseTaskActivity implements View.OnClickListener {
	/**
	 * Holds the products of all sections in a row, in section order; it is shared by reference
	 * with DataAdapter.
	 */
	private ArrayList<NewPublishGoodsBean.Product> mList = new ArrayList<NewPublishGoodsBean.Product>();
	private DataAdapter mAdapter;
	private ListView mListView;
	private View mLoadFailedView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		getProductsData();
	}

	private void initView() {
		setContentView(R.layout.activity_new_publish_goods);

		setCommonTitleText(getIntent().getStringExtra("title"));
		setBackImageView(this);

		mLoadFailedView = findViewById(R.id.load_failed);
		findViewById(R.id.click_refresh).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new DataAdapter(this,mList);
		mListView.setAdapter(mAdapter);
	}


	private void getProductsData() {
		showProgressDialog();
		// Request id 1065 must match the case label in onTaskResult.
		requestAsync(1065, "HomePage/NewPublish", "GET", NewPublishGoodsBean.class);
	}

	@SuppressWarnings("unused")
	@Override
	public void onTaskResult(int taskId, Object args, BaseBean result) {
		super.onTaskResult(taskId, args, result);
		switch (taskId) {

			case 1065:
				dismissProgressDialog();
				if (result.isStatusSuccess()) {
					NewPublishGoodsBean newPublishGoodsBean = (NewPublishGoodsBean)result;
					ArrayList<NewPublishGoodsBean.Section> sectionList = newPublishGoodsBean.getData().getSections();
					if(sectionList != null && sectionList.size() > 0){
						// The list is cleared only when at least one section arrived; if every
						// section is empty, the list ends up empty and is still refreshed.
						mList.clear();
						// Example: section A (time t1, 3 products) and section B (time t2, 2
						// products) give 5 rows, and rows 0 and 3 are marked as first rows
						// carrying t1 and t2. A section with a null or empty product list adds
						// nothing.
						for(int i=0;i<sectionList.size();i++){
							NewPublishGoodsBean.Section section = sectionList.get(i);
							ArrayList<NewPublishGoodsBean.Product> tempProductList = section.getProducts();
							if(tempProductList != null && tempProductList.size() > 0){
								NewPublishGoodsBean.Product fistRowProduct = tempProductList.get(0);
								// The marker and the time are set on the product object from the
								// reply itself, which is then added to mList.
								fistRowProduct.setTime(section.getTime());
								fistRowProduct.setIsFirstRow(true);
								mList.addAll(tempProductList);
							}
						}
						// The adapter is notified once, after all sections have been added.
						mAdapter.notifyDataSetChanged();
					}
				} else {
					mLoadFailedView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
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
				getProductsData();
				break;
		}
	}

	private class DataAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<NewPublishGoodsBean.Product> mList;

		public DataAdapter(Context mContext, ArrayList<NewPublishGoodsBean.Product> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			NewPublishViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.new_publish_goods_item, null);
				holder = new NewPublishViewHolder();

				holder.contentParent = convertView.findViewById(R.id.content_parent);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.timeParent = convertView.findViewById(R.id.time_parent);
				holder.timeText = (TextView) convertView.findViewById(R.id.time);
				holder.lastItemBottom = convertView.findViewById(R.id.last_item_bottom);
				holder.priceText = (TextView) convertView.findViewById(R.id.price);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			} else {
				holder = (NewPublishViewHolder) convertView.getTag();
			}

			NewPublishGoodsBean.Product product = mList.get(position);
			// Row views are recycled, so both branches must set visibility; otherwise a reused
			// header row would keep showing its header.
			if(product.isFirstRow()){
				holder.timeParent.setVisibility(View.VISIBLE);
				// The header text is the section time followed by " 首发".
				holder.timeText.setText(product.getTime() + " 首发");
			}else{
				holder.timeParent.setVisibility(View.GONE);
			}

			// The bottom spacer shows only on the row at index size minus one.
			if(position == mList.size() - 1){
				holder.lastItemBottom.setVisibility(View.VISIBLE);
			}else{
				holder.lastItemBottom.setVisibility(View.GONE);
			}

			// A new listener is set on every bind, replacing the one left on a recycled view. It
			// captures this bind's final position, so the click opens the product shown in this
			// row.
			holder.contentParent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int productId = mList.get(position).getProductid();
					Intent intent = new Intent(mContext,GoodsDetailActivity.class);
					intent.putExtra("PRODUCT_ID", productId);
					startActivity(intent);
				}
			});
			holder.nameText.setText(product.getProductname());

			StringBuffer sb = new StringBuffer();
			sb.append(AngApplication.getContext().getString(R.string.order_price_sign)).append(
					new DecimalFormat("#0.00").format(product.getPrice()));
			holder.priceText.setText(sb);

			// This list asks for the "_250_250" size variant of the image URL.
			String imgUrl = ImageUrlUtil.appendSizeSuffix(product.getImage(), "_250_250");
			ImageLoader.displayImage(imgUrl, holder.imageView, R.drawable.comme_picture_loading, true);

			return convertView;
		}

		private class NewPublishViewHolder {
			View contentParent;
			TextView nameText;
			View timeParent;
			TextView timeText;
			View lastItemBottom;
			TextView priceText;
			ImageView imageView;
		}
	}
}
