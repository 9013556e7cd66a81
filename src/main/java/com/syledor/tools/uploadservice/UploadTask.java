/*
 * Bundles the context and uploader config for one upload with its request, which UploadManager
 * fills in when it has no URL.
 */
package com.syledor.tools.uploadservice;

import android.content.Context;

/** An upload for the upload manager. */
public class UploadTask {

    public final Context context;
    public final ImageUploader.Config config;
    public final UploadRequest request;

    public UploadTask(Context context, ImageUploader.Config config, UploadRequest request) {
        this.context = context;
        this.config = config;
        this.request = request;
    }
}
