/*
 * Displays one product's detail screen for the id passed in the starting Intent. It requests the
 * product on every onResume and fills the banner, prices, stock buttons, SKU label, gifts, review
 * preview and favorite state from the response. A WebView for the product's HTML description is
 * loaded only once, when the scroll container reports its second page. Favorite, add-to-cart,
 * buy-now and arrival-notice actions are sent through requestAsync with numeric request ids, and
 * onTaskResult switches on those same ids. Cart and purchase requests read mSkus at mSkuIndex,
 * which is set for single-SKU products or by the spec popup callback.
 */
package com.solverex.zhyd.activity.market.goodsDetail;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.im.MsgActivity;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.market.BuyNowSureOrderActivity;
import com.solverex.zhyd.activity.market.goodsEvaluation.GoodsEvaluationActivity;
import com.solverex.zhyd.activity.market.goodsEvaluation.PhotoViewActivity;
import com.solverex.zhyd.activity.market.shopcart.ShopCartActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.framework.UiLogicActivity;
import com.solverex.zhyd.onekeyshare.ShareHelper;
import com.solverex.zhyd.task.bean.AddCartBean;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.CollectionAddBean;
import com.solverex.zhyd.task.bean.DeleteCollectionBean;
import com.solverex.zhyd.task.bean.ProductDetailBean;
import com.solverex.zhyd.task.bean.SCPreViewBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.PreferenceUtils;
import com.solverex.zhyd.util.ScreenUtils;
import com.solverex.zhyd.util.EventTracker;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.util.ToastUtils;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.util.im.IMHelper;
import com.solverex.zhyd.widget.ObservableScrollView;
import com.solverex.zhyd.widget.ScrollViewContainer;
import com.solverex.zhyd.widget.autoslideviewpager.BaseSliderView;
import com.solverex.zhyd.widget.autoslideviewpager.InfiniteIndicatorLayout;
import com.solverex.zhyd.widget.autoslideviewpager.PageInfo;
import com.solverex.zhyd.widget.dialog.CommonDialogUtils;
import com.solverex.zhyd.widget.dialog.CommonTextDialog;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 商品详情页
 */
public class GoodsDetailActivity extends BaseTaskActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener, BaseSliderView.OnSliderClickListener {

    /**
     * Image carousel at the top of the page. initBanner rebuilds its sliders on each detail
     * response, and onDestroy releases its bitmaps and sets it to null.
     */
    private InfiniteIndicatorLayout mBanner;
    private ObservableScrollView mTopSv;
    /**
     * Built in code rather than taken from the layout, and added as a child of mGoodsContainer. It
     * loads mWebViewUrl at most once, guarded by mHasLoad.
     */
    private WebView mDetailWv;

    private LinearLayout mEvaluationLl;
    /**
     * Drop-down menu behind the title-bar "more" button, with home, message and share entries. It
     * is created in initView, which runs after initTitleBar has installed the click listener that
     * shows it; that click cannot fire before onCreate returns.
     */
    private PopupWindow mPopWindow;
    /**
     * 描    述：商品名
     */
    private TextView mGoodsNameTv;
    /**
     * 描    述：LVX专享
     */
    private TextView mIntegrationLevelTv;
    /**
     * 描    述：积分自定义
     */
    private TextView mIntegrationCustomTv;

    /**
     * 描    述：积分规则布局~自定义积分兑换比例
     */
    private LinearLayout mIntegrationRuleLl;
    /**
     * 描    述：积分规则布局~积分专享价格
     */
    private LinearLayout mIntegrationPsLl;
    /**
     * 描    述：积分专享价
     */
    private TextView mIntegrationPriceTv;
    /**
     * 描    述：自定义积分，判断显示企业积分价还是专享价
     */
    private LinearLayout mIntegrationPriceLl;
    /**
     * 描    述：专享价Ll
     */
    private LinearLayout mSpecialOfferLl;
    /**
     * Divider that showIntegrationView shows only in points mode, together with the other points
     * rows.
     */
    private View mIntegrationLine;

    /**
     * 描    述：XXX
     */
    private TextView mSpecialOfferTv;
    /**
     * 描    述：¥XXX
     */
    private TextView mOriginalPriceTv;
    /**
     * 描    述：满X元包邮
     */
    private TextView mFreeShippingTv;
    /**
     * 描    述：已选规格参数
     */
    private TextView mSkuSelectedTv;
    /**
     * 描    述：头像
     */
    private ImageView mAvatarIv;
    /**
     * 描    述：昵称
     */
    private TextView mNicknameTv;
    /**
     * 描    述：等级
     */
    private TextView mUserLevelTv;
    /**
     * 描    述：评价
     */
    private TextView mCommentTv;
    /**
     * 描    述：评价时间
     */
    private TextView mTimeTv;
    /**
     * 描    述：nnn%宝妈评价
     */
    private TextView mBabyEvaluationTv;
    /**
     * 描    述：购物车总数显示
     */
    private TextView mGoodsCountTv;

    /**
     * Opens customer-service chat through IMHelper when the user is logged in.
     */
    private TextView mServiceTv;
    /**
     * Opens a confirmation dialog and then starts a phone intent.
     */
    private TextView mPhoneTv;
    /**
     * 描    述：收藏/ 已收藏
     */
    private TextView mCollectionTv;
    /**
     * 描    述：加入购物车
     */
    private TextView mAddShoppingTv;
    /**
     * 描    述：直接购买
     */
    private TextView mBuyImmediatelyTv;
    /**
     * 描    述：加入购物车和直接购买 分割线
     */
    private View mEvaluationLine;
    /**
     * 描    述：加入购物车和直接购买 分割线(宝妈评价为空时于立即抢购之间的分割线)
     */
    private View mEvaluationPadding;

    /**
     * 描    述：急速补货
     */
    private TextView mReplenishTv;

