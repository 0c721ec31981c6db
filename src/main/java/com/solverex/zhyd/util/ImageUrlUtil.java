package com.solverex.zhyd.util;

/**
 * The server's picture URL for a size: the suffix ("_200_200") goes before the file extension, so
 * ".../a.png" becomes ".../a_200_200.png" (appended when the name has no extension).
 */
public class ImageUrlUtil {

    public static String appendSizeSuffix(String url, String suffix) {
        if (StringUtils.isBlank(url) || suffix == null) {
            return url;
        }
        int dot = url.lastIndexOf('.');
        if (dot <= url.lastIndexOf('/')) {
            return url + suffix;
        }
        return url.substring(0, dot) + suffix + url.substring(dot);
    }
}
