package media;

import android.content.Context;
import android.net.Uri;

public final class UriUtils {

    /** The file a file URI names, or null for any other URI. */
    public static String getPath(Context context, Uri uri) {
        // A null URI also gives null. The scheme is compared exactly, so case matters.
        return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }
}
