// Stand-in for ShareSDK's Platform: a sign-in stand-in. showUser authorises at once with a stable id and nickname
// made from the platform's name (no real account); share reports cancel. Listeners are called on the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(Context context) {
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(db.getUserId());
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /**
     * disableSSO is ignored; in ShareSDK it makes sign-in use a web page instead of the installed
     * client.
     */
    public void SSOSetting(boolean disableSSO) {
    }

    /**
     * account is ignored, unlike ShareSDK, where it names whose details to fetch.
     */
    public void showUser(String account) {
        db.save("standin_" + getName().toLowerCase(), getName() + "用户", "");
        final HashMap<String, Object> res = new HashMap<>();
        res.put("nickname", db.getUserName());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    public void share(ShareParams params) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(Platform.this, ACTION_SHARE);
            }
        });
    }

    private void post(Runnable r) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
