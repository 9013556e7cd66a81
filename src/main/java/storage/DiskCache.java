package storage;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept in files under the app's cache folder, one file a key.
 */
public final class DiskCache {

    public final File folder;

    private DiskCache(File folder) {
        this.folder = folder;
    }

    public static DiskCache getInstance(Context context) {
        File folder = new File(context.getCacheDir(), "disk_cache");
        // Makes the folder if it is absent. A folder that already exists is no error here.
        folder.mkdirs();
        return new DiskCache(folder);
    }

    public void put(String key, Serializable value) throws IOException {
        // The key is used as the file name, so it must be a plain name with no separator. An
        // existing entry is overwritten.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(folder, key)))) {
            out.writeObject(value);
        }
    }

    /** The object kept under the key, or null when there is none or it cannot be read. */
    public Object get(String key) {
        // A missing file, or a stored class that no longer deserializes, gives null.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(folder, key)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    public void remove(String key) {
        // Removing a key that has no file does nothing.
        new File(folder, key).delete();
    }
}
