/*
 * Response for the order list: Data holds Trades, and each Trade is an order with an id, a status
 * code and its text, a total price, a pay type and its Orders lines. Trades and Orders are
 * Serializable, so one trade with its lines can be passed on by Java serialization.
 * OrderDetailsBean reuses Orders for its branches.
 */
package com.solverex.zhyd.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class MyOrderBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Trades> trades;

        public ArrayList<Trades> getTrades() {
            return trades;
        }
    }

    public static class Trades implements Serializable {
        private String tradeid;
        private int status;
        /**
         * status holds the code and cnstatus the text as sent; the two are kept side by side and
         * nothing here checks that they match.
         */
        private String cnstatus;
        private String totalprice;
        private int paytype;
        private ArrayList<Orders> orders;

        public String getTradeid() {
            return tradeid;
        }

        public int getStatus() {
            return status;
        }

        public String getCnstatus() {
            return cnstatus;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public int getPaytype() {
            return paytype;
        }

        public ArrayList<Orders> getOrders() {
            return orders;
        }
    }

    public static class Orders implements Serializable {
        private String image;
        private String productname;
        private String skutitle;
        /**
         * price is text and count an int, so a line amount needs parsing; for example "12.50" with
         * count 3 gives 37.50.
         */
        private String price;
        private int count;

        public String getImage() {
            return image;
        }

        public String getProductname() {
            return productname;
        }

        public String getSkutitle() {
            return skutitle;
        }

        public String getPrice() {
            return price;
        }

        public int getCount() {
            return count;
        }
    }
}
