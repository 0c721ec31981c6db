/*
 * Renders the shopping cart as one row per shop branch. Each row holds one product view per
 * product, all built fresh in getView. Every user action is forwarded to the OnCartListener with
 * the branch and product indices; the adapter changes no bean itself, so the listener's owner must
 * update the data and call setData or notifyDataSetChanged. mCartStatus 2 is edit mode, which
 * shows delete buttons and makes the SKU text clickable. Disabled branches show as invalid goods
 * with a clear button and no product controls.
 */
package com.solverex.zhyd.activity.shopcar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solverex.zhyd.R;
import com.solverex.zhyd.task.bean.ShopCartBean;
import com.solverex.zhyd.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车列表：每行一个店铺及其宝贝，失效店铺可清空
 */
public class CartMainListAdapter extends BaseAdapter {

    /**
     * The click handlers call the listener without a null check, so it must be set before rows can
     * be tapped.
     */
    public interface OnCartListener {
        void clearDisable(String ids);

        void onProductClick(ShopCartBean.Product item);

        void onGroupClick(int branchIndex, boolean isCheck);

        void onDelete(int scid);

        void countInput(ShopCartBean.Product item, int count, int maxcount, int branchIndex, int productIndex);

        void countAddSubtract(ShopCartBean.Product item, int count, int branchIndex, int productIndex);

        void skuChange(ShopCartBean.Product product);
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<ShopCartBean.Branch> mBranches = new ArrayList<>();
    private OnCartListener mListener;
    /**
     * Only the value 2 is tested, so every other value behaves as normal mode.
     */
    private int mCartStatus = 1;    // 1普通，2编辑

    public CartMainListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnCartListener(OnCartListener listener) {
        mListener = listener;
    }

    public void setData(ArrayList<ShopCartBean.Branch> branches) {
        // A null list becomes an empty one so getCount and getView never meet null.
        mBranches = branches != null ? branches : new ArrayList<ShopCartBean.Branch>();
        notifyDataSetChanged();
    }

    /**
     * Redraws so every row switches between normal and edit controls.
     */
    public void setCartStatus(int status) {
        mCartStatus = status;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBranches.size();
    }

    @Override
    public Object getItem(int position) {
        return mBranches.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.cart_branch_item, parent, false);
        }
        ShopCartBean.Branch branch = mBranches.get(position);
        // A missing product list is treated as empty, which gives an unchecked branch with no
        // product views.
        final List<ShopCartBean.Product> products = branch.getProducts() != null ? branch.getProducts()
                : new ArrayList<ShopCartBean.Product>();
        // A branch counts as all checked only when it has at least one product and every product
        // is checked. Example: three products with two checked gives false.
        boolean checked = !products.isEmpty();
        for (ShopCartBean.Product product : products) {
            checked &= product.ischeck();
        }
        // Copied into a final local so the click listener below can capture it.
        final boolean allChecked = checked;

