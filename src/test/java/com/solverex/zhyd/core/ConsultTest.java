/*
 * Tests the main screen's consult tab: the hotline dialog and the call or dial intent it starts,
 * the doctor and customer chats behind the login gate, and a session the server does not know.
 * Each test reaches the tab through consult(), which clicks the tab and idles the main looper so
 * the tab switch has run before views are looked up by id.
 */
package com.solverex.zhyd.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.UiLogicActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

public class ConsultTest extends CoreBase {

    private UiLogicActivity consult() {
        UiLogicActivity main = open(UiLogicActivity.class, null);
        click(main, R.id.tab_consult);
        // Idling runs what the tab click posted to the main looper; the tests then look up the
        // tab's views right away.
        shadowOf(main.getMainLooper()).idle();
        return main;
    }

    /** Hotline: the dialog shows the number, OK dials it; without the call permission the dialer opens with it. */
    @Test
    public void hotline() {
        UiLogicActivity main = consult();
        // With CALL_PHONE granted, OK must start ACTION_CALL; after the permission is denied, the
        // same dialog must start ACTION_DIAL, both with consult_phone2, while the dialog text
        // shows consult_phone1.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.tv_tel);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.consult_phone1), ((TextView) d.findViewById(R.id.dialog_content)).getText().toString());
        d.findViewById(R.id.dialog_ok).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + main.getString(R.string.consult_phone2), call.getDataString());
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(main, R.id.tv_tel);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + main.getString(R.string.consult_phone2), dial.getDataString());
    }

    /** Doctor and service chats: login first; then the chat opens with the presale / aftersale service. */
    @Test
    public void doctorAndServiceChats() {
        UiLogicActivity main = consult();
        click(main, R.id.tv_doctor);
        // Logged out, the first click only starts LoginActivity; next() consumes that intent, so
        // the later peek sees only the chat intent.
        next(main, LoginActivity.class);
        login();
        click(main, R.id.tv_doctor);
        // The chat intent arrives after a server round trip, hence the poll with peek, which
        // leaves the intent in place for the assertion.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The id extra tells the chats apart: 1 for the doctor, 2 for customer service; 0 is the
        // default when the extra is missing.
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
        click(main, R.id.tv_customer);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(2, shadowOf(main).getNextStartedActivity().getIntExtra("id", 0));
    }

    /** A stale session (-4) on a tab fragment: toast, login screen, logout. */
    @Test
    public void staleSessionOnTab() throws Exception {
        login();
        UiLogicActivity main = consult();
        // A new server on the same port (shop.port, default 8090) does not know the session from
        // login(), so the next request meets the stale-session answer.
        server.stop();
        server = new ShopServer().start(Integer.getInteger("shop.port", 8090));
        click(main, R.id.tv_customer);
        waitUntil(() -> !AccountManager.getInstance().isLoggedIn());
        assertEquals(main.getString(R.string.login_info_invalid), toast());
        assertTrue(next(main, LoginActivity.class).getBooleanExtra("fromInvalidToken", false));
    }
}
