package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.fragment.app.Fragment;

public final class PermissionUtils {

    /**
     * From API 33, the image permission takes the place of the storage one.
     */
    public static final String[] STORAGE = {Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_IMAGES
            : Manifest.permission.READ_EXTERNAL_STORAGE};

    /** Whether the app holds the permissions (the storage permission for null). */
    public static boolean hasPermissions(Context context, String[] permissions) {
        // An empty array gives true, and null checks STORAGE.
        for (String permission : permissions == null ? STORAGE : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** True with the storage permission; without, the fragment asks for it (request 2) and it is false. */
    public static boolean checkStoragePermission(Activity activity, Fragment fragment) {
        if (hasPermissions(activity, null)) {
            return true;
        }
        // The answer reaches the fragment's onRequestPermissionsResult under request code 2. The
        // caller must act again from there.
        fragment.requestPermissions(STORAGE, 2);
        return false;
    }
}
