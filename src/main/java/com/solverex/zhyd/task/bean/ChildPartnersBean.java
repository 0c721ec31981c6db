/*
 * Wraps a partner list in Data; each Partner is plain text: nickname, head, mobile and date.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

/**
 * Fx/GetChildPartners: the partners of one tier.
 */
public class ChildPartnersBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Partner> partners;

        public ArrayList<Partner> getPartners() {
            return partners;
        }
    }

    public static class Partner {
        private String nickname;
        private String head;
        private String mobile;
        /**
         * date is kept as text with no parsing here, so a caller must parse it before sorting or
         * reformatting by date.
         */
        private String date;

        public String getNickname() {
            return nickname;
        }

        public String getHead() {
            return head;
        }

        public String getMobile() {
            return mobile;
        }

        public String getDate() {
            return date;
        }
    }
}
