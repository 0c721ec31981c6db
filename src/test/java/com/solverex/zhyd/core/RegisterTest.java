/*
 * Drives the registration screens in Robolectric against the in-process shop server that CoreBase
 * provides, then checks the server's store and the app's login state after each flow. The smsCode
 * helper prepares the form that every submitting test needs: it requests a code, waits for the
 * activity's mVToken field, asks the server for the code issued under that token and ticks the
 * agreement box. Tests therefore call it before clicking register. Registration is also reached
 * through the already-registered notice, the third-party relation screen, an incoming SMS
 * broadcast and the agreement link.
 */
package com.solverex.zhyd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.activity.login.RegedActivity;
import com.solverex.zhyd.activity.login.RegisterActivity;
import com.solverex.zhyd.activity.login.ThirdRelationActivity;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.framework.UiLogicActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.Scanner;

import shopserver.ShopServer;

public class RegisterTest extends CoreBase {

    /** Asks for the SMS code for phone and types the one the server sent. */
    private String smsCode(RegisterActivity a, String phone) {
        type(a, R.id.edit_phone, phone);
        click(a, R.id.get_verify_code);
        // The token is only set once the server has answered the code request, so reading it
        // earlier would pass null to server.code.
        waitUntil(() -> ReflectionHelpers.getField(a, "mVToken") != null);
        // Once a code is pending the request button must be disabled, so a second tap cannot ask
        // for another code.
        assertFalse(a.findViewById(R.id.get_verify_code).isEnabled());
        String code = server.code(ReflectionHelpers.getField(a, "mVToken"));
        type(a, R.id.edit_sms_code, code);
        // Six characters pass the length check; refusedRegistrations shows that five are refused.
        type(a, R.id.edit_pwd, "abc123");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        return code;
    }

    /** Register with the SMS code: a new user, logged in under the phone, the main tabs open. */
    @Test
    public void registerWithSmsCode() {
        RegisterActivity a = open(RegisterActivity.class, null);
        smsCode(a, "13900000009");
        click(a, R.id.register);
        waitUntil(a::isFinishing);
        // Both flags together make the main screen start a fresh task, so pressing back cannot
        // return to registration.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next(a, UiLogicActivity.class).getFlags());
        // The stored user row keeps the password exactly as it was typed.
        assertEquals("abc123", server.store.byKey("users", "mobile", "13900000009").get("password").getAsString());
        assertEquals("13900000009", AngApplication.loginAccount.getUserId());
    }

    /** Refused: no agreement, bad password length (nothing sent), a wrong code (no user made). */
    @Test
    public void refusedRegistrations() {
        RegisterActivity a = open(RegisterActivity.class, null);
        // The real code is kept so that a wrong one can be made by appending a digit to it.
        String code = smsCode(a, "13900000009");
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(false);
        click(a, R.id.register);
        assertEquals(a.getString(R.string.err_agree_not_empty), toast());
        ((CheckBox) a.findViewById(R.id.checkbox)).setChecked(true);
        type(a, R.id.edit_pwd, "abc12");
        click(a, R.id.register);
        assertEquals(a.getString(R.string.err_password_len), toast());
        // The length check runs before any request, so no progress dialog may appear.
        assertFalse(a.isProgressDialogShowing());
        type(a, R.id.edit_pwd, "abc123");
        type(a, R.id.edit_sms_code, code + "1");
        click(a, R.id.register);
        // Only the server can tell that the code is wrong, so the test waits for its reply to turn
        // into a toast.
        waitUntil(() -> "验证码错误".equals(toast()));
        // A rejected code must leave no user row behind.
        assertNull(server.store.byKey("users", "mobile", "13900000009"));
        // Replaces the handler of the register endpoint so that it fails; the toast must then show
        // the server's own message text.
        server.on("User/Zhuce", c -> {
            throw new ShopServer.Fail(0, "注册失败，请稍后再试");
        });
        click(a, R.id.register);
        waitUntil(() -> "注册失败，请稍后再试".equals(toast()));
    }

