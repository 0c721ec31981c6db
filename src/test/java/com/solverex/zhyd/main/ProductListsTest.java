/*
 * Robolectric tests of the product list screens against the local test server. Each test starts a
 * screen, waits until its list or grid holds the expected number of entries, compares row texts
 * drawn through the adapter, then taps a row and checks the next started intent in the string form
 * from MainTestBase. The expected names, prices and ids depend on what the test server answers, so
 * changing its data changes these assertions. One test swaps the HighBloodProduct answer for an
 * empty object to see what a second start shows after a first one.
 */
package com.solverex.zhyd.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.LeftTabHighBloodActivity;
import com.solverex.zhyd.activity.main.MayLikeActivity;
import com.solverex.zhyd.activity.main.NewPublishGoodsActivity;
import com.solverex.zhyd.activity.main.ScoreExchangeActivity;
import com.solverex.zhyd.activity.main.SmartDeviceActivity;
import com.solverex.zhyd.activity.main.WeekChoiceActivity;

import org.junit.Test;

public class ProductListsTest extends MainTestBase {

    /**
     * Joins the texts of the given views in one row with single spaces and no leading space, so
     * one assertEquals covers name, content, price and sales together.
     */
    private static String texts(View row, int... ids) {
        StringBuilder b = new StringBuilder();
        for (int id : ids) {
            b.append(b.length() > 0 ? " " : "").append(text(row, id));
        }
        return b.toString();
    }

    /** Recommended products with description, price and sales; a row opens its product. */
    @Test
    public void mayLikeListsProducts() {
        MayLikeActivity a = start(MayLikeActivity.class);
        AbsListView list = a.findViewById(R.id.listview);
        // The list fills after the answer arrives, so the count is polled before any row is read.
        waitUntil(() -> list.getCount() == 4);
        assertEquals("阿托伐他汀钙片 调节血脂，保护心血管 ¥45.50 已售114件",
                texts(row(list, 0), R.id.name, R.id.content, R.id.price, R.id.sale_count));
        // The fourth row must open product 10; the intent carries only PRODUCT_ID.
        tap(list, 3);
        assertEquals("GoodsDetailActivity PRODUCT_ID=10", next(a));
    }

