/*
 * Fragment version of the task-tracking base. Requests go through TaskRequestManager with this
 * fragment as listener, and tasks are recorded per taskKey in taskQueue. Repeats with a null
 * request object are refused while the earlier task runs, and all recorded tasks are cancelled
 * when the fragment detaches. Result handling matches the activity base, except that the
 * invalid-login case is skipped once the fragment is no longer attached.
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
import com.solverex.zhyd.util.LogUtils;

public abstract class BaseTaskFragment extends AngBaseFragment implements TaskExecuteListener {

    private static final String TAG = "BaseTaskFragment";

    /**
     * Private here, unlike the activity version, so subclasses cannot read or change it directly.
     */
    private SparseArray<NetworkTask> taskQueue = new SparseArray<NetworkTask>();


    @Override
    public boolean onTaskIsCreateable(int taskKey, Object param, NetworkTask taskRunning) {
        NetworkTask taskHistory = taskQueue.get(taskKey);
        // A non-null param skips the repeat check; with a null param and an unfinished earlier
        // task on the same key, the request is refused and logged.
        if (null == param && (taskHistory != null && taskHistory.getStatus() != AsyncTask.Status.FINISHED)) {
            LogUtils.debug(TAG, "Repeat the task presented in this fragment taskKey=" + taskKey);
            return false;
        } else {
            AngApplication.taskObserver.addObserver(taskRunning);
            taskQueue.put(taskKey, taskRunning);
            return true;
        }
    }

    @Override
    public void onDetach() {
        // Every recorded key is cancelled through the shared observer when the fragment leaves its
        // activity; unlike the activity base, exceptions here are not caught.
        if (taskQueue != null && taskQueue.size() > 0) {
            int size = taskQueue.size();
            for (int i = 0; i < size; i++) {
                AngApplication.taskObserver.cancelTask(taskQueue.keyAt(i));
            }
            taskQueue.clear();
        }
        super.onDetach();
    }


    public void requestAsync(int taskKey, String action, String method, Class<? extends BaseBean> responseBean, String... params) {
        TaskRequestManager.getInstance().requestAsync(taskKey, action, null, method, this, responseBean, false, params);
    }

    public void requestAsync(int taskKey, String action, String method, Class<? extends BaseBean> responseBean, boolean isCache) {
        // This overload passes no parameter array at all, while the others pass an empty one.
        TaskRequestManager.getInstance().requestAsync(taskKey, action, null, method, this, responseBean, isCache);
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
     * 异步POST请求
     *
     * @param taskKey
     * @param action
     * @param responseBean
     * @param params
     */
    public void requestAsync(int taskKey, String action, Class<? extends BaseBean> responseBean, String... params) {
        requestAsync(taskKey, action, "POST", responseBean,params);
    }

    /**
     * 异步POST请求
     *
     * @param taskKey
     * @param action
     * @param responseBean
     */
    public void requestAsync(int taskKey, String action, Class<? extends BaseBean> responseBean) {
        requestAsync(taskKey, action, "POST", responseBean,new String[0]);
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


    @Override
    public void onTaskResult(int taskKey, Object param, BaseBean result) {
        // Freed before the status switch, so work started from the result handling under the same
        // key is not seen as a repeat.
        taskQueue.remove(taskKey);
        switch (result.getStatus()) {
            // Statuses -1, -2 and -3 only show the server message as a toast.
            case -1:
            case -3:
                showToast(result.getMsg());
                break;
            case -2:
                showToast(result.getMsg());

                break;
            case -4:
                // getActivity() is null once detached; the invalid-login status is then ignored,
                // since no Intent can be built or started.
                if (getActivity() != null) {
                    showToast(R.string.login_info_invalid);
                    Intent toLogin = new Intent(getActivity(),
                            LoginActivity.class);
                    toLogin.putExtra("fromInvalidToken", true);
                    startActivity(toLogin);
                    AccountManager.getInstance().logout();
                }
                break;
        }
    }


}
