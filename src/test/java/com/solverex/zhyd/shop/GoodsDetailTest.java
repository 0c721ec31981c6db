/*
 * Tests the product detail screen through ShopBase helpers. Most tests sign in first; those that
 * don't check what happens to a logged-out user. Some tests change the product or SKU records in
 * the store before opening, so the screen shows that stock or price. Results are checked on the
 * views, in the store's cart, collections and stuffinfo lists, and in the intents started.
 */
package com.solverex.zhyd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.mobileim.StandInChatActivity;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.market.BuyNowSureOrderActivity;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.activity.market.goodsEvaluation.GoodsEvaluationActivity;
import com.solverex.zhyd.activity.market.goodsEvaluation.PhotoViewActivity;
import com.solverex.zhyd.activity.market.shopcart.ShopCartActivity;
import com.solverex.zhyd.activity.shopcar.SureOrderActivity;
import com.solverex.zhyd.task.bean.SCPreViewBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GoodsDetailTest extends ShopBase {

    @Test
    public void showsProductWithPricesSpecAndCartCount() {
        login();
        GoodsDetailActivity a = openDetail(4);
        assertEquals("家用血糖仪套装", text(a, R.id.tv_goods_name));
        assertEquals("168.00", text(a, R.id.tv_special_offer));
        assertEquals("市场价：¥199.00", text(a, R.id.tv_original_price));
        assertEquals("请选择规格", text(a, R.id.tv_sku_selected));
        // The cart badge shows the total quantity in the cart, 4 at the start.
        assertEquals("4", text(a, R.id.tv_goods_count));
        // This button is hidden for an ordinary product.
        assertEquals(View.GONE, vis(a, R.id.tv_attend_immediately));
    }

    @Test
    public void rxProductOffersOnlyGrabNowAndHidesReviews() {
        login();
        GoodsDetailActivity a = openDetail(1);
        assertTrue(text(a, R.id.tv_goods_name).endsWith(" 硝苯地平缓释片"));
        assertEquals("门店活动，请选择规格", text(a, R.id.tv_sku_selected));
        assertEquals(View.GONE, vis(a, R.id.tv_add_shopping_cart));
        assertEquals(View.VISIBLE, vis(a, R.id.tv_attend_immediately));
        assertEquals(View.GONE, vis(a, R.id.ll_evaluation));
        click(a, R.id.tv_attend_immediately);
        pick(0, R.id.tv_params_sure);
        // Grab now on this product still adds its first spec (SKU 11) to the cart.
        waitUntil(() -> rec("cart", "skuid", 11) != null);
    }

    @Test
    public void bannerPictureOpensPhotoViewer() {
        GoodsDetailActivity a = openDetail(4);
        ViewGroup pager = (ViewGroup) ((ViewGroup) a.findViewById(R.id.goods_detail_banner)).getChildAt(0);
        pager.getChildAt(0).performClick();
        Intent i = started(a, PhotoViewActivity.class);
        // Every banner picture is passed to the viewer, two for this product.
        assertEquals(2, i.getStringArrayListExtra("PHOTO_URLS").size());
        assertTrue(i.getBooleanExtra("is_goods_photo", false));
    }

    @Test
    public void specChoiceAndCountAddToCart() {
        login();
        GoodsDetailActivity a = openDetail(4);
        click(a, R.id.tv_add_shopping_cart);
        // Plus raises the quantity from 1 to 2 before the second spec is confirmed.
        click(popup(), R.id.tv_params_plus);
        pick(1, R.id.tv_params_sure);
        // The badge goes from 4 to 6: the 4 already in the cart plus the 2 just added.
        waitUntil(() -> "6".equals(text(a, R.id.tv_goods_count)));
        assertEquals(2, rec("cart", "skuid", 42).get("count").getAsInt());
        assertEquals("已选：家庭装", text(a, R.id.tv_sku_selected));
        // The market price changes to match the chosen spec.
        assertEquals("市场价：¥358.20", text(a, R.id.tv_original_price));
    }

    @Test
    public void confirmWithoutSpecIsRefused() {
        login();
        GoodsDetailActivity a = openDetail(4);
        click(a, R.id.tv_add_shopping_cart);
        click(popup(), R.id.tv_params_sure);
        assertEquals("请选择规格", toast());
        assertNotNull(popup());
        // No spec was chosen, so the popup stays open and the cart keeps its 3 rows.
        assertEquals(3, server.store.list("cart").size());
    }

    @Test
    public void addBeyondStockShowsRefusal() {
        // Stock 1 on the second SKU means the request for 2 is refused.
        rec("products", "productid", 4).getAsJsonArray("skus").get(1).getAsJsonObject().addProperty("stock", 1);
        login();
        GoodsDetailActivity a = openDetail(4);
        click(a, R.id.tv_add_shopping_cart);
        click(popup(), R.id.tv_params_plus);
        pick(1, R.id.tv_params_sure);
        waitUntil(() -> "库存不足".equals(toast()));
        // After the refusal, neither the badge nor the cart changes.
        assertEquals("4", text(a, R.id.tv_goods_count));
        assertEquals(3, server.store.list("cart").size());
    }

    @Test
    public void buyNowOpensOrderConfirmWithPreview() {
        login();
        GoodsDetailActivity a = openDetail(4);
        click(a, R.id.tv_buy_immediately);
        pick(0, R.id.tv_params_sure);
        Intent i = started(a, BuyNowSureOrderActivity.class);
        // Buy now passes an order preview to the confirm screen; its total is the price of one
        // unit.
        assertEquals("168.00", ((SCPreViewBean.Data) i.getSerializableExtra(SureOrderActivity.ORDER_BUNDLE)).getTotalprice());
    }

    @Test
    public void loggedOutActionsGoToLogin() {
        GoodsDetailActivity a = openDetail(4);
        // Each of these actions, tapped while logged out, opens login and nothing else.
        for (int id : new int[]{R.id.tv_collection, R.id.tv_add_shopping_cart, R.id.tv_buy_immediately, R.id.tv_shopping_cart}) {
            click(a, id);
            assertEquals(LoginActivity.class.getName(), next(a));
        }
        assertNull(popup());
        assertEquals("请先登录", toast());
        // No collection is added, so the 3 stored ones remain.
        assertEquals(3, server.store.list("collections").size());
    }

    @Test
    public void collectAndUncollect() {
        login();
        GoodsDetailActivity a = openDetail(4);
        click(a, R.id.tv_collection);
        // Tapping collect again removes the record, so one button toggles both ways.
        waitUntil(() -> "已收藏".equals(text(a, R.id.tv_collection)));
        assertEquals("收藏成功", toast());
        assertNotNull(rec("collections", "productid", 4));
        click(a, R.id.tv_collection);
        waitUntil(() -> "收藏".equals(text(a, R.id.tv_collection)));
        assertNull(rec("collections", "productid", 4));
    }

    @Test
    public void outOfStockRegistersArrivalNotice() {
        // With product stock at 0, add-to-cart is hidden and the spec row is disabled.
        rec("products", "productid", 4).addProperty("stock", 0);
        login();
        GoodsDetailActivity a = openDetail(4);
        assertEquals(View.GONE, vis(a, R.id.tv_add_shopping_cart));
        assertFalse(a.findViewById(R.id.tv_sku_selected).isEnabled());
        click(a, R.id.tv_arrival_notice);
        // Registering for an arrival notice adds one stuffinfo record and then shows a
        // confirmation dialog.
        waitUntil(() -> server.store.list("stuffinfo").size() == 1);
        waitUntil(() -> dialog() != null && dialog().isShowing());
        assertEquals("到货后我们会第一时间通知您", text(dialog().getWindow().getDecorView(), R.id.dialog_content));
    }

    @Test
    public void shareReportsCancel() {
        login();
        GoodsDetailActivity a = openDetail(4);
        click(a, R.id.common_title_operat_imageButton);
        click(popup(), R.id.pop_share);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Choosing the first share item finishes only after the looper is idled, and it ends in a
        // cancel toast.
        idle();
        assertEquals("分享已取消", toast());
    }

    @Test
    public void chatCartAndReviewsEntries() {
        login();
        GoodsDetailActivity a = openDetail(4);
        click(a, R.id.tv_customer_service);
        assertEquals(StandInChatActivity.class.getName(), next(a));
        click(a, R.id.tv_shopping_cart);
        assertEquals(ShopCartActivity.class.getName(), next(a));
        click(a, R.id.ll_evaluation);
        Intent i = started(a, GoodsEvaluationActivity.class);
        assertEquals(4, i.getIntExtra("PRODUCT_ID", 0));
    }

    @Test
    public void detailPageScriptOpensAnotherProduct() throws Exception {
        GoodsDetailActivity a = openDetail(4);
        // The second child of the detail scroll view is the page's WebView.
        WebView web = (WebView) ((ViewGroup) a.findViewById(R.id.svc_goods)).getChildAt(1);
        Object bridge = shadowOf(web).getJavascriptInterface("redirecter");
        java.lang.reflect.Method m = bridge.getClass().getMethod("goCategory", int.class);
        // The method must carry @JavascriptInterface, or page scripts could not call it.
        assertNotNull(m.getAnnotation(JavascriptInterface.class));
        m.setAccessible(true);
        m.invoke(bridge, 5);
        Intent i = shadowOf(a).getNextStartedActivity();
        // The page script's call opens another product's detail with the id it was given.
        assertEquals(5, i.getIntExtra("PRODUCT_ID", 0));
    }

    @Test
    public void hotlineOpensDialerWithoutCallPermission() {
        // No login and no permission grant, so confirming the hotline opens the dialer with the
        // consult number.
        GoodsDetailActivity a = openDetail(4);
        click(a, R.id.tv_phone);
        dialogOk();
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + a.getString(R.string.consult_phone2), dial.getDataString());
    }
}
