package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.ShopTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** View helpers for the "My" area's tests. */
abstract class MyTestBase extends ShopTestBase {

    static <T extends Activity> T build(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks an enabled view (a disabled one can't be tapped). */
    static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The next activity a started, checked to be of class c. */
    static Intent next(Activity a, Class<?> c) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    /** With storage present, taps the add-picture view and then the picture popup's button (100 album, 200 camera). */
    static void pickFrom(Activity a, int addId, int button) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        click(a, addId);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(button).performClick();
    }

    /** Presses the latest dialog's OK. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static File png(File f) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** A field of the seeded user 1 in the server's store. */
    String user(String key) {
        return server.store.byKey("users", "userId", "1").get(key).getAsString();
    }
}
