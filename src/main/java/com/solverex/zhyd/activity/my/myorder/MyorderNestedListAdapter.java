/*
 * Lists the products of one order, each row with an image, name, SKU title, price and count, plus
 * a divider that is hidden on the last row. A type number given at construction picks one of two
 * background schemes for every row. Unlike the copying adapters, this one keeps the caller's list
 * object itself. Both the constructor and setData call notifyDataSetChanged.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.MyOrderBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.util.StringUtils;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class MyorderNestedListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * Starts as an empty list, so getCount returns 0 when the constructor gets null data.
     */
    private ArrayList<MyOrderBean.Orders> mOrderItem = new ArrayList<MyOrderBean.Orders>();
    /**
     * 1 selects white row tops with the bg divider. Any other value selects order_item_bg tops
     * with a white divider. Only the constructor sets this field.
     */
    private int fromType = 0;

    public MyorderNestedListAdapter(Context context, ArrayList<MyOrderBean.Orders> data, int type) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With null data, both the list and fromType keep their defaults. A type of 1 is then
        // ignored, and rows use the non-1 scheme.
        if (data != null) {
            mOrderItem = null;
            mOrderItem = data;
            fromType = type;
            notifyDataSetChanged();
        }
    }

    /**
     * Null is ignored, but an empty list is accepted and clears all rows. The caller's list is
     * stored by reference, so later changes to it show after the next notify.
     */
    public void setData(ArrayList<MyOrderBean.Orders> data) {
        if (data != null) {
            mOrderItem = null;
            mOrderItem = data;

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mOrderItem.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrderItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class NestedItemViewHolder {
        private ImageView icon;
        private TextView productName;
        private TextView price;
        private TextView skuTitle;
        private TextView count;
        private RelativeLayout topLayout;
        private View line;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Local holder, fetched from the row's tag when the view is reused. It is created only
        // when a new view is inflated.
        NestedItemViewHolder nViewHolder;
        if (convertView == null) {
            nViewHolder = new NestedItemViewHolder();
            convertView = mInflater.inflate(R.layout.my_order_layout_nested_item, null);
            nViewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_my_order_item_icon);
            nViewHolder.productName = (TextView) convertView.findViewById(R.id.tv_my_order_item_name);
            nViewHolder.skuTitle = (TextView) convertView.findViewById(R.id.tv_my_order_item_stitle);
            nViewHolder.price = (TextView) convertView.findViewById(R.id.tv_my_order_item_price);
            nViewHolder.count = (TextView) convertView.findViewById(R.id.tv_my_order_item_num);
            nViewHolder.topLayout = (RelativeLayout) convertView.findViewById(R.id.rl_top);
            nViewHolder.line = convertView.findViewById(R.id.viewLine);
            convertView.setTag(nViewHolder);
        } else {
            nViewHolder = (NestedItemViewHolder) convertView.getTag();
        }

        final MyOrderBean.Orders o = mOrderItem.get(position);
        // The scheme is applied on every bind, even though fromType never changes after
        // construction.
        if (fromType == 1) {
            nViewHolder.topLayout.setBackgroundResource(R.color.white);
            nViewHolder.line.setBackgroundResource(R.color.bg);
        } else {
            nViewHolder.topLayout.setBackgroundResource(R.color.order_item_bg);
            nViewHolder.line.setBackgroundResource(R.color.white);
        }

        // Reads the same item as o. Its image path goes through ImageUrlUtil.appendSizeSuffix with
        // "_150_150", then to ImageLoader with a loading drawable and the IN_SAMPLE_INT scale
        // type.
        ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(mOrderItem.get(position).getImage(), "_150_150"), nViewHolder.icon, R.drawable.comme_picture_loading, true, ImageScaleType.IN_SAMPLE_INT);
        nViewHolder.productName.setText(o.getProductname());
        // `"" + field` converts each value with String.valueOf, so a null field becomes the text
        // null.
        nViewHolder.skuTitle.setText(StringUtils.formatResString(R.string.order_evaluate_item_text2, "" + o.getSkutitle()));
        nViewHolder.price.setText(StringUtils.formatResString(R.string.order_price3, "" + o.getPrice()));
        nViewHolder.count.setText(StringUtils.formatResString(R.string.sure_order_count, "" + o.getCount()));

        // Example with three items: position 2 hides the divider, and positions 0 and 1 show it.
        // The else branch is needed because a recycled view may come from a former last row where
        // the divider was gone.
        if (mOrderItem.size() - 1 == position) {
            nViewHolder.line.setVisibility(View.GONE);
        } else {
            nViewHolder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

}
