/*
 * Exercises category browsing: the main screen's category tab, the label list and its grid in
 * LeftTabActivity, and the paged product grid in CategorySubActivity. Failure cases are produced
 * by editing the server's store or stopping the server, and recovery is checked through each
 * screen's refresh button. pullUp and addProducts set up the paging tests: addProducts adds enough
 * products for a second page, and pullUp drags the pull container at the grid's end to ask for
 * that page.
 */
package com.solverex.zhyd.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.CategorySubActivity;
import com.solverex.zhyd.activity.main.LeftTabActivity;
import com.solverex.zhyd.framework.UiLogicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CategoryTest extends MainTestBase {

    /**
     * Reads the label text of the row at pos, which serves both the label list and the grid cells.
     */
    private static String label(AbsListView list, int pos) {
        return text(row(list, pos), R.id.tv_label_name);
    }

    /** The category tab opens the browser for either kind. */
    @Test
    public void classifyTabOpensBrowser() {
        // Builds the main activity directly rather than through start, since no extras are needed.
        UiLogicActivity main = Robolectric.buildActivity(UiLogicActivity.class).setup().get();
        main.findViewById(R.id.tab_classify).performClick();
        // Idles so the tab switch settles before the category buttons are looked up.
        idle();
        main.findViewById(R.id.tv_symptoms).performClick();
        assertEquals("LeftTabActivity title=症状 type=1", next(main));
        main.findViewById(R.id.tv_professional).performClick();
        assertEquals("LeftTabActivity title=养生专业 type=0", next(main));
    }

    /** Labels of the kind, the first label's grid, another label's grid; a cell opens its products; search opens. */
    @Test
    public void browseCategories() {
        LeftTabActivity a = start(LeftTabActivity.class, "type", 1);
        AbsListView labels = a.findViewById(R.id.list_label), grid = a.findViewById(R.id.grid_goods);
        // Waits until the first label's grid has loaded its two cells.
        waitUntil(() -> grid.getCount() == 2);
        assertEquals("感冒发烧", label(labels, 0));
        assertEquals("退烧", label(grid, 1));
        // Tapping another label loads its grid asynchronously, hence the wait on the grid's first
        // cell.
        tap(labels, 2);
        waitUntil(() -> "安神助眠".equals(label(grid, 0)));
        tap(grid, 1);
        // A cell opens its products with its category id, its title and the kind it was listed
        // under.
        assertEquals("CategorySubActivity id=12 title=保健品 type=1", next(a));
        // The wait dialog shown during the grid load must be closed by now.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("SearchActivity", next(a));
    }

    /** A failed grid shows the failed view; a cached label brings the grid back; refresh retries. */
    @Test
    public void gridFailureCacheAndRetry() {
        LeftTabActivity a = start(LeftTabActivity.class, "type", 0);
        AbsListView labels = a.findViewById(R.id.list_label), grid = a.findViewById(R.id.grid_goods);
        waitUntil(() -> grid.getCount() == 2);
        // Removing the third category makes the server's answer for that label fail; it is kept so
        // it can be put back later.
        JsonElement third = server.store.list("categories").remove(2);
        tap(labels, 2);
        waitUntil(() -> shown(a, R.id.load_failed));
        assertFalse(shown(a, R.id.grid_goods));
        tap(labels, 0);
        // Label 0 is checked without waiting, so its grid must come from what was kept after the
        // first load.
        assertEquals("降压药", label(grid, 0));
        assertTrue(shown(a, R.id.grid_goods));
        assertFalse(shown(a, R.id.load_failed));
        // The failed label kept nothing, so tapping it again sends a new request that fails again.
        tap(labels, 2);
        waitUntil(() -> shown(a, R.id.load_failed));
        server.store.list("categories").add(third);
        // With the category restored, refresh retries the failed label and its grid appears.
        a.findViewById(R.id.click_refresh).performClick();
        waitUntil(() -> "止咳化痰".equals(label(grid, 0)));
        assertFalse(shown(a, R.id.load_failed));
    }

    /** A kind with no categories ends the wait dialog. */
    @Test
    public void noLabelsClosesDialog() {
        // Setting every category to type 0 leaves kind 1 with none; the dialog must still close
        // even though there is nothing to show.
        server.store.list("categories").forEach(e -> e.getAsJsonObject().addProperty("type", 0));
        LeftTabActivity a = start(LeftTabActivity.class, "type", 1);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, count(a, R.id.list_label));
    }

    /** A failed label load shows the failed view; refresh loads the labels and first grid. */
    @Test
    public void labelFailureRefreshes() throws Exception {
        // offline opens the screen while the server cannot be reached; refresh must then load the
        // labels and then the first label's grid.
        LeftTabActivity a = offline(LeftTabActivity.class, "type", 0);
        a.findViewById(R.id.click_refresh).performClick();
        waitUntil(() -> count(a, R.id.grid_goods) == 2);
    }

    /**
     * Selects the last item so the grid sits at its end, then drags upward on the pull container
     * from y 400 to 100, which asks for the next page.
     */
    private static void pullUp(View v, AbsListView grid) {
        grid.setSelection(grid.getCount() - 1);
        idle();
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            // The arguments of obtain are downTime, eventTime, action, x, y and metaState; only
            // the action and y change between steps.
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
        }
    }

    /**
     * Adds eleven copies of the first product with ids 100 to 110. Category 1 then holds 13
     * products, so page one has 10 and page two the remaining 3.
     */
    private void addProducts() {
        for (int i = 0; i < 11; i++) {
            JsonObject p = server.store.list("products").get(0).getAsJsonObject().deepCopy();
            p.addProperty("productid", 100 + i);
            server.store.list("products").add(p);
        }
    }

    /** Products by pages of 10; pulling up at the end loads the next page, then says there are no more; a cell opens. */
    @Test
    public void productGridPages() {
        addProducts();
        CategorySubActivity a = start(CategorySubActivity.class, "id", 1, "type", 0);
        ViewGroup pull = a.findViewById(R.id.gridview);
        // The pull container wraps the real grid as its first child.
        AbsListView grid = (AbsListView) pull.getChildAt(0);
        waitUntil(() -> grid.getCount() == 10);
        View cell = row(grid, 1);
        assertEquals("电子血压计 ¥239.00 已售163件", text(cell, R.id.name) + " " + text(cell, R.id.price)
                + " " + text(cell, R.id.sale_count));
        // The gift icon follows the product's data; this cell's product shows it.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_gift).getVisibility());
        pullUp(pull, grid);
        // 10 from page one plus 3 from page two.
        waitUntil(() -> grid.getCount() == 13);
        pullUp(pull, grid);
        // The next pull finds nothing more and says so with a toast instead of adding cells.
        waitUntil(() -> "没有更多商品了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, grid.getCount());
        tap(grid, 12);
        // Index 12 is the last copy, whose id is 100 + 10.
        assertEquals("GoodsDetailActivity PRODUCT_ID=110", next(a));
    }

    /** A failed load shows the failed view; refresh loads page 1 again. */
    @Test
    public void productGridFailureRefreshes() throws Exception {
        CategorySubActivity a = offline(CategorySubActivity.class, "id", 1, "type", 0);
        // On failure the whole pull container is hidden, not just emptied.
        assertFalse(shown(a, R.id.gridview));
        a.findViewById(R.id.click_refresh).performClick();
        waitUntil(() -> ((AbsListView) ((ViewGroup) a.findViewById(R.id.gridview)).getChildAt(0)).getCount() == 2);
        assertTrue(shown(a, R.id.gridview));
    }

    /** A later page that fails shows the failed view; after refresh the emptied grid can be dragged, and page 1 loads again. */
    @Test
    public void laterPageFailureRefreshes() throws Exception {
        addProducts();
        CategorySubActivity a = start(CategorySubActivity.class, "id", 1, "type", 0);
        ViewGroup pull = a.findViewById(R.id.gridview);
        AbsListView grid = (AbsListView) pull.getChildAt(0);
        waitUntil(() -> grid.getCount() == 10);
        // Stopping the server makes the request for the next page fail.
        server.stop();
        pullUp(pull, grid);
        waitUntil(() -> shown(a, R.id.load_failed));
        // Restarting on the same port lets the app's base address reach the server again.
        server.start(server.port());
        a.findViewById(R.id.click_refresh).performClick();
        // the user drags the grid back up before the answer comes
        for (int[] m : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}}) {
            // A downward drag on the grid itself; the refresh must still finish despite it.
            grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, m[0], 100, m[1], 0));
        }
        // A count of 10 means the refresh reloaded page 1 rather than appending page 2.
        waitUntil(() -> grid.getCount() == 10 && !shown(a, R.id.load_failed));
    }

    /** The title-bar menu: home opens the main screen's home tab; messages need login, then open the chat. */
    @Test
    public void titleMenu() {
        CategorySubActivity a = start(CategorySubActivity.class, "id", 1, "type", 0);
        a.findViewById(R.id.common_title_operat_imageButton).performClick();
        // The menu is a popup window, so its views are taken from the application's latest popup.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.pop_home).performClick();
        // Home opens the main activity with an extra that selects the main tab.
        assertEquals("UiLogicActivity select_main_tab=" + R.id.tab_main, next(a));
        pop.findViewById(R.id.pop_message).performClick();
        // A guest who taps messages is sent to login with a prompt.
        assertEquals("LoginActivity", next(a));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        pop.findViewById(R.id.pop_message).performClick();
        // After login the chat opens only after an asynchronous step, so the looper is idled
        // first.
        idle();
        assertEquals("StandInChatActivity id=1 name=智慧药d", next(a));
    }
}
