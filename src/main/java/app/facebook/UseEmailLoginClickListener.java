package app.facebook;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

/** Gives up Facebook sign-in for email login: the caller gets "use_email_login" back. */
public final class UseEmailLoginClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public UseEmailLoginClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // RESULT_CANCELED with this extra lets the caller tell this apart from a plain back press,
        // which brings no data.
        activity.setResult(Activity.RESULT_CANCELED, new Intent().putExtra("use_email_login", true));
        activity.finish();
    }
}