    /** A registered phone: the notice shows it masked, and its button opens login with the phone filled in. */
    @Test
    public void registeredPhoneGoesToLogin() {
        RegisterActivity a = open(RegisterActivity.class, null);
        // This phone already exists in the store, so registering leads to the already-registered
        // notice and the activity does not finish.
        smsCode(a, "13800000000");
        click(a, R.id.register);
        // The notice is started only after the server replies, so the test waits before reading
        // it.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        RegedActivity reged = open(RegedActivity.class, next(a, RegedActivity.class));
        // The middle four digits are masked: 138 + **** + 0000.
        assertEquals("138****0000", text(reged, R.id.tv_nickname));
        click(reged, R.id.btn_im_login);
        Intent login = next(reged, LoginActivity.class);
        // The login screen is told it was opened with this flag set, and it must fill in the phone
        // it was given.
        assertTrue(login.getBooleanExtra("fromInvalidToken", false));
        assertEquals("13800000000", text(open(LoginActivity.class, login), R.id.edit_phone));
    }

    /** An unbound QQ id chooses to register: the new user is bound to that QQ id. */
    @Test
    public void qqRegister() {
        LoginActivity login = open(LoginActivity.class, null);
        // For an id that is not yet bound, the server's answer to this third-party login leads to
        // the relation screen.
        click(login, R.id.btn_third_login2);
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        ThirdRelationActivity rel = open(ThirdRelationActivity.class, next(login, ThirdRelationActivity.class));
        click(rel, R.id.third_register);
        RegisterActivity a = open(RegisterActivity.class, next(rel, RegisterActivity.class));
        // A register screen opened from the relation screen shows the binding caption instead of
        // the plain one.
        assertEquals("注册新账号并关联QQ", text(a, R.id.third_register_txt));
        smsCode(a, "13900000008");
        click(a, R.id.register);
        waitUntil(a::isFinishing);
        // The binding is stored as an entry under the new user's "open" object.
        assertNotNull(server.store.byKey("users", "mobile", "13900000008").getAsJsonObject("open").get("QQ"));
    }

    /** An incoming SMS fills in the 6-digit code it holds. */
    @Test
    public void smsFillsCode() throws Exception {
        RegisterActivity a = open(RegisterActivity.class, null);
        // The message body is encoded as UTF-16BE, and its text holds a six-digit code.
        byte[] body = "您的验证码为 204817，5分钟内有效".getBytes("UTF-16BE");
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // These header bytes come before the body, and the last of them is the body's length so
        // that the parser reads exactly the body.
        pdu.write(new byte[] {0, 4, 11, (byte) 0x81, 0x31, 0x08, 0, 0, 0, (byte) 0xF0, 0, 8, 0x62, 0x21, 0x61, 0, 0, 0, 0,
                (byte) body.length});
        pdu.write(body);
        // Sends the PDU the way the platform delivers an incoming SMS, with "pdus" and "format"
        // extras, so the activity's receiver handles it.
        a.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
        // Idling the main looper lets the receiver run and fill in the field before the check.
        shadowOf(a.getMainLooper()).idle();
        assertEquals("204817", text(a, R.id.edit_sms_code));
    }

    /** The agreement link shows the server's agreement page in the in-app browser. */
    @Test
    public void agreementPage() throws Exception {
        RegisterActivity a = open(RegisterActivity.class, null);
        click(a, R.id.agreement);
        HtmlActivity html = open(HtmlActivity.class, next(a, HtmlActivity.class));
        String url = shadowOf((WebView) html.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page address is the formal server address followed by the agreement path.
        assertEquals(a.getString(R.string.server_address_formal) + "Common/Agreement", url);
        // The \A delimiter makes the whole response one token, so this reads the full page and
        // checks that it holds the agreement title.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("用户协议"));
    }
}
