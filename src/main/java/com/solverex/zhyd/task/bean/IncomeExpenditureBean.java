/*
 * Response for an income and expenditure list: Data holds a years text and the entries, each with
 * title, time, money and payment type.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class IncomeExpenditureBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String years;
        private ArrayList<Incomeexpenditure> incomeexpenditure;

        public String getYears() {
            return years;
        }

        public ArrayList<Incomeexpenditure> getIncomeexpenditure() {
            return incomeexpenditure;
        }
    }

    public static class Incomeexpenditure {
        private String title;
        private String time;
        /**
         * money is text, so totals need parsing; new BigDecimal("10.50") plus new
         * BigDecimal("2.25") gives exactly 12.75, where double arithmetic can leave rounding
         * noise.
         */
        private String money;
        // 0 income, 1 expenditure
        private int paymenttype;

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public String getMoney() {
            return money;
        }

        public int getPaymenttype() {
            return paymenttype;
        }
    }
}
