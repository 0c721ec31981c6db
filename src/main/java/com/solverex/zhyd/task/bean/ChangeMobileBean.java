/*
 * Response whose Data carries one vtoken string, which getVtoken returns as received.
 */
package com.solverex.zhyd.task.bean;

public class ChangeMobileBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String vtoken;

        public String getVtoken() {
            return vtoken;
        }
    }
}
