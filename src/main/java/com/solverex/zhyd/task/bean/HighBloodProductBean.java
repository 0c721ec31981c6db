/*
 * Response that groups products by child category: Data holds a list of Child, and each Child
 * names its category and lists its products with id, title, price, sale count, gift flag and
 * image.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class HighBloodProductBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Child> child;

        public ArrayList<Child> getChild() {
            return child;
        }
    }

    /**
     * A Child with no products key gives null from getProducts, not an empty list, so callers
     * check for null before iterating.
     */
    public static class Child {
        private String childcategory;
        private ArrayList<Products> products;

        public String getChildcategory() {
            return childcategory;
        }

        public ArrayList<Products> getProducts() {
            return products;
        }
    }

    public static class Products {
        private int productid;
        private String producttitle;
        /**
         * price is text while salecount is an int, so price must be parsed before it can be
         * compared or summed.
         */
        private String price;
        private int salecount;
        private boolean iscontaingift;
        private String image;

        public int getProductid() {
            return productid;
        }

        public String getProducttitle() {
            return producttitle;
        }

        public String getPrice() {
            return price;
        }

        public int getSalecount() {
            return salecount;
        }

        public boolean iscontaingift() {
            return iscontaingift;
        }

        public String getImage() {
            return image;
        }
    }
}
