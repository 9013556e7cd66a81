/*
 * When a request has no URL, fills in the avatar endpoint and the account parameters. Runs
 * ImageUploader on an IO thread and turns its one finished result into onSuccess or onFailed.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads the account's avatar (unless a task's request names another URL) through the image
 * uploader and reports the end to a callback on the main thread.
 */
public class UploadManager {

    public enum FailType {
        UPLOAD
    }

    public abstract static class UploadCallback {
        /**
         * Subclasses must implement onFailed; onSuccess does nothing unless overridden.
         */
        public abstract void onFailed(FailType failType, String errorMsg);

        public void onSuccess(String url) {
        }
    }

    public final Context context;
    public final ImageUploader.Config config;

    public UploadManager(Context context, ImageUploader.Config config) {
        this.context = context;
        this.config = config == null ? new ImageUploader.Config() : config;
    }

    public void upload(UploadTask task, Uri uri, UploadCallback callback) {
        UploadRequest request = task.request;
        if (request.url == null) {
            request.url = "https://api.example/api/user/avatar";
            // putAll replaces any au_id or token the request already had, and the request itself
            // is changed, so reusing the task keeps this URL.
            request.params.putAll(UploadParams.getDefaultParams(context));
        }
        // The filter drops the placeholder result that is emitted first and keeps only the
        // finished one.
        new ImageUploader(task.context, task.config).upload(request, uri).filter(result -> result.finished)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (result.success) {
                        callback.onSuccess(result.url);
                    } else {
                        callback.onFailed(FailType.UPLOAD, result.message);
                    }
                });
    }
}