    /**
     * 描    述：到货通知
     */
    private TextView mArrivalNoticeTV;

    /**
     * 描    述：进入购物车
     */
    private TextView mShoppingCartTv;
    /**
     * 描    述：立即抢购
     */
    private TextView mAttendImmediatelyTv;
    /**
     * Whether the gift list is expanded. It is flipped by taps on the gift header and reset to
     * false whenever a different SKU is chosen.
     */
    private boolean mIsGiftExpand = false;
    /**
     * 描    述：滚动视图容器
     */
    private com.solverex.zhyd.widget.ScrollViewContainer mGoodsContainer;

    /**
     * 描    述：没有评论时显示
     */
    private TextView mEvaluationNullTv;
    /**
     * 描    述：下架蒙版
     */
    private RelativeLayout mOffShelvesCoverRl;
    /**
     * 描    述：下架全透明区域
     */
    private RelativeLayout mOffShelvesRl;
    /**
     * 描    述：点击返回
     */
    private TextView mOffShelvesTv;
    /**
     * 描    述：赠品标题栏布局
     */
    private LinearLayout mGiftExpandLl;
    /**
     * 描    述：赠品列表
     */
    private ListView mGiftLv;
    /**
     * 描    述：赠品适配器
     */
    private GoodsDetailGiftAdapter mGiftAdapter;
    /**
     * 描    述：赠品冒冒
     */
    private ImageView mGiftIconIv;
    /**
     * 描    述：赠品标题栏名称
     */
    private TextView mGiftNameTv;
    /**
     * 描    述：赠品标题栏下拉
     */
    private ImageView mGiftArrowIv;
    /**
     * 描    述：赠品标题栏tips
     */
    private TextView mGiftTipsTv;
    /**
     * 描    述：赠品布局
     */
    private LinearLayout mGiftLl;

    /**
     * 描    述：赠品多个时显示
     */
    private View mGiftLine;

    /**
     * Product-level gifts, shown while no SKU is chosen (mSkuIndex == -1).
     */
    private ArrayList<ProductDetailBean.Gift> mCommonGift;
    /**
     * Last successful detail response, handed to GoodsDetailParamsPopupWindow so the popup can
     * list the specs.
     */
    private ProductDetailBean mDetail;
    /**
     * One PageInfo per banner URL. It is cleared and refilled by initBanner and set to null in
     * onDestroy.
     */
    private ArrayList<PageInfo> mViewInfos = new ArrayList<>();
    /**
     * Static, so the value is shared by every instance. It holds whatever the most recently loaded
     * detail page wrote, and the share menu entry reads it.
     */
    public static String shareimageUrl;
    public static String shareName;
    /**
     * SKUs of the product from the detail response. Its size decides whether cart and buy buttons
     * act directly (one SKU) or open the spec popup (more than one).
     */
    private ArrayList<ProductDetailBean.Sku> mSkus;
    /**
     * Index into mSkus, or -1 while no SKU is chosen. addToCart and buyNow read mSkus at this
     * index. It is set to 0 after a load when there is exactly one SKU, and to the picked index by
     * onParamsChange.
     */
    private int mSkuIndex = -1;
    /**
     * Quantity sent with cart and buy requests. It starts at 1 and is updated by the popup's
     * onCountChange.
     */
    private int mSelectCounts = 1;
    /**
     * Decides whether tapping the favorite button sends the delete request (2051) or the add
     * request (2052). It is refreshed from each detail response and from those two results.
     */
    private boolean mIsCollection;
    private boolean mIsPrescription;
    /**
     * Read from the "PRODUCT_ID" extra, defaulting to -1 when the extra is absent. It is sent with
     * every request on this page.
     */
    private int mProductId;
    /**
     * Read from "ENTRANCE_TYPE", defaulting to 0. A value of 1 switches the price area to the
     * points layout. It is passed with the detail, cart and buy requests and forwarded to the
     * order confirmation screen.
     */
    private int mEntrance;
    /**
     * Description URL from the response. It stays empty until the first successful load, so an
     * early page switch to the WebView loads nothing.
     */
    private String mWebViewUrl = "";
    /**
     * Set once the description has started loading, so later page switches and the reload in every
     * onResume do not reload the WebView.
     */
    private boolean mHasLoad = false;

