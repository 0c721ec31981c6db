/*
 * Holds the user's addresses as a list in Data, and each Address carries a contact, three region
 * ids and free-text location fields.
 */
package com.solverex.zhyd.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Address/List, Address/Save, Address/Delete, Address/SetDefault: the user's delivery addresses.
 */
public class AddressListBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Address> addresses;

        public ArrayList<Address> getAddresses() {
            return addresses;
        }
    }

    /**
     * Address is Serializable on its own, unlike Data, so a single address can be passed on by
     * Java serialization apart from the list.
     */
    public static class Address implements Serializable {
        private int addressid;
        private String name;
        private String mobile;
        /**
         * The three region ids are ints, so a missing one reads as 0 rather than null; area and
         * detail are separate text fields, and nothing here joins them.
         */
        private int provinceid;
        private int cityid;
        private int districtid;
        private String area;
        private String detail;
        private boolean isdefault;

        public int getAddressid() {
            return addressid;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public int getProvinceid() {
            return provinceid;
        }

        public int getCityid() {
            return cityid;
        }

        public int getDistrictid() {
            return districtid;
        }

        public String getArea() {
            return area;
        }

        public String getDetail() {
            return detail;
        }

        public boolean isdefault() {
            return isdefault;
        }
    }
}
