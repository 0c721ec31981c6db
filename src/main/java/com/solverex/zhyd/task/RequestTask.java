/*
 * Runs one request off the UI thread. doInBackground calls fetch, which sends the request to the
 * server base address plus the action and parses the body into beanClass with Gson. A failed call
 * becomes a bean with status -1 and an error message, so callers get a bean instead of an
 * exception. With isCache set, each successful bean is stored as JSON in ResponseCache under the
 * action and the joined params. onPostExecute then hands the bean to the listener.
 */
package com.solverex.zhyd.task;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.solverex.zhyd.R;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.db.cache.ResponseCache;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.util.LogUtils;

import java.io.File;
import java.io.IOException;

/**
 * Sends one action to the server and hands the parsed bean to its TaskPostListener on the UI thread.
 */
public class RequestTask extends NetworkTask {

    private final String action;
    private final String method;
    private final TaskPostListener listener;
    private final Class<? extends BaseBean> beanClass;
    private final boolean isCache;

    public RequestTask(int taskKey, String url, String getOrPost, TaskPostListener listener,
            Class<? extends BaseBean> beanClass, boolean isCache) {
        super(taskKey);
        this.action = url;
        this.method = getOrPost;
        this.listener = listener;
        this.beanClass = beanClass;
        this.isCache = isCache;
    }

    @Override
    protected BaseBean doInBackground(String... params) {
        BaseBean bean = fetch(action, method, null, beanClass, params);
        // Only successful answers are cached, so a failed call never replaces the last good one.
        if (isCache && bean.isStatusSuccess()) {
            ResponseCache.getInstance().put(action, ResponseCache.join(params), new Gson().toJson(bean));
        }
        // The task key is stamped on every bean, error beans included, so the receiver can tell
        // requests apart.
        bean.setTaskKey(getTaskKey());
        return bean;
    }

    @Override
    protected void onPostExecute(BaseBean bean) {
        if (listener != null) {
            listener.onResult(bean);
        }
    }

    /**
     * Calls server_address_formal + action; never null: a failure gives status -1 with a message.
     */
    public static BaseBean fetch(String action, String method, File[] files, Class<? extends BaseBean> beanClass,
            String... params) {
        Gson gson = new Gson();
        // This default message covers an empty or unparsable answer; only an IOException switches
        // it to the network error.
        int msgRes = R.string.err_data;
        try {
            String url = AngApplication.getContext().getString(R.string.server_address_formal) + action;
            // Files come only through direct calls to fetch. doInBackground passes null, so a
            // RequestTask itself never uploads.
            BaseBean bean = gson.fromJson(AngApplication.httpClient.execute(url, method, files, params), beanClass);
            if (bean != null) {
                return bean;
            }
        } catch (IOException e) {
            LogUtils.error(action, e);
            msgRes = R.string.err_internet;
        } catch (RuntimeException e) {
            LogUtils.error(action, e);
        }
        // The error bean is built through Gson like a real answer, so any BaseBean subclass gets
        // status -1 and msg without its own constructor, and its other fields stay unset.
        JsonObject error = new JsonObject();
        error.addProperty("status", -1);
        error.addProperty("msg", AngApplication.getContext().getString(msgRes));
        return gson.fromJson(error, beanClass);
    }
}
