/*
 * Keeps login state in two places, the in-memory AngApplication.loginAccount and shared
 * preferences, and moves data between them. saveLogin stores cookies, user id, push value, rc
 * value and token, then installs the account in memory and on the HTTP client and logs into IM.
 * logout clears the token, rc value, cookie key list and in-memory state. Per-user profile and IM
 * fields are written under the stored user id by saveAccountInfo and read back by
 * restoreAccountInfo at startup.
 */
package com.solverex.zhyd.area;

import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.manager.UserDataManager;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.PreferenceUtils;
import com.solverex.zhyd.util.im.IMHelper;

import java.util.Iterator;
import java.util.Map;

public class AccountManager {
    private static AccountManager instance;
    private boolean initialized = false;

    private AccountManager() {
    }

    /**
     * Created on first call and reused after that.
     */
    public static AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Order matters: the user id is stored before applyLoginAccount because its saveAccountInfo
     * files profile fields under that id. loginIm runs last because getAccount reads the account
     * applyLoginAccount has just installed.
     */
    public void saveLogin(AccountLoginBean result) {
        saveCookies(result.getData().getCookieMap());
        PreferenceUtils.put("key_privious_login_account", result.getData().getUserId());
        PreferenceUtils.put("KEY_PRIVIOUS_JPUSH", result.getData().getJpush());
        PreferenceUtils.put("KEY_PRIVIOUS_RC", result.getData().getRc());
        saveToken(result.getData().getToken());
        applyLoginAccount(result);
        IMHelper.loginIm(getAccount());
    }

    public void logout() {
        // Only the list of cookie names is cleared; the values stored under each cookie name, the
        // user id and the push value remain in preferences.
        clearCookieKeys();
        clearToken();
        clearRc();
        // The password is not kept; a value stored by an earlier version is cleared here.
        PreferenceUtils.put("key_privious_login_pwd", "");
        // From here isLoggedIn reports false and getToken falls back to the stored token cleared
        // above.
        AngApplication.loginAccount = null;
        AngApplication.httpClient.setCookies(null);
        UserDataManager.getInstance().clear();
        IMHelper.logoutIm();
    }

    private void applyLoginAccount(AccountLoginBean result) {
        AngApplication.loginAccount = result.getData();
        AngApplication.httpClient.setCookies(result.getData().getCookieMap());
        saveAccountInfo(result.getData().getAccount());
    }

    /**
     * Reflects in-memory state only; after a restart it is true only if onCreate rebuilt the
     * account from a stored token.
     */
    public boolean isLoggedIn() {
        return AngApplication.loginAccount != null;
    }

    private void clearCookieKeys() {
        PreferenceUtils.put("cookie_keys", "");
    }

    private void saveCookies(Map<String, String> cookieMap) {
        // Each cookie is stored under its own name, and the names are joined into cookie_keys with
        // a trailing comma, so {sid=1, uid=2} gives "sid,uid," in map iteration order. A null map
        // stores nothing and leaves the previous list.
        if (cookieMap != null) {
            StringBuffer cookieKeys = new StringBuffer();
            Iterator iter = cookieMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                cookieKeys.append(entry.getKey() + ",");
                PreferenceUtils.put((String)entry.getKey(), (String)entry.getValue());
                System.out.println("Entry = " + (String)entry.getKey());
            }
            PreferenceUtils.put("cookie_keys", cookieKeys.toString());
            System.out.println("cookieKeys = " + cookieKeys.toString());
        }
    }

    private void saveToken(String token) {
        PreferenceUtils.put("key_token", token);
    }

    private void clearToken() {
        PreferenceUtils.put("key_token", "");
    }

    private void clearRc() {
        PreferenceUtils.put("KEY_PRIVIOUS_RC", "");
    }

    public String getToken() {
        // Prefers the in-memory token and falls back to preferences, giving an empty string when
        // none is stored.
        return AngApplication.loginAccount != null ? AngApplication.loginAccount.getToken() : PreferenceUtils.get("key_token", "");
    }

    public String getPreviousLoginAccount() {
        return PreferenceUtils.get("key_privious_login_account", "");
    }

    public String getPreviousJpush() {
        return PreferenceUtils.get("KEY_PRIVIOUS_JPUSH", "");
    }

    public void saveAccountInfo(AccountLoginBean.Data.Account accountInfo) {
        // Values go into the preference namespace of the stored user id. IM fields are written
        // only when the account carries an Im object, so older IM values remain otherwise. A null
        // account writes nothing.
        if (accountInfo != null) {
            String userMobile = getPreviousLoginAccount();
            PreferenceUtils.put(userMobile, "key_user_head", accountInfo.getHead());
            LogUtils.debug("setAccountInfo2", PreferenceUtils.get(userMobile, "key_user_head", ""));
            PreferenceUtils.put(userMobile, "key_user_nickname", accountInfo.getNickname());
            if (accountInfo.getIm() != null) {
                PreferenceUtils.put(userMobile, "key_openimuserid", accountInfo.getIm().getOpenimuserid());
                PreferenceUtils.put(userMobile, "key_openimpwd", accountInfo.getIm().getOpenimpwd());
                PreferenceUtils.put(userMobile, "key_presale", accountInfo.getIm().getPresale());
                PreferenceUtils.put(userMobile, "key_aftersale", accountInfo.getIm().getAftersale());
            }
        }
    }

    public void restoreAccountInfo() {
        // Rebuilds Account and Im from the same per-user keys saveAccountInfo writes, with empty
        // strings and 0 as defaults, and replaces any account already on loginAccount. Does
        // nothing when loginAccount is null, and its user id must already be set.
        if (AngApplication.loginAccount != null) {
            AccountLoginBean.Data.Account accountInfo = new AccountLoginBean.Data.Account();
            AccountLoginBean.Data.Im accountIm = new AccountLoginBean.Data.Im();
            String userMobile = AngApplication.loginAccount.getUserId();
            accountInfo.setHead(PreferenceUtils.get(userMobile, "key_user_head", ""));
            accountInfo.setNickname(PreferenceUtils.get(userMobile, "key_user_nickname", ""));

            accountIm.setOpenimuserid(PreferenceUtils.get(userMobile, "key_openimuserid", ""));
            accountIm.setOpenimpwd(PreferenceUtils.get(userMobile, "key_openimpwd", ""));
            accountIm.setPresale(PreferenceUtils.get(userMobile, "key_presale", 0));
            accountIm.setAftersale(PreferenceUtils.get(userMobile, "key_aftersale", 0));

            accountInfo.setIm(accountIm);
            AngApplication.loginAccount.setAccount(accountInfo);
        }
    }

    public AccountLoginBean.Data.Account getAccount() {
        return AngApplication.loginAccount != null ? AngApplication.loginAccount.getAccount() : null;
    }
}
