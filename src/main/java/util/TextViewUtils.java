package util;

import android.widget.TextView;

/**
 * The app's text reader.
 */
public final class TextViewUtils {

    /** The field's text without surrounding blanks. */
    public static String getTrimmedText(TextView field) {
        // trim removes only characters up to the space, not other Unicode blanks.
        return field.getText().toString().trim();
    }
}
