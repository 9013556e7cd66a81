/*
 * Short toast helpers that take a string resource id or plain text; every toast uses LENGTH_SHORT.
 */
package util;

import android.content.Context;
import android.widget.Toast;

public final class MessageUtils {

    public static void showToast(Context context, int text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** The error's message, or that the upload failed when it has none. */
    public static void showErrorToast(Context context, String message) {
        // An empty string counts as no message, so a blank message still shows the upload-failure
        // string.
        showToastText(context, message == null || message.isEmpty() ? context.getString(com.ixvetec.build_750.R.string.NewPostAdapter_upload_fail) : message);
    }

    public static void showToastText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
