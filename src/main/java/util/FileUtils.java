/*
 * Image file helpers: guessing a MIME type from a file name, and starting the camera so it writes
 * into a fresh file in the cache folder.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

public final class FileUtils {

    public static String getMimeType(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        // A name whose extension the guess does not know falls back to image/jpeg.
        return type == null ? "image/jpeg" : type;
    }

    /** Asks the camera for a photo into a new file of the app's cache, whose path it returns. */
    public static String takePhoto(Activity activity, Fragment fragment, int requestCode) throws IOException {
        File file = File.createTempFile("photo_", ".jpg", activity.getCacheDir());
        // The camera gets a content URI under the authority of the package name plus
        // .fileprovider, with write permission granted; getUriForFile throws unless that provider
        // covers the cache folder.
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(camera, requestCode);
        // The path is returned at once; the photo is only in the file after the result for
        // requestCode arrives.
        return file.getPath();
    }
}
