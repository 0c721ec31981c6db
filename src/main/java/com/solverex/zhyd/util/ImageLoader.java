/*
 * Wraps the Universal Image Loader singleton. init configures it with an unlimited disk cache in
 * NetworkUtils.getCacheDir() and must run before any display call. The class's own instance holds
 * no state, so the cache clears simply forward to the library. The shorter displayImage overloads
 * fill in defaults: placeholder 0, radius 0, both caches on, and IN_SAMPLE_POWER_OF_2 scaling.
 */
package com.solverex.zhyd.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * The app's picture loader over Universal Image Loader. Every displayImage overload ends in
 * displayImage(url, view, placeholder, radius, memory, disk, scaleType).
 */
public class ImageLoader {

    private static final ImageLoader instance = new ImageLoader();

    /**
     * Written with the full name because this class shares its simple name with the library's
     * ImageLoader.
     */
    private static com.nostra13.universalimageloader.core.ImageLoader uil() {
        return com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * The disk cache has no size limit; clearDiscCache is the only call here that empties it.
     */
    public void init(Context context) {
        uil().init(new ImageLoaderConfiguration.Builder(context)
                .diskCache(new UnlimitedDiskCache(NetworkUtils.getCacheDir()))
                .build());
    }

    public void clearDiscCache() {
        uil().clearDiskCache();
    }

    public void clearMemoryCache() {
        uil().clearMemoryCache();
    }

    public static void displayImage(String url, ImageView view, int placeholder, int radius, boolean cacheInMemory,
                                    boolean cacheOnDisk, ImageScaleType scaleType) {
        // One placeholder serves loading, an empty URI and a failure alike. RGB_565 stores 2 bytes
        // per pixel against 4 for ARGB_8888, halving bitmap memory but dropping alpha.
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
                .imageScaleType(scaleType).bitmapConfig(Bitmap.Config.RGB_565);
        // A radius of 0 or less leaves the default displayer. RoundedBitmapDisplayer takes the
        // radius in pixels, so a 4 dip corner at density 2 needs radius 8.
        if (radius > 0) {
            options.displayer(new RoundedBitmapDisplayer(radius));
        }
        uil().displayImage(url, view, options.build());
    }

    public static void displayImage(String url, ImageView view, int placeholder, int radius, boolean cacheInMemory,
                                    boolean cacheOnDisk) {
        displayImage(url, view, placeholder, radius, cacheInMemory, cacheOnDisk, ImageScaleType.IN_SAMPLE_POWER_OF_2);
    }

    public static void displayImage(String url, ImageView view, int placeholder, boolean cache, ImageScaleType scaleType) {
        // One cache flag sets memory and disk caching together; false turns both off.
        displayImage(url, view, placeholder, 0, cache, cache, scaleType);
    }

    public static void displayImage(String url, ImageView view, int placeholder, boolean cache) {
        displayImage(url, view, placeholder, 0, cache, cache);
    }

    public static void displayImage(String url, ImageView view, int placeholder) {
        displayImage(url, view, placeholder, 0, true, true);
    }

    public static void displayImage(String url, ImageView view, boolean cache) {
        // Passes 0 for both placeholder and radius.
        displayImage(url, view, 0, 0, cache, cache);
    }

    public static void displayImage(String url, ImageView view, int placeholder, int radius) {
        displayImage(url, view, placeholder, radius, true, true);
    }

    public static void displayImage(String url, ImageView view) {
        // Trace: (url, view) goes to placeholder 0, then to radius 0 with both caches on, then to
        // IN_SAMPLE_POWER_OF_2 in the full overload.
        displayImage(url, view, 0);
    }
}
