/*
 * Holds an order preview response. Data carries the chosen shipping address (addressid,
 * shippingname, shippingmobile, shipaddr), the branches as OrderDetailsBean.Branches, and
 * totalprice and shippingprice as Strings.
 */
package com.solverex.zhyd.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SCPreViewBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Only Data implements Serializable, not the outer bean. Serializing Data also writes every
     * element of branches, which must then be Serializable as well.
     */
    public static class Data implements Serializable {
        private int addressid;
        private String shippingname;
        private String shippingmobile;
        private String shipaddr;
        private ArrayList<OrderDetailsBean.Branches> branches;
        private String totalprice;
        private String shippingprice;

        public int getAddressid() {
            return addressid;
        }

        public String getShippingname() {
            return shippingname;
        }

        public String getShippingmobile() {
            return shippingmobile;
        }

        public String getShipaddr() {
            return shipaddr;
        }

        public ArrayList<OrderDetailsBean.Branches> getBranches() {
            return branches;
        }

        public String getTotalprice() {
            return totalprice;
        }

        public String getShippingprice() {
            return shippingprice;
        }
    }
}
