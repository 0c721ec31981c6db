/*
 * Pops up a SKU picker for one cart product, using the product detail spec layout with the count
 * and buy controls hidden. The constructor adds one radio button per SKU, preselects the one whose
 * id equals the product's, and shows itself at the bottom of the anchor's window. mIndex holds the
 * selected SKU position, and refreshView shows that SKU's price and title. Confirm closes the
 * popup and calls onSure only when a different SKU was chosen.
 */
package com.solverex.zhyd.activity.shopcar;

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

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.ProductDetailBean;
import com.solverex.zhyd.task.bean.ShopCartBean;
import com.solverex.zhyd.util.ImageLoader;

import java.util.ArrayList;

/**
 * 购物车修改宝贝规格弹窗（与商品详情规格弹窗共用布局）
 */
public class ModifySkuPopupWindow extends PopupWindow {

    public interface OnSkuChangeListener {
        void onSure(int skuId);
    }

    private ArrayList<ProductDetailBean.Sku> mSkus;
    /**
     * -1 means no SKU is selected, as when none of the SKUs has the product's id; refreshView then
     * shows no price and a prompt.
     */
    private int mIndex = -1;
    private TextView mPriceTv;
    private TextView mSkuTv;

    public ModifySkuPopupWindow(final Context context, View anchor, ArrayList<ProductDetailBean.Sku> skus,
                                final ShopCartBean.Product product, final OnSkuChangeListener listener) {
        // The last argument makes the popup focusable.
        super(View.inflate(context, R.layout.popwindow_goods_detail_params, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSkus = skus;
        View view = getContentView();
        mPriceTv = (TextView) view.findViewById(R.id.tv_params_price);
        mSkuTv = (TextView) view.findViewById(R.id.tv_params_sku);
        ImageLoader.displayImage(product.getImage(), (ImageView) view.findViewById(R.id.iv_params_goods),
                R.drawable.comme_picture_loading, true);
        view.findViewById(R.id.ll_params_count).setVisibility(View.GONE);
        view.findViewById(R.id.tv_params_add_cart).setVisibility(View.GONE);
        view.findViewById(R.id.tv_params_buy_now).setVisibility(View.GONE);

        RadioGroup skuRg = (RadioGroup) view.findViewById(R.id.rg_params_sku);
        for (int i = 0; i < skus.size(); i++) {
            RadioButton rb = new RadioButton(context);
            // Each button needs a unique id so check() and findViewById(checkedId) can locate it.
            rb.setId(View.generateViewId());
            rb.setText(skus.get(i).getSkutitle());
            skuRg.addView(rb);
            // If several SKUs share the product's id, the last of them ends up selected.
            if (skus.get(i).getSkuid() == product.getSkuid()) {
                mIndex = i;
                // The change listener is attached only after this loop, so preselection does not
                // fire it; the refreshView call after the loop shows the initial state instead.
                skuRg.check(rb.getId());
            }
        }
        skuRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked button's child position in the group is used as the index into
                // mSkus.
                mIndex = group.indexOfChild(group.findViewById(checkedId));
                refreshView(context);
            }
        });
        refreshView(context);

        view.findViewById(R.id.tv_params_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, whether or not anything is submitted.
                dismiss();
                // 规格未变时不提交
                if (mIndex >= 0 && mSkus.get(mIndex).getSkuid() != product.getSkuid()) {
                    listener.onSure(mSkus.get(mIndex).getSkuid());
                }
            }
        });
        view.findViewById(R.id.tv_params_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setBackgroundDrawable(new ColorDrawable());
        setAnimationStyle(R.style.ShopPopupAnim);
        // Constructing the popup shows it right away, so callers need not call any show method.
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void refreshView(Context context) {
        // With no selection, the price is blank and the SKU text shows the choose-a-spec prompt.
        mPriceTv.setText(mIndex >= 0 ? "¥" + mSkus.get(mIndex).getSellingprice() : "");
        mSkuTv.setText(mIndex >= 0 ? context.getString(R.string.sku_selected, mSkus.get(mIndex).getSkutitle())
                : context.getString(R.string.please_select_spec));
    }
}
