/*
 * Tests the About screen built through MyTestBase. It checks the version label and the three info
 * rows, each of which starts HtmlActivity with a WEBVIEW_URL ending in a name parameter. It also
 * checks the update check, which stays silent when it runs on opening and shows the no-update
 * toast only after the check-update row is tapped.
 */
package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.activity.my.setting.AboutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AboutTest extends MyTestBase {

    /** The version label, and the three rows open the pages User/AboutZHYD names. */
    @Test
    public void showsVersionAndOpensInfoPages() {
        AboutActivity a = build(AboutActivity.class, null);
        assertEquals("当前版本：V1.0", text(a, R.id.tv_version_code));
        // The rows are clicked only after the latest dialog has been dismissed.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        click(a, R.id.tv_company_profile);
        assertTrue(next(a, HtmlActivity.class).getStringExtra("WEBVIEW_URL").endsWith("name=company"));
        click(a, R.id.tv_version_introduction);
        assertTrue(next(a, HtmlActivity.class).getStringExtra("WEBVIEW_URL").endsWith("name=version"));
        click(a, R.id.tv_help_feelback);
        assertTrue(next(a, HtmlActivity.class).getStringExtra("WEBVIEW_URL").endsWith("name=help"));
    }

    /** The silent check on opening shows nothing; a tap on "check update" says there is none. */
    @Test
    public void updateCheckSaysNoUpdateOnlyWhenAsked() {
        AboutActivity a = build(AboutActivity.class, null);
        // Draining the main looper lets the check made on opening finish, so a missing toast shows
        // it stayed silent rather than that it has not yet run.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.tv_new_version).getVisibility());
        click(a, R.id.tv_detection_update);
        assertEquals(a.getString(R.string.no_version_new), ShadowToast.getTextOfLatestToast());
    }
}
