package com.syledor.tools.uploadservice;

import android.content.Context;
import android.net.Uri;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import org.json.JSONObject;

import java.io.File;

import rx.Observable;

/** The app's one upload path: a file posted as a form, the uploaded file's URL back. */
public class ImageUploader {

    /**
     * Carries no settings.
     */
    public static class Config {
    }

    /** Where an upload is: started, or finished with its URL or the reason it failed. */
    public static class UploadResult {
        /**
         * A new result, with finished false, marks the start.
         */
        public boolean finished;
        public boolean success;
        public String url;
        public String message;
    }

    public final Context context;
    public final Config config;

    public ImageUploader(Context context, Config config) {
        this.context = context;
        this.config = config;
    }

    /** A started result, then the finished one; the request's file, or the URI's file when it has none. */
    public Observable<UploadResult> upload(UploadRequest request, Uri uri) {
        // The work happens on subscription, on whatever scheduler the subscriber picks.
        return Observable.fromCallable(() -> {
            UploadResult result = new UploadResult();
            // Set first, so even a failed upload reaches subscribers that wait for the finished
            // result.
            result.finished = true;
            try {
                File file = new File(request.filePath != null ? request.filePath : uri.getPath());
                JSONObject answer = OkTkAjaxAction.upload(context, request.url, request.params, request.fileField, file);
                result.success = answer.optBoolean("result");
                // "" when the answer lacks the key.
                result.url = answer.optString(request.resultKey);
                result.message = answer.optString("result_text");
            } catch (Exception e) {
                // A failure leaves success false; the message is "null" when the exception has
                // none.
                result.message = String.valueOf(e.getMessage());
            }
            return result;
        }).startWith(new UploadResult());
    }
}
