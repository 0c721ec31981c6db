/*
 * Base of the response beans: it keeps the status code and message, plus a task key on the client
 * side that ties an answer to its request.
 */
package com.solverex.zhyd.task.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    private int status;
    private String msg;
    // which request this answer belongs to; set by RequestTask, not part of the JSON
    private transient int taskKey;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Only status 1 counts as success, and isFailed is its exact complement, so 0, a missing
     * status (which also reads 0) or -1 all count as failed.
     */
    public boolean isStatusSuccess() {
        return status == 1;
    }

    public boolean isFailed() {
        return status != 1;
    }

    public int getTaskKey() {
        return taskKey;
    }

    public void setTaskKey(int taskKey) {
        this.taskKey = taskKey;
    }
}
