/*
 * Holds a cart-edit response whose data returns one ShopCartBean.Product, the same shape as a row
 * in the cart listing.
 */
package com.solverex.zhyd.task.bean;

public class ShopCartEditBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ShopCartBean.Product product;

        public ShopCartBean.Product getProduct() {
            return product;
        }
    }
}
