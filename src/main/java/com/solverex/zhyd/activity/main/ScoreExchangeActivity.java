/*
 * Shows products that can be exchanged for points, grouped by level, with one ViewPager page per
 * level and one radio tab per level. After request 1066 succeeds, onTaskResult fills mList with
 * the levels, refreshes the pager and rebuilds the tabs. It gives each radio button its index as
 * its id, so a checked id is also a page index. Two listeners keep the tabs and pages in step:
 * checking a tab moves the pager, and selecting a page checks the tab. Each page holds a grid of
 * that level's products, and tapping one opens the detail screen with ENTRANCE_TYPE 1.
 */
package com.solverex.zhyd.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.ScoreExchangeBean;
import com.solverex.zhyd.util.ImageLoader;

import java.util.ArrayList;

/**
 * 	积分兑换
 */
public class ScoreExchangeActivity extends BaseTaskActivity implements View.OnClickListener {
	/**
	 * Holds the levels that the pager adapter reads by reference; page index equals the index in
	 * this list.
	 */
	private ArrayList<ScoreExchangeBean.Level> mList = new ArrayList<ScoreExchangeBean.Level>();

	private ScoreExchangePagerAdapter mPagerAdapter;
	private View mLoadFailedView;
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();

		getProductsData();
	}

	private void initView() {
		setContentView(R.layout.activity_score_exchange);

		setCommonTitleText(getIntent().getStringExtra("title"));
		setBackImageView(this);

		mLoadFailedView = findViewById(R.id.load_failed);
		findViewById(R.id.click_refresh).setOnClickListener(this);

		mRadioGroup = (RadioGroup) findViewById(R.id.radiogroup);

		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mPagerAdapter = new ScoreExchangePagerAdapter(this,mList);
		mViewPager.setAdapter(mPagerAdapter);

		//设置滑动监听器
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// This works only because onTaskResult sets each tab button's id to its index, 0
				// to n minus 1.
				mViewPager.setCurrentItem(checkedId);
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				// Checking the tab here fires onCheckedChanged, which calls setCurrentItem with
				// the page already shown.
				mRadioGroup.check(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}


	private void getProductsData() {
		showProgressDialog();
		requestAsync(1066, "HomePage/ScoreExchange", "GET", ScoreExchangeBean.class);
	}

	@SuppressWarnings("unused")
	@Override
	public void onTaskResult(int taskId, Object args, BaseBean result) {
		super.onTaskResult(taskId, args, result);
		switch (taskId) {

			case 1066:
				dismissProgressDialog();
				if (result.isStatusSuccess()) {
					//获取数据
					ScoreExchangeBean scoreExchangeBean = (ScoreExchangeBean) result;
					ArrayList<ScoreExchangeBean.Level> levels = scoreExchangeBean.getData().getLevels();
					if(levels != null && levels.size() > 0){
						mList.clear();
						mList.addAll(levels);
						// The pager is notified before the tabs are rebuilt; check(0) below then
						// moves the pager to page 0 through the tab listener.
						mPagerAdapter.notifyDataSetChanged();

						// The tabs are rebuilt from scratch, so a reload does not keep buttons
						// left from an earlier reply.
						mRadioGroup.removeAllViews();
						for(int i=0;i<levels.size();i++){
							// View.inflate with mRadioGroup as the root attaches the new button to
							// the group, so getChildAt(i) right after it returns that button. With
							// 3 levels, the buttons get ids 0, 1 and 2 and each takes its level's
							// title.
							View.inflate(mContext, R.layout.score_exchange_tab_btn, mRadioGroup);
							RadioButton tempRadioBtn = (RadioButton) mRadioGroup.getChildAt(i);
							tempRadioBtn.setId(i);
							tempRadioBtn.setText(levels.get(i).getTitle());
						}
						mRadioGroup.check(0);
					}
				} else {
					// Failure hides both the pager and the tabs; the click_refresh case in onClick
					// shows them again before it retries.
					mLoadFailedView.setVisibility(View.VISIBLE);
					mViewPager.setVisibility(View.GONE);
					mRadioGroup.setVisibility(View.GONE);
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
				mViewPager.setVisibility(View.VISIBLE);
				mRadioGroup.setVisibility(View.VISIBLE);
				getProductsData();
				break;
		}
	}

	private class ScoreExchangePagerAdapter extends PagerAdapter {
		private Context mContext;
		private ArrayList<ScoreExchangeBean.Level> mList;

		public ScoreExchangePagerAdapter(Context mContext, ArrayList<ScoreExchangeBean.Level> mList) {
			this.mContext = mContext;
			this.mList = mList;
		}

		@Override
		public int getCount() {
			return mList.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches a page to its key.
			return arg0 == arg1;
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each page is inflated fresh, and its grid gets an adapter over that level's own
			// product list.
			View pagerView = View.inflate(mContext, R.layout.score_exchange_page, null);
			GridView gridView = (GridView) pagerView.findViewById(R.id.gridview);
			final ArrayList<ScoreExchangeBean.Product> products =  mList.get(position).getProducts();
			gridView.setAdapter(new GridViewAdapter(mContext,products));
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
					int productId = products.get(position).getProductid();
					Intent intent = new Intent(mContext,GoodsDetailActivity.class);
					// The same "PRODUCT_ID" extra key is used as in the other product lists.
					intent.putExtra("PRODUCT_ID", productId);
					//1商品详情是从积分兑换进入的
					intent.putExtra("ENTRANCE_TYPE", 1);
					startActivity(intent);
				}
			});
			container.addView(pagerView);
			return pagerView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added; the object passed in is that view.
			container.removeView((View) object);
		}
	}

	private class GridViewAdapter extends BaseAdapter{
		private Context mContext;
		private ArrayList<ScoreExchangeBean.Product> mList;

		public GridViewAdapter(Context mContext, ArrayList<ScoreExchangeBean.Product> mList) {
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
			ScoreExchangeViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.score_exchange_item, null);
				holder = new ScoreExchangeViewHolder();

				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.priceText = (TextView) convertView.findViewById(R.id.price);
				holder.imageView = (ImageView) convertView.findViewById(R.id.img);

				convertView.setTag(holder);
			} else {
				holder = (ScoreExchangeViewHolder) convertView.getTag();
			}

			ScoreExchangeBean.Product product = mList.get(position);
			holder.nameText.setText(product.getProductname());
			// The exchange value is shown as returned, with no currency sign or number format.
			holder.priceText.setText(product.getExchange());

			// Unlike the other lists, the image URL is used unchanged, with no size suffix.
			ImageLoader.displayImage(product.getImage(), holder.imageView, R.drawable.comme_picture_loading, true);

			return convertView;
		}

		private class ScoreExchangeViewHolder {
			TextView nameText;
			TextView priceText;
			ImageView imageView;
		}
	}
}
