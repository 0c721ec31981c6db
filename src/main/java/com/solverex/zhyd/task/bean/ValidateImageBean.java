/*
 * Holds an image check response: data carries the picture url and a vtoken String, delivered
 * together.
 */
package com.solverex.zhyd.task.bean;

public class ValidateImageBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        private String vtoken;

        public String getUrl() {
            return url;
        }

        public String getVtoken() {
            return vtoken;
        }
    }
}
