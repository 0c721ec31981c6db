/*
 * Shows a two-pane category browser, with a list of labels on the left and a grid of sub-items for
 * the selected label on the right. The "type" extra picks the endpoint pair: tasks 1075 and 1076
 * for type 0, and 1079 and 1080 for type 1. A label result fills the list and at once requests the
 * grid for the first label. Grid results are matched to the selected label by category id, and
 * non-empty ones are cached so that reselecting a label needs no request. The refresh button
 * retries whichever load was sent last, and tapping a grid item opens CategorySubActivity.
 */
package com.solverex.zhyd.activity.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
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
import com.solverex.zhyd.activity.market.search.SearchActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.CategoryGridBean;
import com.solverex.zhyd.task.bean.CategoryLabelBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;

import java.util.ArrayList;

public class LeftTabActivity extends BaseTaskActivity implements View.OnClickListener
{
	private View mLoadFailedView;
	private ListView mListView;
	private GridView mGridView;

	private int mType; // 0养生专业，1症状
	private LabelListAdapter mAdapter;
	private ArrayList<CategoryLabelBean.Category> mList = new ArrayList<CategoryLabelBean.Category>();

	private GridAdapter mGridAdapter;
	private ArrayList<CategoryGridBean.Item> mGrid = new ArrayList<CategoryGridBean.Item>();

