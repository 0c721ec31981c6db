/*
 * Tests address management: a list that starts with two stored addresses, and a form dialog for
 * adding and editing. open() signs in, builds the screen and waits for both rows. save() fills the
 * latest alert dialog and presses its positive button, then returns the dialog so a test can check
 * whether it stayed open after a refusal. The area is chosen through chained wheel dialogs, each
 * confirmed with dialogOk(). Results are read back from the store's address records by id.
 */
package com.solverex.zhyd.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.my.address.AddressManageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AddressManageTest extends ShopBase {

    private AddressManageActivity a;
    private ListView lv;

    private void open() {
        login();
        a = Robolectric.buildActivity(AddressManageActivity.class).setup().get();
        lv = a.findViewById(R.id.lv_address);
        waitUntil(() -> lv.getCount() == 2);
    }

    /** Fills the open form (null leaves a field) and saves it. */
    private AlertDialog save(String name, String mobile, String detail) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String[] values = {name, mobile, detail};
        int[] ids = {R.id.et_name, R.id.et_mobile, R.id.et_detail};
        for (int i = 0; i < 3; i++) {
            // A null entry skips that field, so whatever was typed earlier or loaded for editing
            // stays and is saved.
            if (values[i] != null) {
                ((EditText) d.findViewById(ids[i])).setText(values[i]);
            }
        }
        // A refused save leaves the dialog showing, so the returned dialog can be checked and
        // saved again.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return d;
    }

    private JsonObject address(int id) {
        return rec("addresses", "addressid", id);
    }

    @Test
    public void addsAddressWithAreaFromWheels() {
        open();
        click(a, R.id.btn_add);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        save("王五", "13700000002", "人民路1号");
        // The form was filled but has no area yet, so the save is refused and the form stays open.
        waitUntil(() -> "请选择所在地区".equals(toast()));
        assertTrue(form.isShowing());
        click(form.getWindow().getDecorView(), R.id.tv_area);
        // Three confirmations, one per wheel level, give an area of three space-separated parts.
        dialogOk();
        dialogOk();
        dialogOk();
        String area = text(form.getWindow().getDecorView(), R.id.tv_area);
        assertEquals(3, area.split(" ").length);
        // All nulls, because the name, mobile and detail typed earlier are still in the form.
        save(null, null, null);
        waitUntil(() -> lv.getCount() == 3);
        assertFalse(form.isShowing());
        // The new address gets id 3, after the two stored ones.
        JsonObject o = address(3);
        assertEquals(area, o.get("area").getAsString());
        assertTrue(o.get("districtid").getAsInt() > 0);
    }

    @Test
    public void editRefusesBadMobileThenSaves() {
        open();
        click(row(lv, 1), R.id.tv_edit);
        // The bad mobile is refused, but the new detail stays in the field and is saved by the
        // next call.
        AlertDialog form = save(null, "123", "文三路200号");
        waitUntil(() -> "手机号格式不正确".equals(toast()));
        assertTrue(form.isShowing());
        save(null, "13900000009", null);
        waitUntil(() -> !form.isShowing());
        assertEquals("文三路200号", address(2).get("detail").getAsString());
        // The district id is kept because the area was not picked again.
        assertEquals(330106, address(2).get("districtid").getAsInt());
    }

    @Test
    public void cancelledAreaPickKeepsTheSavedArea() {
        open();
        click(row(lv, 1), R.id.tv_edit);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        click(form.getWindow().getDecorView(), R.id.tv_area);
        dialogOk();
        // Cancelling the second wheel after the first was confirmed discards the whole pick.
        click(dialog().getWindow().getDecorView(), R.id.dialog_cancel);
        save(null, null, null);
        waitUntil(() -> !form.isShowing());
        assertEquals(330000, address(2).get("provinceid").getAsInt());
        assertEquals("浙江省 杭州市 西湖区", address(2).get("area").getAsString());
    }

    @Test
    public void deletesAfterConfirmAndSetsDefault() {
        open();
        // Deleting the first row, the default address, makes the remaining address 2 the default.
        click(row(lv, 0), R.id.tv_delete);
        dialogOk();
        waitUntil(() -> lv.getCount() == 1);
        assertTrue(address(2).get("isdefault").getAsBoolean());
        assertEquals("默认地址", text(row(lv, 0), R.id.tv_default));
    }

    @Test
    public void listsAndSetsDefault() {
        open();
        assertEquals("张三  13800000000", text(row(lv, 0), R.id.tv_name));
        assertEquals("浙江省 杭州市 西湖区 文三路100号", text(row(lv, 1), R.id.tv_address));
        assertEquals("设为默认", text(row(lv, 1), R.id.tv_default));
        click(row(lv, 1), R.id.tv_default);
        // Setting a new default also clears the flag on the old one.
        waitUntil(() -> address(2).get("isdefault").getAsBoolean());
        assertFalse(address(1).get("isdefault").getAsBoolean());
        waitUntil(() -> "默认地址".equals(text(row(lv, 1), R.id.tv_default)));
    }
}
