package common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.ixvetec.build_750.R;

/** Tells that a denied permission is needed, and leads to the app's settings to grant it. */
public class PermissionDialog {

    public final Activity activity;
    public final int requestCode;

    public PermissionDialog(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    public void show() {
        new AlertDialog.Builder(activity).setMessage(R.string.storage_permission_needed)
                .setPositiveButton(R.string.settings, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName()))))
                .setNegativeButton(R.string.cancel, null).show();
    }
}
