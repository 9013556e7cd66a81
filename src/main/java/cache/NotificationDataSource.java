package cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import storage.DiskCache;

/**
 * The notification rows a list shows, with the jobs that read them from and write them to the disk
 * cache.
 */
public class NotificationDataSource {

    public final Context context;
    public final ArrayList<Object> items = new ArrayList<>();
    /** Runs on the main thread once a load has put the cached rows in place. */
    public Runnable callback;

    public NotificationDataSource(Context context) {
        this.context = context;
    }

    /** Reads the rows cached under the key and puts them in front of the data source's rows. */
    public static class LoadTask implements Runnable {

        public final String cacheKey;
        public final NotificationDataSource dataSource;

        public LoadTask(String cacheKey, NotificationDataSource dataSource) {
            this.cacheKey = cacheKey;
            this.dataSource = dataSource;
        }

        @Override
        public void run() {
            // The disk read happens on whatever thread runs this task.
            final Object cached = DiskCache.getInstance(dataSource.context).get(cacheKey);
            // items and callback are touched only on the main thread.
            new Handler(Looper.getMainLooper()).post(() -> {
                // A miss or a non-List value leaves items as they are. The callback still runs.
                if (cached instanceof List) {
                    // Cached rows go in front of any rows already loaded.
                    dataSource.items.addAll(0, (List<?>) cached);
                }
                if (dataSource.callback != null) {
                    dataSource.callback.run();
                }
            });
        }
    }

    /** Writes the rows under the key. */
    public static class SaveTask implements Runnable {

        public final String cacheKey;
        public final ArrayList<Object> list;
        public final NotificationDataSource dataSource;

        public SaveTask(String cacheKey, ArrayList<Object> list, NotificationDataSource dataSource) {
            this.cacheKey = cacheKey;
            this.list = list;
            this.dataSource = dataSource;
        }

        @Override
        public void run() {
            try {
                // This writes the list it was given, not the data source's items.
                DiskCache.getInstance(dataSource.context).put(cacheKey, list);
            } catch (IOException e) {
                // run() cannot throw a checked exception, so the failure surfaces unchecked on the
                // running thread.
                throw new UncheckedIOException(e);
            }
        }
    }
}
