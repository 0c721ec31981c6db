/*
 * Shows a list of recommended products fetched from the server and opens a product's detail screen
 * when a row is tapped. onCreate builds the views first and then sends request 1064. onTaskResult
 * takes the reply, copies its products into mList and refreshes the adapter, or swaps the list for
 * a failure view. The inner adapter holds the same mList instance that the activity refills, so
 * clearing and refilling that list and then calling notifyDataSetChanged is what updates the rows.
 * Tapping the refresh view hides the failure view and sends the request again.
 */
package com.solverex.zhyd.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.MayLikeBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 	猜你喜欢
 */
public class MayLikeActivity extends BaseTaskActivity implements View.OnClickListener {
	/**
	 * Shared by reference with DataAdapter and never reassigned, so the adapter always reads the
	 * current contents.
	 */
	private ArrayList<MayLikeBean.Product> mList = new ArrayList<MayLikeBean.Product>();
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
		setContentView(R.layout.activity_may_like);

		// The screen title comes from the launching Intent's "title" extra.
		setCommonTitleText(getIntent().getStringExtra("title"));
		setBackImageView(this);

		// The failure view stays hidden until a request fails; its click_refresh child routes
		// clicks to onClick.
		mLoadFailedView = findViewById(R.id.load_failed);
		findViewById(R.id.click_refresh).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.listview);
		mAdapter = new DataAdapter(this,mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
				// No header views are added to this ListView, so the row position is also the
				// index into mList.
				int productId = mList.get(position).getProductid();
				Intent intent = new Intent(mContext,GoodsDetailActivity.class);
				intent.putExtra("PRODUCT_ID", productId);
				startActivity(intent);
			}
		});
	}


	private void getProductsData() {
		// The dialog opened here is closed in onTaskResult's 1064 case; the id 1064 must match
		// that case label, or the reply is never handled.
		showProgressDialog();
		requestAsync(1064, "HomePage/MayLike", "GET", MayLikeBean.class);
	}

	@SuppressWarnings("unused")
	@Override
	public void onTaskResult(int taskId, Object args, BaseBean result) {
		super.onTaskResult(taskId, args, result);
		switch (taskId) {

			case 1064:
				dismissProgressDialog();
				if (result.isStatusSuccess()) {
					//获取数据
					MayLikeBean mayLikeBean = (MayLikeBean) result;
					ArrayList<MayLikeBean.Product> productList = mayLikeBean.getData().getProducts();
					// If the reply has a null or empty product list, the rows already shown are
					// left unchanged.
					if(productList != null && productList.size() > 0){
						// Clearing before addAll makes a refresh replace the rows instead of
						// appending duplicates.
						mList.clear();
						mList.addAll(productList);
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// The failure state hides the list; the click_refresh case in onClick reverses
					// both visibility changes before it retries.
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
		private ArrayList<MayLikeBean.Product> mList;

		public DataAdapter(Context mContext, ArrayList<MayLikeBean.Product> mList) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			MayLikeViewHolder holder;
			// New rows inflate the item layout once and keep their child views in a holder stored
			// as the tag; recycled rows reuse that holder instead of searching for the views
			// again.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.may_like_item, null);
				holder = new MayLikeViewHolder();

				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.contentText = (TextView) convertView.findViewById(R.id.content);
				holder.priceText = (TextView) convertView.findViewById(R.id.price);
				holder.saleCountText = (TextView) convertView.findViewById(R.id.sale_count);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			} else {
				holder = (MayLikeViewHolder) convertView.getTag();
			}

			MayLikeBean.Product product = mList.get(position);
			holder.nameText.setText(product.getTitle());
			holder.contentText.setText(product.getDescription());

			StringBuffer sb = new StringBuffer();
			// The price is the currency-sign string followed by the price in "#0.00" format, so 5
			// becomes "5.00" and 12.5 becomes "12.50".
			sb.append(AngApplication.getContext().getString(R.string.order_price_sign)).append(
					new DecimalFormat("#0.00").format(product.getPrice()));
			holder.priceText.setText(sb);


			String saleCountString = AngApplication.getContext().getString(R.string.sale_count);
			// Every "XXXX" in the sale_count string is replaced with the count, so a count of 37
			// puts "37" in that spot.
			saleCountString = saleCountString.replace("XXXX",String.valueOf(product.getSalecount()));
			holder.saleCountText.setText(saleCountString);

			// Before loading, ImageUrlUtil adds the "_300_300" size suffix to the product's image
			// URL; the comme_picture_loading drawable shows while the image loads.
			String imgUrl = ImageUrlUtil.appendSizeSuffix(product.getImage(), "_300_300");
			ImageLoader.displayImage(imgUrl, holder.imageView, R.drawable.comme_picture_loading, true);

			return convertView;
		}

		private class MayLikeViewHolder {
			TextView nameText;
			TextView contentText;
			TextView priceText;
			TextView saleCountText;
			ImageView imageView;
		}
	}
}
