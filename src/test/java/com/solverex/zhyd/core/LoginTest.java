/*
 * Tests the login screen and the account state it writes: phone and password login, what is kept
 * in preferences, the links to register, reset and back to the main screen, refusals raised
 * locally or by the server, and binding a WeChat identity to a phone account. Results are read
 * from AngApplication.loginAccount, AccountManager, PreferenceUtils and the server's JSON store.
 */
package com.solverex.zhyd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.Gson;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.ForgetPwdActivity;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.login.RegisterActivity;
import com.solverex.zhyd.activity.login.ThirdRelationActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.UiLogicActivity;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.util.PreferenceUtils;

import org.junit.Test;

public class LoginTest extends CoreBase {

    /** Phone + password: the session is saved under the typed phone and the screen closes. */
    @Test
    public void phoneLogin() {
        LoginActivity a = open(LoginActivity.class, null);
        type(a, R.id.edit_phone, "13800000001");
        type(a, R.id.edit_pwd, "123456");
        click(a, R.id.login);
        // Login is async; the screen finishing marks its end, after which the account and the
        // saved token are checked.
        waitUntil(a::isFinishing);
        assertEquals("13800000001", AngApplication.loginAccount.getUserId());
        assertEquals("小李", AccountManager.getInstance().getAccount().getNickname());
        // The token held in memory must equal the one saved under key_token.
        assertEquals(AngApplication.loginAccount.getToken(), PreferenceUtils.get("key_token", ""));
    }

    /** A login answer's password is not kept in the preferences; logout clears one kept before. */
    @Test
    public void passwordNotKept() {
        // A value stored beforehand must survive saveLogin even though the answer carries userPwd,
        // and it must be gone after logout.
        PreferenceUtils.put("key_privious_login_pwd", "654321");
        AccountManager.getInstance().saveLogin(new Gson().fromJson(
                "{status:1,data:{userId:'13800000000',userPwd:'123456',token:'t'}}", AccountLoginBean.class));
        assertEquals("654321", PreferenceUtils.get("key_privious_login_pwd", ""));
        AccountManager.getInstance().logout();
        assertEquals("", PreferenceUtils.get("key_privious_login_pwd", ""));
    }

    /** Show-password box; register and forgotten-password links (reset done: main tabs); back after a settings logout. */
    @Test
    public void loginScreenLinks() {
        LoginActivity a = open(LoginActivity.class, null);
        ((CheckBox) a.findViewById(R.id.checkbox_pwd_visible)).setChecked(true);
        // Checking the box must switch the password field to plain TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) a.findViewById(R.id.edit_pwd)).getInputType());
        click(a, R.id.reg);
        next(a, RegisterActivity.class);
        click(a, R.id.forget_pwd);
        Intent forget = next(a, ForgetPwdActivity.class);
        assertTrue(forget.getBooleanExtra("fromLogin", false));
        // Returning result code 1 from the reset screen must start the main screen with NEW_TASK
        // and CLEAR_TASK, which replace the task's back stack.
        shadowOf(a).receiveResult(forget, 1, null);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next(a, UiLogicActivity.class).getFlags());
        LoginActivity b = open(LoginActivity.class, new Intent().putExtra("fromSetting", true));
        // Opened with fromSetting, the title bar's left button must start the main screen.
        click(b, R.id.titlebar_left_button);
        next(b, UiLogicActivity.class);
    }

    /** Refused inputs toast and send nothing; a wrong password shows the server's answer. */
    @Test
    public void refusedLogins() {
        LoginActivity a = open(LoginActivity.class, null);
        // Local checks run in order: empty phone, then the ten-digit 1380000000, then an empty
        // password. Each toasts before any request, so no progress dialog shows.
        click(a, R.id.login);
        assertEquals(a.getString(R.string.please_input_phone_num), toast());
        type(a, R.id.edit_phone, "1380000000");
        click(a, R.id.login);
        assertEquals(a.getString(R.string.input_phone_num_invalid), toast());
        type(a, R.id.edit_phone, "13800000000");
        click(a, R.id.login);
        assertEquals(a.getString(R.string.txt_pwd_hint), toast());
        assertFalse(a.isProgressDialogShowing());
        type(a, R.id.edit_pwd, "654321");
        click(a, R.id.login);
        // The wrong password reaches the server, and its message is toasted as sent; the account
        // stays logged out and the screen stays open.
        waitUntil(() -> "手机号或密码错误".equals(toast()));
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertFalse(a.isFinishing());
    }

    /** An unbound WeChat id: bind it to a phone account; the next WeChat sign-in logs straight in. */
    @Test
    public void wechatBindThenSignIn() {
        LoginActivity a = open(LoginActivity.class, null);
        click(a, R.id.btn_third_login1);
        // For an unbound id, the relation screen starts only after a server reply, hence the poll;
        // its intent then builds that screen.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        ThirdRelationActivity rel = open(ThirdRelationActivity.class, next(a, ThirdRelationActivity.class));
        assertTrue(text(rel, R.id.note_txt).startsWith("亲爱的微信用户"));
        click(rel, R.id.third_relation);
        LoginActivity bind = open(LoginActivity.class, next(rel, LoginActivity.class));
        // The note is the third_relation_note template with XX replaced by the platform name.
        assertEquals(bind.getString(R.string.third_relation_note).replace("XX", "微信"), text(bind, R.id.third_login_txt));
        type(bind, R.id.edit_phone, "13800000000");
        type(bind, R.id.edit_pwd, "123456");
        click(bind, R.id.login);
        waitUntil(bind::isFinishing);
        next(bind, UiLogicActivity.class);
        // Binding must add a Weixin entry to the open object of the user with userId 1 in the
        // server's store.
        assertTrue(server.store.byKey("users", "userId", "1").getAsJsonObject("open").has("Weixin"));

        // After logout, the same button must log in at once under the bound phone, with no
        // relation screen in between.
        AccountManager.getInstance().logout();
        LoginActivity again = open(LoginActivity.class, null);
        click(again, R.id.btn_third_login1);
        waitUntil(again::isFinishing);
        next(again, UiLogicActivity.class);
        assertEquals("13800000000", AngApplication.loginAccount.getUserId());
    }
}
