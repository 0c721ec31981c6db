/*
 * Connects the current account to the IM SDK and opens customer-service chats. loginIm checks the
 * app login and the account's IM credentials and service ids. If anything is missing it sends the
 * user to LoginActivity; otherwise it starts the SDK login and installs a single shared connection
 * listener. AngApplication.isConnect is the shared flag: login callbacks and the listener set it,
 * and openChat reads it to decide whether to open the chat at once or log in again first. openChat
 * also stores the group type, content type and optional order details in preferences before it
 * opens the chat.
 */
package com.solverex.zhyd.util.im;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.c;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.conversation.EServiceContact;
import com.alibaba.mobileim.h;
import com.alibaba.mobileim.login.IYWConnectionListener;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.framework.ProgressDialog;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.IMinfoBean;
import com.solverex.zhyd.util.PreferenceUtils;
import com.solverex.zhyd.util.ToastUtils;
import com.solverex.zhyd.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * IM相关帮助类
 */

public class IMHelper {
    /**
     * An account with no IM user id or password, or with a zero presale or aftersale id, is
     * handled the same as a logged-out user.
     */
    public static void loginIm(AccountLoginBean.Data.Account account) {
        Intent intent = new Intent(AngApplication.getContext(), LoginActivity.class);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!AccountManager.getInstance().isLoggedIn()) {
            AngApplication.getContext().startActivity(intent);
            ToastUtils.showMessage(AngApplication.getContext(), R.string.please_login);
            return;
        }

        if (account == null || account.getIm() == null || account.getIm().getOpenimuserid() == null || account.getIm().getOpenimpwd() == null || account.getIm().getPresale() == 0 || account.getIm().getAftersale() == 0) {
            AngApplication.getContext().startActivity(intent);
            ToastUtils.showMessage(AngApplication.getContext(), R.string.please_login);
            return;
        }

