/*
 * Shows a dialog with two targets, WeChat friends and QQ friends, and shares a web link with its
 * title, text and image through ShareSDK on the chosen platform. This object is the platform's
 * action listener. Each of its three callbacks posts a short toast through a Handler on the main
 * looper. PLATFORMS and PLATFORM_NAMES are matched by index.
 */
package com.solverex.zhyd.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * 分享：选择平台后通过 ShareSDK 分享网页链接
 */
public class ShareHelper implements PlatformActionListener {

    /**
     * Same order as PLATFORM_NAMES, since the dialog's item index picks the platform here, so the
     * two arrays must change together.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, QQ.NAME};
    private static final String[] PLATFORM_NAMES = {"微信好友", "QQ好友"};

    private Context mContext;
    /**
     * Bound to the main looper, so the toasts run on the UI thread whichever thread the callback
     * came from.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public ShareHelper(Context context) {
        mContext = context;
    }

    public void share(final String title, final String text, final String url, final String imageUrl) {
        new AlertDialog.Builder(mContext).setTitle("分享到")
                .setItems(PLATFORM_NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The share params are built only after a choice is made, so a dismissed
                        // dialog shares nothing.
                        Platform.ShareParams sp = new Platform.ShareParams();
                        sp.setTitle(title);
                        sp.setText(text);
                        sp.setUrl(url);
                        sp.setImageUrl(imageUrl);
                        Platform platform = ShareSDK.getPlatform(PLATFORMS[which]);
                        platform.setPlatformActionListener(ShareHelper.this);
                        platform.share(sp);
                    }
                }).show();
    }

    /**
     * Each callback only reports the outcome; the platform, action, response map and error are not
     * used.
     */
    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        toast("分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        toast("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        toast("分享已取消");
    }

    // ShareSDK may call back off the main thread
    private void toast(final String msg) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
