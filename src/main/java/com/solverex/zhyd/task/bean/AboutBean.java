/*
 * Gson target for the about answer, read as data, then about, then its three strings. Field names
 * must match the JSON keys as spelled, so renaming one stops it being filled. Missing levels stay
 * null.
 */
package com.solverex.zhyd.task.bean;

public class AboutBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private About about;

        public About getAbout() {
            return about;
        }
    }

    public static class About {
        private String companyprofile;
        private String versioninteroduction;
        private String helpandfeedback;

        public String getCompanyprofile() {
            return companyprofile;
        }

        public String getVersioninteroduction() {
            return versioninteroduction;
        }

        public String getHelpandfeedback() {
            return helpandfeedback;
        }
    }
}
