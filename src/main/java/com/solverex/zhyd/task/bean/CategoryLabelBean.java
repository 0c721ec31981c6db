/*
 * Response holding a list of category labels, each with a category id, a type code and a title.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class CategoryLabelBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Category> items;

        public ArrayList<Category> getItems() {
            return items;
        }
    }

    /**
     * Category has no setters, and an id or type missing from the response reads as 0.
     */
    public static class Category {
        private int categoryid;
        private int type;
        private String title;

        public int getCategoryid() {
            return categoryid;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
