/*
 * Holds a score-exchange catalogue in three levels: Data lists Level groups, each with a title and
 * its Product entries. Each Product carries productid, productname, image and the exchange text.
 * This Product is its own type, apart from the Product classes of the other beans.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class ScoreExchangeBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Level> levels;

        public ArrayList<Level> getLevels() {
            return levels;
        }
    }

    public static class Level {
        private String title;
        private ArrayList<Product> products;

        public String getTitle() {
            return title;
        }

        public ArrayList<Product> getProducts() {
            return products;
        }
    }

    public static class Product {
        private int productid;
        private String productname;
        /**
         * Text like Scoreexchange.exchange in ProductDetailBean, not a number.
         */
        private String exchange;
        private String image;

        public int getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public String getExchange() {
            return exchange;
        }

        public String getImage() {
            return image;
        }
    }
}
