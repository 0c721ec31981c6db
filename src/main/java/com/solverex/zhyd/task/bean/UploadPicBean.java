/*
 * Holds an upload response whose data carries a list of URL Strings; the list reads null when the
 * response has none.
 */
package com.solverex.zhyd.task.bean;

import java.util.ArrayList;

public class UploadPicBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<String> url;

        public ArrayList<String> getUrl() {
            return url;
        }
    }
}
