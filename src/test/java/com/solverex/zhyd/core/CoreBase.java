/*
 * Static helpers that let the core tests drive activities by view id and read back what they
 * showed: texts, the latest toast and the next started screen.
 */
package com.solverex.zhyd.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.solverex.zhyd.ShopTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Short hands for the core area's tests. */
abstract class CoreBase extends ShopTestBase {

    /**
     * setup() drives the activity through create, start and resume before the instance is
     * returned.
     */
    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The next started screen, which must be of class c. */
    static Intent next(Activity a, Class<?> c) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once; if nothing was started, the null intent fails here.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }
}
