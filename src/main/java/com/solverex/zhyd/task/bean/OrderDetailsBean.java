/*
 * Response for one order's details: Data holds status codes and text, the shipping contact and
 * address, invoice fields, payment data, the stage times and the order's lines grouped in
 * Branches. Ship is a single nested tracking entry with content and time. Branches reuse
 * MyOrderBean.Orders, so order lines read the same way in the order list and the detail view. All
 * values are read through getters only.
 */
package com.solverex.zhyd.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailsBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String cnstatus;
        private Ship ship;
        private String shippingname;
        private String shipaddr;
        private String shippingmobile;
        private String remark;
        private String invoicetype;
        private String invoicetitle;
        private String invoicecontent;
        /**
         * status, refundstatus and refunddetailstatus are three separate ints; nothing here ties
         * them together, so a caller reads each on its own.
         */
        private int status;
        private int refundstatus;
        private int refunddetailstatus;
        // 1: cash on delivery
        private int paytype;
        // decimal text with a point, e.g. "128.50"
        private String totalprice;
        /**
         * iscontainrx reads false when absent, so a missing flag cannot be told apart from an
         * explicit false.
         */
        private boolean iscontainrx;
        private String paymenttype;
        /**
         * shippingprice is text like totalprice; adding them as BigDecimal keeps cents exact, so
         * "128.50" plus "10.00" gives 138.50, where double arithmetic can leave rounding noise.
         */
        private String shippingprice;
        private String tradeid;
        /**
         * The stage times from createdon to closeon are plain text and are not parsed here; a
         * stage that is absent from the response reads null.
         */
        private String createdon;
        private String paymenton;
        private String shippingon;
        private String finishon;
        private String closeon;
        private ArrayList<Branches> branches;

        public String getCnstatus() {
            return cnstatus;
        }

        public Ship getShip() {
            return ship;
        }

        public String getShippingname() {
            return shippingname;
        }

        public String getShipaddr() {
            return shipaddr;
        }

        public String getShippingmobile() {
            return shippingmobile;
        }

        public String getRemark() {
            return remark;
        }

        public String getInvoicetype() {
            return invoicetype;
        }

        public String getInvoicetitle() {
            return invoicetitle;
        }

        public String getInvoicecontent() {
            return invoicecontent;
        }

        public int getStatus() {
            return status;
        }

        public int getRefundstatus() {
            return refundstatus;
        }

        public int getRefunddetailstatus() {
            return refunddetailstatus;
        }

        public int getPaytype() {
            return paytype;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public boolean iscontainrx() {
            return iscontainrx;
        }

        public String getPaymenttype() {
            return paymenttype;
        }

        public String getShippingprice() {
            return shippingprice;
        }

        public String getTradeid() {
            return tradeid;
        }

        public String getCreatedon() {
            return createdon;
        }

        public String getPaymenton() {
            return paymenton;
        }

        public String getShippingon() {
            return shippingon;
        }

        public String getFinishon() {
            return finishon;
        }

        public String getCloseon() {
            return closeon;
        }

        public ArrayList<Branches> getBranches() {
            return branches;
        }
    }

    public static class Ship {
        private String content;
        private String time;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }

    /**
     * Branches is Serializable and holds MyOrderBean.Orders, which is also Serializable, so a
     * branch with its lines can be passed on by Java serialization on its own.
     */
    public static class Branches implements Serializable {
        private ArrayList<MyOrderBean.Orders> products;

        public ArrayList<MyOrderBean.Orders> getProducts() {
            return products;
        }
    }
}
