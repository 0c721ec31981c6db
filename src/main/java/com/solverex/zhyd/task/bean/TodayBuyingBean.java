/*
 * Holds today's deals: Data pairs servertime with the products. Each Product carries its prices as
 * doubles, a salecount, and a starttime-endtime window.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

/**
 * HomePage/TodayBuying: today's deals, each with its sale window (ms, server clock).
 */
public class TodayBuyingBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Comparing a window with servertime keeps both values on the server's clock. For example,
         * servertime 1,000,000 and endtime 1,060,000 leave 60,000 ms, one minute.
         */
        private long servertime;
        private ArrayList<Product> products;

        public long getServertime() {
            return servertime;
        }

        public ArrayList<Product> getProducts() {
            return products;
        }
    }

    public static class Product {
        private int productid;
        private String productname;
        /**
         * Prices are doubles here, unlike the String prices of the other beans.
         */
        private double sellingprice;
        private double originalprice;
        private String image;
        private int salecount;
        private long starttime;
        private long endtime;

        public int getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public double getSellingprice() {
            return sellingprice;
        }

        public double getOriginalprice() {
            return originalprice;
        }

        public String getImage() {
            return image;
        }

        public int getSalecount() {
            return salecount;
        }

        public long getStarttime() {
            return starttime;
        }

        public long getEndtime() {
            return endtime;
        }
    }
}
