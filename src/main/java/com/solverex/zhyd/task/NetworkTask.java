package com.solverex.zhyd.task;

import android.os.AsyncTask;

import com.solverex.zhyd.task.bean.BaseBean;

/**
 * A request running off the UI thread, known to TaskObserver by its key.
 */
public abstract class NetworkTask extends AsyncTask<String, Void, BaseBean> {

    private final int taskKey;

    public NetworkTask(int taskKey) {
        this.taskKey = taskKey;
    }

    public int getTaskKey() {
        return taskKey;
    }
}