	/**
	 * Holds grid items per category id. Only successful, non-empty results are stored, so a label
	 * whose load failed or came back empty is requested again each time it is selected.
	 */
	private SparseArray<ArrayList<CategoryGridBean.Item>> mGridDataCache = new SparseArray<ArrayList<CategoryGridBean.Item>>();
	/**
	 * Holds the category id of the last grid request, set when the request is sent. It stays -1
	 * until then, which makes refresh reload the labels instead of a grid.
	 */
	private int mCurCategoryId = -1;
	private int mCurCateType;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// initView must run first because it reads mType from the intent, and requestLabelData
		// uses mType to choose its endpoint.
		initView();
		requestLabelData();
	}

	private void requestLabelData()
	{
		// These defaults are the type-0 task and action. Type 1 switches both, and any other type
		// keeps the defaults.
		int taskId = 1075;
		String action = "Category/Professional";
		switch (mType)
		{
			case 0:
				break;
			case 1:
				taskId = 1079;
				action = "Category/Symptoms";
				break;
		}
		requestAsync(taskId, action, "GET", CategoryLabelBean.class);
		// The dialog stays up through the grid request that follows a successful label load. It is
		// dismissed by the grid result, a label failure or an empty label list.
		showProgressDialog();
	}

	private void requestGridData(int CategoryId, int CateType)
	{
		int taskId = 1076;
		// The id and type are recorded before the result arrives, so the refresh button can repeat
		// this exact request after a failure.
		mCurCategoryId = CategoryId;
		mCurCateType = CateType;
		String action = "Category/SubProfessional";
		switch (mType)
		{
			case 0:
				break;
			case 1:
				taskId = 1080;
				action = "Category/SubSymptoms";
				break;
			default:
				action = "Category/SubProfessional";
		}
		// The category id also goes in as the task args, which onTaskResult compares with the
		// selected label and uses as the cache key.
		requestAsync(taskId, action, CategoryId, "GET", CategoryGridBean.class, "CategoryId", String.valueOf(CategoryId),"CateType", String.valueOf(CateType));
	}

	private void initView()
	{
		setContentView(R.layout.activity_left_tab);
		Intent intent = getIntent();
		mType = intent.getIntExtra("type", 0);
		setCommonTitleText(intent.getStringExtra("title"));
		setBackImageView(this);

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
				// Tapping the label that is already highlighted does nothing.
				if (mAdapter.getCurrentItem() != position)
				{

					mAdapter.setCurrentItem(position);
					mAdapter.notifyDataSetChanged();
					// This hides a failure view left by an earlier request so the new grid can be
					// seen.
					mLoadFailedView.setVisibility(View.GONE);
					mGridView.setVisibility(View.VISIBLE);
					int key = mList.get(position).getCategoryid();
					ArrayList<CategoryGridBean.Item> data = mGridDataCache.get(key);
					if (data == null)
					{
						requestGridData(key,mList.get(position).getType());
					} else
					{
						// The cached list's items are copied into mGrid, the list the grid adapter
						// holds, so clearing mGrid later leaves the cache entry intact.
						mGrid.clear();
						mGrid.addAll(data);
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
				// The position indexes mGrid, the same list the grid adapter draws from.
				CategoryGridBean.Item item = mGrid.get(position);
				int subId = item.getSubcategoryid();
				int cateType=item.getType();
				String subTitle = item.getTitle();
				Intent intent = new Intent(mContext, CategorySubActivity.class);
				intent.putExtra("title", subTitle);
				intent.putExtra("id", subId);
				intent.putExtra("type", cateType);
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
				mLoadFailedView.setVisibility(View.GONE);
				mGridView.setVisibility(View.VISIBLE);
				// With no grid request yet, the failure came from the label load, so the labels
				// are reloaded. Otherwise the last grid request is repeated.
				if (mCurCategoryId == -1)
				{
					requestLabelData();
				} else
				{
					requestGridData(mCurCategoryId,mCurCateType);
				}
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
		switch (taskId)
		{
			case 1075:
			case 1079:
				if (responseObj.isStatusSuccess())
				{
					CategoryLabelBean bean = (CategoryLabelBean) responseObj;
					ArrayList<CategoryLabelBean.Category> list = bean.getData().getItems();
					if (list != null && list.size() > 0)
					{
						mList.clear();
						mList.addAll(list);
						mAdapter.notifyDataSetChanged();
						// The first label matches the adapter's default highlight of position 0,
						// so its grid is loaded to fill the right pane.
						requestGridData(list.get(0).getCategoryid(),list.get(0).getType());
					} else
						dismissProgressDialog();
				} else
				{
					// A failure leaves mCurCategoryId unchanged, so refresh reloads the labels if
					// no grid was ever requested.
					mGridView.setVisibility(View.GONE);
					mLoadFailedView.setVisibility(View.VISIBLE);
					dismissProgressDialog();
				}
				break;
			case 1076:
			case 1080:
				// The dialog is dismissed before the staleness check, so a dropped result still
				// clears it.
				dismissProgressDialog();
				// A late result for a label that is no longer selected is dropped.
				if ((Integer) args != mList.get(mAdapter.getCurrentItem()).getCategoryid())
					break;
				// For example, if label id 15 is tapped and then id 20 before the reply for 15
				// arrives, that reply fails the check above and is neither shown nor cached.
				if (responseObj.isStatusSuccess())
				{
					CategoryGridBean bean = (CategoryGridBean) responseObj;
					ArrayList<CategoryGridBean.Item> list = bean.getData().getItems();
					if (list != null && list.size() > 0)
					{
						mGrid.clear();
						mGrid.addAll(list);
						mGridAdapter.notifyDataSetChanged();
						int key = (Integer) args;
						// The cache keeps the response's own list, which is separate from mGrid,
						// so the grid can be cleared and refilled without altering the cache.
						mGridDataCache.put(key, list);
					} else
					{
						// An empty result blanks the grid and is not cached.
						mGrid.clear();
						mGridAdapter.notifyDataSetChanged();
					}
				} else
				{
					// mCurCategoryId still holds this id, so refresh repeats the same grid
					// request.
					mGridView.setVisibility(View.GONE);
					mLoadFailedView.setVisibility(View.VISIBLE);
				}
				break;
		}
	}

	/**
	 * The adapter shares the activity's mList by reference, so the activity only calls
	 * notifyDataSetChanged after changing it. mCurrentItem is the highlighted row and stays 0
	 * until a tap changes it.
	 */
	private class LabelListAdapter extends BaseAdapter
	{
		private Context mContext;
		private ArrayList<CategoryLabelBean.Category> mList;
		private int mCurrentItem = 0;
		private static final int SELECT_BG_COLOR = R.color.bg;
		private static final int NORMAL_BG_COLOR = R.color.white;
		private static final int SELECT_TEXT_COLOR = R.color.common_f12424;
		private static final int NORMAL_TEXT_COLOR = R.color.common_141414;

		public LabelListAdapter(Context context, ArrayList<CategoryLabelBean.Category> list)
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
			LabelItemHolder holder = null;
			if (convertView == null)
			{
				holder = new LabelItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.classification_lable_item_layout, null);
				holder.label = (TextView) convertView.findViewById(R.id.tv_label_name);
				convertView.setTag(holder);
			} else
			{
				holder = (LabelItemHolder) convertView.getTag();
			}

			holder.label.setText(mList.get(position).getTitle());
			// Both branches set the background, text colour and drawable because a recycled row
			// may still carry the other state.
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

		private class LabelItemHolder
		{
			public TextView label;
		}
	}

	/**
	 * The adapter shares the activity's mGrid by reference, so the grid is updated by refilling
	 * mGrid and notifying.
	 */
	private class GridAdapter extends BaseAdapter
	{

		private Context mContext;
		private ArrayList<CategoryGridBean.Item> mGrid;

		public GridAdapter(Context context, ArrayList<CategoryGridBean.Item> items)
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
			GridItemHolder holder = null;
			if (convertView == null)
			{
				holder = new GridItemHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.classification_grid_item_layout, null);
				holder.title = (TextView) convertView.findViewById(R.id.tv_label_name);
				holder.image = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else
			{
				holder = (GridItemHolder) convertView.getTag();

			}

			CategoryGridBean.Item item = mGrid.get(position);
			holder.title.setText(item.getTitle());
			// ImageUrlUtil adds the "_200_200" suffix to the image URL, and the loading drawable
			// is shown until the image arrives.
			ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(item.getImage(), "_200_200"), holder.image, R.drawable.comme_picture_loading, true);
			return convertView;
		}

		private class GridItemHolder
		{
			public ImageView image;
			public TextView title;
		}

	}

}
