/*
 * Activity base that sends network requests through TaskRequestManager and acts as their
 * TaskExecuteListener. Each request carries an integer taskKey. onTaskIsCreateable refuses a
 * repeat key while its earlier task is unfinished; otherwise it registers the task with the
 * app-wide task observer and records it in taskQueue. onTaskResult frees the key and handles
 * shared error statuses, and onDestroy cancels whatever is still recorded. The requestAsync
 * overloads differ only in defaults for method, request object, cache flag and parameters.
 */
package com.solverex.zhyd.framework;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.SparseArray;

import com.solverex.zhyd.R;
import com.solverex.zhyd.activity.login.LoginActivity;
import com.solverex.zhyd.app.AngApplication;
import com.solverex.zhyd.area.AccountManager;
import com.solverex.zhyd.area.TaskRequestManager;
import com.solverex.zhyd.task.NetworkTask;
import com.solverex.zhyd.task.TaskExecuteListener;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.IMinfoBean;
import com.solverex.zhyd.util.LogUtils;

public abstract class BaseTaskActivity extends BaseCommonTitleActivity implements TaskExecuteListener {

    private static final String TAG = "BaseTaskActivity";
    /**
     * Maps each taskKey to the latest task started under it; there is one entry per key, so a new
     * task with the same key replaces the old entry.
     */
    protected SparseArray<NetworkTask> taskQueue = new SparseArray<NetworkTask>();


    @Override
    public boolean onTaskIsCreateable(int taskKey, Object object, NetworkTask taskRunning) {
        NetworkTask taskHistory = taskQueue.get(taskKey);
        // A repeat is blocked only when the request object is null and the earlier task is not
        // FINISHED; a non-null object always lets the new task through. For example, a second
        // null-object request on key 1091 while the first still runs returns false and is logged.
        if (null == object && (taskHistory != null && taskHistory.getStatus() != AsyncTask.Status.FINISHED)) {
            LogUtils.debug(TAG, "Repeat the task presented in this activity taskKey=" + taskKey);
            return false;
        } else {
            AngApplication.taskObserver.addObserver(taskRunning);
            taskQueue.put(taskKey, taskRunning);
            return true;
        }
    }

    @Override
    public void onTaskResult(int taskKey, Object object, BaseBean result) {
        // The key is freed first, so a retry started from within the result handling is not
        // treated as a repeat.
        taskQueue.remove(taskKey);
        // Only negative statuses are handled here: -1, -2 and -3 show the server message, and -4
        // treats the login as invalid; any other status gets no action in this base.
        switch (result.getStatus()) {
            case -1:
            case -3:
                showToast(result.getMsg());
                break;
            case -2:
                showToast(result.getMsg());
                break;
            case -4:
                showToast(R.string.login_info_invalid);
                Intent toLogin = new Intent(BaseTaskActivity.this,
                        LoginActivity.class);
                // Tells the login screen that it was opened because the current login became
                // invalid.
                toLogin.putExtra("fromInvalidToken", true);
                startActivity(toLogin);
                AccountManager.getInstance().logout();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Cancels each recorded key through the shared observer before super.onDestroy; any
            // exception is swallowed, so super.onDestroy still runs.
            if (taskQueue != null && taskQueue.size() > 0) {
                int size = taskQueue.size();
                for (int i = 0; i < size; i++) {
                    AngApplication.taskObserver.cancelTask(taskQueue.keyAt(i));
                }
                taskQueue.clear();
            }
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    public void requestAsync(int taskKey, String action, String method, Class<? extends BaseBean> responseBean, String... params) {
        // Passes no request object and no caching, so a repeat on this key is refused while an
        // earlier one is running.
        TaskRequestManager.getInstance().requestAsync(taskKey, action, null, method, this, responseBean, false, params);
    }

    /**
     * 异步请求
     *
     * @param taskKey
     * @param action
     * @param method
     * @param object
     * @param responseBean
     * @param isCache
     * @param paramArray
     */
    public void requestAsync(int taskKey, String action, String method, Object object, Class<? extends BaseBean> responseBean, boolean isCache, String... paramArray) {
        TaskRequestManager.getInstance().requestAsync(taskKey, action, object, method, this, responseBean, isCache, paramArray);
    }

    /**
     * 异步POST请求
     *
     * @param taskKey
     * @param action
     * @param responseBean
     * @param params
     */
    public void requestAsync(int taskKey, String action, Class<? extends BaseBean> responseBean, String... params) {
        requestAsync(taskKey, action, "POST", responseBean, params);
    }

    /**
     * 异步请求
     *
     * @param taskKey
     * @param action
     * @param method
     * @param responseBean
     */
    public void requestAsync(int taskKey, String action, String method, Class<? extends BaseBean> responseBean) {
        requestAsync(taskKey, action, method, responseBean, new String[0]);
    }

    /**
     * 异步POST请求
     *
     * @param taskKey
     * @param action
     * @param responseBean
     */
    public void requestAsync(int taskKey, String action, Class<? extends BaseBean> responseBean) {
        requestAsync(taskKey, action, "POST", responseBean, new String[0]);
    }

    /**
     * post请求
     *
     * @param taskKey
     * @param action
     * @param request
     * @param responseBean
     */
    public void requestAsync(int taskKey, String action, Object request, Class<? extends BaseBean> responseBean, String... params) {
        TaskRequestManager.getInstance().requestAsync(taskKey, action, request, "POST", this, responseBean, false, params);
    }

    /**
     * 异步请求
     *
     * @param taskKey
     * @param action
     * @param request
     * @param method
     * @param responseBean
     * @param paramArray
     */
    public void requestAsync(int taskKey, String action, Object request, String method, Class<? extends BaseBean> responseBean, String... paramArray) {
        TaskRequestManager.getInstance().requestAsync(taskKey, action, request, method, this, responseBean, false, paramArray);
    }


    /**
     *    跳转聊天界面时者获取用户信息
     * @param type
     */

    protected void getIMinfo(int type){
        if (AccountManager.getInstance().isLoggedIn()) {
            // The int type is boxed into the request object, so repeat taps are never refused as
            // repeats; for type 2 this sends a POST to User/CustomerServer with params "type", "2"
            // under key 1091.
            requestAsync(1091, "User/CustomerServer",type, IMinfoBean.class,"type",type+"");
        } else {
            showToast(R.string.please_login);
            startActivity(new Intent(BaseTaskActivity.this, LoginActivity.class));
        }

    }


}
