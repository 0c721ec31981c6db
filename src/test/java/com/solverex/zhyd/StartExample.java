/*
 * Drives the app from the launcher's guide to the main screen under Robolectric with native
 * graphics. It then prints every visible non-empty text under main_content and writes a PNG of the
 * whole window. The guide's pages are stepped through in order, and clicking the clickable page
 * child records an intent. That intent starts a fresh UiLogicActivity, which gets a fixed
 * three-second pause through the inherited waitUntil before its view tree is read and drawn.
 */
package com.solverex.zhyd;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solverex.zhyd.activity.guide.GuideActivity;
import com.solverex.zhyd.framework.UiLogicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): the stand-in server, then the launcher under Robolectric, through the guide to the main
 * screen; prints what the home tab shows and saves the screen as target/start/home.png.
 * Run: mvn -q test -Dtest=StartExample
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends ShopTestBase {

    @Test
    public void start() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        // Each page is selected without animation, and the main looper is idled so work posted by
        // the switch runs before the next page is selected.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the pager's current children are scanned; clicking the one with a listener makes
        // the guide start its next activity, which the shadow records.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick(); // the last guide page
            }
        }
        Intent next = shadowOf(guide).getNextStartedActivity();
        UiLogicActivity main = Robolectric.buildActivity(UiLogicActivity.class, next).setup().get();
        // The condition turns true only after the deadline passes, so waitUntil acts as a plain
        // three-second pause rather than waiting for any state.
        long end = System.currentTimeMillis() + 3000; // the home request and its pictures
        waitUntil(() -> System.currentTimeMillis() > end);

        System.out.println("== " + main.getClass().getSimpleName() + ", home tab:");
        printTexts(main.findViewById(R.id.main_content));
        View root = main.getWindow().getDecorView().getRootView();
        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start/home.png");
        // mkdirs creates target/start when it is missing; its result is not checked, and an
        // existing folder is fine.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen saved as " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk: a view that is not VISIBLE is skipped together with its whole subtree, so
     * hidden branches print nothing, and only TextViews with non-empty text print.
     */
    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                printTexts(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
