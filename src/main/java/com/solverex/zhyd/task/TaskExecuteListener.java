/*
 * Callbacks about a keyed task: whether it may be created, and its result.
 */
package com.solverex.zhyd.task;

import com.solverex.zhyd.task.bean.BaseBean;

public interface TaskExecuteListener {

    boolean onTaskIsCreateable(int taskKey, Object tag, NetworkTask task);

    void onTaskResult(int taskKey, Object tag, BaseBean result);
}
