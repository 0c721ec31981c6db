/*
 * Response for the home screen, where Data gathers every section in one object: banners, shortcuts
 * and news lists, the three featured items under specail, weekly picks, the two health blocks and
 * themes. Each section maps to its own nested class. The list getters return the held ArrayList
 * directly, so changes a caller makes show up in the bean. A section missing from the response
 * leaves its field null. Banner is the only nested class that is Serializable.
 */
package com.solverex.zhyd.task.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Banner> banner;
        private ArrayList<ShortCut> shortcut;
        private ArrayList<News> news;
        private Specail specail;
        private ArrayList<WeekChoice> weekchoice;
        private Highblood highblood;
        private Hyperglycemia hyperglycemia;
        private ArrayList<Themes> themes;

        public ArrayList<Banner> getBanner() {
            return banner;
        }

        public ArrayList<ShortCut> getShortcut() {
            return shortcut;
        }

        public ArrayList<News> getNews() {
            return news;
        }

        public Specail getSpecail() {
            return specail;
        }

        public ArrayList<WeekChoice> getWeekchoice() {
            return weekchoice;
        }

        public Highblood getHighblood() {
            return highblood;
        }

        public Hyperglycemia getHyperglycemia() {
            return hyperglycemia;
        }

        public ArrayList<Themes> getThemes() {
            return themes;
        }
    }

    /**
     * Banner can be passed on by Java serialization on its own, apart from the rest of Data.
     */
    public static class Banner implements Serializable {
        private String image;
        // 1: content is a product id, else a URL
        private int type;
        /**
         * content is a String even when type is 1, so the product id must be parsed first; for
         * example Integer.parseInt("42") gives 42.
         */
        private String content;

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }

    public static class ShortCut {
        private String title;
        private String image;
        private int type;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }
    }

    public static class News {
        private String recommend;
        private String title;
        private String url;

        public String getRecommend() {
            return recommend;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * Specail uses one Item shape for all three slots, sale, maylike and newproduct, so each slot
     * has the same title, subtitle, image and the two times.
     */
    public static class Specail {
        private Item sale;
        private Item maylike;
        private Item newproduct;

        public Item getSale() {
            return sale;
        }

        public Item getMaylike() {
            return maylike;
        }

        public Item getNewproduct() {
            return newproduct;
        }
    }

    public static class Item {
        private String title;
        private String subtitle;
        private String image;
        // sale end and server time in ms; the countdown is their difference
        private long remainingtime;
        /**
         * For example, remainingtime 1,000,000 and servertime 940,000 leave 60,000 ms, one minute;
         * using the device clock instead of servertime would shift the countdown by any clock
         * drift.
         */
        private long servertime;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImage() {
            return image;
        }

        public long getRemainingtime() {
            return remainingtime;
        }

        public long getServertime() {
            return servertime;
        }
    }

    public static class WeekChoice {
        private String title;
        /**
         * price is a double here while several other beans send prices as text, so the caller must
         * format it, e.g. to two places.
         */
        private double price;
        private String image;
        private int productid;

        public String getTitle() {
            return title;
        }

        public double getPrice() {
            return price;
        }

        public String getImage() {
            return image;
        }

        public int getProductid() {
            return productid;
        }
    }

    public static class Highblood {
        private String title;
        private String subtitle;
        // 1: content is an in-app list id, else a URL
        private int srctype;
        /**
         * content is text in both cases, so a list id given under srctype 1 must be parsed before
         * use.
         */
        private String content;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public int getSrctype() {
            return srctype;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * Hyperglycemia adds nothing to Highblood; the separate type only lets the hyperglycemia key
     * map to its own class with the same fields and getters.
     */
    public static class Hyperglycemia extends Highblood {
    }

    public static class Themes {
        private String title;
        private String subtitle;
        private String image;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
