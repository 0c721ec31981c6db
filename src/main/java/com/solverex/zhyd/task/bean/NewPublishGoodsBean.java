/*
 * Response listing new products grouped by time: Data holds Sections, each a time text and its
 * Products with id, name, price and image.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class NewPublishGoodsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Section> sections;

        public ArrayList<Section> getSections() {
            return sections;
        }
    }

    public static class Section {
        private String time;
        private ArrayList<Product> products;

        public String getTime() {
            return time;
        }

        public ArrayList<Product> getProducts() {
            return products;
        }
    }

    /**
     * Product adds time and isFirstRow with setters to the fields it is sent, so a caller can
     * flatten sections into one list by copying each section's time into its products.
     */
    public static class Product {
        private int productid;
        private String productname;
        /**
         * price is a double, so 9.9 shows as 9.9 unless it is formatted to two places.
         */
        private double price;
        private String image;
        // set by the client from its section
        private String time;
        /**
         * isFirstRow starts false and changes only through setIsFirstRow, so a flat list has no
         * first-row marks until a caller sets them.
         */
        private boolean isFirstRow;

        public int getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public double getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isFirstRow() {
            return isFirstRow;
        }

        public void setIsFirstRow(boolean isFirstRow) {
            this.isFirstRow = isFirstRow;
        }
    }
}
