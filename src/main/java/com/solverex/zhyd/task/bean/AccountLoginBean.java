/*
 * Gson target for login-type answers; everything beyond BaseBean's part sits under data. Data
 * carries the token, user id and cookies, the account with its chat identity, and flags for
 * third-party binding and refused registration. Gson fills the private fields by name, so each
 * name must match its JSON key exactly as spelled, and a renamed field is simply left unset. Any
 * object or string the answer omits reads as null.
 */
package com.solverex.zhyd.task.bean;

import java.util.Map;

public class AccountLoginBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Static nested, so Gson can create it without an outer instance; the same holds for Account
     * and Im.
     */
    public static class Data {
        private String token;
        private String userId;
        private String userPwd;
        private String jpush;
        private String rc;
        // cookie name -> value, sent back by the HTTP client
        private Map<String, String> cookieMap;
        private Account account;
        private String vtoken;
        private String mobile;
        private String icon;
        private String info;
        // third-party login: identity already bound to a phone account
        private boolean isconnection;
        // registration refused: the phone is already registered
        private boolean isregisted;

        public String getToken() {
            return token;
        }

        /**
         * The setters let code patch the parsed data after parsing. Gson writes the fields
         * directly and does not use them.
         */
        public void setToken(String token) {
            this.token = token;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserPwd() {
            return userPwd;
        }

        public String getJpush() {
            return jpush;
        }

        public String getRc() {
            return rc;
        }

        /**
         * Null when the answer has no cookieMap. If it is handed to HttpClient.setCookies, null
         * there clears all cookies.
         */
        public Map<String, String> getCookieMap() {
            return cookieMap;
        }

        /**
         * Null when the answer has no account object, so callers check it before reading the
         * nickname or the im data.
         */
        public Account getAccount() {
            return account;
        }

        public void setAccount(Account account) {
            this.account = account;
        }

        public String getVtoken() {
            return vtoken;
        }

        public String getMobile() {
            return mobile;
        }

        public String getIcon() {
            return icon;
        }

        public String getInfo() {
            return info;
        }

        /**
         * A key missing from the answer leaves this false, the same as an explicit false; the same
         * holds for isregisted.
         */
        public boolean isconnection() {
            return isconnection;
        }

        public boolean isregisted() {
            return isregisted;
        }

        /**
         * The account object under data; its im member holds the chat login.
         */
        public static class Account {
            private String head;
            private String nickname;
            private Im im;

            public String getHead() {
                return head;
            }

            public void setHead(String head) {
                this.head = head;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public Im getIm() {
                return im;
            }

            public void setIm(Im im) {
                this.im = im;
            }
        }

        /**
         * The chat login pair plus the two service contact ids. The ids are ints, so a missing key
         * reads as 0 rather than null.
         */
        public static class Im {
            private String openimuserid;
            private String openimpwd;
            // chat contact ids: pre-sale and after-sale service
            private int presale;
            private int aftersale;

            public String getOpenimuserid() {
                return openimuserid;
            }

            public void setOpenimuserid(String openimuserid) {
                this.openimuserid = openimuserid;
            }

            public String getOpenimpwd() {
                return openimpwd;
            }

            public void setOpenimpwd(String openimpwd) {
                this.openimpwd = openimpwd;
            }

            public int getPresale() {
                return presale;
            }

            public void setPresale(int presale) {
                this.presale = presale;
            }

            public int getAftersale() {
                return aftersale;
            }

            public void setAftersale(int aftersale) {
                this.aftersale = aftersale;
            }
        }
    }
}
