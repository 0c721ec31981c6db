/*
 * Response listing the products of a sub-category, each with name, selling price, gift flag, sale
 * count and image.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class CategorySubBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Product> products;

        public ArrayList<Product> getProducts() {
            return products;
        }
    }

    public static class Product {
        private int productid;
        private String productname;
        /**
         * sellingprice is a double, so 9.9 prints as 9.9; String.format("%.2f", 9.9) gives 9.90
         * for a price shown with two decimals.
         */
        private double sellingprice;
        /**
         * gift reads false when the field is absent, so a missing flag and an explicit false look
         * the same.
         */
        private boolean gift;
        private int salecount;
        private String image;

        public int getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public double getSellingprice() {
            return sellingprice;
        }

        public boolean isGift() {
            return gift;
        }

        public int getSalecount() {
            return salecount;
        }

        public String getImage() {
            return image;
        }
    }
}
