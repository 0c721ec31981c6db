/*
 * Holds a product detail response. Data carries the product's own ids, flags, texts and prices,
 * plus a list of Sku variants; each variant repeats selling and original prices and adds its own
 * Gift list. Data also holds a commongift list for the whole product, picture URLs, and single
 * Scoreexchange and Comment blocks. Prices and freeshiplimit are Strings while ids and counts are
 * ints, so callers parse before any arithmetic. Nothing here assigns a field, so a list or block
 * absent from the response reads null, not empty.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class ProductDetailBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Sku> skus;
        /**
         * Gifts for the product as a whole; each Sku also carries its own gift list of the same
         * Gift type.
         */
        private ArrayList<Gift> commongift;
        private boolean iscollection;
        // prescription drug
        private boolean isrx;
        private boolean isstock;
        private boolean isoffshelves;
        // detail page URL
        private String desc;
        private ArrayList<String> image;
        private int productid;
        private String productname;
        private String sellingprice;
        private String originalprice;
        private String freeshiplimit;
        // cart item count
        private int shoppingcart;
        /**
         * Reads null when the response has no such block, as comment below does.
         */
        private Scoreexchange scoreexchange;
        private Comment comment;

        public ArrayList<Sku> getSkus() {
            return skus;
        }

        public ArrayList<Gift> getCommongift() {
            return commongift;
        }

        public boolean iscollection() {
            return iscollection;
        }

        public boolean isrx() {
            return isrx;
        }

        public boolean isstock() {
            return isstock;
        }

        public boolean isoffshelves() {
            return isoffshelves;
        }

        public String getDesc() {
            return desc;
        }

        public ArrayList<String> getImage() {
            return image;
        }

        public int getProductid() {
            return productid;
        }

        public String getProductname() {
            return productname;
        }

        public String getSellingprice() {
            return sellingprice;
        }

        public String getOriginalprice() {
            return originalprice;
        }

        public String getFreeshiplimit() {
            return freeshiplimit;
        }

        public int getShoppingcart() {
            return shoppingcart;
        }

        public Scoreexchange getScoreexchange() {
            return scoreexchange;
        }

        public Comment getComment() {
            return comment;
        }
    }

    /**
     * One variant: skuid identifies it apart from Data.productid, and its sellingprice and
     * originalprice sit beside the product-level ones in Data.
     */
    public static class Sku {
        private int skuid;
        private String skutitle;
        private String sellingprice;
        private String originalprice;
        private ArrayList<Gift> gift;

        public int getSkuid() {
            return skuid;
        }

        public String getSkutitle() {
            return skutitle;
        }

        public String getSellingprice() {
            return sellingprice;
        }

        public String getOriginalprice() {
            return originalprice;
        }

        public ArrayList<Gift> getGift() {
            return gift;
        }
    }

    /**
     * Used by both Data.commongift and Sku.gift, so any change to this type alters the entries of
     * both lists.
     */
    public static class Gift {
        // 0: not a product
        private int giftproductid;
        private String gifttitle;

        public int getGiftproductid() {
            return giftproductid;
        }

        public String getGifttitle() {
            return gifttitle;
        }
    }

    public static class Scoreexchange {
        private int level;
        private String exchange;

        public int getLevel() {
            return level;
        }

        public String getExchange() {
            return exchange;
        }
    }

    /**
     * Only one Comment travels per response, beside totalcount as a separate int; comdate is text,
     * not a parsed date.
     */
    public static class Comment {
        private String icon;
        private String mobile;
        private int level;
        private String content;
        private String comdate;
        private int totalcount;

        public String getIcon() {
            return icon;
        }

        public String getMobile() {
            return mobile;
        }

        public int getLevel() {
            return level;
        }

        public String getContent() {
            return content;
        }

        public String getComdate() {
            return comdate;
        }

        public int getTotalcount() {
            return totalcount;
        }
    }
}
