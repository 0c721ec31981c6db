/*
 * Response for a score history: Data holds a total score text and a list of Items, each with
 * title, time, trade id and score.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class IntegralHistoryBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * totalscore is text while each item's score is an int, so comparing the sum of the items
         * with the total needs Integer.parseInt first.
         */
        private String totalscore;
        private ArrayList<Item> items;

        public String getTotalscore() {
            return totalscore;
        }

        public ArrayList<Item> getItems() {
            return items;
        }

        /**
         * Item is nested inside Data rather than at the top level, so other code refers to it as
         * IntegralHistoryBean.Data.Item.
         */
        public static class Item {
            private String title;
            private String time;
            private String tradeid;
            private int score;

            public String getTitle() {
                return title;
            }

            public String getTime() {
                return time;
            }

            public String getTradeid() {
                return tradeid;
            }

            public int getScore() {
                return score;
            }
        }
    }
}
