/*
 * Tests the collection screen, which splits the user's collections into a recent grid and an older
 * grid. open dates product 9's collection today, so it lands in the recent grid, then waits until
 * the older grid holds two. delete clicks a cell's delete mark, confirms, and waits for any toast;
 * the server's store and the grids' visibility are checked afterwards. The last test also posts an
 * add event and waits for the grids to come back.
 */
package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.activity.my.MyCollectionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.time.LocalDate;

public class MyCollectionTest extends MyTestBase {

    private MyCollectionActivity a;

    private void open() {
        // Only this entry is dated today; the other two keep their stored dates and fill
        // gv_month_ago.
        server.store.byKey("collections", "productid", 9).addProperty("date", LocalDate.now().toString());
        login();
        a = build(MyCollectionActivity.class, null);
        waitUntil(() -> grid(R.id.gv_month_ago).getAdapter().getCount() == 2);
    }

    private GridView grid(int id) {
        return a.findViewById(id);
    }

    private View cell(int gridId, int pos) {
        // Draws a new cell through the adapter, so delete marks are read as the cell is bound now.
        return grid(gridId).getAdapter().getView(pos, null, grid(gridId));
    }

    private int shown(int id) {
        return a.findViewById(id).getVisibility();
    }

    /** Deletes the first cell of a grid (in edit mode) through the confirm dialog; waits for the answer's toast. */
    private void delete(int gridId) {
        // The toast is reset first, so the wait below ends on this delete's answer and not on an
        // earlier toast.
        ShadowToast.reset();
        cell(gridId, 0).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** Recent and older collections fill their grids; a cell opens the product. */
    @Test
    public void showsGroupsAndOpensProduct() {
        open();
        assertEquals(1, grid(R.id.gv_nearby).getAdapter().getCount());
        assertEquals("电子血压计", ((TextView) cell(R.id.gv_nearby, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("239.00", ((TextView) cell(R.id.gv_nearby, 0).findViewById(R.id.tv_price)).getText().toString());
        assertEquals(View.VISIBLE, shown(R.id.common_title_operat_text));
        grid(R.id.gv_month_ago).performItemClick(cell(R.id.gv_month_ago, 0), 0, 0);
        // The first older cell is product 5; 0 is what comes back if the extra is missing.
        assertEquals(5, next(a, GoodsDetailActivity.class).getIntExtra("PRODUCT_ID", 0));
    }

    /** Manage shows delete marks; a confirmed delete removes the item and rebinds the grids. */
    @Test
    public void editModeDeletesItem() {
        open();
        click(a, R.id.common_title_operat_text);
        assertEquals(a.getString(R.string.complete), text(a, R.id.common_title_operat_text));
        assertEquals(View.VISIBLE, cell(R.id.gv_nearby, 0).findViewById(R.id.iv_delete).getVisibility());
        delete(R.id.gv_nearby);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // Three stored collections become two.
        assertEquals(2, server.store.list("collections").size());
        // With the recent grid empty, both it and its heading are hidden.
        assertEquals(View.GONE, shown(R.id.gv_nearby));
        assertEquals(View.GONE, shown(R.id.tv_nearby));
        assertEquals(2, grid(R.id.gv_month_ago).getAdapter().getCount());
        click(a, R.id.common_title_operat_text);
        // Pressing the title text again leaves edit mode, so rebound cells hide their delete
        // marks.
        assertEquals(View.GONE, cell(R.id.gv_month_ago, 0).findViewById(R.id.iv_delete).getVisibility());
    }

    /** Deleting the last item shows the empty view; a later add (event) brings the grids back. */
    @Test
    public void emptyStateAndReloadOnEvent() {
        open();
        click(a, R.id.common_title_operat_text);
        delete(R.id.gv_nearby);
        // The older grid's first cell is deleted twice, because each delete moves the next item to
        // position 0.
        delete(R.id.gv_month_ago);
        delete(R.id.gv_month_ago);
        assertEquals(View.VISIBLE, shown(R.id.ll_empty));
        assertEquals(a.getString(R.string.collection_null), text(a, R.id.tv_empty_view));
        // With nothing left to manage, the title's manage text is hidden.
        assertEquals(View.GONE, shown(R.id.common_title_operat_text));
        JsonObject c = new JsonObject();
        c.addProperty("userId", "1");
        c.addProperty("productid", 2);
        c.addProperty("date", LocalDate.now().toString());
        server.store.list("collections").add(c);
        // On this event the screen loads again; the new entry dated today goes to the recent grid.
        EventBus.getDefault().post("ACTION_COLLECTION_ADD_DELETE_SUCCESS");
        waitUntil(() -> shown(R.id.gv_nearby) == View.VISIBLE);
        assertEquals(View.GONE, shown(R.id.ll_empty));
        assertEquals(View.VISIBLE, shown(R.id.sv_collection));
    }
}
