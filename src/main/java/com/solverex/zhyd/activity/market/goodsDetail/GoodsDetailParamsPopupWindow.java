/*
 * Bottom sheet for choosing a SKU and a quantity, shown as soon as it is constructed. The
 * selection lives in mIndex and mCount; each change is redrawn and reported at once through
 * OnParamsSelectedListener. Which action buttons appear depends on mode and on isrx. An action
 * runs only when a valid SKU is selected; the window then closes and calls the one callback that
 * matches.
 */
package com.solverex.zhyd.activity.market.goodsDetail;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.ProductDetailBean;
import com.solverex.zhyd.util.ImageLoader;

import java.util.ArrayList;

/**
 * 商品详情规格、数量选择弹窗。mode: 1规格栏(加入购物车/立即购买) 2加入购物车(确定) 3立即购买(确定)
 */
public class GoodsDetailParamsPopupWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Callbacks to the owner. The first two report each change to the selection; the other four
     * are the final actions, and each tap fires at most one of them.
     */
    public interface OnParamsSelectedListener {
        void onParamsChange(int index);

        void onCountChange(int count);

        void onAddShippingCart();

        void onBuyImmediately();

        void onSure();

        void onBuyNowSure();
    }

    private Context mContext;
    private ProductDetailBean.Data mData;
    private ArrayList<ProductDetailBean.Sku> mSkus;
    /**
     * Index into mSkus; any value outside 0..size-1, such as -1, means no SKU has been chosen yet.
     */
    private int mIndex;
    private int mCount;
    private int mMode;
    private OnParamsSelectedListener mListener;
    private TextView mPriceTv;
    private TextView mSkuTv;
    private TextView mCountTv;

    public GoodsDetailParamsPopupWindow(Context context, TextView anchor, ProductDetailBean detail, int index, int count,
                                        int mode, OnParamsSelectedListener listener) {
        super(View.inflate(context, R.layout.popwindow_goods_detail_params, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContext = context;
        mData = detail.getData();
        mSkus = mData.getSkus();
        mIndex = index;
        mCount = count;
        mMode = mode;
        mListener = listener;

        View view = getContentView();
        mPriceTv = (TextView) view.findViewById(R.id.tv_params_price);
        mSkuTv = (TextView) view.findViewById(R.id.tv_params_sku);
        mCountTv = (TextView) view.findViewById(R.id.tv_params_count);
        if (mData.getImage() != null && mData.getImage().size() > 0) {
            ImageLoader.displayImage(mData.getImage().get(0), (ImageView) view.findViewById(R.id.iv_params_goods),
                    R.drawable.comme_picture_loading, true);
        }

        RadioGroup skuRg = (RadioGroup) view.findViewById(R.id.rg_params_sku);
        for (int i = 0; i < mSkus.size(); i++) {
            RadioButton rb = new RadioButton(context);
            // Generated ids keep the buttons distinct inside the group, which check needs, and
            // which the listener needs to map a checked id back to a position.
            rb.setId(View.generateViewId());
            rb.setText(mSkus.get(i).getSkutitle());
            skuRg.addView(rb);
            if (i == mIndex) {
                skuRg.check(rb.getId());
            }
        }
        // The listener is attached after the loop, so checking the incoming index in advance does
        // not call onParamsChange.
        skuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The group holds only the SKU buttons added above, in mSkus order, so the child
                // index equals the SKU index.
                mIndex = group.indexOfChild(group.findViewById(checkedId));
                refreshView();
                mListener.onParamsChange(mIndex);
            }
        });

        TextView addCartTv = (TextView) view.findViewById(R.id.tv_params_add_cart);
        TextView buyNowTv = (TextView) view.findViewById(R.id.tv_params_buy_now);
        TextView sureTv = (TextView) view.findViewById(R.id.tv_params_sure);
        // Mode 1 shows add-to-cart and, unless the product is rx, buy-now; modes 2 and 3 show only
        // the confirm button.
        addCartTv.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        buyNowTv.setVisibility(mode == 1 && !mData.isrx() ? View.VISIBLE : View.GONE);
        sureTv.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        if (mData.isrx()) {
            addCartTv.setText(R.string.shop_attend_now);
        }
        addCartTv.setOnClickListener(this);
        buyNowTv.setOnClickListener(this);
        sureTv.setOnClickListener(this);
        view.findViewById(R.id.tv_params_minus).setOnClickListener(this);
        view.findViewById(R.id.tv_params_plus).setOnClickListener(this);
        view.findViewById(R.id.tv_params_close).setOnClickListener(this);
        refreshView();

        // A plain ColorDrawable gives the window a transparent background.
        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.ShopPopupAnim);
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void refreshView() {
        // Price and label come from the chosen SKU, or from the product itself while none is
        // chosen. With two SKUs and mIndex 2, the product price and the please_select_spec hint
        // are shown.
        boolean selected = mIndex >= 0 && mIndex < mSkus.size();
        mPriceTv.setText("¥" + (selected ? mSkus.get(mIndex).getSellingprice() : mData.getSellingprice()));
        mSkuTv.setText(selected ? mContext.getString(R.string.sku_selected, mSkus.get(mIndex).getSkutitle())
                : mContext.getString(R.string.please_select_spec));
        mCountTv.setText(String.valueOf(mCount));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_params_minus:
            case R.id.tv_params_plus:
                // The count moves by one and never drops below 1: minus at 1 would give 0, which
                // is ignored, so neither the label nor the listener changes.
                int count = v.getId() == R.id.tv_params_plus ? mCount + 1 : mCount - 1;
                if (count >= 1) {
                    mCount = count;
                    mCountTv.setText(String.valueOf(mCount));
                    mListener.onCountChange(mCount);
                }
                break;
            case R.id.tv_params_close:
                dismiss();
                break;
            default:
                // 未选规格时不能加入购物车或购买
                if (mIndex < 0 || mIndex >= mSkus.size()) {
                    Toast.makeText(mContext, R.string.please_select_spec, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The window closes before the callback runs, so the owner acts with the sheet
                // already gone.
                dismiss();
                if (v.getId() == R.id.tv_params_add_cart) {
                    mListener.onAddShippingCart();
                } else if (v.getId() == R.id.tv_params_buy_now) {
                    mListener.onBuyImmediately();
                } else if (mMode == 2) {
                    mListener.onSure();
                } else {
                    mListener.onBuyNowSure();
                }
                break;
        }
    }
}
