package app.notification;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syledor.tapatalkpro.bean.NotificationData;

/**
 * Carries out what is chosen for a notification.
 */
public class NotificationActionHandler {

    public static final int OPTION_MARK_READ = 0;
    public static final int OPTION_MARK_UNREAD = 1;
    public static final int OPTION_OPEN = 2;

    public final Activity activity;

    /** The second argument is given as null by the list and is not used. */
    public NotificationActionHandler(Activity activity, Object unused) {
        this.activity = activity;
    }

    /**
     * Ids other than the three above do nothing.
     */
    public void applyOption(NotificationData item, int optionId) {
        if (optionId == OPTION_MARK_READ) {
            item.setUnread(false);
        } else if (optionId == OPTION_MARK_UNREAD) {
            item.setUnread(true);
        } else if (optionId == OPTION_OPEN) {
            handleAction(item);
        }
    }

    /** Marks the notification read and opens the page it leads to. */
    public void handleAction(NotificationData item) {
        // Marked read even when there is no page to open.
        item.setUnread(false);
        // A null or empty url starts nothing.
        if (item.url != null && !item.url.isEmpty()) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.url)));
        }
    }
}
