/*
 * Taps every cell of the application center's grid in turn and records, for each cell, the
 * activity it started plus any toast it raised. Each test then compares the whole row of outcomes
 * as a single string, once for a logged-in user and once for a guest. The helpers start, login,
 * tap, next and waitUntil come from MainTestBase.
 */
package com.solverex.zhyd.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AbsListView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.main.AppCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class AppCenterTest extends MainTestBase {

    private List<String> tapAll(AppCenterActivity a) {
        AbsListView grid = a.findViewById(R.id.gridview);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            // Resetting first keeps a toast from an earlier cell from being counted against this
            // one.
            ShadowToast.reset();
            tap(grid, i);
            // Some cells start their screen only after a server reply, so each tap waits for a
            // started activity.
            waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
            // A toast is appended after " !", for example the login prompt a guest sees, so one
            // string shows both the screen and the message.
            opened.add(next(a) + (ShadowToast.getTextOfLatestToast() == null ? "" : " !" + ShadowToast.getTextOfLatestToast()));
        }
        return opened;
    }

    /** Each of the nine cells opens its screen for a logged-in user (the doctor cell through the customer-service chat). */
    @Test
    public void cellsOpenTheirScreens() {
        login();
        AppCenterActivity a = start(AppCenterActivity.class, "title", "应用中心");
        assertEquals("[MyCollectionActivity, MeterMsgActivity title=我的快递 type=3, PersonalCenterActivity, "
                + "LeftTabActivity title=养生专业 type=0, MeterMsgActivity title=退货退款 type=0, MyCouponsActivity, "
                + "LeftTabActivity title=症状 type=1, StandInChatActivity id=1 name=智慧药d, SettingActivity]", tapAll(a).toString());
    }

    /** A guest is asked to log in by every cell but the two category cells. */
    @Test
    public void guestCellsAskLogin() {
        AppCenterActivity a = start(AppCenterActivity.class);
        String login = "LoginActivity !请先登录";
        assertEquals("[" + login + ", " + login + ", " + login + ", LeftTabActivity title=养生专业 type=0, " + login + ", "
                + login + ", LeftTabActivity title=症状 type=1, " + login + ", " + login + "]", tapAll(a).toString());
    }
}
