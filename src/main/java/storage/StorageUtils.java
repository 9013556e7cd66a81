/*
 * Saves and loads one object per file path with Java serialization, and builds two fixed paths,
 * one in the app's files folder and one in its cache folder. Save only logs its errors; load turns
 * them into null.
 */
package storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Files the app keeps: the create-forum cache and the camera's temporary photo. */
public final class StorageUtils {

    /**
     * The object and everything it references must be Serializable, or writeObject throws and the
     * save is only logged.
     */
    public static void saveCache(Object cache, String path) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path))) {
            out.writeObject(cache);
        } catch (Exception e) {
            android.util.Log.e("StorageUtils", "cannot save " + path, e);
        }
    }

    /** The object saved at the path, or null. */
    public static Object loadCache(String path) {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(path))) {
            return in.readObject();
        } catch (Exception e) {
            // A missing file, unreadable data and an unknown class all end here as null, so
            // callers cannot tell them apart.
            return null;
        }
    }

    public static String getCreateForumCachePath(Context context) {
        return new File(context.getFilesDir(), "create_forum_cache").getPath();
    }

    public static String getTempImagePath(Context context) {
        return new File(context.getCacheDir(), "temp_image.jpg").getPath();
    }
}
