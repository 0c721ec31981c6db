/*
 * Shared helpers for the shop screen tests, built on ShopTestBase, which supplies login, waitUntil
 * and the fake server. Click helpers drain the paused main looper after each click, so posted UI
 * work is done before a test reads views. Other helpers look up the latest toast, dialog, popup or
 * started intent from Robolectric shadows. openCart fills the main and cart fields that the cart
 * and order tests then use.
 */
package com.solverex.zhyd.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.ShopTestBase;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.framework.UiLogicActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Small helpers for the shopping screens' tests. */
abstract class ShopBase extends ShopTestBase {

    /**
     * Runs every task queued on the main looper, so posted callbacks and UI updates land before
     * the test reads anything.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view with that id under root, then drains the looper so the click's handlers have
     * finished on return.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static int vis(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    static int vis(Activity a, int id) {
        return vis(a.getWindow().getDecorView(), id);
    }

    /**
     * Casts to TextView, so the id must name a TextView or one of its subclasses.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Clicks the OK button of the latest dialog; it assumes that dialog uses the app's layout with
     * dialog_ok.
     */
    static void dialogOk() {
        dialog().findViewById(R.id.dialog_ok).performClick();
        idle();
    }

    /**
     * Returns content only while the latest popup is showing; null if no popup was shown or it was
     * dismissed.
     */
    static View popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView() : null;
    }

    /**
     * Consumes the next started intent, so a second call sees the one after it; null when nothing
     * was started.
     */
    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * populateItems makes the list build its child views, and the header count is added so index 0
     * is the first data row.
     */
    static View row(ListView lv, int i) {
        shadowOf(lv).populateItems();
        return lv.getChildAt(lv.getHeaderViewsCount() + i);
    }

    /**
     * Set by openCart: main is the tabbed main screen, and cart is the root view of its content
     * fragment after the cart tab is chosen.
     */
    UiLogicActivity main;
    View cart;

    /** Logs in and opens the cart tab of the main screen. */
    void openCart() {
        login();
        main = Robolectric.buildActivity(UiLogicActivity.class).setup().get();
        click(main, R.id.tab_shop_car);
        cart = main.getSupportFragmentManager().findFragmentById(R.id.main_content).getView();
        // The bottom bar turning visible is taken as the sign that the cart data has loaded.
        waitUntil(() -> cart.findViewById(R.id.ll_operate).getVisibility() == View.VISIBLE);
    }

    static GoodsDetailActivity openDetail(int pid) {
        GoodsDetailActivity a = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("PRODUCT_ID", pid)).setup().get();
        // The collection button getting a listener marks the product detail as loaded.
        waitUntil(() -> a.findViewById(R.id.tv_collection).hasOnClickListeners());
        return a;
    }

    /**
     * Checks the i-th option of the spec group in the showing popup, then clicks the given button
     * in that popup. It throws if no popup is showing.
     */
    static void pick(int i, int button) {
        View p = popup();
        RadioGroup rg = p.findViewById(R.id.rg_params_sku);
        rg.check(rg.getChildAt(i).getId());
        click(p, button);
    }

    /** Waits for the next activity a starts, which must be a c. */
    static Intent started(Activity a, Class<?> c) {
        // peek leaves the intent queued so waiting does not consume it; get then removes it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T follow(Activity a, Class<T> c) {
        // Starts c from the intent a sent, so a test can carry on into the next screen with its
        // real extras.
        return Robolectric.buildActivity(c, started(a, c)).setup().get();
    }

    /**
     * Looks up one record in a list of the fake server's store by a field value; tests expect null
     * once the record is gone.
     */
    JsonObject rec(String list, String field, Object value) {
        return server.store.byKey(list, field, value);
    }
}
