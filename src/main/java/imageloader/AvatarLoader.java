package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tapatalk.base.network.action.OkTkAjaxAction;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from the network into image views. The view shows the placeholder until the image
 * arrives, and keeps it when none comes; its tag holds the URL it waits for, so a view that was
 * given another URL meanwhile is left alone.
 */
public final class AvatarLoader {

    public static final ExecutorService loader = Executors.newFixedThreadPool(2);

    public interface Callback {
        /** The image, or null when none came. */
        void onLoaded(Bitmap bitmap);
    }

    /** A forum's or a row's icon. */
    public static void loadIcon(String name, String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    /** A forum user's avatar. */
    public static void loadAvatar(Integer forumId, String userId, String url, ImageView view, int placeholder) {
        loadImage(url, view, placeholder);
    }

    public static void loadImage(String url, ImageView view, int placeholder) {
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        loadImageWithListener(url, view, null);
    }

    /** An image file. */
    public static void loadUriImage(Uri uri, ImageView view) {
        view.setTag(uri.toString());
        view.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
    }

    public static void loadImageWithListener(final String url, final ImageView view, final Callback callback) {
        view.setTag(url);
        if (url == null || url.isEmpty()) {
            if (callback != null) {
                callback.onLoaded(null);
            }
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        loader.execute(() -> {
            Bitmap bitmap;
            try {
                byte[] bytes = OkTkAjaxAction.fetch(view.getContext(), url, null, null);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (Exception e) {
                bitmap = null;
            }
            final Bitmap image = bitmap;
            main.post(() -> {
                if (!url.equals(view.getTag())) {
                    return;
                }
                if (image != null) {
                    view.setImageBitmap(image);
                }
                if (callback != null) {
                    callback.onLoaded(image);
                }
            });
        });
    }
}
