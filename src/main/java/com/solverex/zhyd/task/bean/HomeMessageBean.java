/*
 * Response for the message overview: a hasmessage flag plus a list of Items, each with a type,
 * title, content, date and unread value.
 */
package com.solverex.zhyd.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeMessageBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Data and Item are both Serializable, so the whole overview can be passed on by Java
     * serialization.
     */
    public static class Data implements Serializable {
        /**
         * hasmessage is read apart from items, so it can be false while items is non-empty;
         * nothing here ties the two.
         */
        private boolean hasmessage;
        private ArrayList<Item> items;

        public boolean isHasmessage() {
            return hasmessage;
        }

        public ArrayList<Item> getItems() {
            return items;
        }
    }

    public static class Item implements Serializable {
        // 0 refund, 1 system, 2 activity, 3 logistics
        private int type;
        private String title;
        private String content;
        private String date;
        private int unread;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public int getUnread() {
            return unread;
        }
    }
}