        //登录：
        AngApplication.mIMKit.getLoginService().login(h.a(account.getIm().getOpenimuserid(), account.getIm().getOpenimpwd()), new IWxCallback() {
            @Override
            public void onSuccess(Object... arg0) {
                AngApplication.isConnect = true;
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int errCode, String description) {
            }
        });
        // Runs right after the login request is sent, without waiting for its result.
        addConnectionListener();
    }

    /**
     * Kept so that addConnectionListener registers at most one listener for the whole process.
     */
    private static IYWConnectionListener sConnectionListener;

    // Registered once; later logins reuse the same listener.
    private static void addConnectionListener() {
        if (sConnectionListener != null) {
            return;
        }
        // The listener keeps isConnect in step with the connection: false on disconnect and true
        // on reconnect.
        c.a().a(sConnectionListener = new IYWConnectionListener() {

            @Override
            public void onDisconnect(int arg0, String arg1) {
                AngApplication.isConnect = false;
            }

            @Override
            public void onReConnecting() {
            }

            @Override
            public void onReConnected() {
                AngApplication.isConnect = true;
            }
        });
    }

    //打开客服聊天界面
    public static void openChat(Context context, int type, int contentType) {
        openChat(context, type, contentType, null);
    }

    //打开客服聊天界面
    public static void openChat(final Context context, int type, int contentType, IMinfoBean.Trade trade) {
        // Any exception from this call is ignored, so opening the chat still goes on.
        try {
            AngApplication.mIMKit.getContactService().e();
        } catch (Exception e) {

        }
        // These values are stored before any login, so they are in preferences on every path that
        // opens the chat. Trade details are formatted into their display strings here.
        PreferenceUtils.put("KEY_IM_GOURPTYPE", type);
        PreferenceUtils.put("KEY_IM_CONTENTTYPE", contentType);
        if (trade != null) {
            PreferenceUtils.put("KEY_ORDER_HISTORY_TRADE_ID", StringUtils.formatResString(R.string.order_details_1, trade.getTradeid()));
            PreferenceUtils.put("KEY_ORDER_HISTORY_TRADE_TIME", StringUtils.formatResString(R.string.order_time, trade.getTime()));
            PreferenceUtils.put("KEY_ORDER_HISTORY_IAMGE", trade.getImage());
        }

        //先登录IM
        loginIm(AccountManager.getInstance().getAccount());

        int id = 0;
        if (AccountManager.getInstance().getAccount() != null) {
            AccountLoginBean.Data.Im im = AccountManager.getInstance().getAccount().getIm();
            if (im != null && im.getOpenimuserid() != null && im.getOpenimpwd() != null && im.getPresale() != 0 && im.getAftersale() != 0) {
                final String openImuserid = im.getOpenimuserid();
                final String openImpwd = im.getOpenimpwd();
                // Type 0 selects the presale id and type 1 the aftersale id. Any other type leaves
                // id at 0.
                if (type == 0) {//售前类型
                    id = im.getPresale();
                } else if (type == 1) {//售后类型
                    id = im.getAftersale();
                }

                // isConnect is set only by callbacks. When it is not yet true, a second login
                // starts here and the chat opens from that login's success callback instead.
                if (AngApplication.isConnect) {
                    EServiceContact contact = new EServiceContact("智慧药d", id);
                    contact.setNeedByPass(true);
                    contact.changeToMainAccount = true;
                    context.startActivity(AngApplication.mIMKit.getChattingActivityIntent(contact));
                } else {
                    //未连接时先登录，成功后打开聊天界面
                    final int capturedServiceId = id;
                    AngApplication.mIMKit.getLoginService().login(h.a(openImuserid, openImpwd), new IWxCallback() {
                        @Override
                        public void onSuccess(Object... arg0) {
                            AngApplication.isConnect = true;
                            ProgressDialog.dismissProgressDialog();
                            EServiceContact contact = new EServiceContact("智慧药d", capturedServiceId);
                            contact.setNeedByPass(true);
                            contact.changeToMainAccount = true;
                            context.startActivity(AngApplication.mIMKit.getChattingActivityIntent(contact));
                        }

                        @Override
                        public void onProgress(int arg0) {
                            // The progress dialog is shown on each progress report and dismissed
                            // on either success or error.
                            ProgressDialog.showProgressDialog(context);
                        }

                        @Override
                        public void onError(int errCode, String description) {
                            ToastUtils.showMessage(AngApplication.getContext(), "IM登录失败!" + description);
                            ProgressDialog.dismissProgressDialog();
                        }
                    });
                }
            }
        }

    }

    //注销IM
    public static void logoutIm() {
        // Only a failure is reported, as a toast. Success changes nothing here, so logout does not
        // reset isConnect.
        AngApplication.mIMKit.getLoginService().logout(new IWxCallback() {

            @Override
            public void onSuccess(Object... arg0) {
            }

            @Override
            public void onProgress(int arg0) {

            }

            @Override
            public void onError(int arg0, String arg1) {
                ToastUtils.showMessage(AngApplication.getContext(), "IM注销失败" + arg1);
            }
        });
    }

    public static int parseProductId(String href) {
        int productId = -1;
        try {
            Pattern p;
            if (href.startsWith("https://")) {
                p = Pattern.compile("^https://www.shop.example/product/[0-9]*.shtml$");
            } else {
                p = Pattern.compile("^http://www.shop.example/product/[0-9]*.shtml$");
            }

            Matcher m = p.matcher(href.toLowerCase());
            if (m.matches()) {
                int start = href.lastIndexOf("/") + 1;
                int end = href.indexOf(".shtml");
                String id = href.substring(start, end);
                p = Pattern.compile("[0-9]*");
                m = p.matcher(id);
                // [0-9]* also matches an empty id; Integer.valueOf then throws and the catch keeps
                // -1. The same happens for a null href or a number too large for an int.
                if (m.matches()) {
                    productId = Integer.valueOf(id);
                }
            }
        } catch (Exception e) {

        }
        return productId;
    }

    public static String getDisplayName(String name) {
        // The bare service-contact name maps to the app name. For any other name, every occurrence
        // of that name followed by a colon is removed.
        if (name.equals("智慧药d")) {
            return AngApplication.getContext().getResources().getString(R.string.app_name);
        }
        return name.replace("智慧药d:", "");
    }
}
