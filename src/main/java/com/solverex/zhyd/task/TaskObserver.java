/*
 * Keeps registered tasks in a list guarded by this object's lock. Adding a task first drops
 * finished or cancelled ones. cancelTask stops every running task with that key and removes it.
 */
package com.solverex.zhyd.task;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the running tasks the screens register and cancels them by key; finished tasks are dropped.
 */
public class TaskObserver {

    private final List<NetworkTask> tasks = new ArrayList<NetworkTask>();

    public synchronized void addObserver(NetworkTask task) {
        sweep(null);
        tasks.add(task);
    }

    public synchronized void cancelTask(int taskKey) {
        sweep(taskKey);
    }

    /**
     * A null key only sweeps. With a key, every matching running task is cancelled with
     * interruption.
     */
    private void sweep(Integer cancelKey) {
        for (Iterator<NetworkTask> it = tasks.iterator(); it.hasNext(); ) {
            NetworkTask task = it.next();
            if (task.getStatus() == AsyncTask.Status.FINISHED || task.isCancelled()) {
                it.remove();
            } else if (cancelKey != null && task.getTaskKey() == cancelKey) {
                task.cancel(true);
                it.remove();
            }
        }
    }
}
