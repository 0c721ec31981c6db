/*
 * Builds the home tab: it requests the home-page data when the hosting activity is created and
 * again on every pull-to-refresh, then fills the banner carousel, shortcut grid, news ticker,
 * three featured modules with a sale countdown, weekly picks, two health cards and theme tiles.
 * Every server reply comes back through onTaskResult, keyed by the task id passed to requestAsync:
 * 1008 for the home page, 1053 for the unread-message flag, 1062 for one page of "more goods" and
 * 1087 to mark messages read. The "more goods" list pages in when the scroll view reports its
 * bottom edge. mPageIndex and the visibility of the three more-goods status views form the paging
 * state, and each home reload resets it. Clicks open other activities with extras and log tracking
 * events, and the scan and message screens report back through onActivityResult.
 */
package com.solverex.zhyd.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.im.MsgActivity;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.activity.market.search.SearchActivity;
import com.solverex.zhyd.activity.qrscan.CaptureActivityPortrait;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.BaseTaskFragment;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.HomeBean;
import com.solverex.zhyd.task.bean.HomeMessageBean;
import com.solverex.zhyd.task.bean.HomeMoreThingBean;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.ImageUrlUtil;
import com.solverex.zhyd.util.EventTracker;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.widget.WeightGridLayout;
import com.solverex.zhyd.widget.autoslideviewpager.BaseSliderView;
import com.solverex.zhyd.widget.autoslideviewpager.InfiniteIndicatorLayout;
import com.solverex.zhyd.widget.autoslideviewpager.PageInfo;
import com.solverex.zhyd.widget.refreshableview.BorderScrollView;
import com.solverex.zhyd.widget.refreshableview.HomeCusRefreshableView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * @brief   首页
 *
 */
public class TabHomeFragment extends BaseTaskFragment implements View.OnClickListener, BaseSliderView.OnSliderClickListener
{
    /**
     * Auto-scrolling banner carousel; it is started in onResume and at the end of setBannerData,
     * and stopped in onPause.
     */
    InfiniteIndicatorLayout mBanner;
    ViewFlipper mFlipperTxt;
    ImageView mBtn;

    /**
     * Number of products asked for per "more goods" request; a reply shorter than this is taken as
     * the last page.
     */
    private static final int PAGE_SIZE = 8;

    // 首页消息
    private HomeMessageBean.Data homeMessage;

    // UI相关
    HomeCusRefreshableView mRefreshableView;
    View mTitle;
    BorderScrollView mScrollView;
    /**
     * Every cell of the grid1 shortcut layout, flattened row by row in the order the rows and
     * their children appear in the layout. Index i of this list is paired with shortcut i from the
     * server.
     */
    ArrayList<View> mGridElem1 = new ArrayList<>();
    View mMod1Parent1, mMod1Parent2, mMod1Parent3, mMod1Parent4;
    ImageView mMod1Img1, mMod1Img2, mMod1Img3, mMod1Img4;
    TextView mMod1TxtTitle1, mMod1TxtTitle2, mMod1TxtTitle3, mMod1TxtTitle4;
    TextView mMod1TxtContent1, mMod1TxtContent2, mMod1TxtContent3, mMod1TxtContent4;

    // 倒计时
    TextView mCountDownTxtHour, mCountDownTxtMinute, mCountDownTxtSecond;
    /**
     * At most one sale countdown runs at a time: any earlier timer is cancelled before a new one
     * is made, and onDestroy cancels the current one.
     */
    CountDownTimer mCountDownTimer;

    // 本周精选
    LinearLayout mWeeklyGoodsView;

    /**
     * 高血压、糖尿病
     */
    ImageView miv_highblood, miv_hyperglycemia;
    /**
     * 高血压、糖尿病标题
     */
    TextView mtv_highblood_title, mtv_highblood_title2, mtv_hyperglycemia_title, mtv_hyperglycemia_title2;

    // 主题标签
    WeightGridLayout mThemeGrid;

    // 更多好物
    View mMoreLoadingView;
    /**
     * The loading, loaded and failed views below double as the paging state. Loading visible means
     * another page may be fetched, loaded visible means the list is finished, and failed visible
     * means the last request failed.
     */
    View mMoreLoadedView;
    View mMoreLoadFailedView;
    WeightGridLayout mMoreThingGrid;

    // 上拉
    TextView mTxtScanLoaded;

    /**
     * Server page numbers start at 1, and mPageIndex goes back to this value whenever the home
     * page reloads.
     */
    private static final int ORIGIN_PAGE_INDEX = 1; // 起始页
    /**
     * Index of the next "more goods" page to request; it is raised only after a reply that holds
     * products.
     */
    private int mPageIndex = ORIGIN_PAGE_INDEX;

    // 标题背景色选择
    private static final int TITLE_BG_COLOR = R.color.home_title_bg_color;

    /**
     * Request code for the QR scanner; onActivityResult matches on it. The message screen uses the
     * literal 16 instead.
     */
    private static final int BACK_FROM_SCAN_QR = 12;

    /**
     * Unread-message dot, shown or hidden from the hasmessage flag in the 1053 reply.
     */
    private View mMsgDot;

    /**
     * Only inflates the layout; views are looked up later in initView, once onActivityCreated
     * runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.tab_home_fragment_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Views must be bound before the two requests go out, because their replies in
        // onTaskResult write straight into these fields.
        initView();
        getHomePage();
        requestMessage();
    }

    /**
     * 首页接口
     */
    private void getHomePage()
    {
        // Task 1008; its reply is handled in the 1008 branch of onTaskResult. It is also called
        // from pull-to-refresh and when the sale countdown ends.
        requestAsync(1008, "HomePage/Home", "GET", HomeBean.class, true);
    }

