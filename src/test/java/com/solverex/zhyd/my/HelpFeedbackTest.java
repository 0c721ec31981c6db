/*
 * Tests the feedback screen. open logs in and builds the screen into the field a. addPictures
 * inserts four PNG images into the media store, goes through the add button and album dialog,
 * ticks the first entries, then waits for the thumbnails in ll_container to grow. A send is
 * checked against the server's stored feedback list, the three-picture limit by the toast and add
 * button, and removal through PhotoViewActivity by handing its result back by hand.
 */
package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.market.goodsEvaluation.PhotoViewActivity;
import com.solverex.zhyd.activity.my.setting.FeedbackResultActivity;
import com.solverex.zhyd.activity.my.setting.HelpFeedbackActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HelpFeedbackTest extends MyTestBase {

    private HelpFeedbackActivity a;

    private void open() {
        login();
        a = build(HelpFeedbackActivity.class, null);
    }

    /** Ticks album pictures through the add button, the popup and the album dialog; waits for n uploaded. */
    private void addPictures(int ticks, int n) throws Exception {
        // Four entries are always made, so up to four ticks have rows to tick; each gets a PNG at
        // the path the media store reports.
        for (int i = 0; i < 4; i++) {
            ContentValues v = new ContentValues();
            v.put(MediaStore.Images.Media.DISPLAY_NAME, "album" + i + ".png");
            Uri u = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
            // The DATA column gives the file path the provider assigned to the new row, which png
            // then writes.
            try (Cursor c = a.getContentResolver().query(u, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                c.moveToFirst();
                png(new File(c.getString(0)));
            }
        }
        // Counted first, so n is measured against thumbnails already shown.
        int before = thumbs();
        pickFrom(a, R.id.iv_add, 100);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // populateItems creates the dialog list's child rows, so getChildAt returns them for
        // clicking.
        shadowOf(list).populateItems();
        for (int i = 0; i < ticks; i++) {
            list.performItemClick(list.getChildAt(i), i, i);
        }
        confirm();
        // With 4 ticks and n of 3 the wait ends at before + 3, because the fourth tick is refused.
        waitUntil(() -> thumbs() == before + n);
    }

    private int thumbs() {
        return ((LinearLayout) a.findViewById(R.id.ll_container)).getChildCount();
    }

    /** Text and uploaded pictures go to User/Feedback; the thank-you screen follows (native graphics, as the start). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendsFeedbackWithPictures() throws Exception {
        open();
        addPictures(2, 2);
        type(a, R.id.et_feedback, "页面太慢");
        click(a, R.id.tv_commit);
        waitUntil(a::isFinishing);
        // next checks that the thank-you screen is the one started.
        next(a, FeedbackResultActivity.class);
        // The first stored feedback entry holds what the screen posted.
        JsonObject sent = server.store.list("feedback").get(0).getAsJsonObject();
        assertEquals("页面太慢", sent.get("content").getAsString());
        assertEquals(2, sent.getAsJsonArray("images").size());
    }

    /** Empty text is refused with a toast and nothing is sent. */
    @Test
    public void emptyTextRefused() {
        open();
        click(a, R.id.tv_commit);
        assertEquals(a.getString(R.string.feedback_text_empty), ShadowToast.getTextOfLatestToast());
        // The server's feedback list stays empty, so no request was made.
        assertEquals(0, server.store.list("feedback").size());
        assertFalse(a.isFinishing());
    }

    /** The album takes at most 3; three pictures hide the add button; one deleted in the viewer brings it back. */
    @Test
    public void atMostThreePictures() throws Exception {
        open();
        addPictures(4, 3);
        assertEquals("最多选择3张", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.findViewById(R.id.iv_add).getVisibility());
        ((LinearLayout) a.findViewById(R.id.ll_container)).getChildAt(0).findViewById(R.id.iv_photo).performClick();
        Intent view = next(a, PhotoViewActivity.class);
        Parcel parcel = Parcel.obtain();
        view.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // as on a device, the viewer gets its own copy of the list
        PhotoViewActivity pv = build(PhotoViewActivity.class, Intent.CREATOR.createFromParcel(parcel));
        // The title's action text deletes the shown picture in the viewer.
        click(pv, R.id.common_title_operat_text);
        pv.finish();
        // The viewer's result code and intent are handed to the feedback screen with the intent
        // that started the viewer, so its result handling runs as on a return.
        shadowOf(a).receiveResult(view, shadowOf(pv).getResultCode(), shadowOf(pv).getResultIntent());
        // Three thumbnails less the deleted one leave two, and the add button shows again.
        assertEquals(2, thumbs());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_add).getVisibility());
    }
}
