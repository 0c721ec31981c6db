// Stand-in for the OpenIM SDK's kit (chat service): login and logout succeed through their callbacks on the main
// thread, and the chat intent opens StandInChatActivity, which shows the contact.
package com.alibaba.mobileim;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.login.IYWConnectionListener;

public class YWIMKit {
    private final Context context;
    private final LoginService loginService = new LoginService();
    private final ContactService contactService = new ContactService();

    YWIMKit(Context context) {
        this.context = context;
    }

    public LoginService getLoginService() {
        return loginService;
    }

    public ContactService getContactService() {
        return contactService;
    }

    public Intent getChattingActivityIntent(EServiceContact contact) {
        return new Intent(context, StandInChatActivity.class)
                .putExtra(StandInChatActivity.EXTRA_NAME, contact.getName())
                .putExtra(StandInChatActivity.EXTRA_ID, contact.getId());
    }

    private static void succeed(final IWxCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    public static class LoginService {
        public void login(h param, IWxCallback callback) {
            succeed(callback);
        }

        public void logout(IWxCallback callback) {
            for (IYWConnectionListener l : c.a().listeners) {
                l.onDisconnect(0, "logout");
            }
            succeed(callback);
        }
    }

    public static class ContactService {
        // Would drop cached contact profiles; the stand-in caches none.
        public void e() {
        }
    }
}
