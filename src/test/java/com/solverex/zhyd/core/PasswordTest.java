/*
 * Tests the forgotten-password flow of ForgetPwdActivity and password changes in ModifyPwdActivity
 * against the server. A reset passes three pages: phone and picture code, then the SMS code, then
 * the new password typed twice. Codes are not read off the screen: the test takes the private
 * mImageVToken1 and mImageVToken3 fields by reflection and asks the server's code() for the
 * matching code. forget() opens the screen and waits for the first token; reset() drives all pages
 * and returns once a dialog shows.
 */
package com.solverex.zhyd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.ForgetPwdActivity;
import com.solverex.zhyd.activity.login.ModifyPwdActivity;
import com.solverex.zhyd.app.AngApplication;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

public class PasswordTest extends CoreBase {

    private ForgetPwdActivity forget(Intent i) {
        ForgetPwdActivity a = open(ForgetPwdActivity.class, i);
        // Advances the main looper's clock by 500 ms, so tasks delayed within that window run
        // before the poll for the first token.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> vtoken(a, 1) != null);
        return a;
    }

    /**
     * Reads mImageVToken1 or mImageVToken3 by name; callers treat null as not yet received.
     */
    private static String vtoken(ForgetPwdActivity a, int n) {
        return ReflectionHelpers.getField(a, "mImageVToken" + n);
    }

    private static boolean shown(ForgetPwdActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Forgotten password: picture code, SMS code, new password; the server keeps it; OK closes with result 1. */
    @Test
    public void forgotPassword() {
        ForgetPwdActivity a = reset(new Intent().putExtra("fromLogin", true));
        // The server's record for this phone must now hold the new password.
        assertEquals("654321", server.store.byKey("users", "mobile", "13800000000").get("password").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // OK on the success dialog must set result code 1, the code LoginTest hands back to the
        // login screen to reach the main screen.
        assertEquals(1, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    /** Logged out and not opened from login: the reset logs in under the typed phone. */
    @Test
    public void resetWhileLoggedOut() {
        reset(new Intent());
        // Without fromLogin and with nobody logged in, the reset must end logged in under the
        // typed phone.
        assertEquals("13800000000", AngApplication.loginAccount.getUserId());
    }

    private ForgetPwdActivity reset(Intent i) {
        ForgetPwdActivity a = forget(i);
        type(a, R.id.edit_phone, "13800000000");
        type(a, R.id.edit_image_code, server.code(vtoken(a, 1)));
        click(a, R.id.imagecode_next);
        // The second token appears once the picture code is accepted and an SMS is requested; page
        // 1 is the SMS page.
        waitUntil(() -> vtoken(a, 3) != null);
        assertTrue(shown(a, R.id.findpwd_page1));
        // The phone is masked to its first three and last three digits, so 13800000000 shows as
        // 138******000.
        assertEquals("验证码已发送至138******000", text(a, R.id.verify_ph_num));
        type(a, R.id.edit_sms_code, server.code(vtoken(a, 3)));
        click(a, R.id.page2_next);
        waitUntil(() -> shown(a, R.id.findpwd_page2));
        // The title bar's left button on the password page must go back to the SMS page; the
        // SMS-code step is then repeated before the new password is typed.
        click(a, R.id.titlebar_left_button);
        assertTrue(shown(a, R.id.findpwd_page1));
        click(a, R.id.page2_next);
        waitUntil(() -> shown(a, R.id.findpwd_page2));
        type(a, R.id.input_pwd, "654321");
        type(a, R.id.input_pwd2, "654321");
        click(a, R.id.pwd_submit);
        // The submit answer is async, so this polls until a dialog is showing; both callers then
        // act on that dialog or its effects.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return a;
    }

    /** A wrong picture code keeps page 0 with a new picture; unequal or short new passwords are refused. */
    @Test
    public void refusedResetSteps() {
        ForgetPwdActivity a = forget(new Intent().putExtra("fromLogin", true));
        String first = vtoken(a, 1);
        type(a, R.id.edit_phone, "13800000000");
        // Appending a digit makes the picture code wrong; the failed answer replaces token 1, so
        // the poll waits for it to differ from the first.
        type(a, R.id.edit_image_code, server.code(first) + "1");
        click(a, R.id.imagecode_next);
        waitUntil(() -> !first.equals(vtoken(a, 1)));
        assertEquals("图片验证码错误", toast());
        assertTrue(shown(a, R.id.findpwd_page0));
        // The password fields are filled without reaching their page, and both refusals toast
        // before anything is sent: first a mismatched 654321/654320, then the five-character 65432
        // for its length.
        type(a, R.id.input_pwd, "654321");
        type(a, R.id.input_pwd2, "654320");
        click(a, R.id.pwd_submit);
        assertEquals(a.getString(R.string.kj_create_account_tip_3), toast());
        type(a, R.id.input_pwd, "65432");
        type(a, R.id.input_pwd2, "65432");
        click(a, R.id.pwd_submit);
        assertEquals(a.getString(R.string.err_password_len), toast());
    }

    /** Change password: the server keeps the new one, its message is shown and the screen closes. */
    @Test
    public void changePassword() {
        login();
        ModifyPwdActivity a = open(ModifyPwdActivity.class, null);
        type(a, R.id.edit_old_pwd, "123456");
        type(a, R.id.edit_pwd1, "abcdef");
        type(a, R.id.edit_pwd2, "abcdef");
        click(a, R.id.btn_complete);
        waitUntil(a::isFinishing);
        assertEquals("密码修改成功", toast());
        // The user with userId 1 in the store must now hold abcdef.
        assertEquals("abcdef", server.store.byKey("users", "userId", "1").get("password").getAsString());
    }

    /** Forgotten password from change password: the logged-in phone is used; a reset closes both screens. */
    @Test
    public void forgotWhileLoggedIn() {
        login();
        ModifyPwdActivity m = open(ModifyPwdActivity.class, null);
        click(m, R.id.forget_pwd);
        Intent i = next(m, ForgetPwdActivity.class);
        ForgetPwdActivity a = forget(i);
        assertEquals("当前绑定手机号：13800000000", text(a, R.id.text_bind_phone));
        // Logged in, the phone comes from the account, so the phone input row is GONE and the
        // bound number is shown instead.
        assertEquals(View.GONE, a.findViewById(R.id.editphone_view).getVisibility());
        type(a, R.id.edit_image_code, server.code(vtoken(a, 1)));
        click(a, R.id.imagecode_next);
        waitUntil(() -> vtoken(a, 3) != null);
        // Handing result code 1 back to the change-password screen must finish it as well.
        shadowOf(m).receiveResult(i, 1, null);
        assertTrue(m.isFinishing());
    }

    /** Refused: the same password (nothing sent), a wrong old password (the server's answer). */
    @Test
    public void refusedPasswordChanges() {
        login();
        ModifyPwdActivity a = open(ModifyPwdActivity.class, null);
        type(a, R.id.edit_old_pwd, "123456");
        type(a, R.id.edit_pwd1, "123456");
        type(a, R.id.edit_pwd2, "123456");
        // Equal old and new passwords are refused locally with same_pwd, and no progress dialog
        // shows.
        click(a, R.id.btn_complete);
        assertEquals(a.getString(R.string.same_pwd), toast());
        assertFalse(a.isProgressDialogShowing());
        type(a, R.id.edit_old_pwd, "111111");
        click(a, R.id.btn_complete);
        waitUntil(() -> "原密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // The stored password must still be 123456 after the refused change.
        assertEquals("123456", server.store.byKey("users", "userId", "1").get("password").getAsString());
    }
}
