/*
 * Shows the shopping cart as a list of branches with products, keeps a local copy of them in
 * mBranches, and sends each user action as an async request whose result comes back through
 * onTaskResult by task id. Responses that return the whole cart (list, delete, SKU edit) replace
 * mBranches and the adapter data. The check response instead applies the pending selection kept in
 * mScidArray and mCommitCheck, and the count edit response replaces one product at the indices
 * saved before the request. After each of these, refreshPrice recomputes the total and the
 * select-all icon from mBranches, while mStatus switches the bottom button between submitting an
 * order (1) and deleting the selected products (2).
 */
package com.solverex.zhyd.activity.shopcar;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskFragment;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.ProductDetailBean;
import com.solverex.zhyd.task.bean.SCPreViewBean;
import com.solverex.zhyd.task.bean.ShopCartBean;
import com.solverex.zhyd.task.bean.ShopCartEditBean;
import com.solverex.zhyd.util.ToastUtils;
import com.solverex.zhyd.util.EventTracker;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;
import com.solverex.zhyd.widget.dialog.NumTextDialog;
import com.solverex.zhyd.widget.exlistview.XListView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 购物车
 */
public class TabShopCarFragment extends BaseTaskFragment implements View.OnClickListener, XListView.IXListViewListener {

    private LinearLayout mEmptyView;

    private XListView mBranchLv;              // 店铺
    private TextView mHomeTv;                 // 首页

    private CartMainListAdapter mBranchAdapter;    // 店铺适配器

    private LinearLayout mOperateLl;          // 提交订单，删除 LinearLayout
    private TextView mOperateTv;              // 提交订单，删除

    private TextView mAllTv;                  // 全部
    private TextView mFreeShippingTv;         // 免邮提示
    private LinearLayout mPriceLl;            // 总计LinearLayout
    private TextView mTotalPriceTv;           // 总计价格
    private ImageView mAllIv;                 // 全部选择图片

    private CommonTextDialog dialog;          // 二次确认对话框
    private NumTextDialog mEditCountDialog;   // 输入购买数量对话框

