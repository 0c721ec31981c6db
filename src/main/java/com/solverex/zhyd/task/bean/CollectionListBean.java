/*
 * Response that splits collected products into two lists, nearby and monthago, each entry with
 * product id, title, price and image.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class CollectionListBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Collection> nearby;
        /**
         * Each list is read on its own, so either one may be null when the response leaves its key
         * out.
         */
        private ArrayList<Collection> monthago;

        public ArrayList<Collection> getNearby() {
            return nearby;
        }

        public ArrayList<Collection> getMonthago() {
            return monthago;
        }
    }

    public static class Collection {
        private int productid;
        private String producttitle;
        /**
         * price is text here, not a number, so it is shown as sent and must be parsed before any
         * arithmetic.
         */
        private String price;
        private String imageaddress;

        public int getProductid() {
            return productid;
        }

        public String getProducttitle() {
            return producttitle;
        }

        public String getPrice() {
            return price;
        }

        public String getImageaddress() {
            return imageaddress;
        }
    }
}
