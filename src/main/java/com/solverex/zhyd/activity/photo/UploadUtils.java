/*
 * Uploads picture files off the main thread. buildUploadRequest wraps the files, type and listener
 * in an UploadTask, which the caller must execute. doInBackground checks every file before posting
 * them all in one request. onPostExecute then reports exactly one of three outcomes to the
 * listener on the main thread.
 */
package com.solverex.zhyd.activity.photo;

import android.os.AsyncTask;

import com.solverex.zhyd.task.RequestTask;
import com.solverex.zhyd.task.bean.BaseBean;
import com.solverex.zhyd.task.bean.UploadPicBean;

import java.io.File;

/**
 * Picture uploads: a multipart POST of the files to UPLOAD_ACTION with the field "type"; the answer is an
 * UploadPicBean whose data.url lists the stored pictures' URLs.
 */
public class UploadUtils {

    public static final String UPLOAD_ACTION = "Common/UploadImage";

    public interface OnUploadListener {
        void uploadSuccessful(BaseBean bean, Object requestParams);

        void uploadFailure(BaseBean bean, Object requestParams);

        void uploadFileNotExist(String path, Object requestParams);
    }

    /**
     * The int is stored as the Object handed back in each listener callback, so callers can tell
     * their uploads apart.
     */
    public static UploadTask buildUploadRequest(File[] files, String type, OnUploadListener listener, int requestParams) {
        return new UploadTask(files, type, listener, requestParams);
    }

    public static class UploadTask extends AsyncTask<Void, Void, BaseBean> {
        private final File[] files;
        private final String type;
        private final OnUploadListener listener;
        private final Object requestParams;
        /**
         * Written by doInBackground and read by onPostExecute; AsyncTask runs the two in that
         * order.
         */
        private String missingPath;

        UploadTask(File[] files, String type, OnUploadListener listener, Object requestParams) {
            this.files = files;
            this.type = type;
            this.listener = listener;
            this.requestParams = requestParams;
        }

        @Override
        protected BaseBean doInBackground(Void... voids) {
            for (File file : files) {
                // Stops at the first path that is not a regular file, so nothing is sent if any
                // file is missing; the null return marks that case.
                if (!file.isFile()) {
                    missingPath = file.getPath();
                    return null;
                }
            }
            return RequestTask.fetch(UPLOAD_ACTION, "POST", files, UploadPicBean.class, "type", type);
        }

        @Override
        protected void onPostExecute(BaseBean bean) {
            // With no listener the result is dropped.
            if (listener == null) {
                return;
            }
            // A null result is reported as a missing file together with the path recorded in
            // doInBackground.
            if (bean == null) {
                listener.uploadFileNotExist(missingPath, requestParams);
            } else if (bean.isStatusSuccess()) {
                listener.uploadSuccessful(bean, requestParams);
            } else {
                listener.uploadFailure(bean, requestParams);
            }
        }
    }
}
