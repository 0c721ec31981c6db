/*
 * Response listing express tracking entries, each a content text and a time text.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class ExpressBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Express> express;

        public ArrayList<Express> getExpress() {
            return express;
        }
    }

    public static class Express {
        private String content;
        /**
         * time stays a string, so entries keep the order of the list as received and are not
         * sorted here.
         */
        private String time;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
