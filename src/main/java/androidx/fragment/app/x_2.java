package androidx.fragment.app;

import android.widget.TextView;

/**
 * The app's text reader (its name stands under a library package in the first commit).
 */
public final class x_2 {

    /** The field's text without surrounding blanks. */
    public static String b(TextView field) {
        return field.getText().toString().trim();
    }
}
