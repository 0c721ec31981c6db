/*
 * Holds the user centre response. Data gathers profile fields (icon, nickname, score, growthvalue,
 * level, mobile, growthurl), per-stage order counts, refund, and message fields.
 */
package com.solverex.zhyd.task.bean;

import java.io.Serializable;

public class UserCenterBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Only Data is Serializable. Every field is a String or an int, so it serializes with nothing
     * further needed.
     */
    public static class Data implements Serializable {
        private String icon;
        private String nickname;
        /**
         * score is text, while growthvalue and level are ints.
         */
        private String score;
        private int growthvalue;
        private int level;
        /**
         * waitpay through refund are plain counts; any one absent from the response reads 0.
         */
        private int waitpay;
        private int waitdeliver;
        private int waitreceive;
        private int waitcomment;
        private int refund;
        // 1: new partner message
        private int hasmygoldenmessage;
        private String messageheadimage;
        private String mobile;
        private String growthurl;

        public String getIcon() {
            return icon;
        }

        public String getNickname() {
            return nickname;
        }

        public String getScore() {
            return score;
        }

        public int getGrowthvalue() {
            return growthvalue;
        }

        public int getLevel() {
            return level;
        }

        public int getWaitpay() {
            return waitpay;
        }

        public int getWaitdeliver() {
            return waitdeliver;
        }

        public int getWaitreceive() {
            return waitreceive;
        }

        public int getWaitcomment() {
            return waitcomment;
        }

        public int getRefund() {
            return refund;
        }

        public int getHasmygoldenmessage() {
            return hasmygoldenmessage;
        }

        public String getMessageheadimage() {
            return messageheadimage;
        }

        public String getMobile() {
            return mobile;
        }

        public String getGrowthurl() {
            return growthurl;
        }
    }
}
