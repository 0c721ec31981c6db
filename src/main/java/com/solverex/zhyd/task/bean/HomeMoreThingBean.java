/*
 * Response listing products, each with name, gift flag, numeric price, image and id.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class HomeMoreThingBean extends BaseBean {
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
        private String productname;
        private boolean gift;
        /**
         * price is a double, so 12.5 shows as 12.5 unless formatted; String.format("%.2f", 12.5)
         * gives 12.50.
         */
        private double price;
        private String image;
        private int productid;

        public String getProductname() {
            return productname;
        }

        public boolean isGift() {
            return gift;
        }

        public double getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public int getProductid() {
            return productid;
        }
    }
}
