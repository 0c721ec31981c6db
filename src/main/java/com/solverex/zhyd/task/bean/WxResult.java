/*
 * Holds a response whose data carries seven String parameters: appid, partnerid, prepayid,
 * packagevalue, noncestr, timestamp and sign. All are kept as text, timestamp included, and none
 * is checked or converted here, so each getter returns exactly what was filled in.
 */
package com.solverex.zhyd.task.bean;

public class WxResult extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packagevalue;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackagevalue() {
            return packagevalue;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
