/*
 * Checks the settings screen while logged in. Its rows start the password, about and feedback
 * screens. After the dialog's OK, cleaning the cache removes the whole cache directory, and
 * logging out ends the session and hands over to the login screen. open() passes the mobile number
 * as MOBILE_NUM, the same extra the My tab sends.
 */
package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.login.ModifyPwdActivity;
import com.solverex.zhyd.activity.my.setting.AboutActivity;
import com.solverex.zhyd.activity.my.setting.HelpFeedbackActivity;
import com.solverex.zhyd.activity.my.setting.SettingActivity;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.util.NetworkUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class SettingTest extends MyTestBase {

    private SettingActivity open() {
        login();
        return build(SettingActivity.class, new Intent().putExtra("MOBILE_NUM", "13800000000"));
    }

    /** The rows open password management, the about page and feedback. */
    @Test
    public void rowsOpenPasswordAboutAndFeedback() {
        SettingActivity s = open();
        click(s, R.id.tv_password_manage);
        // next() checks each started intent and also consumes it, so the three taps are checked in
        // order on one activity.
        next(s, ModifyPwdActivity.class);
        click(s, R.id.tv_about_zhyd);
        next(s, AboutActivity.class);
        click(s, R.id.tv_feedback);
        next(s, HelpFeedbackActivity.class);
    }

    /** Confirming the dialog deletes the image cache directory. */
    @Test
    public void cleanCacheDeletesCacheDir() throws Exception {
        SettingActivity s = open();
        File dir = NetworkUtils.getCacheDir();
        // The nested file means the test passes only if the directory is deleted with everything
        // inside it, not just emptied at its top level.
        new File(dir, "sub").mkdirs();
        assertTrue(new File(dir, "sub/a.png").createNewFile());
        click(s, R.id.tv_clean_cache);
        // confirm() presses OK in the dialog the row opened.
        confirm();
        assertFalse(dir.exists());
        assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
    }

    /** Confirming log out clears the login and opens the login screen marked fromSetting. */
    @Test
    public void logoutOpensLogin() {
        SettingActivity s = open();
        click(s, R.id.tv_exit);
        confirm();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(next(s, LoginActivity.class).getBooleanExtra("fromSetting", false));
        // Besides starting login, the settings screen finishes itself.
        assertTrue(s.isFinishing());
    }
}
