/*
 * Shows the list of trades. Each row is one OrderView taken from my_order_item_layout, and the
 * whole trade object is handed to its setData. setData keeps the caller's list by reference,
 * ignores null and calls notifyDataSetChanged itself.
 */
package com.solverex.zhyd.activity.my.myorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.MyOrderBean;

import java.util.ArrayList;

/**
 * Desc: 订单列表的适配器
 */
public class OrderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private ArrayList<MyOrderBean.Trades> mOrder = new ArrayList<MyOrderBean.Trades>();

    public OrderAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * An empty list is accepted and empties the list view. Only null is ignored.
     */
    public void setData(ArrayList<MyOrderBean.Trades> data) {
        if (data != null) {
            mOrder = null;
            mOrder = data;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mOrder.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrder.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the row's OrderView so reused rows skip findViewById.
     */
    public final class TradeViewHolder {
        public OrderView orderView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TradeViewHolder holder;
        if (convertView == null) {
            holder = new TradeViewHolder();
            convertView = mInflater.inflate(R.layout.my_order_item_layout, null);
            holder.orderView = (OrderView) convertView.findViewById(R.id.myOrderView);
            convertView.setTag(holder);
        } else {
            holder = (TradeViewHolder) convertView.getTag();
        }

        // A null entry skips binding. The row then shows whatever the reused OrderView last held,
        // or its freshly inflated state.
        if (mOrder.get(position) != null) {
            holder.orderView.setData(mOrder.get(position));
        }
        return convertView;
    }
}
