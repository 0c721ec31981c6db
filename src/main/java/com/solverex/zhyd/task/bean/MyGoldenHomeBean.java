/*
 * Response holding one Data with a rule text, a balance text, a partner message flag, a partner
 * count and a vitality level.
 */
package com.solverex.zhyd.task.bean;

public class MyGoldenHomeBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String rule;
        private String balance;
        /**
         * haspartnermessage is an int rather than a boolean, so callers compare it with a number;
         * it reads 0 when absent.
         */
        private int haspartnermessage;
        private int partnerquantity;
        // 0..3
        private int vitality;

        public String getRule() {
            return rule;
        }

        public String getBalance() {
            return balance;
        }

        public int getHaspartnermessage() {
            return haspartnermessage;
        }

        public int getPartnerquantity() {
            return partnerquantity;
        }

        public int getVitality() {
            return vitality;
        }
    }
}
