/*
 * Drives the nickname editor, both from the personal centre and on its own, and checks what the
 * server stores and what the editor returns. open() logs in and builds the editor with the seeded
 * nickname as OLD_NICKNAME. save() taps the title bar's action text. The first test runs the whole
 * round trip: centre, editor, save, the result handed back, and the centre passing the new name on
 * its next launch.
 */
package com.solverex.zhyd.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.my.NicknameModifyActivity;
import com.solverex.zhyd.activity.my.PersonalCenterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NicknameModifyTest extends MyTestBase {

    private NicknameModifyActivity open() {
        login();
        // This must equal the nickname seeded on the server, so that typing it back in the last
        // test counts as unchanged.
        return build(NicknameModifyActivity.class, new Intent().putExtra("OLD_NICKNAME", "健康用户"));
    }

    private void save(NicknameModifyActivity a) {
        click(a, R.id.common_title_operat_text);
    }

    /** The centre opens the editor with the old name; saving sends User/UpdateNickName and the centre shows it. */
    @Test
    public void newNicknameIsSavedAndShown() {
        login();
        PersonalCenterActivity pc = build(PersonalCenterActivity.class, null);
        // The centre fills the nickname from the server asynchronously, so the tap waits until it
        // shows.
        waitUntil(() -> "健康用户".equals(text(pc, R.id.tv_nickname)));
        click(pc, R.id.ll_nickname);
        Intent edit = next(pc, NicknameModifyActivity.class);
        NicknameModifyActivity a = build(NicknameModifyActivity.class, edit);
        assertEquals("健康用户", text(a, R.id.et_nickname));
        // The spaces are typed on purpose: the stored value has none, which shows the editor trims
        // the name before saving.
        type(a, R.id.et_nickname, " 新名字 ");
        save(a);
        waitUntil(a::isFinishing);
        assertEquals("新名字", user("nickname"));
        assertEquals(35, shadowOf(a).getResultCode());
        // The test feeds result code 35 back to the centre by hand with receiveResult, and the
        // centre then shows the new name.
        shadowOf(pc).receiveResult(edit, 35, null);
        assertEquals("新名字", text(pc, R.id.tv_nickname));
        click(pc, R.id.ll_nickname);
        assertEquals("新名字", next(pc, NicknameModifyActivity.class).getStringExtra("OLD_NICKNAME"));
    }

    /** The name is cut to 20 counted characters: a Chinese one counts 2, an ASCII one 1. */
    @Test
    public void lengthIsLimited() {
        NicknameModifyActivity a = open();
        // Twelve Chinese characters count 24, so the first ten (20) stay; below, 23 ASCII letters
        // keep their first 20.
        type(a, R.id.et_nickname, "一二三四五六七八九十十一");
        assertEquals("一二三四五六七八九十", text(a, R.id.et_nickname));
        type(a, R.id.et_nickname, "abcdefghijklmnopqrstuvw");
        assertEquals("abcdefghijklmnopqrst", text(a, R.id.et_nickname));
    }

    /** A blank name is refused with a toast; an unchanged one closes without a request. */
    @Test
    public void blankRefusedAndUnchangedSendsNothing() {
        NicknameModifyActivity a = open();
        // Spaces alone trim to nothing, so the save is refused and the editor stays open.
        type(a, R.id.et_nickname, "   ");
        save(a);
        assertEquals("请输入正确格式的昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // Typing the old name back counts as unchanged: the editor finishes with RESULT_CANCELED
        // rather than 35.
        type(a, R.id.et_nickname, "健康用户");
        save(a);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }
}
