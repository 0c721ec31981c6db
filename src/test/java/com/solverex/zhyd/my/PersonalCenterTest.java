package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.HtmlActivity;
import com.solverex.zhyd.activity.my.IntegralHistoryActivity;
import com.solverex.zhyd.activity.my.PersonalCenterActivity;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.util.ImageFileUtils;
import com.solverex.zhyd.widget.MemberLevelView;
import com.solverex.zhyd.widget.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PersonalCenterTest extends MyTestBase {

    private PersonalCenterActivity open() {
        login();
        PersonalCenterActivity a = build(PersonalCenterActivity.class, null);
        waitUntil(() -> "健康用户".equals(text(a, R.id.tv_nickname)));
        return a;
    }

    /** Runs the crop the screen started, hands its result back and waits for the new head on the server. */
    private void cropAndUpload(PersonalCenterActivity a) {
        Intent crop = next(a, CropImageActivity.class);
        ShadowActivity c = shadowOf(build(CropImageActivity.class, crop));
        shadowOf(a).receiveResult(crop, c.getResultCode(), c.getResultIntent());
        waitUntil(() -> user("head").startsWith("upload/"));
    }

    /** Without passed data the screen loads User/Center: nickname, points, growth and level bar. */
    @Test
    public void showsProfileFromServer() {
        PersonalCenterActivity a = open();
        assertEquals("120", text(a, R.id.tv_score));
        assertEquals("260", text(a, R.id.tv_growth_value));
        assertEquals(7, ((MemberLevelView) a.findViewById(R.id.member_level_view)).getBarProgress());
    }

    /** Album pick, crop, upload (Common/UploadImage), then User/UploadHeadPortrait; the account keeps the new head. */
    @Test
    public void avatarFromAlbumIsCroppedUploadedAndSaved() throws Exception {
        PersonalCenterActivity a = open();
        pickFrom(a, R.id.rl_avatar, 100);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = png(new File(a.getCacheDir(), "picked.png"));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        cropAndUpload(a);
        String url = "http://127.0.0.1:" + server.port() + "/" + user("head");
        waitUntil(() -> url.equals(AccountManager.getInstance().getAccount().getHead()));
    }

    /** The camera's photo (request 2, no data) goes through the same crop and upload. */
    @Test
    public void avatarFromCameraIsUploaded() throws Exception {
        PersonalCenterActivity a = open();
        png(ImageFileUtils.getCameraFile(false));
        a.onActivityResult(2, Activity.RESULT_OK, null);
        cropAndUpload(a);
    }

    /** Without storage the avatar popup stays shut and a toast says why. */
    @Test
    public void noSdCardRefusesAvatarChange() {
        PersonalCenterActivity a = open();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        click(a, R.id.rl_avatar);
        assertEquals(a.getString(R.string.sdcard_not_found_exception), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    /** The points row opens the history with the avatar; "how to get" opens the growth page. */
    @Test
    public void pointsAndGrowthPageLinks() {
        PersonalCenterActivity a = open();
        click(a, R.id.ll_integral);
        assertTrue(next(a, IntegralHistoryActivity.class).getStringExtra("AVATAR_URL").endsWith("img/head1.png"));
        click(a, R.id.tv_how_get);
        assertTrue(next(a, HtmlActivity.class).getStringExtra("WEBVIEW_URL").endsWith("name=growth"));
    }
}
