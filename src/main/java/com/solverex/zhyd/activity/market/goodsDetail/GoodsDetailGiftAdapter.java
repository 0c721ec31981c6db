/*
 * Lists the gift titles of a product detail; it starts empty and shows data only after setData.
 */
package com.solverex.zhyd.activity.market.goodsDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.ProductDetailBean;

import java.util.ArrayList;

/**
 * 商品详情赠品列表
 */
public class GoodsDetailGiftAdapter extends BaseAdapter {

    /**
     * Starts as an empty list so the adapter reports zero rows before any setData call.
     */
    private ArrayList<ProductDetailBean.Gift> mGifts = new ArrayList<>();
    private LayoutInflater mInflater;

    public GoodsDetailGiftAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(ArrayList<ProductDetailBean.Gift> gifts) {
        // The given list replaces the current one by reference without being copied, and the view
        // is told to redraw at once.
        mGifts = gifts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGifts.size();
    }

    @Override
    public Object getItem(int position) {
        return mGifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when no recycled view is passed in; the title is set again on every
        // call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.goods_detail_gift_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_gift_title)).setText(mGifts.get(position).getGifttitle());
        return convertView;
    }
}
