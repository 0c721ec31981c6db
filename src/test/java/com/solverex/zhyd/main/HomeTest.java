/*
 * Checks the home tab of the main activity: its sections filled from the server, the targets its
 * taps open, the countdown, paged "more" products, caching, back-to-top, pull-to-refresh, the
 * message badge and scan results. The field main holds the activity, which open builds and most
 * helpers read. open clears the response cache and waits for the page to be ready, so every test
 * calls it before anything else. click and tapChild return the description of the started activity
 * that next gives, and tests compare those strings.
 */
package com.solverex.zhyd.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;
import com.solverex.zhyd.R;
import com.solverex.zhyd.db.cache.ResponseCache;
import com.solverex.zhyd.framework.UiLogicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

public class HomeTest extends MainTestBase {

    private UiLogicActivity main;

    /**
     * Clearing the cache makes the page show server data rather than a response left by an earlier
     * test. The wait ends once the diabetes section has its title and the "more" footer shows that
     * it is loading.
     */
    private void open() {
        ResponseCache.getInstance().clear();
        main = Robolectric.buildActivity(UiLogicActivity.class).setup().get();
        waitUntil(() -> "糖尿病".equals(text(main, R.id.tv_hyperglycemia_title)) && shown(main, R.id.more_thing_loading));
    }

    private ViewGroup group(int id) {
        return main.findViewById(id);
    }

    private String click(int id) {
        main.findViewById(id).performClick();
        return next(main);
    }

    private String tapChild(int id, int index) {
        group(id).getChildAt(index).performClick();
        return next(main);
    }

    /**
     * The string next gives for the browser opened on a named server page.
     */
    private String page(String name) {
        return "HtmlActivity WEBVIEW_URL=" + url("Common/Page?name=" + name);
    }

    /**
     * Idling after scrollTo lets the scroll listeners run before the next check.
     */
    private void scroll(int y) {
        main.findViewById(R.id.scrollview).scrollTo(0, y);
        idle();
    }

    /** The page's sections are filled from the server. */
    @Test
    public void homeShowsItsSections() {
        open();
        // The second child of the news flipper holds this headline.
        assertEquals("血糖仪使用小贴士", text(group(R.id.flip_txt).getChildAt(1), R.id.txt2));
        assertEquals("为你精选", text(main, R.id.txt_content2));
        assertEquals(3, group(R.id.weekly_goods).getChildCount());
        assertEquals("¥28.00", text(group(R.id.weekly_goods).getChildAt(0), R.id.home_weekly_price));
        assertEquals("呼吸健康", text(group(R.id.theme_grid).getChildAt(1), R.id.home_theme_name));
        assertEquals("降压好药一站购", text(main, R.id.tv_highblood_title2));
    }

