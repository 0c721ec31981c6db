/*
 * Holds a cart listing. Data lists Branch groups and a freeshiplimit String, and each Branch has a
 * branchname, an isenabled flag and its Product rows. Each Product carries scid, count, stock,
 * price, and product and sku identifiers. Product is the one type here with a setter, so its
 * selection state can change in place after parsing.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class ShopCartBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Branch> branches;
        private String freeshiplimit;

        public ArrayList<Branch> getBranches() {
            return branches;
        }

        public String getFreeshiplimit() {
            return freeshiplimit;
        }
    }

    public static class Branch {
        private String branchname;
        private ArrayList<Product> products;
        private boolean isenabled;

        public String getBranchname() {
            return branchname;
        }

        public ArrayList<Product> getProducts() {
            return products;
        }

        public boolean isenabled() {
            return isenabled;
        }
    }

    public static class Product {
        /**
         * scid is an id of its own, separate from productid and skuid below.
         */
        private int scid;
        /**
         * setIscheck changes this object in place, so every list holding the same Product sees the
         * new value.
         */
        private boolean ischeck;
        /**
         * Nothing here keeps count within stock; both are plain ints.
         */
        private int count;
        private int stock;
        /**
         * The price is text, so any total needs parsing first.
         */
        private String sellingprice;
        private int productid;
        private String productname;
        private String image;
        private int skuid;
        private String skutitle;

        public int getScid() {
            return scid;
        }

        public boolean ischeck() {
            return ischeck;
        }

        public void setIscheck(boolean ischeck) {
            this.ischeck = ischeck;
        }

        public int getCount() {
            return count;
        }

        public int getStock() {
            return stock;
        }

        public String getSellingprice() {
            return sellingprice;
        }

        public int getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public String getImage() {
            return image;
        }

        public int getSkuid() {
            return skuid;
        }

        public String getSkutitle() {
            return skutitle;
        }
    }
}
