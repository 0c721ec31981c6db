/*
 * Serves as the process-wide application object that holds shared static state for other classes
 * to read through static getters: the login account, the HTTP client, the user-agent string,
 * channel and version data, open activity lists, and the province, city and region tables.
 * onCreate runs once per process. In every process except the one SysUtil.isTCMSServiceProcess
 * reports, it starts the IM kit, chains itself in as the default crash handler, reads config,
 * loads area data and builds the HTTP client. It also restores a saved login from the stored
 * token. Push, common init, image loading and sharing are set up only in the process named after
 * the package.
 */
package com.solverex.zhyd.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.wxlib.util.SysUtil;
import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.im.openim.UserProfileSampleHelper;
import com.solverex.zhyd.activity.market.goodsDetail.GoodsDetailActivity;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.area.AreaLoader;
import com.solverex.zhyd.exception.DataDicNotFoundException;
import com.solverex.zhyd.http.NetworkTypeHelper;
import com.solverex.zhyd.http.HttpClient;
import com.solverex.zhyd.task.bean.AccountLoginBean;
import com.solverex.zhyd.task.bean.Cities;
import com.solverex.zhyd.task.bean.Provinces;
import com.solverex.zhyd.task.bean.Regions;
import com.solverex.zhyd.task.TaskObserver;
import com.solverex.zhyd.util.CrashReporter;
import com.solverex.zhyd.util.ImageLoader;
import com.solverex.zhyd.util.LogUtils;
import com.solverex.zhyd.util.NetworkUtils;
import com.solverex.zhyd.util.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

