/*
 * Shows a two-item dialog and starts the chosen activity from the given activity, so the outcome
 * lands in that activity's onActivityResult under the request code kept for that choice.
 */
package com.syledor.tapatalkpro.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.ixvetec.build_750.R;
import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;

import java.io.File;

import storage.StorageUtils;

/**
 * Offers a new photo, taken into the temporary image file (result: the camera request code), or an
 * image from the gallery (result: the gallery request code, with the image under "image").
 */
public class ImageSourceChooser {

    public final Activity activity;
    public final int cameraRequest;
    public final int galleryRequest;

    public ImageSourceChooser(Activity activity, int cameraRequest, int galleryRequest) {
        this.activity = activity;
        this.cameraRequest = cameraRequest;
        this.galleryRequest = galleryRequest;
    }

    public void show() {
        String[] choices = {activity.getString(R.string.take_photo), activity.getString(R.string.choose_from_gallery)};
        new AlertDialog.Builder(activity).setItems(choices, (dialog, which) -> {
            // Item 0 is the camera; any other index is the gallery.
            if (which == 0) {
                File photo = new File(StorageUtils.getTempImagePath(activity));
                // The camera app writes through a FileProvider URI, so a provider with the
                // authority of the package name plus ".fileprovider" must cover the temporary
                // path; the write grant lets the camera write there.
                activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo)),
                        cameraRequest);
            } else {
                // Started with no image extra, the preview activity opens the gallery itself.
                activity.startActivityForResult(new Intent(activity, PreviewImageActivity.class), galleryRequest);
            }
        }).show();
    }
}
