/*
 * Requests the invite data (task 1143) when the screen opens, shows the returned QR code image,
 * and keeps the share link and share image URL for the invite button. The button does nothing
 * until a successful reply has set the share link.
 */
package com.solverex.zhyd.activity.my.money;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.solverex.zhyd.R;
import com.solverex.zhyd.framework.BaseTaskActivity;
import com.solverex.zhyd.onekeyshare.ShareHelper;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.Shareurl;
import com.solverex.zhyd.util.ImageLoader;

/**
 * 邀请好友
 */
public class InviteFriendsActivity extends BaseTaskActivity implements View.OnClickListener {

    public static String total = "total";
    public static String fromtag = "fromtag";
    private ImageView miv_invite_friends;
    private int tag;
    private String mShareurl;
    private String shareImageUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friends);
        initView();
        //提交一个后台任务请求
        requestAsync(1143, "Fx/BuildQrCodePicture", "POST", null, Shareurl.class, true);
        showProgressDialog();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    private void initView() {
        setCommonTitleText("邀请好友");
        findViewById(R.id.btn_invite_friends).setOnClickListener(this);
        miv_invite_friends = (ImageView) findViewById(R.id.iv_invite_friends);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key finishes the activity, and the event is still passed on to the
                // superclass afterwards.
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onTaskResult(int taskId, Object tag, BaseBean baseBean) {
        super.onTaskResult(taskId, tag, baseBean);
        // The progress dialog is closed for every task result, whether it succeeded or failed.
        dismissProgressDialog();
        switch (taskId) {
            case 1143: {
                if (baseBean.isStatusSuccess()) {
                    Shareurl shareurl = (Shareurl) baseBean;
                    // These fields are set only on success. After a failed reply they stay null
                    // and the invite button is ignored.
                    mShareurl = shareurl.getData().getShareurl();
                    shareImageUrl = shareurl.getData().getShareimage();
                    ImageLoader.displayImage(shareurl.getData().getQrcodeurl(), miv_invite_friends);
                }
                break;
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_invite_friends: {
                // Sharing needs the link from the reply; the image URL is passed as it stands,
                // even when it is empty.
                if(!TextUtils.isEmpty(mShareurl)){
                    ShareHelper shareHelper = new ShareHelper(mContext);
                    shareHelper.share(getString(R.string.pay_succeed_share_title), getString(R.string.pay_succeed_share_content), mShareurl, shareImageUrl);
                }
                break;
            }
        }
    }
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private int returnValue = 0;
    private String morderid;
}
