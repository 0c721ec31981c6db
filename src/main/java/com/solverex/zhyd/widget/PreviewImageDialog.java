/*
 * Builds the picker list once, in the constructor, from a MediaStore query, then wires three
 * handlers. Item clicks enforce the tick limit, cancel just closes, and OK turns the ticked
 * positions back into paths before closing. The adapter and the paths list share indexes, which is
 * what lets a checked position become a file path.
 */
package com.solverex.zhyd.widget;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.util.StringUtils;
import com.solverex.zhyd.util.ToastUtils;

import java.util.ArrayList;

/**
 * Album picker: lists the device's pictures, newest first, and lets the user tick up to maxCount.
 * OK posts Message what=3, obj=ArrayList&lt;String&gt; of the ticked file paths to the handler.
 */
public class PreviewImageDialog extends Dialog {

    public PreviewImageDialog(final Activity activity, final Handler handler, final int maxCount) {
        super(activity, R.style.Dialog);
        setContentView(R.layout.dialog_preview_image);
        ((TextView) findViewById(R.id.dialog_title)).setText(R.string.preview_select_image);

        final ArrayList<String> paths = new ArrayList<String>();
        // Only the file-path column is read. A null cursor leaves the list empty, and the cursor
        // is closed once all rows are copied.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        final ListView list = (ListView) findViewById(R.id.dialog_list);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView has already toggled the item when this runs, so a tick that pushes the
                // count over maxCount is undone at once: with maxCount 3, a fourth tick is cleared
                // and the limit message is shown.
                if (list.isItemChecked(position) && list.getCheckedItemCount() > maxCount) {
                    list.setItemChecked(position, false);
                    ToastUtils.showMessage(activity, StringUtils.formatResString(R.string.preview_max_count, maxCount));
                }
            }
        });

        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> selected = new ArrayList<String>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                // The checked-positions array can also hold unticked positions with the value
                // false, hence the valueAt test. Keys ascend, so the paths come out in list order,
                // newest first.
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        selected.add(paths.get(checked.keyAt(i)));
                    }
                }
                handler.obtainMessage(3, selected).sendToTarget();
                dismiss();
            }
        });
    }
}
