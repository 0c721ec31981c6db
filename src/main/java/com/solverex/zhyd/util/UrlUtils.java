package com.solverex.zhyd.util;

public class UrlUtils {

    public static String toSizedUrl(String url, String sizeSuffix) {
        return ImageUrlUtil.appendSizeSuffix(url, sizeSuffix);
    }
}
