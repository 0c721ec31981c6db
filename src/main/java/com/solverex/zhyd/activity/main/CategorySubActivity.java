/*
 * Shows a paged, pull-to-refresh grid of products for one category, taking its id, type and title
 * from the launching intent. getProductsData sends the category and current page to
 * Category/Products under request code 1083. onTaskResult appends each non-empty page to the list
 * shared with the adapter and advances mPageIndex, so each pull fetches the next page. A failed
 * request swaps the grid for a retry view, which clears the list and starts again from page 1. A
 * title-bar popup leads to the home tab or, once logged in, to a chat.
 */
package com.solverex.zhyd.activity.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.framework.UiLogicActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.CategorySubBean;
import com.solverex.zhyd.util.EventTracker;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.util.im.IMHelper;
import com.solverex.zhyd.widget.pulltorefresh.PullToRefreshBase;
import com.solverex.zhyd.widget.pulltorefresh.PullToRefreshGridView;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 产品分类二级列表界面
 * 
 */
public class CategorySubActivity extends BaseTaskActivity implements
		View.OnClickListener {

	/**
	 * Number of products asked for per request, sent as PageSize.
	 */
	private static final int PAGE_SIZE = 10;

	/** 列表集合 */
	private ArrayList<CategorySubBean.Product> mList = new ArrayList<CategorySubBean.Product>();
	/** 网格 */
	private PullToRefreshGridView mGridView;
	/**
	 * Holds the same mList reference, so changes to mList followed by notifyDataSetChanged show up
	 * in the grid.
	 */
	private GridViewAdapter mAdapter;

	/** 分类ID */
	private int mCatId;
	/** 分类类型 */
	private int mCatType;
	/** 页索引 */
	private int mPageIndex = 1;

	private PopupWindow mPopWindow;// 弹框

	private View mLoadFailedView;// 加载失败

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initView();
		// 获取数据
		getProductsData();
	}

	/** 初始化界面 */
	private void initView() {
		setContentView(R.layout.activity_category_sub);
		Intent intent = getIntent();
		// Missing extras fall back to -1, which is then sent to the server as the text "-1".
		mCatId = intent.getIntExtra("id", -1);
		mCatType = intent.getIntExtra("type", -1);
		String title = intent.getStringExtra("title");
		setCommonTitleText(title);
		setBackImageView(this);

		// 初始化弹窗
		View contentView = View
				.inflate(this, R.layout.popwindow_category_sub_title_right, null);
		mPopWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable popup with a non-null background can be dismissed by a touch outside it or
		// by the back key.
		mPopWindow.setFocusable(true);
		mPopWindow.setBackgroundDrawable(new ColorDrawable());
		// 主页
		contentView.findViewById(R.id.pop_home).setOnClickListener(this);
		// 消息
		contentView.findViewById(R.id.pop_message)
				.setOnClickListener(this);
		// 更多
		setOperatImageView(R.drawable.comm_titlebar_btn_more_selector,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The popup is anchored below the title bar's operation button, and only
						// when mTitleBar exists.
						if (mTitleBar != null) {
							mPopWindow.showAsDropDown(mTitleBar
									.findViewById(R.id.common_title_operat_imageButton));
						}
					}
				});

		// 加载失败
		mLoadFailedView = findViewById(R.id.load_failed);
		findViewById(R.id.click_refresh).setOnClickListener(this);

		// 网格数据
		mGridView = (PullToRefreshGridView) findViewById(R.id.gridview);
		mAdapter = new GridViewAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		mGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						// A pull does not reset the list. It requests mPageIndex, which
						// onTaskResult has already advanced, so the new page is appended below the
						// existing items.
						getProductsData();
					}

				});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 获取id
				int productid = mList.get(position).getProductid();
				Intent intent = new Intent(mContext, GoodsDetailActivity.class);
				intent.putExtra("PRODUCT_ID", productid);
				startActivity(intent);
			}
		});
	}

	private void getProductsData() {
		// The progress dialog is shown only for page 1; later pages rely on the pull-to-refresh
		// indicator.
		if (mPageIndex == 1) {
			showProgressDialog();
		}
		// Parameters are name/value pairs in one flat array. For example, type 2, id 15 on the
		// second page gives CateType=2, CategoryId=15, PageSize=10, PageIndex=2.
		String[] params = new String[] { "CateType",
				String.valueOf(mCatType), "CategoryId",
				String.valueOf(mCatId), "PageSize",
				String.valueOf(PAGE_SIZE), "PageIndex",
				String.valueOf(mPageIndex) };
		// 请求参数
		requestAsync(1083,
				"Category/Products",
				"GET", CategorySubBean.class, params);
	}

	private class GridViewAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<CategorySubBean.Product> mList;

		/**
		 * Constructor
		 * 
		 * @param context
		 */
		public GridViewAdapter(Context context, ArrayList<CategorySubBean.Product> list) {
			mContext = context;
			mList = list;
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
			CategoryViewHolder holder = null;
			// A row is inflated only when no recycled view is offered; recycled views carry their
			// CategoryViewHolder in the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.week_choice_item, null);
				holder = new CategoryViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.priceView = (TextView) convertView.findViewById(R.id.price);
				holder.saleCountView = (TextView) convertView
						.findViewById(R.id.sale_count);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);
				holder.giftView = (ImageView) convertView.findViewById(R.id.iv_gift);
				convertView.setTag(holder);
			} else {
				holder = (CategoryViewHolder) convertView.getTag();
			}

			CategorySubBean.Product product = mList.get(position);
			holder.nameView.setText(product.getProductname());
			StringBuffer sb = new StringBuffer();
			sb.append(AngApplication.getContext().getString(
					R.string.order_price_sign));
			// The price is the currency-sign resource followed by the value with at least one
			// integer digit and two decimals, so 5 gives "5.00" and 0.5 gives "0.50".
			DecimalFormat format = new DecimalFormat("#0.00");
			sb.append(format.format(product.getSellingprice()));
			holder.priceView.setText(sb);
			// Visibility is set in both directions because a recycled row keeps the gift icon
			// state of its previous product.
			holder.giftView.setVisibility(product.isGift() ? View.VISIBLE
					: View.GONE);
			String salecount = AngApplication.getContext().getString(
					R.string.sale_count);
			// Any XXXX in the sale_count text is replaced by the product's sale count, for example
			// 37.
			salecount = salecount
					.replace("XXXX", String.valueOf(product.getSalecount()));
			holder.saleCountView.setText(salecount);
			ImageLoader.displayImage(
					ImageUrlUtil.appendSizeSuffix(product.getImage(),
							"_400_400"),
					holder.imageView,
					R.drawable.comme_picture_loading, true);
			return convertView;
		}

		private class CategoryViewHolder {
			TextView nameView;
			TextView priceView;
			TextView saleCountView;
			ImageView imageView;
			ImageView giftView;
		}
	}

	@Override
	public void onTaskResult(int requestCode, Object obj, BaseBean baseBean) {
		super.onTaskResult(requestCode, obj, baseBean);
		switch (requestCode) {
		case 1083:
			// Both the dialog and the pull indicator are closed on every 1083 result, whether or
			// not it succeeded.
			dismissProgressDialog();
			mGridView.onRefreshComplete();
			if (baseBean.isStatusSuccess()) {
				CategorySubBean bean = (CategorySubBean) baseBean;
				ArrayList<CategorySubBean.Product> productList = bean.getData().getProducts();
				// Only a non-empty page advances mPageIndex: after page 1 returns items, the next
				// request asks for page 2. An empty page leaves the index unchanged, shows the
				// no-more toast only past page 1, and leaves the grid empty on page 1.
				if (productList != null && productList.size() > 0) {
					mList.addAll(productList);
					mAdapter.notifyDataSetChanged();
					mPageIndex++;
				} else {
					// 已经没有更多
					if (mPageIndex > 1)
						showToast(R.string.goods_no_more);
				}
			} else {
				// 加载失败
				mLoadFailedView.setVisibility(View.VISIBLE);
				// On failure the grid is hidden behind the load-failed view, including any pages
				// already loaded.
				mGridView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * The list is cleared and the adapter notified before the index returns to 1, so the grid
	 * shows no old items while page 1 reloads.
	 */
	private void resetData() {
		mList.clear();
		mAdapter.notifyDataSetChanged();
		mPageIndex = 1;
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
			// Retry restores the grid, then resets, so the reload starts from page 1 with an empty
			// list and the progress dialog.
			resetData();
			getProductsData();
			break;
		case R.id.pop_message:
			EventTracker.onEvent("classifiy_003_click");
			// The popup is dismissed before either action so it does not stay open over the next
			// screen.
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			}
			// Without a login the user is sent to LoginActivity with a toast and no chat opens;
			// the tap must be repeated after logging in.
			if (!AccountManager.getInstance().isLoggedIn()) {
				startActivity(new Intent(this, LoginActivity.class));
				showToast(R.string.please_login);
				return;
			}
			IMHelper.openChat(mContext, 0, 0);
			break;
		case R.id.pop_home:
			EventTracker.onEvent("classifiy_002_click");
			if (mPopWindow.isShowing()) {
				mPopWindow.dismiss();
			}
			Intent intent = new Intent(mContext, UiLogicActivity.class);
			// The home entry starts UiLogicActivity with the tab_main view id under the
			// select_main_tab extra.
			intent.putExtra("select_main_tab",
					R.id.tab_main);
			mContext.startActivity(intent);
			break;
		}
	}

}
