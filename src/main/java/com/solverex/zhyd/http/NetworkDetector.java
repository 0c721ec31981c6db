package com.solverex.zhyd.http;

import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.util.NetworkUtils;

public class NetworkDetector {

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkAvailable(AngApplication.getContext());
    }
}
