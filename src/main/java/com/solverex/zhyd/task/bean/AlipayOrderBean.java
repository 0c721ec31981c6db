/*
 * Carries the payment order string in Data; getSigned returns it unchanged, or null when the
 * response has no such field.
 */
package com.solverex.zhyd.task.bean;

public class AlipayOrderBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        // signed Alipay order string
        private String signed;

        public String getSigned() {
            return signed;
        }
    }
}
