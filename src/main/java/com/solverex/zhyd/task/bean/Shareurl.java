/*
 * Holds a share response whose data carries four Strings: shareurl, shareimage, qrcodeurl and url.
 * All are read through plain getters with no null checks.
 */
package com.solverex.zhyd.task.bean;

public class Shareurl extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String shareurl;
        private String shareimage;
        private String qrcodeurl;
        private String url;

        public String getShareurl() {
            return shareurl;
        }

        public String getShareimage() {
            return shareimage;
        }

        public String getQrcodeurl() {
            return qrcodeurl;
        }

        public String getUrl() {
            return url;
        }
    }
}
