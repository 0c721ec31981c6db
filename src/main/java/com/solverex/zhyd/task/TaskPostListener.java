/*
 * RequestTask hands its finished bean here on the UI thread.
 */
package com.solverex.zhyd.task;

import com.solverex.zhyd.task.bean.BaseBean;

public interface TaskPostListener {

    void onResult(BaseBean responseBean);
}
