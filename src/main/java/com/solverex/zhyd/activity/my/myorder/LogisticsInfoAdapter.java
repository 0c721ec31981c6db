/*
 * Lists the products of an order, one row each with an image, the product name, a SKU title, a
 * price and a count. setData replaces an internal copy of the list, and the caller must notify the
 * list afterwards. Each row view is inflated once, and a holder stored as its tag keeps the child
 * views for reuse. The SKU, price and count text is built from string resources by
 * StringUtils.formatResString.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.MyOrderBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.StringUtils;

import java.util.ArrayList;

/**
 * Desc:订单商品列表
 */
public class LogisticsInfoAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<MyOrderBean.Orders> mList = new ArrayList<MyOrderBean.Orders>();
    /**
     * getView overwrites this field each time, so it only refers to the row currently being bound.
     */
    OrderItemViewHolder viewHolder;

    public LogisticsInfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Null or empty input is ignored and the earlier rows stay. A non-empty list is copied, and
     * this method does not call notifyDataSetChanged.
     */
    public void setData(ArrayList<MyOrderBean.Orders> data) {
        if (data != null && data.size() > 0) {
            mList.clear();
            mList.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Only a freshly inflated row runs the findViewById lookups. A recycled row takes its
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout
                    .my_order_details_middle_item_layout, null);
            viewHolder = new OrderItemViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.iv_my_order_item_icon);
            viewHolder.productName = (TextView) convertView.findViewById(R.id
                    .tv_my_order_item_name);
            viewHolder.price = (TextView) convertView.findViewById(R.id.tv_my_order_item_price);
            viewHolder.skuTitle = (TextView) convertView.findViewById(R.id.tv_my_order_item_stitle);
            viewHolder.count = (TextView) convertView.findViewById(R.id.tv_my_order_item_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderItemViewHolder) convertView.getTag();
        }
        final MyOrderBean.Orders orders = mList.get(i);
        // The image, name and the three formatted texts are set on every call. This replaces
        // whatever a recycled row showed before.
        ImageLoader.displayImage(orders.getImage(), viewHolder.icon, true);
        viewHolder.productName.setText(orders.getProductname());
        // `"" + value` turns the field into a String through String.valueOf before formatting. A
        // null SKU title, price or count therefore shows as the text null instead of failing.
        viewHolder.skuTitle.setText(StringUtils.formatResString(R.string.order_evaluate_item_text2, "" + orders.getSkutitle()));
        viewHolder.price.setText(StringUtils.formatResString(R.string
                        .order_price, "" + orders.getPrice()));
        viewHolder.count.setText(StringUtils.formatResString(R.string
                        .sure_order_count, "" + orders.getCount()));
        return convertView;
    }

    /**
     * Holds the five child views of one row so they are looked up only once per inflated view.
     */
    private class OrderItemViewHolder {
        ImageView icon;
        TextView productName;
        TextView skuTitle;
        TextView price;
        TextView count;
    }
}
