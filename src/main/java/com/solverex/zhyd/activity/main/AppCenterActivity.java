/*
 * Shows a grid of nine shortcut entries, built from two parallel static arrays of string and
 * drawable resources, and routes each tapped position to another screen. initView turns the arrays
 * into MenuItem objects in array order and hands that list to the private adapter. A switch on the
 * grid position picks the destination. The online-doctor entry goes through getIMinfo instead, and
 * its chat is opened later in onTaskResult.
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
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.im.MeterMsgActivity;
import com.solverex.zhyd.activity.my.MyCollectionActivity;
import com.solverex.zhyd.activity.my.PersonalCenterActivity;
import com.solverex.zhyd.activity.my.coupon.MyCouponsActivity;
import com.solverex.zhyd.activity.my.setting.SettingActivity;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.IMinfoBean;
import com.solverex.zhyd.util.im.IMHelper;

import java.util.ArrayList;

public class AppCenterActivity extends BaseTaskActivity implements
		View.OnClickListener {

	/** 条目标题 */
	private static final int[] ITEM_NAME = {
			R.string.app_center_item1, R.string.app_center_item2,
			R.string.app_center_item3, R.string.app_center_item4,
			R.string.app_center_item5, R.string.app_center_item6,
			R.string.app_center_item7, R.string.app_center_item8,
			R.string.app_center_item9 
		};
	/** 条目图片 */
	private static final int[] ITEM_RES = {
		R.drawable.main_all_collection, R.drawable.main_all_express,
		R.drawable.main_all_vip, R.drawable.main_all_specialty,
		R.drawable.main_all_refund, R.drawable.main_all_coupons,
		R.drawable.main_all_syptic, R.drawable.main_all_doctor,
		R.drawable.main_all_set 
	};
	/** 条目集合 */
	private ArrayList<MenuItem> mList = new ArrayList<MenuItem>();
	/** 网格 */
	private GridView mGridView;
	/**
	 * The adapter keeps the same mList reference passed to its constructor, so the items added to
	 * mList here are exactly what the grid shows.
	 */
	private GridViewAdapter mGridViewAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/** 初始化界面 */
	private void initView() {
		setContentView(R.layout.activity_app_center);
		Intent dataIntent = getIntent();
		String title = dataIntent.getStringExtra("title");
		setCommonTitleText(title);
		setBackImageView(this);

		// ITEM_NAME and ITEM_RES are parallel arrays. The loop runs over ITEM_NAME.length and
		// reads ITEM_RES with the same i, so both arrays must keep the same length and order, or
		// titles pair with the wrong icons or the index runs past ITEM_RES.
		for (int i = 0; i < ITEM_NAME.length; i++) {
			MenuItem item = new MenuItem();
			item.nameRes = ITEM_NAME[i];
			item.iconRes = ITEM_RES[i];
			mList.add(item);
		}
		mGridView = (GridView) findViewById(R.id.gridview);
		mGridViewAdapter = new GridViewAdapter(mContext, mList);
		mGridView.setAdapter(mGridViewAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is the index in mList, which follows the array order, so reordering the
				// arrays also means reordering these cases. For example, position 1 is the second
				// title, app_center_item2, and opens MeterMsgActivity.
				switch (position) {
				case 0:
					// 我的收藏
					startActivity(
							new Intent(mContext, MyCollectionActivity.class),
							true);
					break;
				case 1:
					// 我的快递
					Intent expressIntent = new Intent(mContext,
							MeterMsgActivity.class);
					// The express and refund entries share MeterMsgActivity, and the two category
					// entries share LeftTabActivity. Only the type extra (3 vs 0 here, 0 vs 1 for
					// LeftTabActivity) and the title tell them apart.
					expressIntent.putExtra("type", 3);
					expressIntent.putExtra("title",
							getString(R.string.app_center_item2));
					startActivity(expressIntent, true);
					break;
				case 2:
					Intent intent = new Intent(mContext,
							PersonalCenterActivity.class);
					startActivity(intent, true);
					break;
				case 3:
					// 特产
					Intent professionalIntent = new Intent(mContext, LeftTabActivity.class);
					professionalIntent.putExtra("type", 0);
					professionalIntent.putExtra("title",
							getString(R.string.app_center_item4));
					startActivity(professionalIntent);
					break;
				case 4:
					// 退货
					Intent refundIntent = new Intent(mContext,
							MeterMsgActivity.class);
					refundIntent.putExtra("type", 0);
					refundIntent.putExtra("title",
							getString(R.string.app_center_item5));
					startActivity(refundIntent, true);
					break;
				case 5:
					// 代金券
					startActivity(new Intent(mContext, MyCouponsActivity.class),
							true);
					break;
				case 6:
					Intent symptomsIntent = new Intent(mContext, LeftTabActivity.class);
					symptomsIntent.putExtra("type", 1);
					symptomsIntent.putExtra("title",
							getString(R.string.app_center_item7));
					startActivity(symptomsIntent);
					break;
				// This entry starts no activity directly: it calls getIMinfo with 0, and the chat
				// is opened from onTaskResult.
				case 7:
					// 在线医生
					getIMinfo(0);
					break;
				case 8:
					// 系统设置
					startActivity(new Intent(mContext, SettingActivity.class),
							true);
					break;
				}
			}
		});
	}

	private class GridViewAdapter extends BaseAdapter {

		private Context mContext;
		private ArrayList<MenuItem> mList;

		/**
		 * Constructor
		 * 
		 * @param context
		 */
		public GridViewAdapter(Context context, ArrayList<MenuItem> list) {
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
			AppCenterViewHolder holder = null;
			// A row is inflated only when the grid offers no recycled view. A recycled view
			// carries its AppCenterViewHolder in its tag, so the findViewById lookups run once per
			// row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.app_center_item, null);
				holder = new AppCenterViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.iconView = (ImageView) convertView.findViewById(R.id.img);
				convertView.setTag(holder);
			} else {
				holder = (AppCenterViewHolder) convertView.getTag();
			}

			// Title and icon are rebound on every call, because a recycled view still shows the
			// item it last displayed.
			MenuItem item = mList.get(position);
			holder.nameView.setText(item.nameRes);
			holder.iconView.setImageResource(item.iconRes);
			return convertView;
		}

		private class AppCenterViewHolder {
			TextView nameView;
			ImageView iconView;
		}

	}

	private class MenuItem {

		/** 條目名稱 */
		public int nameRes;

		/** 條目圖標 */
		public int iconRes;
	}

	@Override
	public void onTaskResult(int requestCode, Object obj, BaseBean baseBean) {
		super.onTaskResult(requestCode, obj, baseBean);
		// The progress dialog is dismissed for every result, before the request code is checked.
		dismissProgressDialog();
		switch (requestCode) {
		// 获取IMinfo
		case 1091:
			if (baseBean.isStatusSuccess()) {
				// On success, obj is cast to Integer and selects the chat call: 0 calls openChat
				// with 0, 0 and the trade, and any other value calls it with 1, 1. A failed status
				// opens nothing.
				int type = (Integer) obj;
				IMinfoBean bean = (IMinfoBean) baseBean;
				IMinfoBean.Trade trade = bean.getData().getTrade();
				if (type == 0) {
					IMHelper.openChat(mContext, 0, 0, trade);
				} else {
					IMHelper.openChat(mContext, 1, 1, trade);
				}
			}
			break;
		}
	}

	/**
	 * Only the title bar's back button is handled here, and it closes this screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left_button:
			finish();
			break;
		}
	}
}
