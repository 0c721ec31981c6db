/*
 * Shows a share page for a paid order. onCreate reads the order id under
 * PaySucceedActivity.orderid, sends request 1057 to Trade/Share and shows a progress dialog.
 * onTaskResult dismisses the dialog and, on a success status, stores the returned URL in murl. The
 * share button does nothing until murl is set. After that it passes ShareHelper a text made of a
 * string resource followed by the URL, together with the URL itself.
 */
package com.solverex.zhyd.activity.pay;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.onekeyshare.ShareHelper;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.Shareurl;

/**
 * 支付分享页 <br>
 * <br>
 *
 */
public class PaySucceedShareActivity extends BaseTaskActivity {

    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;
    public static String total = "total";
    public static String fromtag = "fromtag";
    private int tag;
    private int returnValue = 0;
    private String tid;
    private String murl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_succeed_share);
        initView();
        // With no extras no request is sent and no dialog is shown, so murl stays null and the
        // share button stays inert.
        if (getIntent().getExtras() != null) {
            tid = getIntent().getExtras().getString(PaySucceedActivity.orderid);
            requestAsync(1057, "Trade/Share", Shareurl.class, "tradeId", tid);

            showProgressDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        setCommonTitleText("优惠分享");

        findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(murl)) {
                    new ShareHelper(PaySucceedShareActivity.this.mContext).share("优惠分享", getString(R.string.pay_succeed_sharefriend_text) + murl, murl, null);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        return;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Closes the page on the back key and still hands the key to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onTaskResult(int requestCode, Object msg, BaseBean result) {
        super.onTaskResult(requestCode, msg, result);
        // Dismissed for every reply, successful or not, so a failed request never leaves the
        // dialog on screen.
        dismissProgressDialog();
        switch (requestCode) {
            case 1057:
                if (result.isStatusSuccess()) {
                    // Only a success status fills murl; on failure the share button keeps doing
                    // nothing.
                    murl = ((Shareurl) result).getData().getUrl();
                }
                break;
            default:
                break;
        }
    }
}
