/*
 * Holds a refund detail response: cnstatus, reason, money and time arrive as Strings, and steps
 * reuses ExpressBean.Express entries for the progress list.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class RefundDetailBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String cnstatus;
        private String reason;
        /**
         * The amount is text, so it has to be parsed before any comparison or sum.
         */
        private String money;
        private String time;
        // newest first
        private ArrayList<ExpressBean.Express> steps;

        public String getCnstatus() {
            return cnstatus;
        }

        public String getReason() {
            return reason;
        }

        public String getMoney() {
            return money;
        }

        public String getTime() {
            return time;
        }

        public ArrayList<ExpressBean.Express> getSteps() {
            return steps;
        }
    }
}
