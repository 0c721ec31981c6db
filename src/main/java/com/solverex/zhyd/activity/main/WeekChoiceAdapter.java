/*
 * Binds product cells from a list owned by the caller and, as the grid's item-click listener,
 * opens GoodsDetailActivity with the tapped product's id as extra "PRODUCT_ID". The adapter never
 * changes the list itself; the owner refills it and calls notifyDataSetChanged.
 */
package com.solverex.zhyd.activity.main;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.task.bean.CategorySubBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Product cells (week_choice_item) of the weekly picks, smart devices and search results; a tap opens the product.
 */
public class WeekChoiceAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private Context mContext;
    /**
     * Held by reference and not copied, so getCount and getView always see the owner's current
     * contents.
     */
    private ArrayList<CategorySubBean.Product> mList;

    public WeekChoiceAdapter(Context context, ArrayList<CategorySubBean.Product> list) {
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
        if (convertView == null) {
            // Inflates only when the grid offers no recycled cell; every field below is set on
            // each call, so a reused cell keeps nothing from its previous product.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.week_choice_item, parent, false);
        }
        // The price uses "#0.00" after the currency sign, so 12.5 shows as 12.50, and the sale
        // count replaces XXXX in the sale_count string.
        CategorySubBean.Product product = mList.get(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(product.getProductname());
        ((TextView) convertView.findViewById(R.id.price)).setText(mContext.getString(R.string.order_price_sign)
                + new DecimalFormat("#0.00").format(product.getSellingprice()));
        ((TextView) convertView.findViewById(R.id.sale_count)).setText(mContext.getString(R.string.sale_count)
                .replace("XXXX", String.valueOf(product.getSalecount())));
        // Visibility is set in both directions because a recycled cell may still show a gift badge
        // from an earlier product.
        convertView.findViewById(R.id.iv_gift).setVisibility(product.isGift() ? View.VISIBLE : View.GONE);
        ImageLoader.displayImage(ImageUrlUtil.appendSizeSuffix(product.getImage(), "_400_400"),
                (ImageView) convertView.findViewById(R.id.img), R.drawable.comme_picture_loading, true);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
        intent.putExtra("PRODUCT_ID", mList.get(position).getProductid());
        mContext.startActivity(intent);
    }
}
