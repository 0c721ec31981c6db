package com.solverex.zhyd.area;

import android.os.AsyncTask;

import com.solverex.zhyd.activity.photo.UploadUtils;

/**
 * Starts upload tasks off the UI thread; their listeners are told on the UI thread.
 */
public class RequestManager {

    private static RequestManager instance;

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    public void request(UploadUtils.UploadTask task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
