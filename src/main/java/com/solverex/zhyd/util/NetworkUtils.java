/*
 * Gathers device and install facts: connectivity from ConnectivityManager, channel ids from
 * manifest meta-data, ANDROID_ID, and the picture cache folder. Except for isNetworkAvailable,
 * which uses the caller's context, each method reads the application context from AngApplication,
 * so it can be called without an Activity.
 */
package com.solverex.zhyd.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.solverex.zhyd.app.AngApplication;

import java.io.File;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // False both when no network is active and when one exists but is not connected.
        return info != null && info.isConnected();
    }

    /** "WIFI", "MOBILE"..., or "NONE" without a network. */
    public static String getNetworkTypeName() {
        NetworkInfo info = activeNetwork(AngApplication.getContext());
        return info == null ? "NONE" : info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and both callers handle
        // that case.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /** Manifest meta-data UMENG_CHANNEL; empty when the build names none. */
    public static String getChannelId() {
        return metaData("UMENG_CHANNEL");
    }

    /** Manifest meta-data SUB_CHANNEL; empty when the build names none. */
    public static String getSubChannelId() {
        return metaData("SUB_CHANNEL");
    }

    public static String getChannel() {
        return AngApplication.mChannelId;
    }

    private static String metaData(String name) {
        try {
            Context context = AngApplication.getContext();
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data, which gives "" just like a
            // missing key.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            // Uses get plus toString rather than getString because a numeric value such as 1001 is
            // stored as an Integer; toString still yields "1001".
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            // This looks up the app's own package; if the lookup fails, the channel reads empty as
            // well.
            return "";
        }
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AngApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The image loader's disk cache. */
    public static File getCacheDir() {
        // The same folder ImageLoader.init hands to its disk cache, so clearDiscCache empties it.
        return new File(StorageUtils.getCacheDirectory(AngApplication.getContext()), "images");
    }
}