@SuppressLint("UseSparseArrays")
public class AngApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AngApplication";
    /**
     * Set at the start of onCreate; getContext returns it and screenDisplayMetrics and getuainfo
     * dereference it, so those work only after that point.
     */
    private static AngApplication mContext;
    public static boolean IS_DEBUG = true;
    public static TaskObserver taskObserver = null;
    public static boolean isConnect = false;
    public static boolean isNetworkAvaliable = false;
    /**
     * Activities kept in the order they were added; removeFromActivityList_Last pops the newest.
     */
    private static LinkedList<Activity> mActivityList = new LinkedList<>();
    private static LinkedList<GoodsDetailActivity> mGoodsDetailActivityList = new LinkedList<>();
    /**
     * Maps a dictionary name to an id-sorted map of id to display name; stays null until
     * AreaLoader.parseArea publishes it.
     */
    private static HashMap<String, TreeMap<Integer, String>> mCommonDics = null;
    /**
     * The cities list holds one Cities per province in the same order as this Provinces; the
     * regions list holds one Regions per city that has districts.
     */
    private static Provinces mProvinces = new Provinces();
    private static ArrayList<Cities> mCitiesArray = new ArrayList<>();
    private static ArrayList<Regions> mRegionsArray = new ArrayList<>();
    /**
     * Keyed by city code, with the owning province code as value; filled by
     * AreaLoader.parseCities.
     */
    private static HashMap<Integer, Integer> mCityRelatedProvince = new HashMap<>();
    /**
     * Keyed by region code, with the owning city code as value; filled by AreaLoader.parseRegions.
     */
    private static HashMap<Integer, Integer> mRegionRelatedCity = new HashMap<>();
    public static int networkType = 0;

    public static String mChannelId;
    public static String mSubChannelId;
    public static String uMChannelId;
    public final static String platform = "1";
    public static String versionName;
    public static int versionCode;
    public static String resolution;

    /**
     * Read before this object replaces it, so uncaughtException can still pass crashes on.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;   //系统默认的UncaughtException处理类
    /**
     * Upper bound on goods-detail screens kept alive; adding one beyond it finishes the oldest.
     */
    private static final int GOODS_DETAIL_ACTIVITY_COUNT = 2;

    public static HttpClient httpClient;
    public static String ua;
    public static String deviceId;

    public static AccountLoginBean.Data loginAccount;

    public static YWIMKit mIMKit;

    private static com.solverex.zhyd.task.TaskObserver mTaskObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because initConfig builds the user-agent through screenDisplayMetrics,
        // which dereferences mContext.
        mContext = this;
        SysUtil.setApplication(this);
        // All remaining setup is skipped in the process SysUtil.isTCMSServiceProcess identifies;
        // only setApplication has run there.
        if (!SysUtil.isTCMSServiceProcess(this)) {
            initYW();
            // The previous handler is captured before installing this one so uncaughtException can
            // chain to it.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            initConfig();
            // Fills the static area tables and common dictionaries from the bundled asset; a
            // failure is printed and startup continues with whatever was loaded.
            initArea();
            isNetworkAvaliable = NetworkUtils.isNetworkAvailable(this);
            networkType = NetworkTypeHelper.getNetworkType(this);
            AngApplication.refreshAvatarDefinition();
            taskObserver = new TaskObserver();
            // Width before height, so a 1080-wide, 1920-tall screen gives "1080x1920".
            resolution = getResources().getDisplayMetrics().widthPixels + "x" + getResources().getDisplayMetrics().heightPixels;

            httpClient = new HttpClient();

            // getToken falls back to preferences here because loginAccount is still null at this
            // point.
            String token = AccountManager.getInstance().getToken();
            String userId = AccountManager.getInstance().getPreviousLoginAccount();
            LogUtils.debug(TAG, "AngApplication onCreate" + " userId = " + userId);
            // A non-empty stored token means an earlier session, so the account is rebuilt in
            // memory without contacting the server. setUserId must come before restoreAccountInfo,
            // which reads per-user preferences under that id and attaches the Account the log line
            // below dereferences.
            if (!TextUtils.isEmpty(token)) {
                loginAccount = new AccountLoginBean.Data();
                loginAccount.setToken(token);
                loginAccount.setUserId(userId);
                AccountManager.getInstance().restoreAccountInfo();
                LogUtils.info("restore Account info" + " mobile = " + loginAccount.getUserId() +
                        " nickname = " + loginAccount.getAccount().getNickname() +
                        " head = " + loginAccount.getAccount().getHead());
            }

            if (isMainProcessType()) {
                DisplayMetrics dm = new DisplayMetrics();
                mContext.getResources().getDisplayMetrics();
                initJPush();
                com.solverex.zhyd.common.CommonInitializer.init();
                ImageLoader.getInstance().init(getApplicationContext());
                ShareSDK.initSDK(this);
            }
        }
    }

    /**
     * Returns the name of the running process whose pid matches this one, or null when no entry
     * matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * True only when the current process name equals the package name; an empty name from
     * getCurrentProcessName gives false.
     */
    private boolean isMainProcessType() {
        String processName = getCurrentProcessName();
        if (getPackageName().equals(processName)) {
            return true;
        }
        return false;
    }

    /**
     * Same lookup as getCurProcessName, but returns an empty string instead of null when the list
     * is null, empty or lacks this pid.
     */
    private String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null && processes.size() > 0) {
            Iterator<ActivityManager.RunningAppProcessInfo> selfProcess = processes.iterator();
            while (selfProcess.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = selfProcess.next();
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return "";
    }

    private void initJPush() {
        JPushInterface.setDebugMode(IS_DEBUG ? false : false);    // setDebugMode() Application的method中调用
        JPushInterface.init(mContext);     //调用JPush API
    }

    /**
     * 获取屏幕分辨率
     */
    @SuppressWarnings("unused")
    public static DisplayMetrics screenDisplayMetrics() {
        // A new DisplayMetrics is filled from the default display on every call; requires mContext
        // to be set.
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    @SuppressWarnings("deprecation")
    public static Display screenDisplay() {
        WindowManager windowManager = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay();
    }

    @SuppressWarnings("unused")
    public static float screenDensity() {
        // Derived from a fresh screenDisplayMetrics call each time.
        return screenDisplayMetrics().density;
    }

    public static AngApplication getContext() {
        return mContext;
    }

    /**
     * Created on first call and reused after; this is a separate object from the public
     * taskObserver field set in onCreate.
     */
    public static com.solverex.zhyd.task.TaskObserver getTaskObserver() {
        if (mTaskObserver == null) {
            mTaskObserver = new com.solverex.zhyd.task.TaskObserver();
        }
        return mTaskObserver;
    }

    public static void addToActivityList(Activity activity) {
        mActivityList.add(activity);
    }

    /**
     * Returns null on an empty list rather than letting removeLast throw NoSuchElementException.
     */
    public static Activity removeFromActivityList_Last() {
        if (getActivityList_size() <= 0) {
            return null;
        }
        return mActivityList.removeLast();
    }

    public static int getActivityList_size() {
        return mActivityList.size();
    }

    /**
     * Hands out the shared list itself, so changes made by callers affect this registry.
     */
    public static LinkedList<Activity> getActivityList() {
        return mActivityList;
    }

    /**
     * Null until AreaLoader.parseArea has run.
     */
    public static HashMap<String, TreeMap<Integer, String>> getCommonDics() {
        return mCommonDics;
    }

    public static void setCommonDics(HashMap<String, TreeMap<Integer, String>> dicLists) {
        mCommonDics = dicLists;
    }

    public static Provinces getProvinces() {
        return mProvinces;
    }

    public static ArrayList<Cities> getCitiesArray() {
        return mCitiesArray;
    }

    public static ArrayList<Regions> getRegionsArray() {
        return mRegionsArray;
    }

    public static HashMap<Integer, Integer> getCityRelatedProvince() {
        return mCityRelatedProvince;
    }

    public static HashMap<Integer, Integer> getRegionRelatedCity() {
        return mRegionRelatedCity;
    }

    private void initYW() {
        com.alibaba.mobileim.c.a(this, "YOUR_OPENIM_APP_KEY");
        mIMKit = (YWIMKit) com.alibaba.mobileim.c.b();
        com.solverex.zhyd.activity.im.openim.OpenImHelper.init(this);
        UserProfileSampleHelper.init();
    }

    /**
     * Empty channel values get defaults: channel "30000" and sub-channel "1". versionName and
     * versionCode stay null and 0 if the package lookup fails. ua is built last because it embeds
     * the version and channel values set above.
     */
    private void initConfig() {
        mChannelId = com.solverex.zhyd.util.NetworkUtils.getChannelId();
        mSubChannelId = NetworkUtils.getSubChannelId();
        deviceId = com.solverex.zhyd.util.NetworkUtils.getDeviceId();
        if (TextUtils.isEmpty(mChannelId))
            mChannelId = "30000";
        if (TextUtils.isEmpty(mSubChannelId))
            mSubChannelId = "1";
        try {
            versionName = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName;
            versionCode = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        ua = this.getuainfo();
    }

    private String getuainfo() {
        // Dash-joined fields in this order: version name, platform "1", OS release, URL-encoded
        // model, network type name, channel, sub-channel, device id, package name, then
        // height*width. A 1080x1920 screen ends the string in "1920*1080", the reverse of the
        // resolution field.
        String uainfo = "zhyd-" + versionName + "-" + platform + "-" + Build.VERSION.RELEASE + "-"
                + StringUtils.urlEncode(Build.MODEL) + "-" + NetworkUtils.getNetworkTypeName()
                + "-" + mChannelId + "-" + mSubChannelId
                + "-" + NetworkUtils.getDeviceId() + "-" + mContext.getPackageName()
                + "-" + screenDisplayMetrics().heightPixels + "*" + screenDisplayMetrics().widthPixels;
        LogUtils.debug("uainfo", ">>>>>>>>" + uainfo);
        printServiceUrl();
        return uainfo;
    }

    public static void refreshAvatarDefinition() {
        return;
    }

    //重写UncaughtException
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The crash is reported first, then passed to the handler saved in onCreate so its normal
        // handling still follows; with no saved handler or a null throwable the method returns
        // after reporting.
        CrashReporter.handleException(ex, getApplicationContext());
        if (mDefaultHandler != null && ex != null) {
            mDefaultHandler.uncaughtException(thread, ex);
            return;
        }
    }

    private void initArea() {
        // Loading and parsing errors arrive as DataDicNotFoundException and are only printed, so
        // startup goes on.
        try {
            JSONObject result = AreaLoader.loadAreaJson();
            AreaLoader.parseArea(result);
        } catch (DataDicNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void printServiceUrl() {
        // Logs a server address only when publish_environment is "formal" or "personal"; any other
        // value logs nothing.
        String curEnv = mContext.getResources().getString(R.string.publish_environment);
        if ("formal".equals(curEnv)) {
            Log.i("Request", mContext.getResources().getString(R.string.server_address_formal));
        } else if ("personal".equals(curEnv)) {
            Log.i("Request", mContext.getResources().getString(R.string.server_address_formal));
        }
    }

    public static void addToGoodsDetailActivityList(GoodsDetailActivity goodsDetailActivity) {
        // After appending, the oldest entry (index 0) is finished once more than
        // GOODS_DETAIL_ACTIVITY_COUNT are held: a third addition gives size 3 > 2. The finished
        // entry stays in the list here; only removeGoodsDetailActivity takes entries out.
        mGoodsDetailActivityList.add(goodsDetailActivity);
        if (mGoodsDetailActivityList.size() > GOODS_DETAIL_ACTIVITY_COUNT && mGoodsDetailActivityList.size() > 0) {
            mGoodsDetailActivityList.get(0).finish();
        }
    }

    public static void removeGoodsDetailActivity(GoodsDetailActivity goodsDetailActivity) {
        // Removes the screen only if it is listed; unknown screens are ignored.
        if (mGoodsDetailActivityList.contains(goodsDetailActivity)) {
            mGoodsDetailActivityList.remove(goodsDetailActivity);
        }
    }
}