    // 获取消息数
    private void requestMessage()
    {
        // Message data is per user, so nothing is requested for a guest; the dot then keeps
        // whatever state it last had.
        if (AccountManager.getInstance().isLoggedIn()) {
            requestAsync(1053, "HomePage/Message", HomeMessageBean.class);
        }
    }

    /**
     * Binds the view fields and installs the refresh, scroll-edge and click listeners. It has to
     * run before any task result arrives.
     */
    private void initView()
    {
        // UI相关
        mRefreshableView = (HomeCusRefreshableView) findViewById(R.id.refreshableview);
        mTitle = findViewById(R.id.title);
        mBtn = (ImageView) findViewById(R.id.to_top_btn);
        // Every click target registered with this fragment lands in the onClick switch below,
        // keyed on the view id.
        mBtn.setOnClickListener(this);

        // Banner
        mBanner = (InfiniteIndicatorLayout) findViewById(R.id.infinite_anim_circle);

        mFlipperTxt = (ViewFlipper) findViewById(R.id.flip_txt);

        findViewById(R.id.rl_message).setOnClickListener(this);
        findViewById(R.id.rl_scan).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);

        // Pull-to-refresh reloads both the home data and the message flag. Scrolling is locked
        // until the home reply arrives and the 1008 branch calls finishRefresh.
        mRefreshableView.setRefreshListener(new HomeCusRefreshableView.RefreshListener() {
            @Override
            public void onRefresh(HomeCusRefreshableView view) {
                mRefreshableView.showRefresh();
                mRefreshableView.setForbidScroll(true);
                getHomePage();
                requestMessage();
            }

            @Override
            public void onfinish() {
                // Releases the scroll lock taken in onRefresh.
                mRefreshableView.setForbidScroll(false);
            }

            @Override
            public void onPulling() {
                // The title bar is hidden while the user pulls down and shown again once the view
                // returns to its resting state.
                mTitle.setVisibility(View.GONE);
                LogUtils.debug("---b onPulling");
            }

            @Override
            public void onReturnInitState() {
                mTitle.setVisibility(View.VISIBLE);

                LogUtils.debug("---b onReturnInitState");
            }
        });

