package com.solverex.zhyd.util;

import android.widget.ImageView;

/**
 * Older name of ImageLoader, kept for its callers.
 */
public class ImageLoaderHelper {

    public static final ImageLoader loader = ImageLoader.instance;

    public static void display(String url, ImageView view, int placeholder, int radius) {
        ImageLoader.displayRounded(url, view, placeholder, radius);
    }
}
