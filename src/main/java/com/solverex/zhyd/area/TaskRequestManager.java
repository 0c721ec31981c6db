/*
 * Starts asynchronous HTTP requests and routes their results to a TaskExecuteListener. With
 * caching on, a cached response for the same URL and parameters is delivered at once. The network
 * task is then built regardless, offered to the listener for approval and run on the shared
 * AsyncTask pool.
 */
package com.solverex.zhyd.area;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solverex.zhyd.db.cache.ResponseCache;
import com.solverex.zhyd.http.HTTPConstant;
import com.solverex.zhyd.task.RequestTask;
import com.solverex.zhyd.task.TaskExecuteListener;
import com.solverex.zhyd.task.TaskPostListener;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.util.LogUtils;
import com.google.gson.Gson;

public class TaskRequestManager implements HTTPConstant {
	private static TaskRequestManager instance;

	private TaskRequestManager() {

	}

	/**
	 * Synchronized so that concurrent first calls create a single instance.
	 */
	public final static synchronized TaskRequestManager getInstance() {
		if (instance == null) {
			instance = new TaskRequestManager();
		}
		return instance;
	}

	public void requestAsync(int taskKey, String url, final Object tag, String getOrPost,
			final TaskExecuteListener listener, Class<? extends BaseBean> beanClass, boolean isCache, String... params) {
		// With no listener, nothing is requested at all.
		if (listener != null) {
			if (isCache) {
				// The cache key joins params with commas: ("a","b","c") gives "a,b,c", a single
				// param gives "a", and null params give an empty key.
				StringBuilder sb = new StringBuilder();
				if (params != null) {
					for (int i = 0, length = params.length; i < length; i++) {
						if (length == 1)
							sb.append(params[i]);
						else
						{
							if (i == (length - 1)) // 最后一个
							{
								sb.append(params[i]);
							}
							else
							{
								sb.append(params[i]);
								sb.append(",");
							}
						}
					}
				}
				String result = ResponseCache.getInstance().get(url, sb.toString());
				if (!TextUtils.isEmpty(result)) {
					try {
						Gson gson = new Gson();
						BaseBean responseBean = gson.fromJson(result, beanClass);
						// Cached data is marked with status 1 and handed over with the caller's
						// task key. The network task below is still created, so a cache hit does
						// not replace the request. Parse failures are only printed.
						responseBean.setStatus(1);
						listener.onTaskResult(taskKey, tag, responseBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			TaskPostListener postListener = new TaskPostListener() {
				@Override
				public void onResult(BaseBean responseBean) {
					try {
						// Uses the task key carried on the response bean; exceptions from the
						// listener are logged here and not rethrown.
						listener.onTaskResult(responseBean.getTaskKey(), tag, responseBean);
					} catch (Exception e) {
						LogUtils.error("TaskRequestManager", e);
					}
				}
			};
			RequestTask task = new RequestTask(taskKey, url, getOrPost, postListener, beanClass, isCache);
			// The listener can veto the task; only an approved task is logged and executed, with
			// params passed to it.
			boolean isCreateable = listener.onTaskIsCreateable(taskKey, tag, task);
			if (LogUtils.isDebug && isCreateable) {
				LogUtils.debug("TaskRequestManager", "requestAsync:" + "{&url=" + url + "&isCreateable=" + isCreateable
						+ "&getOrPost=" + getOrPost + "&beanClass=" + beanClass.getSimpleName()
						+ "&params=" + params + "}");
			}
			if (isCreateable)
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}
}
