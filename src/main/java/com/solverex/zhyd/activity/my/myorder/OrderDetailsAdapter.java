/*
 * Flattens an order's branches into one list of product rows. getCount adds up the product list
 * sizes of all branches. getItem walks the branches, subtracting each branch's size from the
 * position until the position falls inside one. getView fills a row from the product found that
 * way. Both getCount and getItem skip null branches and branches without a product list, so their
 * numbering agrees.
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
import com.solverex.zhyd.task.bean.OrderDetailsBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.StringUtils;

import java.util.ArrayList;

/**
 * Product rows of an order's details: the products of every branch, one row each, in order.
 */
public class OrderDetailsAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Starts empty so getCount and getItem work before any data arrives; setData keeps the list it
     * is given rather than a copy of it.
     */
    private ArrayList<OrderDetailsBean.Branches> mBranches = new ArrayList<>();
    private OnSelecteAllListener mListener;

    public OrderDetailsAdapter(Context context, ArrayList<OrderDetailsBean.Branches> data) {
        mInflater = LayoutInflater.from(context);
        setData(data);
    }

    public void setData(ArrayList<OrderDetailsBean.Branches> data) {
        // A null list is ignored, so the previous branches stay shown instead of being cleared.
        if (data != null) {
            mBranches = data;
            notifyDataSetChanged();
        }
    }

    public void setOnSelecteAllListener(OnSelecteAllListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        int count = 0;
        // Example: branches with 2 and 3 products and one null branch give a count of 5.
        for (OrderDetailsBean.Branches branch : mBranches) {
            if (branch != null && branch.getProducts() != null) {
                count += branch.getProducts().size();
            }
        }
        return count;
    }

    @Override
    public MyOrderBean.Orders getItem(int position) {
        // Example: branches with 2 and 3 products and position 3. The first branch has 2, and 3 is
        // not below 2, so the position becomes 1. The second branch has 3, so its product at index
        // 1 is returned.
        for (OrderDetailsBean.Branches branch : mBranches) {
            if (branch == null || branch.getProducts() == null) {
                continue;
            }
            if (position < branch.getProducts().size()) {
                return branch.getProducts().get(position);
            }
            position -= branch.getProducts().size();
        }
        // Reached only when the position is at or past getCount.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; every field is set again below, so nothing from
        // the previous product remains visible.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.my_order_details_middle_item_layout, parent, false);
        }
        MyOrderBean.Orders o = getItem(position);
        ImageLoader.displayImage(o.getImage(), (ImageView) convertView.findViewById(R.id.iv_my_order_item_icon), true);
        ((TextView) convertView.findViewById(R.id.tv_my_order_item_name)).setText(o.getProductname());
        ((TextView) convertView.findViewById(R.id.tv_my_order_item_stitle)).setText(StringUtils.formatResString(R.string.order_evaluate_item_text2, "" + o.getSkutitle()));
        ((TextView) convertView.findViewById(R.id.tv_my_order_item_price)).setText(StringUtils.formatResString(R.string.order_price, "" + o.getPrice()));
        ((TextView) convertView.findViewById(R.id.tv_my_order_item_num)).setText(StringUtils.formatResString(R.string.sure_order_count, "" + o.getCount()));
        return convertView;
    }

    public interface OnSelecteAllListener {
        void isSelectAll(boolean isSelect, float total, String count);
    }
}