    /**
     * Product whose SKU is being edited; set by skuChange before the SKU request and read again
     * when task 2026 returns and when the popup confirms a new SKU.
     */
    private ShopCartBean.Product mEditProduct;
    /**
     * Target check value for the products in mScidArray; set just before cartCheck and applied
     * locally by refreshCheck only when task 1089 succeeds.
     */
    private boolean mCommitCheck = false;     // 提交时选中状态
    private ArrayList<ShopCartBean.Branch> mBranches = new ArrayList<>();
    /**
     * Scids whose check state the last cartCheck request changes; each selection handler clears
     * and refills it before sending, so refreshCheck updates exactly those products.
     */
    private ArrayList<Integer> mScidArray = new ArrayList<>();
    private int mStatus = 1;                  // 当前状态，1普通，2编辑
    /**
     * Only used for the initial total text; later totals come from getTotalPrice.
     */
    private String mTotalPrice = "0.00";
    /**
     * Position of the product whose count is being changed; countInput and countAddSubtract set
     * these before changeCount so the task 2083 result can replace that product in place. They
     * start at -1 until the first such call.
     */
    private int mBranchIndex = -1;
    private int mProductIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_shop_cart_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitleText(R.string.shopping_cart);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the fragment resumes in edit mode, switchStatus toggles mStatus from 2 back to 1,
        // so the cart reopens in normal mode.
        if (mBranchAdapter != null && mStatus != 1) {
            switchStatus();
        }
        // The cart is reloaded only when the footer bar's current tab is the cart tab, so resuming
        // while another tab is shown sends no request.
        if (getFooterBarFragment() != null
                && getFooterBarFragment().getCurrentIndex()== R.id.tab_shop_car) {
            getShopCartList();
        }
    }

    @Override
    protected boolean isHasFootMenuFragment() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds views and wires the adapter's callbacks; each callback ends in a request method, so
     * the outcome is handled in onTaskResult rather than here.
     */
    private void initView() {

        //　空购物车视图
        mEmptyView = (LinearLayout) findViewById(R.id.shop_cart_empty);

        // 来页逛逛
        mHomeTv = (TextView) findViewById(R.id.tv_go_home_page);
        mHomeTv.setOnClickListener(this);

        // 列表
        mBranchLv = (XListView) findViewById(R.id.lv_branch);
        mBranchAdapter = new CartMainListAdapter(mContext);
        mBranchAdapter.setOnCartListener(new CartMainListAdapter.OnCartListener() {

            // 删除禁用宝贝
            @Override
            public void clearDisable(String ids) {
               deleteProduct(ids);
            }

            // 选择一条
            @Override
            public void onProductClick(ShopCartBean.Product item) {
                // Single product: the new state is the inverse of its current check flag, and only
                // its scid is recorded for refreshCheck.
                mScidArray.clear();
                mScidArray.add(item.getScid());
                mCommitCheck = !item.ischeck();
                cartCheck("" + item.getScid(), mCommitCheck);
            }

            // 选择一组
            @Override
            public void onGroupClick(int branchIndex, boolean isCheck) {
                // Whole branch: every product scid in the branch is joined with @ITEM@, so scids 5
                // and 9 give "5@ITEM@9", and all of them take the inverse of the branch's current
                // isCheck.
                mScidArray.clear();
                String scids = "";
                for (int indexProduct = 0; indexProduct < mBranches.get(branchIndex).getProducts().size(); indexProduct++) {
                    mScidArray.add(mBranches.get(branchIndex).getProducts().get(indexProduct).getScid());
                    scids = StringUtils.isBlank(scids) ? "" + mBranches.get(branchIndex).getProducts().get(indexProduct).getScid() :
                            scids + "@ITEM@" + mBranches.get(branchIndex).getProducts().get(indexProduct).getScid();
                }
                mCommitCheck = !isCheck ? true : false;
                cartCheck(scids, mCommitCheck);
            }

            // 删除宝贝
            @Override
            public void onDelete(final int scid) {
                // Deletion asks for confirmation first; the click handler dismisses the dialog
                // held in the field and then deletes only that scid.
                dialog = CommonDialogUtils.showCommonDialogText(getActivity(), "", mContext.getString(R.string.sure_select_shop), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        deleteProduct("" + scid);
                    }
                });
            }

            // 修改购买数量
            @Override
            public void countInput(final ShopCartBean.Product item, final int count, final int maxcount, int branchIndex, int productIndex) {
                mBranchIndex = branchIndex;
                mProductIndex = productIndex;
                // The dialog is reused only while it is showing; otherwise a fresh one captures
                // the new item, count and maxcount.
                if (mEditCountDialog == null || !mEditCountDialog.isShowing()) {
                    mEditCountDialog = new NumTextDialog(mContext).setData("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mEditCountDialog.hideInput();
                            mEditCountDialog.dismiss();
                            mEditCountDialog = null;
                        }
                    }, new NumTextDialog.OnClickOkListener() {
                        @Override
                        public void onClick(String str) {
                            // Blank input, or input that rounds to 0.00 at two decimals such as
                            // "0" or "0.004", sends nothing and just drops the dialog reference.
                            if (StringUtils.isBlank(str) || "0.00".equals(new BigDecimal(str).setScale(2, BigDecimal.ROUND_HALF_UP).toString())) {
                                mEditCountDialog = null;
                            } else {
                                // Worked case: with maxcount 10, "15" becomes 10, and "2.5" fails
                                // Integer.parseInt and falls back to 1. No request is sent when
                                // the result equals the current count.
                                int num = 0;
                                try {
                                    num = Integer.parseInt(str);
                                    num = num > maxcount ? maxcount : num;
                                } catch (Exception e) {
                                    num = 1;
                                }
                                if (count != num) {
                                    changeCount("" + item.getScid(), "" + num);
                                }
                                mEditCountDialog = null;
                            }
                        }
                    });
                    mEditCountDialog.hideTitle();
                }
                // Whether new or reused, the input is cleared first, and show and showInput run
                // only when the dialog is not already visible.
                mEditCountDialog.clearText();
                if (!mEditCountDialog.isShowing()) {
                    mEditCountDialog.show();
                    mEditCountDialog.showInput();
                }
            }

            // 增加，减少购买数量
            @Override
            public void countAddSubtract(ShopCartBean.Product item, int count, int branchIndex, int productIndex) {
                // Unlike countInput, the count arrives from the adapter already computed and is
                // sent here without clamping.
                mBranchIndex = branchIndex;
                mProductIndex = productIndex;
                changeCount("" + item.getScid(), "" + count);
                EventTracker.onEvent("shopCart_001_click");
            }

            @Override
            public void skuChange(ShopCartBean.Product product) {
                // The product is kept in mEditProduct because the SKU list arrives later in
                // onTaskResult under task 2026.
                mEditProduct = product;
                showProgressDialog();
                requestAsync(2026, "ShoppingCart/ProductSku", "GET", ProductDetailBean.class,
                        new String[]{ "ProductId", "" + product.getProductid() });
            }
        });
        mBranchLv.setAdapter(mBranchAdapter);
        // Only pull-to-refresh is used; onRefresh reloads the whole cart.
        mBranchLv.setPullLoadEnable(false);
        mBranchLv.setXListViewListener(this);

        mOperateLl = (LinearLayout) findViewById(R.id.ll_operate);
        // The bottom bar and the title's edit action stay hidden until a non-empty list arrives
        // and showEmptyView(false) shows them.
        mOperateLl.setVisibility(View.GONE);

        mOperateTv = (TextView) findViewById(R.id.tv_operate);
        mAllTv = (TextView) findViewById(R.id.tv_all);
        mFreeShippingTv = (TextView) findViewById(R.id.tv_free_shipping);
        mPriceLl = (LinearLayout) findViewById(R.id.ll_price);
        mTotalPriceTv = (TextView) findViewById(R.id.tv_total_price);
        mTotalPriceTv.setText(StringUtils.buildSizedSpan(mTotalPrice, 14, 12));
        mAllIv = (ImageView) findViewById(R.id.iv_all);
        mAllIv.setOnClickListener(this);
        mOperateTv.setOnClickListener(this);

        // The title's operation text toggles between normal and edit mode through switchStatus.
        setOperationTextView(getString(R.string.edit), 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchStatus();
            }
        }, 0);
        mTitleBar.setOperationTextVisible(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_go_home_page:    // 去逛逛
                // The home tab is switched through the footer bar; without one the click does
                // nothing.
                if (getFooterBarFragment() != null) {
                    getFooterBarFragment().checkFragment(R.id.tab_main);
                }
                break;

            case R.id.iv_all:    // 全部选择，取消
                mScidArray.clear();
                // Like isAllSelected, this scan skips disabled branches. If every product is
                // checked, the request unchecks them all; otherwise it checks them all.
                boolean isCheck = true;
                String scids = "";
                for (int indexBranch = 0; indexBranch < mBranches.size(); indexBranch++) {
                    if (mBranches.get(indexBranch).getProducts() == null || !mBranches.get(indexBranch).isenabled()) {
                        continue;
                    }
                    for (int indexProduct = 0; indexProduct < mBranches.get(indexBranch).getProducts().size(); indexProduct++) {
                        mScidArray.add(mBranches.get(indexBranch).getProducts().get(indexProduct).getScid());
                        if (!mBranches.get(indexBranch).getProducts().get(indexProduct).ischeck()) {
                            isCheck = false;
                        }
                        scids = StringUtils.isBlank(scids) ? "" + mBranches.get(indexBranch).getProducts().get(indexProduct).getScid() :
                                scids + "@ITEM@" + mBranches.get(indexBranch).getProducts().get(indexProduct).getScid();
                    }
                }
                // Example: with two checked enabled products and one unchecked, isCheck ends false
                // and all three scids are sent with true. With no enabled products, scids stays
                // empty and false is sent.
                mCommitCheck = isCheck ? false : true;
                cartCheck(scids, mCommitCheck);
                break;

            case R.id.tv_operate:    // 结算订单，删除购物车
                // Both modes act on the same selection: checked products in enabled branches only.
                String scidslist = getCommitScIds();
                if (StringUtils.isBlank(scidslist)) {
                    ToastUtils.showMessage(mContext, "您还没有选择产品哦");
                    return;
                }
                switch (mStatus) {
                    case 1:
                        EventTracker.onEvent("shopCart_004_click");
                        // Submission is blocked when any checked product in an enabled branch has
                        // a count above its stock.
                        if (isOverflow()) {    // 库存超出
                            ToastUtils.showMessage(mContext, R.string.shop_cart_overflow);
                            return;
                        }

                        // 提交数据
                        showProgressDialog();
                        // On success the result handler recomputes the scids from mBranches for
                        // the next screen instead of reusing this string.
                        requestAsync(1088, "Trade/SCPreView", SCPreViewBean.class, "ScIds", scidslist);
                        break;
                    case 2:
                        // In edit mode the button deletes at once, without the confirmation dialog
                        // used for single deletes.
                        deleteProduct(scidslist);
                        break;
                }
                break;
        }
    }

    /**
     * Dispatches results by the task id passed to requestAsync. Each case dismisses the progress
     * dialog first, since every request in this class shows it before sending.
     */
    @Override
    public void onTaskResult(int taskid, Object param, BaseBean bean) {
        super.onTaskResult(taskid, param, bean);
        switch (taskid) {
            case 1088:    // 预览订单
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    SCPreViewBean mSCPreViewBean = (SCPreViewBean) bean;
                    Intent intent = new Intent(mContext, SureOrderActivity.class);
                    Bundle bundle = new Bundle();
                    // The preview data and the selected scids go to SureOrderActivity in one
                    // bundle.
                    bundle.putSerializable(SureOrderActivity.ORDER_BUNDLE, mSCPreViewBean.getData());
                    bundle.putString(SureOrderActivity.ORDER_SCIDS, getCommitScIds());
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    ToastUtils.showMessage(mContext, bean.getMsg());
                }
                break;

            case 2081:    // 获取购物车列表
                dismissProgressDialog();
                // Stops the pull-to-refresh header whether or not the request succeeded; on
                // failure the list and total stay as they were and no message is shown.
                mBranchLv.stopRefresh();
                if (bean.isStatusSuccess()) {
                    ShopCartBean shopCartBean = (ShopCartBean) bean;
                    // mBranches is cleared and refilled rather than reassigned, while the adapter
                    // receives the branch list as returned.
                    mBranches.clear();
                    if (shopCartBean.getData().getBranches() != null) {
                        mBranches.addAll(shopCartBean.getData().getBranches());
                    }
                    mBranchAdapter.setData(shopCartBean.getData().getBranches());
                    // A null and an empty branch list both switch to the empty view.
                    mFreeShippingTv.setText(getString(R.string.free_shipping, "" + shopCartBean.getData().getFreeshiplimit()));
                    refreshPrice();
                    if (shopCartBean.getData().getBranches() == null || shopCartBean.getData().getBranches().size() == 0) {    // 没有数据
                        showEmptyView(true);
                    } else {
                        showEmptyView(false);
                    }
                }
                break;

            // Delete returns the full remaining cart and is handled like the list result.
            case 2082:    // 删除购物车
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    ShopCartBean shopCartBean = (ShopCartBean) bean;
                    mBranches.clear();
                    if (shopCartBean.getData().getBranches() != null) {
                        mBranches.addAll(shopCartBean.getData().getBranches());
                    }
                    mBranchAdapter.setData(shopCartBean.getData().getBranches());
                    mFreeShippingTv.setText(getString(R.string.free_shipping, "" + shopCartBean.getData().getFreeshiplimit()));
                    refreshPrice();
                    if (shopCartBean.getData().getBranches() == null || shopCartBean.getData().getBranches().size() == 0) {    // 没有数据
                        showEmptyView(true);
                    } else {
                        showEmptyView(false);
                    }
                }
                break;

            case 1089:    // 选择情况
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    // The server only confirms the change, so the local flags are updated from
                    // mScidArray and mCommitCheck, which must still hold the values sent with this
                    // request.
                    refreshCheck();
                    refreshPrice();
                } else {
                    ToastUtils.showMessage(mContext, bean.getMsg());
                }
                break;

            case 2083:    // 修改购物车
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    ShopCartEditBean shopCartEditBean = (ShopCartEditBean) bean;
                    // The returned product replaces the entry at mBranchIndex and mProductIndex,
                    // the indices saved when the count change was requested.
                    mBranches.get(mBranchIndex).getProducts().set(mProductIndex, shopCartEditBean.getData().getProduct());
                    mBranchAdapter.notifyDataSetChanged();
                    refreshPrice();
                }
                break;

            case 2026:    // 获取商品规格
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    ProductDetailBean productDetailBean = (ProductDetailBean) bean;
                    // The popup opens only when the product has at least one SKU; otherwise the
                    // response changes nothing.
                    if(productDetailBean.getData().getSkus() != null && productDetailBean.getData().getSkus().size() > 0) {
                        new ModifySkuPopupWindow(mContext, mBranchLv, productDetailBean.getData().getSkus(), mEditProduct, new ModifySkuPopupWindow.OnSkuChangeListener() {

                            @Override
                            public void onSure(int skuId) {
                                showProgressDialog();
                                // The SKU edit keeps the product's current count and returns the
                                // full cart, handled as task 2027.
                                requestAsync(2027, "ShoppingCart/EditSku", ShopCartBean.class,
                                        "ScId", "" + mEditProduct.getScid(),
                                        "ProductId", "" + mEditProduct.getProductid(),
                                        "SkuId", "" + skuId,
                                        "Count", "" + mEditProduct.getCount());
                            }
                        });
                    }
                }
                break;

            // Same full-cart refresh as the list and delete results.
            case 2027:    // 修改商品规格
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    ShopCartBean shopCartBean = (ShopCartBean) bean;
                    mBranches.clear();
                    if (shopCartBean.getData().getBranches() != null) {
                        mBranches.addAll(shopCartBean.getData().getBranches());
                    }
                    mBranchAdapter.setData(shopCartBean.getData().getBranches());
                    mFreeShippingTv.setText(getString(R.string.free_shipping, "" + shopCartBean.getData().getFreeshiplimit()));
                    refreshPrice();
                    if (shopCartBean.getData().getBranches() == null || shopCartBean.getData().getBranches().size() == 0) {    // 没有数据
                        showEmptyView(true);
                    } else {
                        showEmptyView(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh(View view) {
        getShopCartList();
    }

    @Override
    public void onLoadMore(View view) {

    }

    /**
     * 获取购物车列表
     */
    private void getShopCartList() {
        showProgressDialog();
        requestAsync(2081, "ShoppingCart/Get", ShopCartBean.class);
    }

    /**
     * 删除购物车
     */
    private void deleteProduct(String scid) {
        showProgressDialog();
        requestAsync(2082, "ShoppingCart/DeleteShoppingCart", ShopCartBean.class, "ScIds", scid);
    }

    /**
     * 是否显示空购物车
     */
    private void showEmptyView(boolean show) {
        // The title's edit action is hidden along with the list, so edit mode can only be entered
        // while the cart has items.
        mBranchLv.setVisibility(show ? View.GONE : View.VISIBLE);
        mOperateLl.setVisibility(show ? View.GONE : View.VISIBLE);
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        mTitleBar.setOperationTextVisible(show ? View.GONE : View.VISIBLE);
    }

    /**
     * 更改购买数量
     */
    private void changeCount(String scid, String count) {
        // The server returns just the edited product, so the caller must set mBranchIndex and
        // mProductIndex before calling.
        showProgressDialog();
        requestAsync(2083,
                "ShoppingCart/EditCount",
                ShopCartEditBean.class,
                "ScId", scid,
                "Count", count);
    }

    /**
     * 选择情况
     */
    private void cartCheck(String scids, boolean isCheck) {
        // isCheck is sent as the string "true" or "false".
        showProgressDialog();
        requestAsync(1089, "ShoppingCart/Check", BaseBean.class,
                "ScIds", scids,
                "IsCheck", "" + isCheck);
    }

    /**
     * 提交时改变选择状态
     */
    private void refreshCheck() {
        // Matches by scid only, so products in disabled branches are updated too when their scid
        // was sent.
        for (int indexBranch = 0; mBranches != null && indexBranch < mBranches.size(); indexBranch++) {
            if (mBranches.get(indexBranch).getProducts() == null) {
                continue;
            }
            for (int indexProduct = 0; indexProduct < mBranches.get(indexBranch).getProducts().size(); indexProduct++) {
                if (mScidArray.contains(mBranches.get(indexBranch).getProducts().get(indexProduct).getScid())) {
                    mBranches.get(indexBranch).getProducts().get(indexProduct).setIscheck(mCommitCheck);
                }
            }
        }
        mBranchAdapter.notifyDataSetChanged();
    }

    /**
     * 获取选中数据
     */
    private String getCommitScIds() {
        // Example: checked scids 5 and 9 in enabled branches and an unchecked 7 give "5@ITEM@9";
        // with nothing checked the result is empty, which the submit click treats as no selection.
        String scids = "";
        for (int indexBranch = 0; mBranches != null && indexBranch < mBranches.size(); indexBranch++) {
            if (mBranches.get(indexBranch).getProducts() == null || !mBranches.get(indexBranch).isenabled()) {
                continue;
            }
            for (int indexProduct = 0; indexProduct < mBranches.get(indexBranch).getProducts().size(); indexProduct++) {
                scids = mBranches.get(indexBranch).getProducts().get(indexProduct).ischeck() ?
                        StringUtils.isBlank(scids) ? scids + mBranches.get(indexBranch).getProducts().get(indexProduct).getScid()
                                : scids + "@ITEM@" + mBranches.get(indexBranch).getProducts().get(indexProduct).getScid()
                        : scids;
            }
        }
        return scids;
    }

    /**
     * 是否超过库存范围
     */
    private boolean isOverflow() {
        // Stops at the first checked product in an enabled branch whose count exceeds its stock; a
        // count equal to the stock passes.
        boolean isOver = false;
        for (int indexBranch = 0; mBranches != null && indexBranch < mBranches.size(); indexBranch++) {
            if (mBranches.get(indexBranch).getProducts() == null || !mBranches.get(indexBranch).isenabled()) {
                continue;
            }
            for (int indexProduct = 0; indexProduct < mBranches.get(indexBranch).getProducts().size(); indexProduct++) {
                if (mBranches.get(indexBranch).getProducts().get(indexProduct).ischeck() &&
                        mBranches.get(indexBranch).getProducts().get(indexProduct).getCount() >
                                mBranches.get(indexBranch).getProducts().get(indexProduct).getStock()) {
                    isOver = true;
                    return isOver;
                }
            }
        }
        return isOver;
    }

    /**
     * 计算选中商品总价
     */
    private String getTotalPrice() {
        // Sums price times count over checked products of enabled branches in BigDecimal; for
        // example 12.50 × 3 plus 5.00 × 2 gives 47.50, and no checked product gives 0.00.
        BigDecimal money = new BigDecimal("0.00");
        for (int indexBranch = 0; mBranches != null && indexBranch < mBranches.size(); indexBranch++) {
            if (mBranches.get(indexBranch).getProducts() == null || !mBranches.get(indexBranch).isenabled()) {
                continue;
            }
            for (int indexProduct = 0; indexProduct < mBranches.get(indexBranch).getProducts().size(); indexProduct++) {
                if (mBranches.get(indexBranch).getProducts().get(indexProduct).ischeck()) {
                    money = money.add(new BigDecimal(mBranches.get(indexBranch).getProducts().get(indexProduct).getSellingprice())
                            .multiply(new BigDecimal(mBranches.get(indexBranch).getProducts().get(indexProduct).getCount())));
                }
            }
        }
        return money.toString();
    }

    /**
     * 是否全选
     */
    private boolean isAllSelected() {
        // The break leaves only the current branch's loop, but isAll stays false once set. With no
        // enabled products it returns true, so the select-all icon shows as selected.
        boolean isAll = true;
        for (int indexBranch = 0; indexBranch < mBranches.size(); indexBranch++) {
            if (mBranches.get(indexBranch).getProducts() == null || !mBranches.get(indexBranch).isenabled()) {
                continue;
            }
            for (int indexProduct = 0; indexProduct < mBranches.get(indexBranch).getProducts().size(); indexProduct++) {
                if (!mBranches.get(indexBranch).getProducts().get(indexProduct).ischeck()) {
                    isAll = false;
                    break;
                }
            }
        }
        return isAll;
    }

    /**
     * 切换编辑、完成状态
     */
    private void switchStatus() {
        // Mode 2 hides the free-shipping hint and the total and shows the all label; mode 1
        // restores them. The adapter gets the same status so its rows follow the mode.
        switch (mStatus) {
            case 1:
                EventTracker.onEvent("shopCart_002_click");
                mStatus = 2;
                mBranchAdapter.setCartStatus(mStatus);
                mTitleBar.setOperationText(getString(R.string.complete));
                mOperateTv.setText("\u5220\u9664");
                mAllTv.setVisibility(View.VISIBLE);
                mFreeShippingTv.setVisibility(View.GONE);
                mPriceLl.setVisibility(View.GONE);
                break;
            case 2:
                mStatus = 1;
                mBranchAdapter.setCartStatus(mStatus);
                mTitleBar.setOperationText(getString(R.string.edit));
                mOperateTv.setText("\u63d0\u4ea4\u8ba2\u5355");
                mAllTv.setVisibility(View.GONE);
                mFreeShippingTv.setVisibility(View.VISIBLE);
                mPriceLl.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Called after each result that changes mBranches or the check flags; both the total text and
     * the select-all icon are derived from mBranches.
     */
    private void refreshPrice() {
        mTotalPriceTv.setText(StringUtils.buildSizedSpan(getTotalPrice(), 14, 12));
        mAllIv.setImageResource(isAllSelected() ? R.drawable.eva_sele_red : R.drawable.eva_not_grey);
    }


}
