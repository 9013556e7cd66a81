package media;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public final class MediaUtils {

    /** The file's URI, as the app's own code reads it. */
    public static String getFileUri(Context context, File file) throws IOException {
        // The canonical path resolves links and "..", so one file always gives one URI. Resolving
        // it can throw IOException.
        return Uri.fromFile(file.getCanonicalFile()).toString();
    }
}