    /** Each shortcut cell opens the screen of its type. */
    @Test
    public void shortcutsOpenTheirTargets() {
        open();
        List<String> opened = new ArrayList<>();
        // The shortcut grid has two rows of four cells, read row by row.
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 4; c++) {
                ((ViewGroup) group(R.id.grid1).getChildAt(r)).getChildAt(c).performClick();
                opened.add(next(main));
            }
        }
        assertEquals("[LeftTabActivity title=养生专业 type=0, LeftTabActivity title=症状 type=1, " + page("elder") + ", "
                + page("women") + ", SmartDeviceActivity title=智能设备, AppCenterActivity title=应用中心, "
                + "LeftTabHighBloodActivity content=1 title=高血压, LeftTabHighBloodActivity content=2 title=高血糖/糖尿病]",
                opened.toString());
    }

    /** A product banner opens the product, any other banner its page. */
    @Test
    public void bannerTapsOpenProductOrPage() {
        open();
        ViewGroup pager = (ViewGroup) group(R.id.infinite_anim_circle).getChildAt(0);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            opened.add(next(main));
        }
        // Sorting makes the check independent of the order in which the pager holds its pages.
        opened.sort(null);
        assertEquals("[GoodsDetailActivity PRODUCT_ID=4, GoodsDetailActivity PRODUCT_ID=9, " + page("spring") + "]", opened.toString());
    }

    /** News and themes open their pages. */
    @Test
    public void newsAndThemesOpenPages() {
        open();
        assertEquals(page("news1"), tapChild(R.id.flip_txt, 0));
        assertEquals(page("breath"), tapChild(R.id.theme_grid, 1));
    }

    /** Weekly picks, their "more", the four modules and the health entries open their screens. */
    @Test
    public void weekChoiceModulesAndHealthOpen() {
        open();
        assertEquals("GoodsDetailActivity PRODUCT_ID=6", tapChild(R.id.weekly_goods, 1));
        assertEquals("WeekChoiceActivity", click(R.id.flexible_view1_more));
        assertEquals("TodayBuyingActivity title=今日爆款", click(R.id.home_market_parent1));
        assertEquals("MayLikeActivity title=猜你喜欢", click(R.id.home_market_parent2));
        assertEquals("NewPublishGoodsActivity title=新品首发", click(R.id.home_market_parent3));
        assertEquals("ScoreExchangeActivity title=积分兑换", click(R.id.home_market_parent4));
        assertEquals("LeftTabHighBloodActivity content=2 title=高血糖/糖尿病", click(R.id.iv_hyperglycemia));
    }

    /** The sale countdown shows the time left of the deal on sale. */
    @Test
    public void saleCountdownShowsTimeLeft() {
        // Clears every product's tags, then tags only the fifth product, so exactly one deal is on
        // sale.
        server.store.list("products").forEach(e -> e.getAsJsonObject().add("tags", new JsonArray()));
        server.store.list("products").get(4).getAsJsonObject().getAsJsonArray("tags").add("todaybuying");
        open();
        // Seconds until the next local midnight; at 22:00:00 that is 7200, shown as 2, 0 and 0.
        long left = (LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                - System.currentTimeMillis()) / 1000;
        long shown = Long.parseLong(text(main, R.id.countdown_hour)) * 3600
                + Long.parseLong(text(main, R.id.countdown_minute)) * 60 + Long.parseLong(text(main, R.id.countdown_second));
        // Allows 15 seconds for the time between loading the page and this check.
        assertTrue(shown + " vs " + left, Math.abs(shown - left) < 15);
    }

    /** Reaching the bottom loads "more" pages of 8 until a short page ends them; a product opens. */
    @Test
    public void moreGoodsPagesUntilShortPage() {
        open();
        // 100000 is past the page's height, so this scrolls to the bottom and asks for the first
        // page.
        scroll(100000);
        waitUntil(() -> group(R.id.more_thing_grid).getChildCount() == 8);
        assertTrue(shown(main, R.id.more_thing_loading));
        // Scrolling up and back down asks for the next page. That page holds only 2 products, 10
        // in all, and a short page ends the loading.
        scroll(0);
        scroll(100000);
        waitUntil(() -> group(R.id.more_thing_grid).getChildCount() == 10);
        assertTrue(shown(main, R.id.more_thing_loaded));
        assertFalse(shown(main, R.id.more_thing_loading));
        assertTrue(text(main, R.id.tv_drag).endsWith("加载完成"));
        // Index 8 is the first product of the second page.
        assertEquals("GoodsDetailActivity PRODUCT_ID=9", tapChild(R.id.more_thing_grid, 8));
    }

    /** A failed page shows the failed view; scrolling back up re-arms the same page. */
    @Test
    public void moreFailureRetriesAfterScrollingBack() throws Exception {
        open();
        server.stop();
        // With the server stopped, the first "more" page fails.
        scroll(100000);
        waitUntil(() -> shown(main, R.id.more_thing_load_failed));
        assertFalse(shown(main, R.id.more_thing_loading));
        server.start(server.port());
        // Scrolling back up re-arms the loading footer.
        scroll(0);
        assertTrue(shown(main, R.id.more_thing_loading));
        scroll(100000);
        // Eight products mean the same first page was requested again.
        waitUntil(() -> group(R.id.more_thing_grid).getChildCount() == 8);
    }

    /** Offline, the home page shows the page it loaded last and says the network failed. */
    @Test
    public void offlineHomeShowsCachedPage() throws Exception {
        open();
        server.stop();
        // A new activity built while offline must show what open's load left in the cache.
        main = Robolectric.buildActivity(UiLogicActivity.class).setup().get();
        assertEquals("糖尿病", text(main, R.id.tv_hyperglycemia_title));
        waitUntil(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        server.start(server.port());
    }

    /** Back to top appears at the bottom and scrolls up. */
    @Test
    public void backToTopScrollsUp() {
        open();
        scroll(100000);
        assertTrue(shown(main, R.id.to_top_btn));
        main.findViewById(R.id.to_top_btn).performClick();
        // Idles two seconds so the smooth scroll to the top can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, main.findViewById(R.id.scrollview).getScrollY());
        assertFalse(shown(main, R.id.to_top_btn));
    }

    /** Pulling the page down reloads it from the server. */
    @Test
    public void pullToRefreshReloads() {
        open();
        // Changes the server's data so that the reload shows up in the page.
        server.store.root.getAsJsonObject("home").getAsJsonObject("highblood").addProperty("title", "降压专区");
        View v = main.findViewById(R.id.refreshableview);
        // A downward drag from y 50 to 400 on the refreshable view.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 400},
                {MotionEvent.ACTION_UP, 400}};
        for (int[] m : moves) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
        }
        waitUntil(() -> "降压专区".equals(text(main, R.id.tv_highblood_title)));
        assertTrue(shown(main, R.id.title));
    }

    /** The unread dot shows; opening messages marks them read and the dot goes on return. */
    @Test
    public void messagesBadgeAndOpen() {
        login();
        open();
        // The logged-in user has an unread message, so the dot appears.
        waitUntil(() -> shown(main, R.id.iv_message_dot));
        main.findViewById(R.id.rl_message).performClick();
        Intent msg = shadowOf(main).getNextStartedActivity();
        assertTrue(d(msg).startsWith("MsgActivity msgbean="));
        // Opening the messages makes the server record that they were seen.
        waitUntil(() -> server.store.list("users").get(0).getAsJsonObject().has("msgseen"));
        // Returning from the message screen makes the page check again, and the dot goes away.
        shadowOf(main).receiveResult(msg, 0, null);
        waitUntil(() -> !shown(main, R.id.iv_message_dot));
    }

    /** A guest tapping messages is asked to log in. */
    @Test
    public void guestMessagesAskLogin() {
        open();
        assertEquals("LoginActivity", click(R.id.rl_message));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // next returns null because only the login screen was started.
        assertNull(next(main));
    }

    /** A scanned product id opens that product; other text opens nothing. */
    @Test
    public void scanResultOpensProduct() {
        open();
        // The first content is not a product id and opens nothing; the second opens product 3.
        for (String content : new String[]{"http://x", "3"}) {
            main.findViewById(R.id.rl_scan).performClick();
            Intent scan = shadowOf(main).getNextStartedActivity();
            assertEquals("CaptureActivityPortrait", d(scan));
            // Result code 1 is the one the scanner returns after a successful decode.
            shadowOf(main).receiveResult(scan, 1, new Intent().putExtra("content", content));
        }
        assertEquals("GoodsDetailActivity PRODUCT_ID=3", next(main));
        assertNull(next(main));
    }

    /** The search box opens the search screen. */
    @Test
    public void searchEntryOpensSearch() {
        open();
        assertEquals("SearchActivity", click(R.id.tv_search));
    }
}
