package common;

import android.app.Activity;
import android.net.Uri;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvetec.build_750.R;

public final class ActivityAnimator {

    /** The toggle shows or hides the password; it starts shown when visible is set. */
    public static void bindPasswordToggle(ImageView toggle, EditText field, boolean visible) {
        toggle.setImageResource(visible ? R.drawable.password_shown : R.drawable.password_hidden);
        field.setTransformationMethod(visible ? null : PasswordTransformationMethod.getInstance());
        toggle.setOnClickListener(v -> bindPasswordToggle(toggle, field, field.getTransformationMethod() != null));
    }

    public static void setToolbarTitle(Activity activity, String title) {
        activity.setTitle(title);
    }

    public static boolean isEmptyUri(Uri uri) {
        return uri == null || uri.toString().isEmpty();
    }

    /** The transition into a screen that was just started. */
    public static void playEnterAnimation(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