    /** New products under their launch date, the first of each date with the date header; a row opens. */
    @Test
    public void newPublishGroupsByDate() {
        NewPublishGoodsActivity a = start(NewPublishGoodsActivity.class);
        AbsListView list = a.findViewById(R.id.listview);
        waitUntil(() -> list.getCount() == 3);
        // Rows 0 and 1 share a date, so only row 0 shows the header; row 2 starts a new date and,
        // as the last row, is the only one with the bottom spacer.
        View first = row(list, 0), second = row(list, 1), last = row(list, 2);
        assertEquals("1月12日 首发", text(first, R.id.time));
        assertEquals(View.GONE, second.findViewById(R.id.time_parent).getVisibility());
        assertEquals("1月5日 首发 电子血压计 ¥239.00", texts(last, R.id.time, R.id.name, R.id.price));
        assertEquals(View.VISIBLE, last.findViewById(R.id.last_item_bottom).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.last_item_bottom).getVisibility());
        // The row is opened by clicking its content_parent view, not through the list's item
        // click.
        second.findViewById(R.id.content_parent).performClick();
        assertEquals("GoodsDetailActivity PRODUCT_ID=7", next(a));
    }

    /** One tab and page per level; tabs and pages follow each other; a product opens as an exchange. */
    @Test
    public void scoreExchangeByLevel() {
        ScoreExchangeActivity a = start(ScoreExchangeActivity.class);
        RadioGroup tabs = a.findViewById(R.id.radiogroup);
        ViewPager pager = a.findViewById(R.id.viewpager);
        // Tabs are added when the levels arrive; three levels give three radio buttons.
        waitUntil(() -> tabs.getChildCount() == 3);
        assertEquals("LV3专享", ((TextView) tabs.getChildAt(2)).getText());
        pager.setCurrentItem(1);
        // The radio buttons' ids equal their page index, so moving the pager to page 1 checks the
        // button with id 1.
        assertEquals(1, tabs.getCheckedRadioButtonId());
        // The link also runs the other way: clicking the third tab moves the pager to page 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Pager children need not be in page order, so every loaded page is searched for the grid
        // whose first cell has this name, and only that cell is tapped.
        for (int i = 0; i < pager.getChildCount(); i++) {
            AbsListView grid = pager.getChildAt(i).findViewById(R.id.gridview);
            if (text(row(grid, 0), R.id.name).equals("褪黑素软胶囊")) {
                assertEquals("300积分", text(row(grid, 0), R.id.price));
                tap(grid, 0);
            }
        }
        // Extras are sorted, so ENTRANCE_TYPE comes before PRODUCT_ID.
        assertEquals("GoodsDetailActivity ENTRANCE_TYPE=1 PRODUCT_ID=10", next(a));
    }

    /** A health area's products by sub-category; a label switches the grid; a cell opens its product; search opens. */
    @Test
    public void highBloodAreaByLabel() {
        // Both extras are strings here, so content is put as the String "1", not as an int.
        LeftTabHighBloodActivity a = start(LeftTabHighBloodActivity.class, "title", "高血压", "content", "1");
        AbsListView labels = a.findViewById(R.id.list_label), grid = a.findViewById(R.id.grid_goods);
        // The grid first holds every product of the area; its second cell carries the gift icon.
        waitUntil(() -> grid.getCount() == 2);
        View cell = row(grid, 1);
        assertEquals("电子血压计 ¥239.00 已售163件", texts(cell, R.id.tv_label_name, R.id.tv_goods_item_price, R.id.sale_count));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.iv_gift).getVisibility());
        assertEquals("降脂药", text(row(labels, 1), R.id.tv_label_name));
        // Selecting the second label narrows the grid to that label's one product.
        tap(labels, 1);
        // No wait is used here, so the label switch must update the grid at once.
        assertEquals(1, grid.getCount());
        tap(grid, 0);
        assertEquals("GoodsDetailActivity PRODUCT_ID=2", next(a));
        a.findViewById(R.id.tv_search).performClick();
        assertEquals("SearchActivity", next(a));
    }

    /** A later answer without labels empties the labels shown from the cache. */
    @Test
    public void highBloodAnswerWithoutLabels() {
        // The first start loads the area; waiting on its grid makes sure the answer has been
        // handled before the answer is replaced.
        AbsListView first = start(LeftTabHighBloodActivity.class, "title", "高血压", "content", "1").findViewById(R.id.grid_goods);
        waitUntil(() -> first.getCount() == 2);
        // From here every HighBloodProduct request gets an empty JSON object, which has no labels.
        server.on("HomePage/HighBloodProduct", c -> new JsonObject());
        AbsListView labels = start(LeftTabHighBloodActivity.class, "title", "高血压", "content", "1").findViewById(R.id.list_label);
        // The wait passes only once the empty answer has cleared the labels the second screen
        // showed first.
        waitUntil(() -> labels.getCount() == 0);
    }

    /** Weekly picks and smart devices list their products; a cell opens its product. */
    @Test
    public void weekChoiceAndSmartDevices() {
        WeekChoiceActivity w = start(WeekChoiceActivity.class);
        AbsListView grid = w.findViewById(R.id.gridview);
        waitUntil(() -> grid.getCount() == 3);
        // The weekly screen sets its own title, while the device screen below shows the title
        // extra it is given.
        assertEquals("本周精选", text(w, R.id.common_title_text));
        assertEquals("布洛芬缓释胶囊 ¥12.50", texts(row(grid, 2), R.id.name, R.id.price));
        tap(grid, 1);
        assertEquals("GoodsDetailActivity PRODUCT_ID=6", next(w));
        SmartDeviceActivity s = start(SmartDeviceActivity.class, "title", "智能设备");
        AbsListView devices = s.findViewById(R.id.gridview);
        waitUntil(() -> devices.getCount() == 2);
        assertEquals("智能设备", text(s, R.id.common_title_text));
        tap(devices, 1);
        assertEquals("GoodsDetailActivity PRODUCT_ID=9", next(s));
    }
}
