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

    /** A review: the detail screen's comment fields plus its pictures. */
    public static class Comment extends ProductDetailBean.Comment {
        private ArrayList<String> images;

        public ArrayList<String> getImages() {
            return images;
        }
    }
}
