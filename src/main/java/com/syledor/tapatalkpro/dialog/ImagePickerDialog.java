/*
 * Shows a list dialog of image sources and forwards the tapped choice to the callback. The
 * callback, title and showRemove fields are set before show() is called.
 */
package com.syledor.tapatalkpro.dialog;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.ixvetec.build_750.R;

/** Offers a new photo, an image from the gallery and, when asked, removing the image. */
public class ImagePickerDialog {

    public interface Callback {
        void onCamera();

        void onGallery();

        void remove();
    }

    public final Activity activity;
    public Callback callback;
    public String title;
    public boolean showRemove;

    public ImagePickerDialog(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        String[] choices = {activity.getString(R.string.take_photo), activity.getString(R.string.choose_from_gallery), activity.getString(R.string.remove)};
        // When showRemove is false only the first two entries are listed, so which can only be 0
        // or 1.
        String[] shown = showRemove ? choices : new String[]{choices[0], choices[1]};
        new AlertDialog.Builder(activity).setTitle(title).setItems(shown, (dialog, which) -> {
            // Indexes follow the choices array: 0 is camera, 1 is gallery and 2 is remove.
            if (which == 0) {
                callback.onCamera();
            } else if (which == 1) {
                callback.onGallery();
            } else {
                callback.remove();
            }
        }).show();
    }
}
