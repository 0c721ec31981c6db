/*
 * Response listing messages in groups: Data holds Items, and each Item has a time and its list of
 * Messages with title, content, image, parameter and time.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class MessageCommBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Item> items;

        public ArrayList<Item> getItems() {
            return items;
        }
    }

    public static class Item {
        private String time;
        private ArrayList<Message> messages;

        public String getTime() {
            return time;
        }

        public ArrayList<Message> getMessages() {
            return messages;
        }
    }

    /**
     * Message is the only class in this bean with setters, for time and isFirstRow, so a caller
     * can copy an Item's time into its messages and mark the first one when building one flat
     * list.
     */
    public static class Message {
        private String title;
        private String content;
        private String image;
        // order id or URL, by message type
        private String parameter;
        private String time;
        /**
         * isFirstRow starts false and changes only through setIsFirstRow or the response parsing,
         * so a flat list has no first-row marks until they are set.
         */
        private boolean isFirstRow;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getParameter() {
            return parameter;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public boolean isFirstRow() {
            return isFirstRow;
        }

        public void setIsFirstRow(boolean isFirstRow) {
            this.isFirstRow = isFirstRow;
        }
    }
}