        ImageView checkIv = (ImageView) convertView.findViewById(R.id.iv_branch_check);
        checkIv.setVisibility(branch.isenabled() ? View.VISIBLE : View.GONE);
        checkIv.setImageResource(allChecked ? R.drawable.eva_sele_red : R.drawable.eva_not_grey);
        checkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current all-checked state, not the new one; the listener decides how
                // to toggle.
                mListener.onGroupClick(position, allChecked);
            }
        });
        ((TextView) convertView.findViewById(R.id.tv_branch_name)).setText(branch.isenabled() ? branch.getBranchname() : "失效宝贝");
        TextView clearTv = (TextView) convertView.findViewById(R.id.tv_clear_disable);
        clearTv.setVisibility(branch.isenabled() ? View.GONE : View.VISIBLE);
        clearTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the scids with "@ITEM@". Example: scids 12 and 34 give "12@ITEM@34"; a
                // branch with no products sends an empty string.
                String ids = "";
                for (ShopCartBean.Product product : products) {
                    ids = ids.isEmpty() ? "" + product.getScid() : ids + "@ITEM@" + product.getScid();
                }
                mListener.clearDisable(ids);
            }
        });

        LinearLayout productsLl = (LinearLayout) convertView.findViewById(R.id.ll_products);
        // A recycled row still holds the previous branch's product views, so they are removed
        // before new ones are added.
        productsLl.removeAllViews();
        for (int i = 0; i < products.size(); i++) {
            productsLl.addView(getProductView(products.get(i), branch.isenabled(), position, i, productsLl));
        }
        return convertView;
    }

    private View getProductView(final ShopCartBean.Product item, boolean enabled, final int branchIndex,
                                final int productIndex, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.cart_product_item, parent, false);
        boolean edit = mCartStatus == 2;
        ImageView checkIv = (ImageView) view.findViewById(R.id.iv_product_check);
        // INVISIBLE keeps the checkbox's space for disabled products, while GONE would remove it.
        checkIv.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
        checkIv.setImageResource(item.ischeck() ? R.drawable.eva_sele_red : R.drawable.eva_not_grey);
        ImageLoader.displayImage(item.getImage(), (ImageView) view.findViewById(R.id.iv_product_image),
                R.drawable.comme_picture_loading, true);
        ((TextView) view.findViewById(R.id.tv_product_name)).setText(item.getProductname());
        TextView skuTv = (TextView) view.findViewById(R.id.tv_product_sku);
        // In edit mode, an enabled product gets a down arrow after its SKU text, matching the
        // click listener added below.
        skuTv.setText(item.getSkutitle() + (edit && enabled ? " ▼" : ""));
        ((TextView) view.findViewById(R.id.tv_product_price)).setText("¥" + item.getSellingprice());
        ((TextView) view.findViewById(R.id.tv_product_count)).setText(String.valueOf(item.getCount()));
        view.findViewById(R.id.ll_product_count).setVisibility(enabled ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.tv_product_invalid).setVisibility(enabled ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.tv_product_delete).setVisibility(edit && enabled ? View.VISIBLE : View.GONE);
        // Disabled products return here, before any click listener is attached.
        if (!enabled) {
            return view;
        }

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_product_check:
                        mListener.onProductClick(item);
                        break;
                    case R.id.tv_product_sku:
                        mListener.skuChange(item);
                        break;
                    case R.id.tv_product_count:
                        // The current count and the stock are passed as the starting value and the
                        // upper limit for typed input.
                        mListener.countInput(item, item.getCount(), item.getStock(), branchIndex, productIndex);
                        break;
                    case R.id.tv_product_minus:
                        // Minus stops at 1: with a count of 1 nothing is sent.
                        if (item.getCount() > 1) {
                            mListener.countAddSubtract(item, item.getCount() - 1, branchIndex, productIndex);
                        }
                        break;
                    case R.id.tv_product_plus:
                        // Plus is limited by stock. Example: a count of 5 with stock 5 shows the
                        // overflow toast instead of sending 6.
                        if (item.getCount() < item.getStock()) {
                            mListener.countAddSubtract(item, item.getCount() + 1, branchIndex, productIndex);
                        } else {
                            Toast.makeText(mContext, R.string.shop_cart_overflow, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.tv_product_delete:
                        mListener.onDelete(item.getScid());
                        break;
                    default:
                        break;
                }
            }
        };
        checkIv.setOnClickListener(listener);
        // The SKU text only becomes clickable in edit mode, although the shared switch handles it
        // in either mode.
        if (edit) {
            skuTv.setOnClickListener(listener);
        }
        view.findViewById(R.id.tv_product_count).setOnClickListener(listener);
        view.findViewById(R.id.tv_product_minus).setOnClickListener(listener);
        view.findViewById(R.id.tv_product_plus).setOnClickListener(listener);
        // The delete button always gets the listener, but it is GONE outside edit mode, so it
        // cannot be tapped there.
        view.findViewById(R.id.tv_product_delete).setOnClickListener(listener);
        return view;
    }
}
