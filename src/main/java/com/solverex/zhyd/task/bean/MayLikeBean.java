/*
 * Response listing suggested products, each with id, title, description, numeric price, sale count
 * and image.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class MayLikeBean extends BaseBean {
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

    /**
     * Product has getters only; a missing productid or salecount reads as 0 and a missing text
     * field as null.
     */
    public static class Product {
        private int productid;
        private String title;
        private String description;
        /**
         * price is a double, so 19.9 needs formatting such as %.2f to show as 19.90.
         */
        private double price;
        private int salecount;
        private String image;

        public int getProductid() {
            return productid;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public double getPrice() {
            return price;
        }

        public int getSalecount() {
            return salecount;
        }

        public String getImage() {
            return image;
        }
    }
}
