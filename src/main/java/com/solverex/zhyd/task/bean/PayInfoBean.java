/*
 * Holds a response whose data carries one price, kept as a String rather than a number.
 */
package com.solverex.zhyd.task.bean;

public class PayInfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String price;

        public String getPrice() {
            return price;
        }
    }
}
