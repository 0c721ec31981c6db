package com.solverex.zhyd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.main.TabHomeFragment;
import com.solverex.zhyd.activity.market.shopcart.ShopCartActivity;
import com.solverex.zhyd.activity.shopcar.SureOrderActivity;
import com.solverex.zhyd.area.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import shopserver.ShopServer;

public class ShopCartTest extends ShopBase {

    /**
     * Product views sit inside the ll_products container of the first shop row, not as rows of the
     * list itself.
     */
    private View product(int i) {
        return ((ViewGroup) row((ListView) cart.findViewById(R.id.lv_branch), 0).findViewById(R.id.ll_products)).getChildAt(i);
    }

    /**
     * Read from the server store, so this checks the state the app sent, not the icon.
     */
    private boolean checked(int scid) {
        return rec("cart", "scid", scid).get("ischeck").getAsBoolean();
    }

    private int count(int scid) {
        return rec("cart", "scid", scid).get("count").getAsInt();
    }

    /**
     * Totals are recalculated after a server round trip, so they are polled rather than read once.
     */
    private void waitTotal(String total) {
        waitUntil(() -> total.equals(text(cart, R.id.tv_total_price)));
    }

    @Test
    public void loadsCartGroupedByShopWithCheckedTotal() {
        openCart();
        assertEquals("健康大药房", text(row((ListView) cart.findViewById(R.id.lv_branch), 0), R.id.tv_branch_name));
        assertEquals("家庭装", text(product(2), R.id.tv_product_sku));
        assertEquals("198.00", text(cart, R.id.tv_total_price));
        assertEquals("满99.00元包邮", text(cart, R.id.tv_free_shipping));
        assertEquals(View.GONE, vis(cart, R.id.shop_cart_empty));
    }

    @Test
    public void checksOneProductTheShopAndAll() {
        openCart();
        click(product(2), R.id.iv_product_check);
        waitTotal("302.40");
        assertTrue(checked(3));
        // With all three lines checked, the shop check toggles them all off, giving 0.00; the
        // check-all icon then turns them all back on.
        click(row((ListView) cart.findViewById(R.id.lv_branch), 0), R.id.iv_branch_check);
        waitTotal("0.00");
        assertTrue(!checked(1) && !checked(2) && !checked(3));
        click(cart, R.id.iv_all);
        waitTotal("302.40");
        assertTrue(checked(1) && checked(2));
    }

    @Test
    public void disabledLinesAreLeftOutAndCleared() {
        rec("products", "productid", 10).getAsJsonArray("skus").get(1).getAsJsonObject().addProperty("stock", 0);
        rec("cart", "scid", 3).addProperty("ischeck", true);
        openCart();
        ListView lv = cart.findViewById(R.id.lv_branch);
        assertEquals("失效宝贝", text(row(lv, 1), R.id.tv_branch_name));
        click(cart, R.id.tv_operate);
        assertEquals("1@ITEM@2", started(main, SureOrderActivity.class).getStringExtra(SureOrderActivity.ORDER_SCIDS));
        // Check-all now toggles only the two enabled lines; the disabled line is not counted.
        click(cart, R.id.iv_all);
        waitTotal("0.00");
        assertTrue(!checked(1) && !checked(2));
        click(row(lv, 1), R.id.tv_clear_disable);
        waitUntil(() -> lv.getCount() == 3);
        assertNull(rec("cart", "scid", 3));
    }

    @Test
    public void plusAndMinusChangeCount() {
        openCart();
        click(product(1), R.id.tv_product_plus);
        waitTotal("213.00");
        assertEquals(3, count(2));
        click(product(1), R.id.tv_product_minus);
        waitTotal("198.00");
        assertEquals("2", text(product(1), R.id.tv_product_count));
    }

    @Test
    public void typedCountStaysWithinStock() {
        rec("products", "productid", 7).getAsJsonArray("skus").get(0).getAsJsonObject().addProperty("stock", 5);
        openCart();
        click(product(1), R.id.tv_product_count);
        ((EditText) dialog().findViewById(R.id.dialog_input)).setText("99");
        dialogOk();
        // Typing 99 is capped at 5, so the total is 198.00 + 3 × 15.00 = 243.00.
        waitTotal("243.00");
        assertEquals(5, count(2));
        click(product(1), R.id.tv_product_plus);
        assertEquals("购买数量超出库存", toast());
        click(product(1), R.id.tv_product_count);
        ((EditText) dialog().findViewById(R.id.dialog_input)).setText("0");
        dialogOk();
        assertTrue(!dialog().isShowing());
        assertEquals("5", text(product(1), R.id.tv_product_count));
    }

    @Test
    public void countDialogClosedByBackIsNotReused() {
        openCart();
        click(product(1), R.id.tv_product_count);
        dialog().cancel();
        click(product(0), R.id.tv_product_count);
        ((EditText) dialog().findViewById(R.id.dialog_input)).setText("3");
        dialogOk();
        waitUntil(() -> count(1) == 3);
        assertEquals(2, count(2));
    }

