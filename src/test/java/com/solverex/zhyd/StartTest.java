/*
 * Checks the launch path: jumping to the last guide page and clicking it must start
 * UiLogicActivity and finish the guide. The started main screen must show TabHomeFragment in
 * main_content, and in time the first home shortcut title from the server's store in
 * tv_market_type.
 */
package com.solverex.zhyd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.solverex.zhyd.activity.guide.GuideActivity;
import com.solverex.zhyd.activity.main.TabHomeFragment;
import com.solverex.zhyd.framework.UiLogicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends ShopTestBase {

    /** The launcher's last guide page opens the main screen, whose home tab fills from the server. */
    @Test
    public void launcherReachesHomeFilledFromServer() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Only the last page is selected, so the clickable child found below belongs to that page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(UiLogicActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        UiLogicActivity main = Robolectric.buildActivity(UiLogicActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TabHomeFragment);
        // The expected text is read from the server's JSON store, so the check follows whatever
        // the store holds instead of a fixed string.
        String first = server.store.root.getAsJsonObject("home").getAsJsonArray("shortcut").get(0)
                .getAsJsonObject().get("title").getAsString();
        waitUntil(() -> first.equals(((TextView) main.findViewById(R.id.tv_market_type)).getText().toString()));
    }
}
