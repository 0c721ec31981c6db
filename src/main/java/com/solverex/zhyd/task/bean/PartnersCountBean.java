/*
 * Holds a partner-count response. getData returns a nested Data with four ints: a hasnnew value
 * and a quantity for each of the first and second partner tiers. Nothing here assigns them, so
 * each reads 0 until filled from outside.
 */
package com.solverex.zhyd.task.bean;

public class PartnersCountBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int hasnnewfirstpartner;
        private int hasnnewsecondtpartner;
        private int firstpartnersquantity;
        private int secondpartnersquantity;

        public int getHasnnewfirstpartner() {
            return hasnnewfirstpartner;
        }

        public int getHasnnewsecondtpartner() {
            return hasnnewsecondtpartner;
        }

        public int getFirstpartnersquantity() {
            return firstpartnersquantity;
        }

        public int getSecondpartnersquantity() {
            return secondpartnersquantity;
        }
    }
}
