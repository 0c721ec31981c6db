package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

/**
 * HomePage/ProductComments: a product's reviews, newest first.
 */
public class GoodsEvaluationBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int totalcount;
        private ArrayList<Comment> comments;

        public int getTotalcount() {
            return totalcount;
        }

        public ArrayList<Comment> getComments() {
            return comments;
        }
    }

    public static class Comment {
        private String icon;
        private String mobile;
        private int level;
        private String content;
        private String comdate;
        private ArrayList<String> images;

        public String getIcon() {
            return icon;
        }

        public String getMobile() {
            return mobile;
        }

        public int getLevel() {
            return level;
        }

        public String getContent() {
            return content;
        }

        public String getComdate() {
            return comdate;
        }

        public ArrayList<String> getImages() {
            return images;
        }
    }
}
