/*
 * Shows a two-pane product browser for one category and loads everything with a single request,
 * task 1126, which sends the "content" intent extra as "id". The response's child categories fill
 * the left list. Each child carries its own product list, so selecting a label copies those
 * products into the grid without a further request. The first child's products are shown after
 * loading. Refresh repeats the whole request after a failure, and tapping a product opens
 * GoodsDetailActivity with that product's id.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.activity.market.search.SearchActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.HighBloodProductBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.util.StringUtils;

import java.util.ArrayList;

public class LeftTabHighBloodActivity extends BaseTaskActivity implements View.OnClickListener
{
	private View mLoadFailedView;
	private ListView mListView;
	private GridView mGridView;

	private int mType;
	private LabelListAdapter mAdapter;
	private ArrayList<HighBloodProductBean.Child> mList = new ArrayList<HighBloodProductBean.Child>();
	ArrayList<HighBloodProductBean.Products> products=new ArrayList<HighBloodProductBean.Products>();

	private GridAdapter mGridAdapter;
	private ArrayList<HighBloodProductBean.Products> mGrid = new ArrayList<HighBloodProductBean.Products>();


	private int mCurCategoryId = -1;
	private int mCurCateType;
	/**
	 * Holds the value sent as the request's "id" parameter, read from the "content" extra in
	 * initView.
	 */
	String content;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initView must run first because it sets content, which getProductsData sends.
		initView();
		getProductsData();
	}

	private void getProductsData()
	{
		showProgressDialog();
		// No task args are passed, so onTaskResult tells results apart by task id alone.
		requestAsync(1126, "HomePage/HighBloodProduct", "GET", null,HighBloodProductBean.class,true,new String[]{"id",content});
	}

	private void initView()
	{
		setContentView(R.layout.activity_left_tab_highblood);
		String title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		setCommonTitleText(title);
		setBackImageView(this);
		mLoadFailedView = findViewById(R.id.load_failed);
		findViewById(R.id.click_refresh).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.list_label);
		mGridView = (GridView) findViewById(R.id.grid_goods);

		mAdapter = new LabelListAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);

		mGridAdapter = new GridAdapter(mContext, mGrid);
		mGridView.setAdapter(mGridAdapter);

		mLoadFailedView = findViewById(R.id.load_failed);
		findViewById(R.id.click_refresh).setOnClickListener(this);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Reselecting the label that is already highlighted is ignored.
				if (mAdapter.getCurrentItem() != position)
				{

					mAdapter.setCurrentItem(position);
					mAdapter.notifyDataSetChanged();
					ArrayList<HighBloodProductBean.Products> products=mList.get(position).getProducts();
					// A label whose product list is null leaves the previous label's products in
					// the grid.
					if(products!=null){
						mGrid.clear();
						mGrid.addAll(products);
						mGridAdapter.notifyDataSetChanged();
					}

				}
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes mGrid, the list the grid adapter draws from.
				HighBloodProductBean.Products item = mGrid.get(position);
				int productId = item.getProductid();
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra("PRODUCT_ID", productId);//产品ID
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.titlebar_left_button:
				finish();
				break;
			case R.id.click_refresh:
				// The failure view is hidden before the retry, and a new failure shows it again.
				mLoadFailedView.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				getProductsData();
				break;
			case R.id.tv_search:
				startActivity(new Intent(mContext, SearchActivity.class));
				break;
		}
	}

	@Override
	public void onTaskResult(int taskId, Object args, BaseBean responseObj)
	{
		super.onTaskResult(taskId, args, responseObj);
		// The dialog is dismissed for every result, success or failure, before the task id is
		// checked.
		dismissProgressDialog();
		switch (taskId)
		{
			case 1126:
				if (responseObj.isStatusSuccess())
				{
					HighBloodProductBean bean = (HighBloodProductBean) responseObj;
					ArrayList<HighBloodProductBean.Child> list = bean.getData().getChild();
					// The list is cleared even when the response has no children, which leaves the
					// left pane empty.
					mList.clear();
					if (list != null) {
						mList.addAll(list);
					}
					mAdapter.notifyDataSetChanged();
					// The first label's products are shown by default, matching the adapter's
					// initial highlight of 0, when it has a product list.
					if(mList.size()>0 && mList.get(0).getProducts()!=null){
						// mGrid is refilled only here and on label taps. If the first child has no
						// products, the grid keeps whatever it held before.
						mGrid.clear();
						mGrid.addAll(mList.get(0).getProducts());
						mGridAdapter.notifyDataSetChanged();
					}
				} else
				{
					// The failure view replaces the grid, and its refresh button reruns the full
					// request.
					mGridView.setVisibility(View.GONE);
					mLoadFailedView.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * The adapter shares the activity's mList by reference. mCurrentItem is the highlighted row
	 * and stays 0 until a tap changes it.
	 */
	private class LabelListAdapter extends BaseAdapter
	{
		private Context mContext;
		private ArrayList<HighBloodProductBean.Child> mList;
		private int mCurrentItem = 0;
		private static final int SELECT_BG_COLOR = R.color.bg;
		private static final int NORMAL_BG_COLOR = R.color.white;
		private static final int SELECT_TEXT_COLOR = R.color.common_ff7800;
		private static final int NORMAL_TEXT_COLOR = R.color.common_141414;

		public LabelListAdapter(Context context, ArrayList<HighBloodProductBean.Child> list)
		{
			mContext = context;
			mList = list;
		}

		public int getCurrentItem()
		{
			return mCurrentItem;
		}

		public void setCurrentItem(int index)
		{
			mCurrentItem = index;
		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HighBloodLabelHolder holder = null;
			if (convertView == null)
			{
				holder = new HighBloodLabelHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.classification_lable_item_layout, null);
				holder.label = (TextView) convertView.findViewById(R.id.tv_label_name);
				convertView.setTag(holder);
			} else
			{
				holder = (HighBloodLabelHolder) convertView.getTag();
			}

			// The label text is the child's category name from getChildcategory.
			holder.label.setText(mList.get(position).getChildcategory());
			// Both branches set the background, text colour and drawable because recycled rows may
			// still show the other state.
			if (position == getCurrentItem())
			{
				convertView.setBackgroundColor(mContext.getResources().getColor(SELECT_BG_COLOR));
				holder.label.setTextColor(mContext.getResources().getColor(SELECT_TEXT_COLOR));
                holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_flexible_left2, 0, 0, 0);
			} else
			{
				convertView.setBackgroundColor(mContext.getResources().getColor(NORMAL_BG_COLOR));
				holder.label.setTextColor(mContext.getResources().getColor(NORMAL_TEXT_COLOR));
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}

			return convertView;
		}

		private class HighBloodLabelHolder
		{
			public TextView label;
		}
	}

	/**
	 * The adapter shares mGrid with the activity by reference, so the activity updates the grid by
	 * refilling mGrid and notifying.
	 */
	private class GridAdapter extends BaseAdapter
	{

		private Context mContext;
		private ArrayList<HighBloodProductBean.Products> mGrid;

		public GridAdapter(Context context, ArrayList<HighBloodProductBean.Products> items)
		{
			mContext = context;
			mGrid = items;

		}

		@Override
		public final int getCount()
		{
			return mGrid.size();
		}

		@Override
		public final Object getItem(int position)
		{
			return mGrid.get(position);
		}

		@Override
		public final long getItemId(int position)
		{
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent)
		{
			ProductItemHolder holder = null;
			if (convertView == null)
			{
				holder = new ProductItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.highblood_adapter_layout, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_label_name);
				holder.price = (TextView) convertView.findViewById(R.id.tv_goods_item_price);
				holder.image = (ImageView) convertView.findViewById(R.id.img);
				holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_gift);
				holder.saleCount=(TextView)convertView.findViewById(R.id.sale_count);
				convertView.setTag(holder);
			} else
			{
				holder = (ProductItemHolder) convertView.getTag();

			}

			HighBloodProductBean.Products item = mGrid.get(position);
			holder.title.setText(item.getProducttitle());
			// The price and sale count are formatted from string resources through
			// StringUtils.formatResString.
			holder.price.setText(StringUtils.formatResString(R.string.order_price,item.getPrice()));
			holder.saleCount.setText(StringUtils.formatResString(R.string.sale_count,item.getSalecount()));
			// When the product has no gift, the gift icon is set to GONE and takes no space in the
			// layout.
			holder.giftIcon.setVisibility(item.iscontaingift()?View.VISIBLE:View.GONE);
			// ImageUrlUtil adds the "_200_200" suffix to the image URL, and the loading drawable
			// is shown until the image arrives.
			ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(item.getImage(), "_200_200"), holder.image, R.drawable.comme_picture_loading, true);
			return convertView;
		}
		private class ProductItemHolder
		{
			public TextView title;
			public TextView price;
			public TextView saleCount;
			public ImageView image;
			public ImageView giftIcon;
		}

	}

}
