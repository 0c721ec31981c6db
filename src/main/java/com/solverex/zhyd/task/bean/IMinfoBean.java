/*
 * Response whose Data holds one Trade with a trade id, a time and an image.
 */
package com.solverex.zhyd.task.bean;

public class IMinfoBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Trade trade;

        public Trade getTrade() {
            return trade;
        }
    }

    /**
     * Unlike the other nested beans here, Trade has setters, so a caller can build or change one
     * by hand without a response.
     */
    public static class Trade {
        private String tradeid;
        private String time;
        private String image;

        public String getTradeid() {
            return tradeid;
        }

        public void setTradeid(String tradeid) {
            this.tradeid = tradeid;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
