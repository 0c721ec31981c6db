package com.solverex.zhyd.widget.dialog;

import android.content.Context;
import android.view.View;

/**
 * Builds and shows the app's confirm dialogs. A null or empty title shows none; a null positive
 * text keeps "确定".
 */
public class CommonDialogUtils {

    public static CommonTextDialog showCommonDialogText(Context context, String title, String content,
                                                        View.OnClickListener positiveListener) {
        return showCommonDialogText(context, title, content, null, positiveListener);
    }

    public static CommonTextDialog showCommonDialogText(Context context, String title, String content,
                                                        String positiveText, View.OnClickListener positiveListener) {
        CommonTextDialog dialog = new CommonTextDialog(context, title, content, positiveText, positiveListener);
        dialog.show();
        return dialog;
    }
}
