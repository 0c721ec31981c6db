/*
 * Wraps the coupon list in Data; each Coupon has a title, amount, minimum spend and expiry as
 * text, plus used and expired flags.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

/**
 * User/MyCoupons: the user's coupons.
 */
public class MyCouponsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Coupon> coupons;

        public ArrayList<Coupon> getCoupons() {
            return coupons;
        }
    }

    public static class Coupon {
        private String title;
        /**
         * amount and minspend are text, so comparing them with an order total needs parsing; for
         * example new BigDecimal("100").compareTo(new BigDecimal("99.90")) returns 1.
         */
        private String amount;
        private String minspend;
        private String expiry;
        /**
         * used and expired are separate booleans, so a coupon can carry both, either or neither,
         * and both read false when absent.
         */
        private boolean used;
        private boolean expired;

        public String getTitle() {
            return title;
        }

        public String getAmount() {
            return amount;
        }

        public String getMinspend() {
            return minspend;
        }

        public String getExpiry() {
            return expiry;
        }

        public boolean isUsed() {
            return used;
        }

        public boolean isExpired() {
            return expired;
        }
    }
}