    @Test
    public void answersWithoutShopsShowEmptyView() {
        openCart();
        // From here on, deletes get an empty object as the answer, and a cart built from that
        // answer must fall back to the empty view.
        server.on("ShoppingCart/DeleteShoppingCart", c -> new JsonObject());
        click(cart, R.id.common_title_operat_text);
        click(product(0), R.id.tv_product_delete);
        dialogOk();
        waitUntil(() -> vis(cart, R.id.shop_cart_empty) == View.VISIBLE);
        // Cart loads now also get an empty object, so a freshly opened standalone cart must show
        // the empty view too.
        server.on("ShoppingCart/Get", c -> new JsonObject());
        ShopCartActivity a = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        waitUntil(() -> vis(a, R.id.shop_cart_empty) == View.VISIBLE);
    }

    @Test
    public void editModeChangesSpec() {
        openCart();
        // The title action switches to edit mode, where the bottom button deletes instead of
        // submitting.
        click(cart, R.id.common_title_operat_text);
        assertEquals("删除", text(cart, R.id.tv_operate));
        click(product(0), R.id.tv_product_sku);
        waitUntil(() -> popup() != null);
        pick(1, R.id.tv_params_sure);
        waitUntil(() -> rec("cart", "scid", 1).get("skuid").getAsInt() == 42);
        waitUntil(() -> text(product(0), R.id.tv_product_sku).startsWith("家庭装"));
    }

    @Test
    public void deletesOneAfterConfirm() {
        openCart();
        click(cart, R.id.common_title_operat_text);
        click(product(0), R.id.tv_product_delete);
        // Nothing is deleted until the confirm dialog's OK, so the store still holds three lines.
        assertEquals(3, server.store.list("cart").size());
        dialogOk();
        waitUntil(() -> rec("cart", "scid", 1) == null);
        waitTotal("30.00");
    }

    @Test
    public void emptiedCartShowsEmptyViewAndGoesShopping() {
        openCart();
        click(cart, R.id.common_title_operat_text);
        // In edit mode, checking all and pressing the bottom button deletes every line, which
        // empties the store and hides the bottom bar.
        click(cart, R.id.iv_all);
        waitTotal("302.40");
        click(cart, R.id.tv_operate);
        waitUntil(() -> vis(cart, R.id.shop_cart_empty) == View.VISIBLE);
        assertEquals(0, server.store.list("cart").size());
        assertEquals(View.GONE, vis(cart, R.id.ll_operate));
        click(cart, R.id.tv_go_home_page);
        // The go-shopping button swaps the main screen's content to the home tab.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TabHomeFragment);
    }

    @Test
    public void submitOpensOrderConfirmForCheckedLines() {
        openCart();
        click(cart, R.id.tv_operate);
        Intent i = started(main, SureOrderActivity.class);
        assertEquals("1@ITEM@2", i.getStringExtra(SureOrderActivity.ORDER_SCIDS));
    }

    @Test
    public void submitRefusesOverStockAndEmptySelection() {
        rec("products", "productid", 7).getAsJsonArray("skus").get(0).getAsJsonObject().addProperty("stock", 1);
        openCart();
        click(cart, R.id.tv_operate);
        assertEquals("购买数量超出库存", toast());
        click(cart, R.id.iv_all);
        waitTotal("302.40");
        // The second check-all clears everything, so the next submit is refused as an empty
        // selection, and no screen is started.
        click(cart, R.id.iv_all);
        waitTotal("0.00");
        click(cart, R.id.tv_operate);
        assertEquals("您还没有选择产品哦", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void standAloneCartLoadsAndGoesShopping() {
        // The cart list is replaced with an empty array before login so the standalone screen
        // loads an empty cart.
        server.store.root.add("cart", new JsonArray());
        login();
        ShopCartActivity a = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        waitUntil(() -> vis(a, R.id.shop_cart_empty) == View.VISIBLE);
        assertEquals(View.VISIBLE, vis(a, R.id.titlebar_left_button));
        click(a, R.id.tv_go_home_page);
        Intent i = shadowOf(a).getNextStartedActivity();
        // From the standalone screen, going shopping starts a screen with select_main_tab set to
        // the home tab, and this screen finishes.
        assertEquals(R.id.tab_main, i.getIntExtra("select_main_tab", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void expiredSessionSendsToLogin() throws Exception {
        login();
        server.stop();
        // A fresh server replaces the running one on the same port, which comes from the shop.port
        // property and defaults to 8090. The session from login is then unknown to it, so the next
        // request should log the user out and open the login screen.
        server = new ShopServer().start(Integer.getInteger("shop.port", 8090));
        ShopCartActivity a = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
        waitUntil(() -> !AccountManager.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), next(a));
        assertEquals("登录信息已失效，请重新登录", toast());
    }
}