        mScrollView = (BorderScrollView) findViewById(R.id.scrollview);
        // Drives the title background, the back-to-top button and the loading of further "more
        // goods" pages from the scroll position.
        mScrollView.setOnBorderListener(new BorderScrollView.OnBorderListener() {
            @Override
            public void onBottom() {

                LogUtils.debug("---a onBottom");

                // 显示回到顶部Btn
                mBtn.setVisibility(View.VISIBLE);
                mTitle.setBackgroundColor(getResources().getColor(TITLE_BG_COLOR));

                // Fetches the next page only while the loading view is visible. Once the list is
                // finished or has failed, reaching the bottom just ends the load-more state
                // instead of sending another request.
                if (mMoreLoadingView.getVisibility() == View.VISIBLE) {

                    // Task 1062. For example, on the first bottom hit after a reload this sends
                    // pagesize 8 and pageindex 1.
                    requestAsync(1062, "HomePage/More", HomeMoreThingBean.class,
                                 "pagesize", String.valueOf(PAGE_SIZE),
                                 "pageindex", String.valueOf(mPageIndex));
                } else {
                    // Without this call the scroll view would stay in its load-more state, because
                    // no 1062 reply will come to end it.
                    mScrollView.stopLoadMore();
                }
            }

            @Override
            public void onTop() {
                LogUtils.debug("---a onTop");

                // At the very top the title becomes transparent so it lies over the banner, and
                // the back-to-top button is hidden.
                mTitle.setBackgroundColor(getResources().getColor(R.color.transparent));
                mBtn.setVisibility(View.GONE);

            }

            @Override
            public void onScrollOverScreenHeight() {

                // Once the content has scrolled more than a screen height, the title gets its
                // solid color and the back-to-top button appears.
                mTitle.setBackgroundColor(getResources().getColor(TITLE_BG_COLOR));
                // 显示回到顶部Btn
                mBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void onScrollInScreenHeight() {
                // 隐藏回到顶部Btn
                mTitle.setBackgroundColor(getResources().getColor(TITLE_BG_COLOR));
                // Back within the first screen height the button is hidden, but the title keeps
                // its solid color; only onTop makes it transparent.
                mBtn.setVisibility(View.GONE);

                // 加载失败时, 向上滑动, 重新启动加载流程
                if (mMoreLoadFailedView.getVisibility() == View.VISIBLE) {
                    // mPageIndex was not raised on failure, so the next bottom hit asks for the
                    // same page again.
                    mMoreLoadFailedView.setVisibility(View.GONE);
                    mMoreLoadedView.setVisibility(View.GONE);
                    mMoreLoadingView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Expects grid1 to hold only LinearLayout rows whose children are the shortcut cells; any
        // other child type would fail the cast.
        LinearLayout linear1 = (LinearLayout) findViewById(R.id.grid1);

        // Row-major flattening: with 2 rows of 4 cells, indices 0 to 3 are the first row and 4 to
        // 7 the second.
        for (int i = 0; i < linear1.getChildCount(); i++) {
            LinearLayout linearInner = (LinearLayout) linear1.getChildAt(i);
            for (int j = 0; j < linearInner.getChildCount(); j++) {
                mGridElem1.add(linearInner.getChildAt(j));
            }
        }

        // 1/4
        mMod1Parent1 = findViewById(R.id.home_market_parent1);
        mMod1Img1 = (ImageView) findViewById(R.id.need_img1);
        mMod1TxtTitle1 = (TextView) findViewById(R.id.txt_title1);
        mMod1TxtContent1 = (TextView) findViewById(R.id.txt_content1);
        // Each of the four module tiles is a click target handled in onClick, which reads the
        // tile's current title text.
        mMod1Parent1.setOnClickListener(this);

        // 2/4
        mMod1Parent2 = findViewById(R.id.home_market_parent2);
        mMod1Img2 = (ImageView) findViewById(R.id.need_img2);
        mMod1TxtTitle2 = (TextView) findViewById(R.id.txt_title2);
        mMod1TxtContent2 = (TextView) findViewById(R.id.txt_content2);
        mMod1Parent2.setOnClickListener(this);

        // 3/4
        mMod1Parent3 = findViewById(R.id.home_market_parent3);
        mMod1Img3 = (ImageView) findViewById(R.id.need_img3);
        mMod1TxtTitle3 = (TextView) findViewById(R.id.txt_title3);
        mMod1TxtContent3 = (TextView) findViewById(R.id.txt_content3);
        mMod1Parent3.setOnClickListener(this);

        // 积分换购
        mMod1Parent4 = findViewById(R.id.home_market_parent4);
        mMod1Img4 = (ImageView) findViewById(R.id.need_img4);
        mMod1TxtTitle4 = (TextView) findViewById(R.id.txt_title4);
        mMod1TxtContent4 = (TextView) findViewById(R.id.txt_content4);
        mMod1Parent4.setOnClickListener(this);


        // 倒计时
        mCountDownTxtHour = (TextView) findViewById(R.id.countdown_hour);
        mCountDownTxtMinute = (TextView) findViewById(R.id.countdown_minute);
        mCountDownTxtSecond = (TextView) findViewById(R.id.countdown_second);

        // 更多
        findViewById(R.id.flexible_view1_more).setOnClickListener(this);

        // 本周精选
        mWeeklyGoodsView = (LinearLayout) findViewById(R.id.weekly_goods);

        // Views for the two health cards; they are filled only when the home reply carries both
        // entries.
        miv_highblood = (ImageView) findViewById(R.id.iv_highblood);
        miv_hyperglycemia = (ImageView) findViewById(R.id.iv_hyperglycemia);

        mtv_highblood_title = (TextView) findViewById(R.id.tv_highblood_title);
        mtv_highblood_title2 = (TextView) findViewById(R.id.tv_highblood_title2);

        mtv_hyperglycemia_title = (TextView) findViewById(R.id.tv_hyperglycemia_title);
        mtv_hyperglycemia_title2 = (TextView) findViewById(R.id.tv_hyperglycemia_title2);

        // 主题标签
        mThemeGrid = (WeightGridLayout) findViewById(R.id.theme_grid);

        // 更多好物
        mMoreLoadingView = findViewById(R.id.more_thing_loading);
        mMoreLoadedView = findViewById(R.id.more_thing_loaded);
        mMoreLoadFailedView = findViewById(R.id.more_thing_load_failed);
        mMoreThingGrid = (WeightGridLayout) findViewById(R.id.more_thing_grid);

        // 上拉继续试图
        mTxtScanLoaded = (TextView) findViewById(R.id.tv_drag);

        // 消息
        mMsgDot = findViewById(R.id.iv_message_dot);
    }

    @Override
    protected boolean isHasFootMenuFragment()
    {
        return true;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resumes the banner and the news ticker that onPause stopped, so they do not animate
        // while the tab is off screen.
        mBanner.startAutoScroll();
        mFlipperTxt.startFlipping();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Stops both animations; onResume starts them again.
        mBanner.stopAutoScroll();
        mFlipperTxt.stopFlipping();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The sale countdown would otherwise go on writing to this fragment's views and reload it.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onClick(View v)
    {
        Intent entree;
        // Each branch opens a screen for one clickable id; most of them also log a tracking event.
        switch (v.getId()) {
            case R.id.tv_search:
                EventTracker.onEvent("main_002_click");
                startActivity(new Intent(mContext, SearchActivity.class));
                break;
            case R.id.home_market_parent1:
            {
                // 今日爆款
                String title = mMod1TxtTitle1.getText().toString();
                // The module screens receive the title now shown on the tile, which is the server
                // title once a home reply has filled it.
                entree = new Intent(mContext, TodayBuyingActivity.class);
                entree.putExtra("title", title);
                startActivity(entree);
                EventTracker.onEvent("main_013_click");
            }
            break;
            case R.id.home_market_parent2:
            {
                // 猜你喜欢
                String title = mMod1TxtTitle2.getText().toString();
                entree = new Intent(mContext, MayLikeActivity.class);
                entree.putExtra("title", title);
                startActivity(entree);
                EventTracker.onEvent("main_015_click");
            }
            break;
            case R.id.home_market_parent3:
            {
                // 新品上架
                String title = mMod1TxtTitle3.getText().toString();
                entree = new Intent(mContext, NewPublishGoodsActivity.class);
                entree.putExtra("title", title);
                startActivity(entree);
                EventTracker.onEvent("main_016_click");
            }
            break;
            case R.id.home_market_parent4: {
                // 积分兑换
                String title = mMod1TxtTitle4.getText().toString();
                entree = new Intent(mContext, ScoreExchangeActivity.class);
                entree.putExtra("title", title);
                startActivity(entree);
            }
            break;
            case R.id.flexible_view1_more:
                // 更多本周精选
                entree = new Intent(mContext, WeekChoiceActivity.class);
                startActivity(entree);
                EventTracker.onEvent("main_018_click");
            break;
            case R.id.rl_message:

                // 消息
                EventTracker.onEvent("main_001_click");

                // Marks messages read on the server (task 1087) before the screen opens; no branch
                // in onTaskResult handles the 1087 reply.
                if (AccountManager.getInstance().isLoggedIn()) { // 已经登录, 表示已经阅读
                    // 通知服务器, 清除未读消息数
                    requestAsync(1087, "HomePage/ReadTitleMessage", BaseBean.class);
                }

                // Hands over the last message data from task 1053; it is still null if no
                // successful message reply has arrived yet.
                Bundle bundle = new Bundle();
                bundle.putSerializable("msgbean", homeMessage);

                entree = new Intent(mContext, MsgActivity.class);
                entree.putExtras(bundle);

                // Request code 16 makes onActivityResult ask for the message flag again when the
                // user comes back, so the dot reflects what was read.
                startActivityForResult(entree, 16, true);

                break;
            case R.id.rl_scan:
                entree = new Intent(mContext, CaptureActivityPortrait.class);
                // The scanner's reply is handled under BACK_FROM_SCAN_QR in onActivityResult.
                startActivityForResult(entree, BACK_FROM_SCAN_QR);
                break;
            case R.id.to_top_btn:
                // 回到顶部
                mScrollView.smoothScrollTo(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTaskResult(int taskId, Object param, BaseBean result)
    {
        // Results arrive by task id. Only ids 1008, 1053 and 1062 are acted on here; any other id,
        // including 1087, falls to the default branch.
        super.onTaskResult(taskId, param, result);

        switch (taskId) {
            // finishRefresh is called first, before the status check, so the pull-to-refresh
            // animation stops even when the request failed. A failed reply only shows its message,
            // and every section keeps its old content.
            case 1008: {

                // 移除动画
                mRefreshableView.finishRefresh();

                // 获数据
                if (!result.isStatusSuccess()) {
                    showToast(result.getMsg());
                    break;
                }

                // Each section below is filled on its own. A section whose list is null or empty
                // keeps the views from the previous load.
                HomeBean.Data data = ((HomeBean) result).getData();

                // 首页快捷方式列表
                int tabSize = mGridElem1.size();
                // Shortcuts are applied only when there are at least as many as grid cells. With 8
                // cells, 10 shortcuts fill the cells with the first 8 and drop the rest, while 6
                // shortcuts leave the whole grid unchanged.
                final int shortcutCount = data.getShortcut().size();

                // 图片轮播
                setBannerData(data.getBanner());

                if (shortcutCount >= tabSize) {
                    for (int i = 0; i < tabSize; i++) {
                        View cell = mGridElem1.get(i);
                        ImageView cellIcon = (ImageView) cell.findViewById(R.id.iv_market_type);
                        TextView cellTitle = (TextView) cell.findViewById(R.id.tv_market_type);

                        final HomeBean.ShortCut shortCut = data.getShortcut().get(i);
                        cellTitle.setText(shortCut.getTitle());
                        ImageLoader.displayImage(shortCut.getImage(), cellIcon,
                                R.drawable.comme_picture_loading, true);
                        cell.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {

                                Intent entree = null;

                                // The shortcut type picks the destination: 0 and 1 open a tab
                                // list, 2 opens its content as a web URL, 3 and 4 open device and
                                // app screens, 5 and 6 open the health list with fixed titles, and
                                // other values do nothing.
                                switch (shortCut.getType()) {
                                    case 0:
                                    case 1:
                                        entree = new Intent(mContext, LeftTabActivity.class);
                                        entree.putExtra("type", shortCut.getType());
                                        entree.putExtra("title", shortCut.getTitle());

                                        startActivity(entree);

                                        // Types 0 and 1 share one screen but log different
                                        // tracking events.
                                        if (shortCut.getType() == 0) {
                                            EventTracker.onEvent("main_004_click");

                                        } else {
                                            EventTracker.onEvent("main_005_click");
                                        }

                                        break;
                                    case 2:
                                        // 路由: 内置浏览器
                                        entree = new Intent(mContext, HtmlActivity.class);
                                        entree.putExtra("WEBVIEW_URL", shortCut.getContent());

                                        startActivity(entree);
                                        // Type 2 picks its tracking event by matching the server
                                        // title against four fixed labels; any other title is
                                        // opened without an event.
                                        switch (shortCut.getTitle()){
                                            case "老人":
                                                EventTracker.onEvent("main_006_click");
                                                break;
                                            case "男性":
                                                EventTracker.onEvent("main_007_click");
                                                break;
                                            case "女性":
                                                EventTracker.onEvent("main_008_click");
                                                break;
                                            case "儿童":
                                                EventTracker.onEvent("main_009_click");
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case 3:
                                        // 智能设备
                                        entree = new Intent(mContext, SmartDeviceActivity.class);
                                        entree.putExtra("title", shortCut.getTitle());
                                        startActivity(entree);
                                        EventTracker.onEvent("main_010_click");
                                        break;
                                    case 4:
                                        // 跳转APP应用
                                        entree = new Intent(mContext, AppCenterActivity.class);
                                        entree.putExtra("title", shortCut.getTitle());
                                        startActivity(entree);
                                        EventTracker.onEvent("main_011_click");
                                        break;
                                    case 5:
                                        // Types 5 and 6 take their title from string resources,
                                        // not from the server, and pass the shortcut content along
                                        // unchanged.
                                        entree = new Intent(mContext, LeftTabHighBloodActivity.class);
                                        entree.putExtra("title", getString(R.string.high_blood_pressure));
                                        entree.putExtra("content", shortCut.getContent());
                                        startActivity(entree);
                                        break;
                                    case 6:
                                        entree = new Intent(mContext, LeftTabHighBloodActivity.class);
                                        entree.putExtra("title", getString(R.string.high_blood_sugar));
                                        entree.putExtra("content", shortCut.getContent());
                                        startActivity(entree);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }

                // 系统消息
                ArrayList<HomeBean.News> newsList = data.getNews();

                // The ticker is cleared only when a non-empty list arrives, so an empty reply
                // leaves the earlier news in place.
                if (null != newsList && newsList.size() > 0) {

                    mFlipperTxt.removeAllViews();

                    for (int i = 0; i < newsList.size(); i++) {

                        final HomeBean.News newsItem = newsList.get(i);
                        View flipperChild = View.inflate(mContext, R.layout.home_flipper_txt, null);

                        TextView icon = (TextView) flipperChild.findViewById(R.id.txt1);
                        TextView msg = (TextView) flipperChild.findViewById(R.id.txt2); // 消息内容

                        icon.setText(newsItem.getRecommend());
                        msg.setText(newsItem.getTitle());

                        // Each ticker row captures its own news item, so a tap opens that item's
                        // URL in the built-in browser.
                        flipperChild.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // 打开url
                                Intent entree = new Intent(mContext, HtmlActivity.class);

                                entree.putExtra("WEBVIEW_URL", newsItem.getUrl());
                                startActivity(entree);
                                EventTracker.onEvent("main_012_click");
                            }
                        });

                        // 添加到flipper中
                        mFlipperTxt.addView(flipperChild);
                    }
                }

                // The three feature modules are optional, and each one is filled only when present
                // in the reply.
                HomeBean.Specail specail = data.getSpecail();

                // 今日爆款: 倒计时
                // 猜你喜欢
                // 新品上架
                if (null != specail) {

                    // 今日爆款
                    if (specail.getSale() != null) {
                        // 设置标题
                        mMod1TxtTitle1.setText(specail.getSale().getTitle());
                        mMod1TxtContent1.setText(specail.getSale().getSubtitle());

                        // The size suffix asks the image server for a sized variant; the sale tile
                        // asks for 200x200 and the other two tiles for 180x180.
                        String saleProductImgUrl = specail.getSale().getImage();
                        saleProductImgUrl = ImageUrlUtil
                                .appendSizeSuffix(saleProductImgUrl, "_200_200");

                        ImageLoader.displayImage(saleProductImgUrl, mMod1Img1,
                                R.drawable.comme_picture_loading, true);

                        // 倒计时

                        long duration = specail.getSale().getRemainingtime() - specail.getSale().getServertime();
                        // The countdown length is the sale's remaining time minus the server time.
                        // For example, 5,400,000 minus 1,800,000 gives 3,600,000 ms, one hour.
                        LogUtils.debug("--ddds getRemainingtime =  " + duration);

                        // Cancelled before replacement so that two timers never write to the same
                        // three text views.
                        if (null != mCountDownTimer) {
                            mCountDownTimer.cancel();
                        }

                        // A zero or negative difference means the sale has ended, so the clock
                        // shows 00:00:00 and no timer starts.
                        if (duration > 0){
                            // Ticks once per second; each tick writes the hour, minute and second
                            // parts from StringUtils.formatDuration.
                            mCountDownTimer = new CountDownTimer(duration, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    String hms[] = StringUtils.formatDuration(millisUntilFinished);

                                    mCountDownTxtHour.setText(hms[0]);
                                    mCountDownTxtMinute.setText(hms[1]);
                                    mCountDownTxtSecond.setText(hms[2]);
                                }

                                @Override
                                public void onFinish() {
                                    // When the sale ends the whole home page is requested again,
                                    // which picks up the next sale and starts a new timer.
                                    getHomePage();
                                }
                            };

                            mCountDownTimer.start();
                        } else {
                            mCountDownTxtHour.setText("00");
                            mCountDownTxtMinute.setText("00");
                            mCountDownTxtSecond.setText("00");
                        }
                    }

                    // 猜你喜欢
                    if (specail.getMaylike() != null) {
                        // 设置标题
                        mMod1TxtTitle2.setText(specail.getMaylike().getTitle());
                        mMod1TxtContent2.setText(specail.getMaylike().getSubtitle());

                        // Same pattern as the sale tile but without a countdown.
                        String maylikeProductImgUrl = specail.getMaylike().getImage();
                        maylikeProductImgUrl = ImageUrlUtil
                                .appendSizeSuffix(maylikeProductImgUrl, "_180_180");

                        ImageLoader.displayImage(maylikeProductImgUrl, mMod1Img2,
                                R.drawable.comme_picture_loading, true);
                    }

                    // 新品上架
                    if (specail.getNewproduct() != null) {
                        // 设置标题
                        mMod1TxtTitle3.setText(specail.getNewproduct().getTitle());
                        mMod1TxtContent3.setText(specail.getNewproduct().getSubtitle());

                        String newProductImgUrl = specail.getNewproduct().getImage();
                        newProductImgUrl = ImageUrlUtil
                                .appendSizeSuffix(newProductImgUrl, "_180_180");

                        ImageLoader.displayImage(newProductImgUrl, mMod1Img3,
                                R.drawable.comme_picture_loading, true);
                    }
                }

                // 本周精选
                ArrayList<HomeBean.WeekChoice> weekChoiceList = data.getWeekchoice();
                if (null != weekChoiceList && weekChoiceList.size() > 0) {
                    // Old picks are removed only when new ones arrive, as with the ticker.
                    mWeeklyGoodsView.removeAllViews();
                    for (int i = 0; i < weekChoiceList.size(); i++) {

                        // 每周精选商品
                        final HomeBean.WeekChoice weekChoiceItem = weekChoiceList.get(i);

                        View flipperChild = View.inflate(mContext,
                                R.layout.home_weekly_goods, null);

                        // 产品名字
                        TextView productName = (TextView) flipperChild
                                .findViewById(R.id.home_weekly_name);
                        TextView price = (TextView) flipperChild
                                .findViewById(R.id.home_weekly_price);

                        ImageView img = (ImageView) flipperChild.findViewById(R.id.home_weekly_img);

                        View line = flipperChild.findViewById(R.id.weekly_line_vertical);

                        productName.setText(weekChoiceItem.getTitle());

                        StringBuffer priceTxt = new StringBuffer();

                        priceTxt.append(AngApplication.getContext().getString(R.string.order_price_sign));
                        // The price is formatted with two decimals after the currency sign; 12.3
                        // becomes "12.30" and 0.5 becomes "0.50".
                        priceTxt.append(new DecimalFormat("#0.00").format(weekChoiceItem.getPrice()));

                        price.setText(priceTxt);


                        String weeklyProductImgUrl = weekChoiceItem.getImage();
                        weeklyProductImgUrl = ImageUrlUtil.appendSizeSuffix(weeklyProductImgUrl, "_250_250");

                        ImageLoader.displayImage(weeklyProductImgUrl, img, R.drawable.comme_picture_loading, true);

                        // The product id is copied into a final local so the click listener made
                        // in this pass of the loop keeps its own id.
                        final int tmpProductId = weekChoiceItem.getProductid();
                        flipperChild.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // 打开 产品详情
                                Intent entree = new Intent(mContext, GoodsDetailActivity.class);
                                entree.putExtra("PRODUCT_ID", tmpProductId);

                                startActivity(entree);
                                EventTracker.onEvent("main_017_click");
                            }
                        });

                        // 最后一只产品, 无分割线
                        if (i == weekChoiceList.size() - 1) {
                            // The divider is hidden only after the last item. With 3 picks, the
                            // items at index 0 and 1 keep theirs and index 2 loses it.
                            line.setVisibility(View.GONE);
                        }

                        // 权重相等
                        LinearLayout.LayoutParams mWeight = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        // Weight 1 on every item divides the row's width equally among the picks.
                        mWeight.weight = 1;

                        // 添加到本周精选控件中
                        mWeeklyGoodsView.addView(flipperChild, mWeight);
                    }
                }

                // The two health cards are filled only when both are present; if either is
                // missing, neither card is changed.
                if (null != data.getHighblood() && null != data.getHyperglycemia()) {

                    final HomeBean.Highblood highblood = data.getHighblood();
                    final HomeBean.Hyperglycemia hyperglycemia = data.getHyperglycemia();

                    // 设置题目
                    mtv_highblood_title.setText(highblood.getTitle());
                    mtv_highblood_title2.setText(highblood.getSubtitle());

                    mtv_hyperglycemia_title.setText(hyperglycemia.getTitle());
                    mtv_hyperglycemia_title2.setText(hyperglycemia.getSubtitle());

                    // Source type 1 opens the health list with the card's content, and any other
                    // type treats the content as a URL for the built-in browser.
                    final int highbloodSrcType = highblood.getSrctype();
                    final int hyperglycemiaSrcType = hyperglycemia.getSrctype();

                    final String highbloodContent = highblood.getContent();
                    final String hyperglycemiaContent = hyperglycemia.getContent();

                    String imgUrl = highblood.getImage();
                    ImageLoader.displayImage(imgUrl, miv_highblood, R.drawable.comme_picture_loading, true);

                    imgUrl = hyperglycemia.getImage();
                    ImageLoader.displayImage(imgUrl, miv_hyperglycemia, R.drawable.comme_picture_loading, true);

                    miv_highblood.setOnClickListener(new View.OnClickListener() { // 高血压
                        @Override
                        public void onClick(View v) {

                            Intent entree;
                            if (highbloodSrcType == 1) {
                                try {
                                    entree = new Intent(mContext, LeftTabHighBloodActivity.class);
                                    entree.putExtra("title", getString(R.string.high_blood_pressure));
                                    entree.putExtra("content", highbloodContent);
                                    startActivity(entree);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } else { // url
                                entree = new Intent(mContext, HtmlActivity.class);
                                entree.putExtra("WEBVIEW_URL", highbloodContent);
                                startActivity(entree);
                            }

                        }
                    });

                    miv_hyperglycemia.setOnClickListener(new View.OnClickListener() { // 高血糖
                        @Override
                        public void onClick(View v) {

                            Intent entree;
                            if (hyperglycemiaSrcType == 1) {
                                try {
                                    entree = new Intent(mContext, LeftTabHighBloodActivity.class);
                                    entree.putExtra("title", getString(R.string.high_blood_sugar));
                                    entree.putExtra("content", hyperglycemiaContent);
                                    startActivity(entree);
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            } else { // url
                                entree = new Intent(mContext, HtmlActivity.class);
                                entree.putExtra("WEBVIEW_URL", hyperglycemiaContent);
                                startActivity(entree);
                            }

                        }
                    });
                }

                // 主题标签
                ArrayList<HomeBean.Themes> themeList = data.getThemes();
                if (null != themeList && themeList.size() > 0) {

                    // Theme tiles are cleared only when a non-empty list arrives; each tile opens
                    // its own URL and logs a tracking event.
                    mThemeGrid.removeAllViews();

                    for (int i = 0; i < themeList.size(); i++) {
                        final HomeBean.Themes theme = themeList.get(i);
                        View flipperChild = View.inflate(mContext,
                                R.layout.home_theme_item, null);

                        // 产品名字

                        TextView productName = (TextView) flipperChild
                                .findViewById(R.id.home_theme_name);
                        TextView productDesc = (TextView) flipperChild
                                .findViewById(R.id.home_theme_content);

                        ImageView imgProduct = (ImageView) flipperChild.findViewById(R.id.home_theme_img);

                        productName.setText(theme.getTitle());
                        productDesc.setText(theme.getSubtitle());

                        String productDescImgStr = theme.getImage();
                        productDescImgStr = ImageUrlUtil.appendSizeSuffix(productDescImgStr, "_160_160");

                        ImageLoader.displayImage(productDescImgStr, imgProduct, R.drawable.comme_picture_loading, true);

                        flipperChild.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // 进入h5 页面
                                Intent entree = new Intent(mContext, HtmlActivity.class);
                                entree.putExtra("WEBVIEW_URL", theme.getUrl());

                                startActivity(entree);

                                EventTracker.onEvent("main_020_click");

                            }
                        });

                        // 添加到主题标签控件中
                        mThemeGrid.addView(flipperChild);
                    }

                }

                // A home reload always empties "more goods" and puts paging back in the loading
                // state. The next bottom hit then asks for page 1 again.
                mMoreThingGrid.removeAllViews();

                // 更多好物
                mMoreLoadedView.setVisibility(View.GONE);
                mMoreLoadFailedView.setVisibility(View.GONE);
                mMoreLoadingView.setVisibility(View.VISIBLE);
                mScrollView.stopLoadMore();
                // Reset together with the views above so that paging restarts from the first page.
                mPageIndex = ORIGIN_PAGE_INDEX;
                mTxtScanLoaded.setText(R.string.scan_continue);

                break;
            }

            // A failed reply leaves both the dot and homeMessage unchanged.
            case 1053: {

                if (!result.isStatusSuccess()) {
                    break;
                }

                // Stored for the message click, which passes it on to MsgActivity.
                homeMessage = ((HomeMessageBean) result).getData();

                if (homeMessage.isHasmessage()) {
                    mMsgDot.setVisibility(View.VISIBLE);
                } else {
                    mMsgDot.setVisibility(View.GONE);
                }
                break;
            }

            case 1062: {
                // The load-more state is ended before the status check so that a failure does not
                // leave the scroll view stuck.
                mScrollView.stopLoadMore();
                if (!result.isStatusSuccess()) {
                    showToast(result.getMsg());
                    // The failed view stops further bottom-triggered loads until the user scrolls
                    // back within the first screen height, which puts the loading view back.
                    mMoreLoadFailedView.setVisibility(View.VISIBLE);
                    mMoreLoadingView.setVisibility(View.GONE);
                    mMoreLoadedView.setVisibility(View.GONE);

                    break;
                }

                // New products are appended to whatever earlier pages have already added; only a
                // home reload clears the grid.
                ArrayList<HomeMoreThingBean.Product> productList = ((HomeMoreThingBean) result).getData().getProducts();
                if (productList != null && productList.size() > 0) {

                    for (int i = 0; i < productList.size(); i++) {
                        final HomeMoreThingBean.Product product = productList.get(i);
                        View flipperChild = View.inflate(mContext,
                                R.layout.home_more_thing_goods, null);

                        // 产品名字
                        TextView productName = (TextView) flipperChild
                                .findViewById(R.id.home_more_thing_name);
                        TextView price = (TextView) flipperChild
                                .findViewById(R.id.home_more_thing_price);

                        ImageView img = (ImageView) flipperChild.findViewById(R.id.home_more_thing_img);

                        // 赠品
                        ImageView ivGift = (ImageView) flipperChild.findViewById(R.id.iv_gift);

                        View line = flipperChild.findViewById(R.id.more_thing_line_vertical);
                        // Odd positions in this reply hide their divider, so on a two-column grid
                        // only the left item of each pair shows one. With 8 items, indices 1, 3, 5
                        // and 7 hide it.
                        if (i % 2 != 0) {
                            line.setVisibility(View.GONE);
                        }

                        productName.setText(product.getProductname());
                        // The gift badge follows the product's gift flag.
                        ivGift.setVisibility( product.isGift() ? View.VISIBLE : View.GONE);

                        StringBuffer priceTxt = new StringBuffer();

                        priceTxt.append(AngApplication.getContext().getString(R.string.order_price_sign));
                        priceTxt.append(new DecimalFormat("#0.00").format(product.getPrice()));

                        price.setText(priceTxt);

                        String productImgStr = product.getImage();
                        productImgStr = ImageUrlUtil.appendSizeSuffix(productImgStr, "_400_400");

                        ImageLoader.displayImage(productImgStr, img,
                                R.drawable.comme_picture_loading, true);

                        final int tmpProductId = product.getProductid();
                        flipperChild.setOnClickListener(new View.OnClickListener()
                        {

                            @Override
                            public void onClick(View v)
                            {
                                // 打开 产品详情
                                Intent entree = new Intent(mContext, GoodsDetailActivity.class);
                                entree.putExtra("PRODUCT_ID", tmpProductId);

                                startActivity(entree);
                            }
                        });

                        // 添加到更多好物控件中
                        mMoreThingGrid.addView(flipperChild);
                    }

                    // Raised only after a non-empty reply. A full page of 8 moves from page 1 to 2
                    // and leaves loading visible for the next bottom hit.
                    mPageIndex++;

                    // A short page, for example 5 of 8, is taken as the last one: loaded is shown
                    // and loading hidden, so further bottom hits only end the load-more state.
                    if (productList.size() < PAGE_SIZE) {
                        // 本轮加载结束
                        mMoreLoadedView.setVisibility(View.VISIBLE);
                        mMoreLoadingView.setVisibility(View.GONE);
                        mMoreLoadFailedView.setVisibility(View.GONE);
                    }


                } else {
                    // 没有数据
                    // 本轮加载结束
                    mMoreLoadedView.setVisibility(View.VISIBLE);
                    // An empty page also ends paging, and mPageIndex stays where it was.
                    mMoreLoadingView.setVisibility(View.GONE);
                    mMoreLoadFailedView.setVisibility(View.GONE);

                }

                // The footer text shows the time of this reply in 24-hour hours and minutes, for
                // example "14:05".
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
                Date curDate = new Date(System.currentTimeMillis());
                String time = formatter.format(curDate);

                // "XXXX" in the string resource is the placeholder replaced by that time.
                String text = AngApplication.getContext().getString(R.string.scan_continue_loaded).replace("XXXX", time);
                mTxtScanLoaded.setText(text);

                break;
            }
            default:
                break;
        }
    }

    /**
     * Rebuilds the carousel from a new banner list. A null list leaves the current slides in
     * place, while an empty list removes them all.
     */
    private void setBannerData(ArrayList<HomeBean.Banner> bannerList)
    {
        if (null == bannerList) {
            return;
        }

        ArrayList<PageInfo> pages = new ArrayList<PageInfo>();
        // Old slides are removed before new ones are added, so a refresh does not duplicate the
        // banners.
        mBanner.getRecycleAdapter().removeAllSliders();

        for (HomeBean.Banner b : bannerList) {
            // Each banner is wrapped in a PageInfo, and the loop below reads the banner back out
            // with getT.
            pages.add(new PageInfo(b));
        }

        for (PageInfo pageInfo : pages) {
            HomeBean.Banner tmpBanner = (HomeBean.Banner) pageInfo.getT();

            // Images are requested at 720x368 and stretched to fill the slide.
            BaseSliderView sliderView = new BaseSliderView(getActivity());
            String imgUrl = tmpBanner.getImage();

            imgUrl = ImageUrlUtil.appendSizeSuffix(imgUrl, "_720_368");

            sliderView
                    .setUrl(imgUrl)
                    .setScaleType(ImageView.ScaleType.FIT_XY)
                    .setOnSliderClickListener(this).setShowTopFade(true);

            // The banner travels in the slide's bundle under the key "banner", and onSliderClick
            // reads it back from there.
            sliderView.getBundle().putSerializable("banner", tmpBanner);
            mBanner.addSlider(sliderView);
        }

        // Auto-scroll restarts after every rebuild, including a pull-to-refresh.
        mBanner.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        mBanner.startAutoScroll();
    }

    @Override
    public void onSliderClick(BaseSliderView slider)
    {
        EventTracker.onEvent("main_003_click");
        // The banner comes from the bundle filled in setBannerData; a slide without one is
        // ignored.
        HomeBean.Banner banner = (HomeBean.Banner) slider.getBundle().getSerializable("banner");

        if (banner != null) {
            // Type 1 banners hold a product id as text, and every other type holds a URL for the
            // built-in browser.
            if (banner.getType() == 1) { // 在这块是打开相应的商品界面
                try {
                    // Content that is not a whole number only prints a stack trace, and no screen
                    // opens.
                    int productId = Integer.parseInt(banner.getContent());
                    Intent entree = new Intent(mContext, GoodsDetailActivity.class);
                    entree.putExtra("PRODUCT_ID", productId);
                    startActivity(entree);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                // 进入html
                Intent entree = new Intent(mContext, HtmlActivity.class);
                entree.putExtra("WEBVIEW_URL", banner.getContent());
                startActivity(entree);
            }
        }
    }

    /**
     * Handles the scanner's result and the return from the message screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case BACK_FROM_SCAN_QR: {
                // 扫码成功
                if (resultCode == 1) { // 成功
                    // On result code 1 the scanner returns its text under "content", which is read
                    // as a product id.
                    String productIdStr = data.getStringExtra("content");
                    // -1 marks a failed parse. A scanned value of -1 is therefore treated the same
                    // as unreadable text, and no product opens.
                    int productId = -1;

                    try {
                        productId = Integer.parseInt(productIdStr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // Only a parsed id opens the product details; other scans are dropped without
                    // a message.
                    if (productId != -1) {
                        // 打开 产品详情
                        Intent entree = new Intent(mContext, GoodsDetailActivity.class);
                        entree.putExtra("PRODUCT_ID", productId);

                        startActivity(entree);
                    }
                }
            }
            break;
            // 从消息页面返回
            case 16:
                // Refreshes the unread dot after the message screen, where the messages were
                // marked read on opening.
                requestMessage();
                break;
            default:
                break;
        }
    }
}
