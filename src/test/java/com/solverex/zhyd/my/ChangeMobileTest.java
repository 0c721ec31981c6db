/*
 * Tests changing the bound mobile over three screens. start logs in and taps the row in Settings,
 * passOld types the code the server issued for the VTOKEN extra, and enterNew submits a new
 * number. Each step waits for its screen to finish and builds the next screen from the intent it
 * started. Because each helper takes the screen the previous one returned, the steps run in this
 * order. Toast texts and the stored user's mobile show whether the server accepted each step.
 */
package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.my.changeMobile.InputNewMobileActivity;
import com.solverex.zhyd.activity.my.changeMobile.VerifyNewMobileActivity;
import com.solverex.zhyd.activity.my.changeMobile.VerifyOldMobileActivity;
import com.solverex.zhyd.activity.my.setting.SettingActivity;
import com.solverex.zhyd.area.AccountManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ChangeMobileTest extends MyTestBase {

    /** Settings' change-mobile row: the code goes to the current number; the first step opens. */
    private VerifyOldMobileActivity start() {
        login();
        // MOBILE_NUM is the number Settings passes on; the first step shows it back.
        SettingActivity s = build(SettingActivity.class, new Intent().putExtra("MOBILE_NUM", "13800000000"));
        click(s, R.id.tv_change_mobile);
        // The first step starts only after the code request answers, so the test waits for a
        // started intent before taking it.
        waitUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        return build(VerifyOldMobileActivity.class, next(s, VerifyOldMobileActivity.class));
    }

    private InputNewMobileActivity passOld(VerifyOldMobileActivity old) {
        // The code is fetched from the server by the VTOKEN extra this screen was started with.
        type(old, R.id.et_verify, server.code(old.getIntent().getStringExtra("VTOKEN")));
        click(old, R.id.tv_next);
        // isFinishing turns true only when the step succeeds, which is when the next intent can be
        // read.
        waitUntil(old::isFinishing);
        return build(InputNewMobileActivity.class, next(old, InputNewMobileActivity.class));
    }

    private VerifyNewMobileActivity enterNew(InputNewMobileActivity in, String mobile) {
        type(in, R.id.et_mobile, mobile);
        click(in, R.id.tv_next);
        waitUntil(in::isFinishing);
        return build(VerifyNewMobileActivity.class, next(in, VerifyNewMobileActivity.class));
    }

    /** Old number's code, new number, new number's code: the account's mobile changes and the login is kept. */
    @Test
    public void changesBoundMobile() {
        VerifyOldMobileActivity old = start();
        assertEquals("13800000000", text(old, R.id.tv_mobile));
        InputNewMobileActivity in = passOld(old);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        VerifyNewMobileActivity nw = enterNew(in, "13900000009");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", text(nw, R.id.tv_mobile));
        // The last step's code is fetched by NEW_TOKEN, not by VTOKEN.
        type(nw, R.id.et_verify, server.code(nw.getIntent().getStringExtra("NEW_TOKEN")));
        click(nw, R.id.tv_sure);
        waitUntil(nw::isFinishing);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000009", user("mobile"));
        // The account and its nickname are still there, showing the login was kept through the
        // change.
        assertNotNull(AccountManager.getInstance().getAccount());
        assertEquals("健康用户", AccountManager.getInstance().getAccount().getNickname());
    }

    /** A wrong code is refused with the server's message and the button comes back. */
    @Test
    public void wrongCodesAreRefused() {
        VerifyOldMobileActivity old = start();
        type(old, R.id.et_verify, "000000x");
        click(old, R.id.tv_next);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(old.isFinishing());
        // The refused screen is still usable: passOld types the right code on it afterwards.
        VerifyNewMobileActivity nw = enterNew(passOld(old), "13900000009");
        // Clearing the earlier error toast makes the wait below pass only on a new one.
        ShadowToast.reset();
        type(nw, R.id.et_verify, "000000x");
        click(nw, R.id.tv_sure);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(nw.findViewById(R.id.tv_sure).isEnabled());
        // The stored mobile is unchanged because the last step never succeeded.
        assertEquals("13800000000", user("mobile"));
    }

    /** The new number needs 11 characters; a number already registered is refused. */
    @Test
    public void newNumberRules() {
        InputNewMobileActivity in = passOld(start());
        // Ten digits leave the next button disabled.
        type(in, R.id.et_mobile, "1390000000");
        assertFalse(in.findViewById(R.id.tv_next).isEnabled());
        // This number is already registered on the server, so it is refused.
        type(in, R.id.et_mobile, "13800000001");
        click(in, R.id.tv_next);
        waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(in.isFinishing());
        assertTrue(in.findViewById(R.id.tv_next).isEnabled());
    }

    /** After the 60 s countdown the code can be asked for again, which restarts the countdown. */
    @Test
    public void resendAfterCountdown() {
        VerifyOldMobileActivity old = start();
        assertFalse(old.findViewById(R.id.tv_get_verify).isEnabled());
        // Advancing the main looper 61 seconds runs out the 60 second countdown started when the
        // code was first sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(old.getString(R.string.get_verify_again), text(old, R.id.tv_get_verify));
        click(old, R.id.tv_get_verify);
        // The button is disabled again once the new countdown starts.
        waitUntil(() -> !old.findViewById(R.id.tv_get_verify).isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertTrue(text(old, R.id.tv_get_verify).endsWith("秒后重发"));
    }
}
