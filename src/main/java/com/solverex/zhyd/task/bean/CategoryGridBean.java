/*
 * Response holding a grid of category items, each with a sub-category id, a type code, a title and
 * an image.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class CategoryGridBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Item> items;

        public ArrayList<Item> getItems() {
            return items;
        }
    }

    /**
     * Item has getters only, so it is filled by the response parsing and stays as parsed; a
     * missing id or type reads as 0.
     */
    public static class Item {
        private int subcategoryid;
        private int type;
        private String title;
        private String image;

        public int getSubcategoryid() {
            return subcategoryid;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }
}