    /**
     * 描    述：参数弹窗回调函数
     */
    GoodsDetailParamsPopupWindow.OnParamsSelectedListener mOnParamsSelectedListener = new GoodsDetailParamsPopupWindow.OnParamsSelectedListener() {

        // Called by the spec popup when a SKU is picked. The title and price texts are refreshed
        // every time, but the gift list is rebuilt, and collapsed, only when the index actually
        // changes. For example, going from index 0 to 1 sets mSkuIndex to 1 and shows SKU 1's
        // gifts collapsed; picking 1 again only rewrites the texts.
        @Override
        public void onParamsChange(int index) {
            mSkuSelectedTv.setText(mContext.getResources().getString(R.string.sku_selected, mSkus.get(index).getSkutitle()));
            mSpecialOfferTv.setText(mSkus.get(index).getSellingprice());
            mIntegrationPriceTv.setText(mSkus.get(index).getSellingprice());
            mOriginalPriceTv.setText(mContext.getResources().getString(R.string.market_price, mSkus.get(index).getOriginalprice()));
            if (mSkuIndex != index) {
                mSkuIndex = index;
                mIsGiftExpand = false;
                setGiftView(mSkus.get(index).getGift());
            }
        }

        // Stores the popup quantity for the next addToCart or buyNow call.
        @Override
        public void onCountChange(int count) {
            mSelectCounts = count;
        }

        // Sends a logged-out user to login with a toast; otherwise adds the chosen SKU and
        // quantity to the cart.
        @Override
        public void onAddShippingCart() {
            if (!AccountManager.getInstance().isLoggedIn()) {
                startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                showToast(R.string.please_login);
            } else {
                addToCart();
            }
        }

        // Sends a logged-out user to login with a toast; otherwise requests the buy-now preview
        // for the chosen SKU.
        @Override
        public void onBuyImmediately() {
            if (!AccountManager.getInstance().isLoggedIn()) {
                startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                showToast(R.string.please_login);
            } else {
                buyNow();
            }
        }

        // Same handling as onAddShippingCart: login check, then addToCart.
        @Override
        public void onSure() {
            if (!AccountManager.getInstance().isLoggedIn()) {
                startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                showToast(R.string.please_login);
            } else {
                addToCart();
            }
        }

        // Sends a logged-out user to login; otherwise calls buyNow.
        @Override
        public void onBuyNowSure() {
            if (!AccountManager.getInstance().isLoggedIn()) {
                startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
            } else {
                buyNow();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.goods_detail_fragment_layout);

        EventBus.getDefault().register(this);

        // Any page that starts this activity must put the product id under "PRODUCT_ID"; -1 is
        // used when it is missing.
        mProductId = getIntent().getIntExtra("PRODUCT_ID", -1);
        mEntrance = getIntent().getIntExtra("ENTRANCE_TYPE", 0);
        initTitleBar();
        // initView looks up every view that showIntegrationView touches, so it has to run first.
        initView();

        // Only entrance type 1 shows the points price rows; every other value shows the normal
        // price row.
        showIntegrationView(mEntrance == 1);

        // Registered in an application-level list of open detail pages; onDestroy removes it
        // again.
        AngApplication.addToGoodsDetailActivityList(this);
    }

    @Override
    public void onResume() {
        // The product is requested on every resume, not once, so cart count, favorite state, stock
        // and shelf status are current after returning from login, the cart or another page.
        super.onResume();
        showProgressDialog();
        // Request id 2024 is matched in onTaskResult. Parameters are passed as alternating name
        // and value strings.
        requestAsync(2024, "HomePage/ProductDetail", ProductDetailBean.class, "ProductId",
                mProductId + "", "Entrance", mEntrance + "");
    }

    private void initTitleBar() {
        // The more button opens mPopWindow below the title-bar image button, and only if the title
        // bar exists.
        setCommonTitleText(R.string.goods_detail);
        setOperatImageView(R.drawable.comm_titlebar_btn_more_selector, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTitleBar != null) {
                    mPopWindow.showAsDropDown(mTitleBar.findViewById(R.id.common_title_operat_imageButton));
                }
            }
        });
    }

    private void initView() {
        mGoodsContainer = (ScrollViewContainer) findViewById(R.id.svc_goods);
        // The container reports which page is being viewed. On index 1 the description URL is
        // loaded once, and only if it is already known and the WebView still exists.
        mGoodsContainer.setOnViewWatchListener(new ScrollViewContainer.OnViewWatchListener() {
            @Override
            public void onViewWatch(int index) {
                if (!StringUtils.isBlank(mWebViewUrl) && !mHasLoad && index == 1 && mDetailWv != null) {
                    mHasLoad = true;
                    mDetailWv.loadUrl(mWebViewUrl);
                }
            }
        });
        mBanner = (InfiniteIndicatorLayout) findViewById(R.id.goods_detail_banner);
        mReplenishTv = (TextView) findViewById(R.id.tv_emergency_replenish);

        // Banner and restock label get identical layout params with no placement rules, so the
        // label occupies the same box as the banner.
        mBanner.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.LAYOUT_SIZE, ScreenUtils.LAYOUT_SIZE));
        mReplenishTv.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.LAYOUT_SIZE, ScreenUtils.LAYOUT_SIZE));

        mTopSv = (ObservableScrollView) findViewById(R.id.sv_goods_detail_top);
        mTopSv.setScrollViewListener(this);
        // Created with the application context instead of the activity. The container then gets it
        // as an extra child view.
        mDetailWv = new WebView(AngApplication.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mDetailWv.setLayoutParams(params);
        mGoodsContainer.addView(mDetailWv);

        // Scrollbars and zoom controls are turned off so the page scrolls and sizes as a plain
        // part of the container.
        mDetailWv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mDetailWv.setVerticalScrollBarEnabled(false);
        mDetailWv.setHorizontalScrollBarEnabled(false);
        mDetailWv.getSettings().setBuiltInZoomControls(false);
        mDetailWv.getSettings().setSupportZoom(false);
        mDetailWv.getSettings().setDisplayZoomControls(false);
        // JavaScript is needed for the "redirecter" bridge added in webViewJs. Wide viewport plus
        // overview mode scale the page to the screen width.
        mDetailWv.getSettings().setJavaScriptEnabled(true);
        mDetailWv.getSettings().setLoadWithOverviewMode(true);
        mDetailWv.getSettings().setUseWideViewPort(true);
        mDetailWv.getSettings().setSavePassword(false);
        mDetailWv.setWebChromeClient(new WebChromeClient());
        // Page loads reuse the same progress dialog as the network requests: it is shown when a
        // page starts and dismissed when it finishes.
        mDetailWv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showProgressDialog();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgressDialog();
            }
        });

        // The JavaScript bridge is registered here, before any URL can be loaded, so the first
        // page already sees it.
        webViewJs();

        mEvaluationLl = (LinearLayout) findViewById(R.id.ll_evaluation);
        mIntegrationRuleLl = (LinearLayout) findViewById(R.id.ll_integration_rule);
        mIntegrationPsLl = (LinearLayout) findViewById(R.id.ll_integration_ps);
        mIntegrationPriceLl = (LinearLayout) findViewById(R.id.ll_integration_price);
        mSpecialOfferLl = (LinearLayout) findViewById(R.id.ll_price);
        mIntegrationLine = findViewById(R.id.integration_ps_line);
        mGoodsNameTv = (TextView) findViewById(R.id.tv_goods_name);

        mIntegrationLevelTv = (TextView) findViewById(R.id.tv_level);
        mIntegrationCustomTv = (TextView) findViewById(R.id.tv_integration_rule);
        mIntegrationPriceTv = (TextView) findViewById(R.id.tv_integration_price);

        mSpecialOfferTv = (TextView) findViewById(R.id.tv_special_offer);
        mOriginalPriceTv = (TextView) findViewById(R.id.tv_original_price);
        mFreeShippingTv = (TextView) findViewById(R.id.tv_free_shipping);
        mSkuSelectedTv = (TextView) findViewById(R.id.tv_sku_selected);
        mNicknameTv = (TextView) findViewById(R.id.tv_nickname);
        mCommentTv = (TextView) findViewById(R.id.tv_comment);
        mTimeTv = (TextView) findViewById(R.id.tv_time);
        mBabyEvaluationTv = (TextView) findViewById(R.id.tv_baby_evaluation);
        mUserLevelTv = (TextView) findViewById(R.id.tv_user_level);
        mGoodsCountTv = (TextView) findViewById(R.id.tv_goods_count);
        mServiceTv = (TextView) findViewById(R.id.tv_customer_service);
        mPhoneTv = (TextView) findViewById(R.id.tv_phone);
        mCollectionTv = (TextView) findViewById(R.id.tv_collection);
        mShoppingCartTv = (TextView) findViewById(R.id.tv_shopping_cart);
        mAddShoppingTv = (TextView) findViewById(R.id.tv_add_shopping_cart);
        mBuyImmediatelyTv = (TextView) findViewById(R.id.tv_buy_immediately);

        mAttendImmediatelyTv = (TextView) findViewById(R.id.tv_attend_immediately);
        mEvaluationNullTv = (TextView) findViewById(R.id.tv_evaluation_null);
        mEvaluationLine = findViewById(R.id.evaluation_line);
        mEvaluationPadding = findViewById(R.id.evaluation_padding);
        mArrivalNoticeTV = (TextView) findViewById(R.id.tv_arrival_notice);
        mAvatarIv = (ImageView) findViewById(R.id.iv_avatar);

        // Draws the market price with a strike-through line, as the crossed-out price beside the
        // selling price.
        mOriginalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        mOriginalPriceTv.getPaint().setAntiAlias(true);

        EventBus.getDefault().register(this);

        mOffShelvesCoverRl = (RelativeLayout) findViewById(R.id.rl_cover);
        mOffShelvesRl = (RelativeLayout) findViewById(R.id.rl_off_shelves);
        mOffShelvesTv = (TextView) findViewById(R.id.tv_back);
        mOffShelvesTv.setOnClickListener(this);

        // Focusable with a non-null background, so touches outside the popup and the back key
        // dismiss it.
        View view = View.inflate(this, R.layout.popwindow_goods_detail_title_right, null);
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable());

        view.findViewById(R.id.pop_home).setOnClickListener(this);
        view.findViewById(R.id.pop_message).setOnClickListener(this);
        view.findViewById(R.id.pop_share).setOnClickListener(this);

        // 赠品有关、初始化
        mGiftLl = (LinearLayout) findViewById(R.id.ll_gift);
        mGiftExpandLl = (LinearLayout) findViewById(R.id.ll_gift_expand);
        mGiftLv = (ListView) findViewById(R.id.lv_gift);
        mGiftNameTv = (TextView) findViewById(R.id.tv_gift_name);
        mGiftTipsTv = (TextView) findViewById(R.id.tv_gift_tips);
        mGiftIconIv = (ImageView) findViewById(R.id.iv_gift_icon);
        mGiftArrowIv = (ImageView) findViewById(R.id.iv_gift_arrow);
        mGiftLine = findViewById(R.id.iv_gift_line);

        // Tapping the gift header toggles between the collapsed single-title view and the full
        // list.
        mGiftExpandLl.setOnClickListener(this);
        mGiftAdapter = new GoodsDetailGiftAdapter(mContext);
        mGiftLv.setAdapter(mGiftAdapter);
        // A gift with a non-zero product id opens its own detail page as a new instance of this
        // activity. A gift with id 0 only logs the tap.
        mGiftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ProductDetailBean.Gift gift = (ProductDetailBean.Gift) mGiftAdapter.getItem(i);
                if (gift.getGiftproductid() != 0) {
                    Intent intent = new Intent(GoodsDetailActivity.this, GoodsDetailActivity.class);
                    intent.putExtra("PRODUCT_ID", gift.getGiftproductid());
                    startActivity(intent);
                }

                LogUtils.debug("GIFTS click position:  " + i + "    GiftId:    " + gift.getGiftproductid());
            }
        });
    }

    @Override
    public void onDestroy() {
        // ImageLoader's memory cache is cleared on every destroy of this page.
        super.onDestroy();
        ImageLoader.getInstance().clearMemoryCache();

        EventBus.getDefault().unregister(this);
        if (mDetailWv != null) {
            // The WebView is detached from the container before its cache is cleared and it is
            // destroyed.
            mGoodsContainer.removeView(mDetailWv);
            mDetailWv.clearCache(true);
            mDetailWv.destroy();
        }
        if (mBanner != null) {
            // Banner bitmaps are released before the reference is dropped.
            mBanner.getRecycleAdapter().releaseBitmap();
            mBanner = null;
        }
        mViewInfos = null;

        // Matches the addToGoodsDetailActivityList call in onCreate.
        AngApplication.removeGoodsDetailActivity(this);
    }

    /**
     * Receives string events posted on EventBus. Each of the three payment-result strings closes
     * this page.
     */
    @Subscriber
    public void onEventReceive(String str){

        if ("ACTION_PAY_SUCCEED_TO_MY_ORDER".equals(str)){
            finish();
        } else if ("ACTION_PAY_SUCCEED_TO_MARKET".equals(str)) {
            finish();
        }
        if("ACTION_PAY_RESULT_SUCCEED".equals(str)){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves the bottom bar, the SKU row, the review row, the gift header, the
        // off-shelf back button and the three popup menu entries. Most actions first log a
        // tracking event and check login.
        switch (v.getId()) {
            case R.id.tv_customer_service:
                EventTracker.onEvent("goodsDetail_003_click");
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                    showToast(R.string.please_login);
                } else {
                    IMHelper.openChat(mContext, 0, 0);
                }
                break;
            case R.id.tv_phone:
                EventTracker.onEvent("goodsDetail_004_click");
                // The dialog shows consult_phone1, and the number that is dialed comes from
                // consult_phone2.
                final CommonTextDialog dialog = CommonDialogUtils.showCommonDialogText(GoodsDetailActivity.this, null, getString(R.string.consult_phone1), null);
                dialog.setOnPositiveClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_CALL dials without another confirmation step and needs the
                        // phone-call permission at run time; without it the dialer opens instead.
                        Intent intent = new Intent(ContextCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE)
                                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                        // Builds a tel: URI for whichever intent action the permission check
                        // chose.
                        Uri data = Uri.parse("tel:" + getResources().getString(R.string.consult_phone2));
                        intent.setData(data);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                break;
            // The favorite button sends delete (2051) or add (2052) depending on mIsCollection.
            // The icon and text change only after the server confirms in onTaskResult.
            case R.id.tv_collection:
                EventTracker.onEvent("goodsDetail_001_click");
                showProgressDialog();
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                    showToast(R.string.please_login);
                } else if (mIsCollection) {
                    requestAsync(2051, "User/DeleteCollection", DeleteCollectionBean.class, "productid", mProductId + "");
                } else {
                    requestAsync(2052, "User/AddCollection", CollectionAddBean.class, "productid", mProductId + "");
                }
                break;
            case R.id.tv_shopping_cart:
                startActivity(new Intent(mContext, ShopCartActivity.class), true);
                EventTracker.onEvent("goodsDetail_008_click");
                break;
            // Products without SKUs are ignored. A single SKU is added directly, with index 0 set
            // when the detail loaded. Several SKUs open the spec popup with mode 2, and the popup
            // then calls back into mOnParamsSelectedListener.
            case R.id.tv_add_shopping_cart:
                EventTracker.onEvent("goodsDetail_009_click");
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                    showToast(R.string.please_login);
                } else if (mSkus == null || mSkus.size() == 0) {
                    // 没有规格时不处理
                } else if (mSkus.size() == 1) {
                    addToCart();
                } else {
                    new GoodsDetailParamsPopupWindow(mContext, mSkuSelectedTv, mDetail, mSkuIndex, mSelectCounts, 2, mOnParamsSelectedListener);
                }
                break;
            // Same branching as add-to-cart, but the direct path calls buyNow and the popup is
            // opened with mode 3.
            case R.id.tv_buy_immediately:
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                } else if (mSkus == null || mSkus.size() == 0) {
                    // 没有规格时不处理
                } else if (mSkus.size() == 1) {
                    buyNow();
                } else {
                    new GoodsDetailParamsPopupWindow(mContext, mSkuSelectedTv, mDetail, mSkuIndex, mSelectCounts, 3, mOnParamsSelectedListener);
                }
                break;
            // Asks the server for an arrival notice on this product; a successful result (2084)
            // shows a confirmation dialog.
            case R.id.tv_arrival_notice://到货通知
                EventTracker.onEvent("goodsDetail_011_click");
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                    showToast(R.string.please_login);
                } else {
                    requestAsync(2084, "HomePage/StuffInfo", BaseBean.class, "ProductId", mProductId + "");
                }
                break;
            // Shown instead of the cart and buy buttons for prescription products. It follows the
            // add-to-cart path: addToCart for one SKU, popup mode 2 for several.
            case R.id.tv_attend_immediately://立即抢购
                EventTracker.onEvent("goodsDetail_010_click");
                if (!AccountManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(GoodsDetailActivity.this, LoginActivity.class));
                    showToast(R.string.please_login);
                } else if (mSkus == null || mSkus.size() == 0) {
                    // 没有规格时不处理
                } else if (mSkus.size() == 1) {
                    addToCart();
                } else {
                    new GoodsDetailParamsPopupWindow(mContext, mSkuSelectedTv, mDetail, mSkuIndex, mSelectCounts, 2, mOnParamsSelectedListener);
                }
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_gift_expand:
                // Inverts mIsGiftExpand and applies the new state to the gift views.
                mIsGiftExpand = !mIsGiftExpand ? true : false;
                setGiftViewExpand(mIsGiftExpand);
                break;
            // The spec row opens the popup in mode 1 whenever there is at least one SKU.
            // setDetailView disables it when out of stock.
            case R.id.tv_sku_selected:
                if (mSkus != null && mSkus.size() > 0) {
                    new GoodsDetailParamsPopupWindow(mContext, mSkuSelectedTv, mDetail, mSkuIndex, mSelectCounts, 1, mOnParamsSelectedListener);
                }
                EventTracker.onEvent("goodsDetail_002_click");
                break;
            // Opens the full review list for this product.
            case R.id.ll_evaluation:
                Intent intent = new Intent(mContext, GoodsEvaluationActivity.class);
                intent.putExtra("PRODUCT_ID", mProductId);
                startActivity(intent);
                break;
            case R.id.pop_message:
                EventTracker.onEvent("goodsDetail_006_click");
                // Each menu entry closes the popup first, so it is not left showing over the next
                // screen.
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    showToast(R.string.please_login);
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                } else {
                    mContext.startActivity(new Intent(mContext, MsgActivity.class));
                }
                break;
            case R.id.pop_home:
                EventTracker.onEvent("goodsDetail_005_click");
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                // Returns to the main screen, asking it through the "select_main_tab" extra to
                // select the main tab.
                Intent homeIntent = new Intent(mContext, UiLogicActivity.class);
                homeIntent.putExtra("select_main_tab", R.id.tab_main);
                mContext.startActivity(homeIntent);
                break;
            case R.id.pop_share:
                EventTracker.onEvent("goodsDetail_007_click");
                if (mPopWindow.isShowing()) {
                    mPopWindow.dismiss();
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    mContext.startActivity(new Intent(mContext, LoginActivity.class));
                    showToast(R.string.please_login);
                } else {
                    ShareHelper shareHelper = new ShareHelper(mContext);
                    // Shares using the static name and image URL set by the last loaded detail
                    // page; the name is passed as both title and text.
                    shareHelper.share(shareName, shareName, shareimageUrl, shareimageUrl);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Caps the badge text and hides the badge at zero. For example, 150 shows "99+", 7 shows "7",
     * and 0 hides it.
     */
    private void setShoppingCartCount(int counts) {
        mGoodsCountTv.setText(counts > 99 ? "99+" : counts + "");
        mGoodsCountTv.setVisibility(counts > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onTaskResult(int requestId, Object obj, final BaseBean bean) {
        super.onTaskResult(requestId, obj, bean);
        switch (requestId) {
            case 2024:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    // The fields are filled before setDetailView because it reads mSkus,
                    // mCommonGift and mSkuIndex. Click listeners are attached only after the first
                    // successful load, so the bottom buttons do nothing before data exists.
                    mDetail = (ProductDetailBean) bean;
                    mSkus = mDetail.getData().getSkus();
                    mCommonGift = mDetail.getData().getCommongift();//获取赠品
                    mIsCollection = mDetail.getData().iscollection();
                    mIsPrescription = mDetail.getData().isrx();
                    mWebViewUrl = mDetail.getData().getDesc();
                    setDetailView(mDetail.getData());
                    setClickListener();

                    // This runs after setDetailView. On the first load of a single-SKU product
                    // setDetailView therefore still sees -1 and shows product-level gifts and
                    // prices. On the next resume mSkuIndex is 0, and the SKU's own gifts and
                    // prices are shown.
                    if (mSkus != null && mSkus.size() == 1) {
                        mSkuIndex = 0;
                    }
                    if (mDetail.getData().isoffshelves()) {
                        // The off-shelf cover slides in only when it changes from hidden to
                        // visible, so the reload in each onResume does not replay the animation.
                        if (mOffShelvesCoverRl.getVisibility() != View.VISIBLE) {
                            mOffShelvesCoverRl.setVisibility(View.VISIBLE);
                            mOffShelvesRl.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in));
                        }
                    } else {
                        mOffShelvesCoverRl.setVisibility(View.GONE);
                    }
                }
                break;
            case 2052:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    mIsCollection = true;
                    setCollectionDrawable(mIsCollection);
                    ToastUtils.showMessage(mContext, bean.getMsg());
                    // Posts a plain string event so other subscribed screens can refresh their
                    // favorites; the delete case below posts the same string.
                    EventBus.getDefault().post("ACTION_COLLECTION_ADD_DELETE_SUCCESS");
                }
                break;
            case 2051:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    mIsCollection = false;
                    setCollectionDrawable(mIsCollection);
                    ToastUtils.showMessage(mContext, bean.getMsg());
                    EventBus.getDefault().post("ACTION_COLLECTION_ADD_DELETE_SUCCESS");
                }
                break;
            case 2080:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    AddCartBean b = (AddCartBean) bean;
                    // The add-to-cart response carries the new cart total, which replaces the
                    // badge count.
                    setShoppingCartCount(b.getData().getCount());
                }
                break;
            case 2084:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    final CommonTextDialog show = CommonDialogUtils.showCommonDialogText(this, "",
                            getString(R.string.arrival_tips), getString(R.string.my_order_remind_shipments_ok), null);
                    show.setOnPositiveClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            show.dismiss();
                        }
                    });
                }
                break;
            case 1096:
                dismissProgressDialog();
                if (bean.isStatusSuccess()) {
                    // The buy-now preview is passed in a Bundle to the order confirmation screen
                    // together with the entrance type. A failure shows the server message instead.
                    SCPreViewBean BuyNowBean = (SCPreViewBean) bean;
                    Intent BuyNowSureOrderintent = new Intent(mContext, BuyNowSureOrderActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(BuyNowSureOrderActivity.ORDER_BUNDLE, BuyNowBean.getData());
                    bundle.putInt("ENTRANCE_TYPE", mEntrance);
                    BuyNowSureOrderintent.putExtras(bundle);
                    startActivity(BuyNowSureOrderintent);
                } else {
                    ToastUtils.showMessage(mContext, bean.getMsg());
                }
                break;
            default:
                break;
        }
    }

    private void setClickListener() {
        // The bottom-bar buttons, review row and spec row all share onClick as their listener.
        mEvaluationLl.setOnClickListener(this);
        mSkuSelectedTv.setOnClickListener(this);
        mServiceTv.setOnClickListener(this);
        mPhoneTv.setOnClickListener(this);
        mCollectionTv.setOnClickListener(this);
        mShoppingCartTv.setOnClickListener(this);
        mAddShoppingTv.setOnClickListener(this);
        mBuyImmediatelyTv.setOnClickListener(this);
        mAttendImmediatelyTv.setOnClickListener(this);
        mArrivalNoticeTV.setOnClickListener(this);
    }

    private void setDetailView(ProductDetailBean.Data data) {
        initBanner(data.getImage());

        // In stock: prescription products show only the "attend" button, others show add-to-cart
        // and buy-now. Out of stock: all three are hidden, the restock label and arrival-notice
        // button appear, and the spec row is disabled.
        if (data.isstock()) { //有货
            mSkuSelectedTv.setEnabled(true);
            mReplenishTv.setVisibility(View.GONE);
            mArrivalNoticeTV.setVisibility(View.GONE);
            mAddShoppingTv.setVisibility(data.isrx() ? View.GONE : View.VISIBLE);
            mBuyImmediatelyTv.setVisibility(data.isrx() ? View.GONE : View.VISIBLE);
            mAttendImmediatelyTv.setVisibility(data.isrx() ? View.VISIBLE : View.GONE);
            if (mSkus.size() == 1) {
                mSkuSelectedTv.setText(mContext.getResources().getString(R.string.sku_selected, mSkus.get(0).getSkutitle()));
            } else {
                // With more than one SKU, or none, the row shows a prompt text instead of a
                // selected SKU title.
                mSkuSelectedTv.setText(data.isrx() ? R.string.store_activity : R.string.please_select_spec);
            }
        } else {
            mReplenishTv.setVisibility(View.VISIBLE);
            mArrivalNoticeTV.setVisibility(View.VISIBLE);
            mAddShoppingTv.setVisibility(View.GONE);
            mBuyImmediatelyTv.setVisibility(View.GONE);
            mAttendImmediatelyTv.setVisibility(View.GONE);
            mSkuSelectedTv.setText(R.string.emergency_replenish);
            mSkuSelectedTv.setEnabled(false);
        }

        // Share fields and the last-viewed product preferences are written only when the product
        // has at least one image; the first image is used.
        if (data.getImage() != null && data.getImage().size() > 0) {
            /*分享：图片、名字*/
            shareimageUrl = data.getImage().get(0);
            shareName = data.getProductname();
            //历史浏览记录
            PreferenceUtils.put("KEY_GOODS_HISTORY_PRODUCT_ID",data.getProductid());
            PreferenceUtils.put("KEY_GOODS_HISTORY_NAME",shareName);
            PreferenceUtils.put("key_goods_history_iamge",shareimageUrl);
            PreferenceUtils.put("key_goods_history_price",data.getSellingprice());
        }

        if (data.isrx()) { //是否处方药
            // Prescription products get an icon in front of the name: an ImageSpan replaces the
            // four characters of "icon", and the name is appended after a space.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.main_shop_icon_rx);
            ImageSpan imgSpan = new ImageSpan(this, bitmap);
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGoodsNameTv.setText(spanString);
            mGoodsNameTv.append(" " + data.getProductname());
        } else {
            mGoodsNameTv.setText(data.getProductname());
        }

        mFreeShippingTv.setText(mContext.getResources().getString(R.string.free_shipping, data.getFreeshiplimit()));//包邮条件
        setShoppingCartCount(data.getShoppingcart());//购物车数量
        // The points rule is filled only when the response has one. For example, level 3 shows
        // "LV3专享".
        if (data.getScoreexchange() != null) {//自定义积分规则
            mIntegrationLevelTv.setText("LV" + data.getScoreexchange().getLevel() + "专享");//自定义积分 等级
            mIntegrationCustomTv.setText(data.getScoreexchange().getExchange());//自定义积分自定义描述
        }
        // Both price views receive the selling price; showIntegrationView decides which of the two
        // is visible.
        mIntegrationPriceTv.setText(data.getSellingprice());//自定义积分 价格
        mSpecialOfferTv.setText(data.getSellingprice());//专享价格
        mOriginalPriceTv.setText(mContext.getResources().getString(R.string.market_price, data.getOriginalprice()));//市场价

        // Prescription products hide the whole review block together with its dividers. Other
        // products show the latest review, or the empty-review text when there is none.
        if (data.isrx()) {
            mEvaluationLl.setVisibility(View.GONE);
            mEvaluationNullTv.setVisibility(View.GONE);
            mEvaluationLine.setVisibility(View.GONE);
            mEvaluationPadding.setVisibility(View.GONE);
        } else {
            if (data.getComment() != null) {
                ImageLoader.displayImage(data.getComment().getIcon(), mAvatarIv, R.drawable.my_data_head, 90);
                mNicknameTv.setText(data.getComment().getMobile());//手机号
                mUserLevelTv.setText(data.getComment().getLevel() + "");//LV.
                mCommentTv.setText(data.getComment().getContent());//评论内容
                mTimeTv.setText(data.getComment().getComdate());//评论时间
                mBabyEvaluationTv.setText(mContext.getResources().getString(R.string.baby_evaluation, data.getComment().getTotalcount()));
            } else {
                mEvaluationLl.setVisibility(View.GONE);
                mEvaluationNullTv.setVisibility(View.VISIBLE);
            }

            mEvaluationLine.setVisibility(View.VISIBLE);
            mEvaluationPadding.setVisibility(View.VISIBLE);
        }

        setCollectionDrawable(data.iscollection());

        // With no SKU chosen, product-level gifts are shown. Otherwise the chosen SKU's gifts,
        // prices and title replace the product-level values set above.
        if (mSkuIndex == -1) {
            setGiftView(mCommonGift);
        } else {
            // 不能越界
            if (mSkus != null && mSkuIndex < mSkus.size()) {
                setGiftView(mSkus.get(mSkuIndex).getGift());
                mSpecialOfferTv.setText(mSkus.get(mSkuIndex).getSellingprice());
                mIntegrationPriceTv.setText(mSkus.get(mSkuIndex).getSellingprice());
                mOriginalPriceTv.setText(mContext.getResources().getString(R.string.market_price, mSkus.get(mSkuIndex).getOriginalprice()));
                mSkuSelectedTv.setText(mContext.getResources().getString(R.string.sku_selected,
                        mSkus.get(mSkuIndex).getSkutitle()));
            }
        }
    }

    private void initBanner(ArrayList<String> urls) {

        // Without images the method returns early, and the banner keeps whatever it already shows.
        if (urls == null || urls.size() == 0) {
            return;
        }
        mBanner.setVisibility(View.VISIBLE);
        // Old sliders are removed first, because this runs again on each detail response.
        mViewInfos.clear();
        mBanner.getRecycleAdapter().removeAllSliders();
        for (String url : urls) {
            mViewInfos.add(new PageInfo(url));
        }
        for (int i = 0; i < mViewInfos.size(); i++) {
            String url = (String) mViewInfos.get(i).getT();
            BaseSliderView textSliderView = new BaseSliderView(GoodsDetailActivity.this);
            // Sliders display the image with the "_750_750" size suffix added. The bundle keeps
            // the unmodified URL list plus the slider's own index for the photo viewer.
            url = ImageUrlUtil.appendSizeSuffix(url, "_750_750");
            textSliderView.setUrl(url).setScaleType(ImageView.ScaleType.FIT_CENTER).setOnSliderClickListener(this);
            textSliderView.getBundle().putStringArrayList("PHOTO_URLS", urls);
            textSliderView.getBundle().putInt("PHOTO_INDEX", i);
            mBanner.addSlider(textSliderView);
        }
        // Places the page indicator at the bottom centre of the banner.
        mBanner.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
    }

    /**
     * @param flag true显示红色的已收藏 false显示灰色的收藏
     */
    private void setCollectionDrawable(boolean flag) {
        Drawable icon = getResources().getDrawable(flag ?
                R.drawable.main_shop_icon_collection_pressed : R.drawable.main_shop_icon_collection_normal);
        // setCompoundDrawables draws nothing without bounds, so they are set from the drawable's
        // minimum size. The icon is placed above the text.
        icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
        mCollectionTv.setCompoundDrawables(null, icon, null, null);
        mCollectionTv.setText(flag ? R.string.collected : R.string.collection);
    }

    /**
     * 添加购物车
     */
    private void addToCart() {
        showProgressDialog();
        // Request id 2080. It needs mSkus to be non-null and mSkuIndex to be a valid index into it
        // when called.
        requestAsync(2080, "ShoppingCart/Add", AddCartBean.class,
                "productid", mProductId + "",
                "skuid", mSkus.get(mSkuIndex).getSkuid() + "",
                "count", mSelectCounts + "",
                "Entrance", mEntrance + "");
    }

    /**
     * 直接购买
     */
    private void buyNow() {
        showProgressDialog();
        // Request id 1096, with the same SKU and quantity parameters as addToCart.
        requestAsync(1096, "Trade/BuyNowPreView", SCPreViewBean.class,
                "ProductId", mProductId + "",
                "SkuId", mSkus.get(mSkuIndex).getSkuid() + "",
                "Count", mSelectCounts + "",
                "Entrance", mEntrance + "");

    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
        // Reads back the URL list and index stored on the slider in initBanner and opens the photo
        // viewer at that image, flagged as a goods photo.
        ArrayList<String> urls = slider.getBundle().getStringArrayList("PHOTO_URLS");
        int index = slider.getBundle().getInt("PHOTO_INDEX");
        Intent intent = new Intent(GoodsDetailActivity.this, PhotoViewActivity.class);
        intent.putStringArrayListExtra("PHOTO_URLS", urls);
        intent.putExtra("PHOTO_INDEX", index);
        intent.putExtra("is_goods_photo", true);
        startActivity(intent);
    }

    /**
     * H5跳转原生
     */
    private void webViewJs() {
        // Exposes an object to page scripts under the name "redirecter". Only methods marked
        // @JavascriptInterface are callable from the page.
        mDetailWv.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void goCategory(int productId) {
                Intent intent = new Intent(GoodsDetailActivity.this, GoodsDetailActivity.class);
                intent.putExtra("PRODUCT_ID", productId);
                startActivity(intent);
            }
        }, "redirecter");
    }

    /**
     * 改变显示状态自定义积分的状态
     *
     * @param isVisible
     */
    private void showIntegrationView(boolean isVisible) {
        // Points mode (true) shows the rule, points price rows and divider and hides the normal
        // price row; false does the reverse.
        mIntegrationRuleLl.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mIntegrationPsLl.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mIntegrationLine.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mIntegrationPriceLl.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        mSpecialOfferLl.setVisibility(isVisible ? View.GONE : View.VISIBLE);
    }

    /**
     * 描    述：设置赠品显示
     */
    private void setGiftView(ArrayList<ProductDetailBean.Gift> gifts) {

        // The header shows the first gift's title. The adapter gets the whole list, and the
        // current expansion state is reapplied so a refresh keeps the list open or closed.
        if (gifts != null && gifts.size() > 0) {
            mGiftNameTv.setText(gifts.get(0).getGifttitle());
            mGiftAdapter.setData(gifts);
            mGiftLl.setVisibility(View.VISIBLE);
            setGiftViewExpand(mIsGiftExpand);
        } else {
            mGiftLl.setVisibility(View.GONE);
        }
    }

    /**
     * 描    述：设置列表展开和收缩时的变化
     */
    private void setGiftViewExpand(boolean expand) {
        // Collapsed shows the gift icon and first gift name. Expanded shows the tips, the list and
        // a divider, and the arrow points up.
        mGiftIconIv.setVisibility(expand ? View.GONE : View.VISIBLE);
        mGiftNameTv.setVisibility(expand ? View.GONE : View.VISIBLE);
        mGiftTipsTv.setVisibility(expand ? View.VISIBLE : View.GONE);
        mGiftArrowIv.setImageResource(expand ? R.drawable.main_shop_icon_arrow_up : R.drawable.main_shop_icon_arrow_down);
        mGiftLv.setVisibility(expand ? View.VISIBLE : View.GONE);
        mGiftLine.setVisibility(expand ? View.VISIBLE : View.GONE);
        // The gift block changes height, so the scroll container is asked to measure its pages
        // again.
        mGoodsContainer.refreshMeasure();
    }
}
