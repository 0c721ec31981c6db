/*
 * Response to adding an item to the cart; Data carries one count, which reads 0 when the response
 * leaves it out.
 */
package com.solverex.zhyd.task.bean;

public class AddCartBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int count;

        public int getCount() {
            return count;
        }
    }
}
