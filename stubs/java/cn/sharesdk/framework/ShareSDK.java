// Stand-in for the ShareSDK share/sign-in SDK: no share or sign-in service here (see Platform).
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
    private static Context appContext;

    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    // By platform name (Wechat.NAME, QQ.NAME); null for any other.
    public static Platform getPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat(appContext);
        }
        return QQ.NAME.equals(name) ? new QQ(appContext) : null;
    }
}
